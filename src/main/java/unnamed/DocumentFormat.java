package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The format a project file is written in, known by its file name extension: the regular project
 * format (Project.FILE_EXTENTION) or that of edition "T" (Project.FILE_EXTENTION_JUTH).
 */
public class DocumentFormat {

    /**
     * The extensions of the format without their dot, each with the text naming its files (a
     * chooser's filter adds the extension to it).
     */
    private final Map extensionMap;

    /**
     * @param extension the extension of the format's files, with its leading dot
     */
    private DocumentFormat(String extension) {
        // substring(1) drops the leading dot, so the extension must not be empty.
        Map map = new HashMap();
        map.put(extension.substring(1), "Project Files");
        // Read-only, so callers such as the save chooser cannot change the format's extensions.
        extensionMap = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the format of a project file: the one its extension names, case ignored; a file
     * with neither extension (such as "no_title", a project not saved yet) has the format of the
     * edition, that of edition "T" or else the regular one.
     *
     * @param path the path of the project file
     * @return the format
     */
    public static DocumentFormat ofFile(String path) {
        // The constants are compared as they stand against the lower-cased path, so only a
        // constant in lower case can match. A null path throws.
        String name = path.toLowerCase();
        // Edition "T"'s extension is tested first, so it wins for a name that ends in both.
        if (name.endsWith(Project.FILE_EXTENTION_JUTH)) {
            return new DocumentFormat(Project.FILE_EXTENTION_JUTH);
        }
        if (name.endsWith(Project.FILE_EXTENTION)) {
            return new DocumentFormat(Project.FILE_EXTENTION);
        }
        // The edition is read on every call, so a file with neither extension follows the edition
        // in effect at that moment.
        if (ResourceManager.getEdition().equals("T")) {
            return new DocumentFormat(Project.FILE_EXTENTION_JUTH);
        }
        return new DocumentFormat(Project.FILE_EXTENTION);
    }

    /**
     * Returns the extensions of the format, without their dot, each with the text that names its
     * files in a file chooser.
     *
     * @return extension to description; it cannot be changed
     */
    public Map getExtensionMap() {
        return extensionMap;
    }
}
