/*
 * Opens a project file for API callers and exposes its model. A static block sets up the shared
 * application context once in API mode with error dialogs suppressed. Opening runs on the Swing
 * event thread: the file is loaded into one ModelDocument kept in projectContext, and a fixed
 * series of model-correction commands is sent to the running application. Any failure is captured
 * on that thread and rethrown on the caller's thread. Afterwards getProject wraps the loaded root
 * model in an API facade, and close disposes the document and clears the facade registry.
 */
package com.fenralia.jude.api.imp.project;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForCommentAnnotatedElementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForInvalidNamespaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectUML2Command;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.ConfigLoader;
import unnamed.CorrectionLog;
import unnamed.DefaultContext;
import unnamed.ErrorHandler;
import unnamed.BaseApplication;
import unnamed.ModelDocument;
import unnamed.ProjectRegistry;
import unnamed.ResourceManager;

public class ProjectAccessorImp implements ProjectAccessor {

  /**
   * The single loaded document shared by open, getProject and close; null until the first
   * successful open and reset to null after any load failure.
   */
  private ModelDocument projectContext = null;

  static {

    // Keeps a context service that is already installed and only creates a default one when none
    // exists.
    if(AppContext.service == null) {
      AppContext.service = new DefaultContext();
    }
    ResourceManager.initialize();
    AppContext.config = ConfigLoader.load();
    AppContext.setApiMode(true);
    ErrorHandler.setSuppressed(true);
  }

  public void open(String projectPath) throws LicenseNotFoundException, ProjectNotFoundException,
      NonCompatibleException, IOException, ClassNotFoundException {
    open(projectPath, false);
  }

  public void open(final String projectPath, final boolean readOnly) throws LicenseNotFoundException,
      ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException {
    openProject(projectPath, readOnly);
  }

  private void openProject(String projectPath, final boolean readOnly) throws ProjectNotFoundException,
      LicenseNotFoundException, IOException,
      ClassNotFoundException, NonCompatibleException {

    // Relative paths resolve against the working directory; a missing file fails early, before
    // anything is handed to the event thread.
    final File file = new File(projectPath);
    if (!file.exists()) {
      throw new ProjectNotFoundException();
    }

    // Opens the project and keeps any failure so the calling thread can rethrow it
    class ProjectOpener implements Runnable {
      private File projectFile = null;
      private boolean openReadOnly = false;
      private Exception error = null;

      {
        projectFile = file;
        openReadOnly = readOnly;
      }

      public void run() {
        try {
          openFile(projectFile, openReadOnly);
        } catch (Exception e) {
          // Exceptions cannot cross invokeAndWait as checked types, so they are stored here and
          // read back by the calling thread after run returns.
          error = e;
        }
      }

      private void openFile(File projectFile, boolean readOnlyMode) throws NonCompatibleException,
          ClassNotFoundException, IOException {
        try {
          // With a document already present, close disposes it and clears the registry, and that
          // same object is then loaded again. Only the first open builds and initializes a new
          // document.
          if (projectContext != null) {
            close();
          } else {
            projectContext = new ModelDocument();
            projectContext.initialize(false);
	    ModelDocument.setBatchMode(true);
          }

          // 読み込みモード
          projectContext.setReadOnly(readOnlyMode);

          // If any step fails, the catch blocks below set projectContext to null, so getProject
          // then reports ProjectNotFoundException rather than return a partial model.
          projectContext.load(projectFile.getAbsolutePath());
          correctModel();
        } catch (JP.co.obnevio.caddies.golf.util.NonCompatibleException
            e) {
          projectContext = null;
          throw new NonCompatibleException();
        } catch (ClassNotFoundException e) {
          projectContext = null;
          throw e;
        } catch (IOException e) {
          projectContext = null;
          throw e;
        } catch (Exception e) {
          // Any other failure is printed but not rethrown, so open returns normally with no
          // document loaded.
          projectContext = null;
          e.printStackTrace();
        }

      }

      public Exception getError() {
        return error;
      }

      /**
       * Runs five corrections in a fixed order against one Project wrapper: project model, invalid
       * namespaces, comment-annotated elements, presentations, then UML2 form. Each command gets
       * the argument "false".
       */
      private void correctModel() {

        Project jomtProject = new Project(projectContext);
        CorrectModelForProjectModelCommand cp = new CorrectModelForProjectModelCommand();
        cp.setProject(jomtProject);
        cp.setArgument("false");
        runCommand(cp);

        CorrectModelForInvalidNamespaceCommand cp2 = new CorrectModelForInvalidNamespaceCommand();
        cp2.setProject(jomtProject);
        cp2.setArgument("false");
        runCommand(cp2);

        CorrectModelForCommentAnnotatedElementCommand cp3 = new CorrectModelForCommentAnnotatedElementCommand();
        cp3.setProject(jomtProject);
        cp3.setArgument("false");
        runCommand(cp3);

        CorrectModelCommand command = new CorrectPresentationCommand();
        command.setProject(jomtProject);
        command.setArgument("false");
        runCommand(command);
        CorrectionLog.log("CorrectPresentation");

        CorrectUML2Command command2 = new CorrectUML2Command();
        command2.setProject(jomtProject);
        command2.setArgument("false");
        runCommand(command2);
      }

      /**
       * Passes 1 as execCommand, the value every correction in this class uses.
       */
      private void runCommand(BaseCommand command) {
        runCommand(command, 1);
      }

      /**
       * The command is handed to the running application. If none exists, nothing runs and nothing
       * is reported.
       */
      public void runCommand(BaseCommand command, int execCommand) {
        // The event uses this opener as its source, with zero and an empty string for the other
        // fields.
        CommandEvent ce = new CommandEvent(this,
            0,
            "",
            command, 0, execCommand);
        dispatch(ce);
      }

      private void dispatch(CommandEvent ce) {
        if (BaseApplication.getInstance() != null) {
          BaseApplication.getInstance().invokeCommand(ce);
        }
      }

    }

    ProjectOpener runnable = new ProjectOpener();

    // invokeAndWait cannot be called from the event thread itself, so on that thread the opener
    // runs directly.
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }

    // Only the three declared checked types are rethrown. Anything else left in error is printed
    // instead.
    Exception e = runnable.getError();
    if (e instanceof NonCompatibleException)
      throw (NonCompatibleException) e;
    else if (e instanceof ClassNotFoundException)
      throw (ClassNotFoundException) e;
    else if (e instanceof IOException)
      throw (IOException) e;
    else if (e != null)
      e.printStackTrace();

  }

  public IModel getProject() throws ProjectNotFoundException {
    if (projectContext == null)
      throw new ProjectNotFoundException();
    // The root model is read from the document under the key "ProjectModel". Without one, the
    // project counts as not found even though a document is open.
    UModel model = (UModel) projectContext.getValue("ProjectModel");

    if (model == null)
      throw new ProjectNotFoundException();
    return (IModel) ProjectRegistry.getInstance().getFacade(model);
  }

  /**
   * projectContext is not cleared here, so the next open takes the branch that reuses this
   * disposed document.
   */
  public void close() {
    if (projectContext != null) {
      projectContext.dispose();
      ProjectRegistry.getInstance().clear();
    }
  }

}
