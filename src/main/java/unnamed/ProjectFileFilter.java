/*
 * Filename filter that accepts project files for the current edition and, per flag set through the
 * setters, properties, RTF, PNG, JPEG, GIF or EMF files; the directory argument is never
 * consulted.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.io.FilenameFilter;

/**
 * プロジェクトファイルのフィルタリングを行うクラス
 */
public class ProjectFileFilter implements FilenameFilter
{
	/**
	 * All flags start off, so a fresh filter passes only project files.
	 */
	private boolean allowRtf = false;
	private boolean allowPng = false;
	private boolean allowJpeg = false;
	private boolean allowGif = false;
    private boolean allowEmf = false;
    private boolean allowProperties = false;


	/**
	 * RTF ファイルの表示を許可します。
     * @param allow true:許可する／false:許可しない
	 */
	public void setAllowRtf(boolean allow) {
		allowRtf = allow;
	}

	/**
	 * PNG ファイルの表示を許可します。
	 *
	 * @param allow true:許可する／false:許可しない
	 */
	public void setAllowPng(boolean allow) {
		allowPng = allow;
	}

	/**
	 * JPEG ファイルの表示を許可します。
	 *
	 * @param allow true:許可する／false:許可しない
	 */
	public void setAllowJpeg(boolean allow) {
		allowJpeg = allow;
	}

	/**
	 * GIF ファイルの表示を許可します。
	 *
	 * @param allow true:許可する／false:許可しない
	 */
	public void setAllowGif(boolean allow) {
		allowGif = allow;
	}

	/**
	 * EMF ファイルの表示を許可します。
	 *
	 * @param allow true:許可する／false:許可しない
	 */
	public void setAllowEmf(boolean allow) {
		allowEmf = allow;
	}
	
	/**
	 * プロパティファイル選択
	 */
    public void setAllowProperties(boolean allow){
        allowProperties = allow;
    }
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(File directory, String name) {
		// The name is lowercased first, so "Logo.PNG" matches ".png"; an extension constant
		// containing capitals could never match.
		name = name.toLowerCase();

		// Edition "T" accepts only the JUTH extension; every other edition accepts FILE_EXTENTION.
		if(ResourceManager.getEdition().equals("T")){
			if(name.endsWith(Project.FILE_EXTENTION_JUTH)){
				return true;
			}
		}else{
			if(name.endsWith(Project.FILE_EXTENTION)){
				return true;
			}
		}

		if(allowProperties){
		    if(name.endsWith(".properties")){
		        return true;
            }
		}
		if(allowRtf){
			if(name.endsWith(".rtf")){
				return true;
			}
		}
		if(allowPng){
			if(name.endsWith(".png")){
				return true;
			}
		}
		// One flag covers both ".jpg" and ".jpeg".
		if(allowJpeg){
			if(name.endsWith(".jpg")){
				return true;
			}
			if(name.endsWith(".jpeg")){
				return true;
			}
		}
		if(allowGif){
			if(name.endsWith(".gif")){
				return true;
			}
		}
		if(allowEmf){
		    if(name.endsWith(".emf")){
		        return true;
		    }
		}
		// Any other name, directories included, is rejected.
		return false;
	}
}
