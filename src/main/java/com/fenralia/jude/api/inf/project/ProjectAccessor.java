package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IModel;

import java.io.IOException;

/**
 * The entry of the API: opens a project file, hands out its model to read, and closes it. One
 * accessor holds one project at a time; opening another closes the one before.
 */
public interface ProjectAccessor {

    /**
     * Opens a project file for reading and writing.
     *
     * @param path the path of the project file
     * @throws LicenseNotFoundException declared for a missing licence
     * @throws ProjectNotFoundException when the file does not exist
     * @throws NonCompatibleException when the file is no project file of this program
     * @throws IOException when the file cannot be read
     * @throws ClassNotFoundException when the file holds a class this program does not have
     */
    void open(String path) throws LicenseNotFoundException, ProjectNotFoundException,
            NonCompatibleException, IOException, ClassNotFoundException;

    /**
     * Opens a project file.
     *
     * @param path the path of the project file
     * @param readOnly true to open it read-only
     * @throws LicenseNotFoundException declared for a missing licence
     * @throws ProjectNotFoundException when the file does not exist
     * @throws NonCompatibleException when the file is no project file of this program
     * @throws IOException when the file cannot be read
     * @throws ClassNotFoundException when the file holds a class this program does not have
     */
    void open(String path, boolean readOnly) throws LicenseNotFoundException,
            ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException;

    /**
     * Returns the model of the open project.
     *
     * @return the project model
     * @throws ProjectNotFoundException when no project is open
     */
    IModel getProject() throws ProjectNotFoundException;

    /**
     * Closes the open project. Its model elements are no longer to be used.
     */
    void close();
}
