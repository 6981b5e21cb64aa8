package unnamed;

import java.io.File;

/**
 * ファイルを提供するインタフェースです。
 */
public interface FileProvider {
    /**
     * ファイルを返します。
     * 
     * @return ファイル
     */
    File getFile();
}
