package unnamed;

/**
 * Keeps, for the projects taken from a team server, which local project file belongs to which
 * server project, so that the file can be sent back to its project.
 */
public interface ProjectFileStore {

    /**
     * Writes the file information kept, after the current project's file was saved.
     */
    void store();

    /**
     * Moves the file information of a project file to the file it was saved as.
     *
     * @param oldPath the path the project was saved at before
     * @param newPath the path it is saved at now
     */
    void changeFileInfo(String oldPath, String newPath);
}
