package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;

/**
 * A view of the elements of the current project. The file it provides is the project's file.
 */
public class ElementViewImpl implements FileProvider {

    public ElementViewImpl() {
    }

    /**
     * Returns the file of the current project; null when no project is open or the project has
     * not been saved yet ("no_title").
     */
    public File getFile() {
        Project project = AppContext.projectManager.getProject();
        if (project == null || "no_title".equals(project.doc.getFilePath())) {
            return null;
        }
        return new File(project.doc.getFilePath());
    }

    /**
     * Returns how many files the view provides: 1 when the current project has a file, else 0.
     */
    public int getFileCount() {
        return getFile() == null ? 0 : 1;
    }
}
