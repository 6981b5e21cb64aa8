package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * Paths of the files that hyperlinks refer to. A relative path is relative to the base
 * directory: the folder of the current project's file, or the working directory while the
 * project has not been saved yet ("no_title").
 */
public class PathUtils {

    /** The file path of a document that has not been saved yet. */
    private static final String NO_TITLE = "no_title";

    /**
     * Returns the folder that relative paths start from: the folder of the project file, or the
     * working directory when there is no project or it has no file yet.
     *
     * @return the absolute path of the folder
     */
    public static String getBaseDirectory() {
        Project project = AppContext.projectManager == null
            ? null : AppContext.projectManager.getProject();
        String filePath = project == null || project.doc == null ? null : project.doc.getFilePath();
        File folder = null;
        // An unsaved document has no folder of its own.
        if (filePath != null && !NO_TITLE.equals(filePath)) {
            folder = new File(filePath).getAbsoluteFile().getParentFile();
        }
        // This also covers a file path whose parent is null, such as a root.
        if (folder == null) {
            folder = new File(AppContext.getWorkDir());
        }
        return folder.getAbsolutePath();
    }

    /**
     * @param path a path
     * @return true when the path is absolute on this system
     */
    public static boolean isAbsolutePath(String path) {
        return new File(path).isAbsolute();
    }

    /**
     * Makes a path relative to the base directory, with "." for the base directory itself. A
     * path on another root (another drive) cannot be made relative and is returned as it is.
     *
     * @param path an absolute path
     * @return the path relative to the base directory
     */
    public static String toRelativePath(String path) {
        // The base is read on every call, so results follow the current project's file.
        Path base = Paths.get(getBaseDirectory()).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        // Path.relativize throws when the roots differ (e.g. C:\ and D:\ on Windows), so such a
        // path is returned unchanged and not normalized.
        if (base.getRoot() == null || !base.getRoot().equals(target.getRoot())) {
            return path;
        }
        String relative = base.relativize(target).toString();
        // Relativizing the base against itself gives an empty path.
        return relative.length() == 0 ? "." : relative;
    }

    /**
     * Makes a path relative to the base directory absolute; an absolute path stays as it is.
     *
     * @param path a path
     * @return the absolute path, without "." and ".." steps
     */
    public static String toAbsolutePath(String path) {
        // resolve returns an absolute path as it is; only normalize then changes it.
        return Paths.get(getBaseDirectory()).resolve(path).normalize().toString();
    }
}
