package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * Swing file filter that matches files by lower-cased extension; directories always pass so the
 * user can still navigate.
 */
public class ExtensionFileFilter extends FileFilter {
    private Hashtable extensions = null;
	private String description = null;
	private String fullDescription = null;
	private boolean showExtensions = true;

	//	プロジェクトファイルの拡張子
	public static String PROJECT_EXTENSION = Project.FILE_EXTENTION.substring(1);
	//	プロジェクトファイルのファイルフィルター
	public static final ExtensionFileFilter PROJECT_FILTER =
		new ExtensionFileFilter(PROJECT_EXTENSION, "Project Files ");
	//	Rationalのファイルフィルター
	public static final ExtensionFileFilter RATIONAL_FILTER =
		new ExtensionFileFilter("mdl", " Rose Model Files ");

	/**
	 * Creates a file filter without any extensions.
	 *
	 * @see #addExtension
	 */
	public ExtensionFileFilter() {
		this.extensions = new Hashtable();
	}
	/**
	 * Creates a file filter that accepts the given file type.
	 *
	 * @see #addExtension
	 */
	public ExtensionFileFilter(String extension, String description) {
		this();
		if(extension!=null) addExtension(extension);
		if(description!=null) setDescription(description);
	}
	/**
	 * Creates a file filter from the given string array and description.
	 *
	 * @see #addExtension
	 */
	public ExtensionFileFilter(String[] filters, String description) {
		this();
		for (int i = 0; i < filters.length; i++) {
			//	Add filters one by one
			addExtension(filters[i]);
		}
		if(description!=null) setDescription(description);
	}

	/**
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't. Directories are always accepted.
	 *
	 * @see #getExtension
	 */
	public boolean accept(File f) {
		if(f != null) {
			if(f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			// The lookup key is lower-cased like the stored keys, so matching ignores case:
			// "model.MDL" passes RATIONAL_FILTER.
			if(extension != null && extensions.get(getExtension(f)) != null) {
				return true;
			}
		}
		return false;
	}

	public String getExtension(File f) {
		if(f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// i > 0 rejects names that only start with a dot, such as ".profile", and the upper
			// bound rejects a trailing dot, such as "name.". Both return null.
			if(i>0 && i<filename.length()-1) {
				return filename.substring(i+1).toLowerCase();
			}
		}
		return null;
	}

	/**
	 * Adds a filetype "dot" extension to filter against.
	 */
	public void addExtension(String extension) {
		if(extensions == null) {
			extensions = new Hashtable(5);
		}
		// Only the keys matter; the stored value is just a non-null marker. Clearing
		// fullDescription forces getDescription to rebuild the list.
		extensions.put(extension.toLowerCase(), this);
		fullDescription = null;
	}

	/**
	 * Returns the human readable description of this filter. For
	 * example: "JPEG and GIF Image Files (.jpg, .gif)"
	 *
	 * @see #setDescription
	 * @see #isShowingExtensions
	 */
	public String getDescription() {
		// The result is cached until addExtension or setDescription resets it to null.
		if(fullDescription == null) {
			if(description == null || isShowingExtensions()) {
				// The description is kept as given, spaces included: " Rose Model Files " with
				// "mdl" gives " Rose Model Files  (.mdl)".
				fullDescription = description==null ?
									"(" : description + " (";
				// build the description from the extension list
				Enumeration enumeration = extensions.keys();
				if(enumeration != null) {
					fullDescription += ("." + (String)enumeration.nextElement());
					while (enumeration.hasMoreElements()) {
						fullDescription += (", " + (String)enumeration.nextElement());
					}
				}
				fullDescription += ")";
			} else {
				fullDescription = description;
			}
		}
		return fullDescription;
	}

	/**
	 * Sets the human readable description of this filter.
	 *
	 * @see #getDescription
	 */
	public void setDescription(String description) {
		this.description = description;
		fullDescription = null;
	}

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should
	 * show up in the human readable description.
	 *
	 * Only relevent if a description was provided in the constructor
	 * or using setDescription();
	 *
	 * @see #getDescription
	 * @see #setDescription
	 */
	public boolean isShowingExtensions() {
		return showExtensions;
	}
	public Hashtable getExtensions() {
		return extensions;
	}
}
