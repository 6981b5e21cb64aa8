/*
 * Implements ProjectAccessor for batch use: the static initializer prepares global application
 * state once, before any instance exists. openProject checks that the file exists, then loads it
 * on the Swing event dispatch thread through the local ProjectOpener. That class creates or reuses
 * a single ModelDocument, loads it and runs five correction commands in a fixed order, capturing
 * any exception so that it is rethrown on the caller's thread. getProject maps the loaded project
 * model to an API IModel through ModelElementFinder, and close disposes the document and clears
 * that finder. The projectManager field is the state these methods share.
 */
package JP.co.obnevio.caddies.jomt.judeapi.imp.project;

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
import unnamed.ComponentFactory;
import unnamed.ErrorHandler;
import unnamed.JudeProperties;
import unnamed.Logger;
import unnamed.ModelDocument;
import unnamed.ModelElementFinder;
import unnamed.BaseApplication;
import unnamed.ResourceManager;

public class ProjectAccessorImp implements ProjectAccessor {
	private ModelDocument projectManager = null;
	static{
		// Properties are created only when none exist, so properties already set by a host stay in
		// place.
		if (AppContext.properties == null) {
			AppContext.properties = new JudeProperties();
		}
		
		ResourceManager.initialize();
		AppContext.componentFactory = ComponentFactory.getInstance();
		// Batch mode and error suppression are global and stay set for the JVM once this class is
		// loaded.
		AppContext.batchMode = true;
		ErrorHandler.setSuppressed(true);
	}

	public void open(String argFileName)
			throws LicenseNotFoundException, ProjectNotFoundException,
			NonCompatibleException, IOException, ClassNotFoundException {
		open(argFileName, false);
	}

	public void open(String argFileName, boolean argReadonly)
			throws LicenseNotFoundException, ProjectNotFoundException,
			NonCompatibleException, IOException, ClassNotFoundException {
		openProject(argFileName, argReadonly);
	}
	
	private void openProject(String filename, final boolean openReadOnly)
			throws ProjectNotFoundException, LicenseNotFoundException,
			IOException, ClassNotFoundException, NonCompatibleException {
		// ファイルの検索
		final File projectFile = new File(filename);
		// A missing file fails before any document is created or closed.
		if (!(projectFile.exists())) {
			throw new ProjectNotFoundException();
		}
		
		// 読み込みと補正をイベントディスパッチスレッドで行い、発生した例外を保持する
		class ProjectOpener implements Runnable {
			private File file = null;
			private boolean readOnly = false;
			private Exception error = null;
			
			{
				// The instance initializer copies the enclosing method's final parameters into
				// fields.
				this.file = projectFile;
				this.readOnly = openReadOnly;
			}

			public void run() {
				try {
					// run() cannot throw checked exceptions, so the failure is kept for
					// openProject to rethrow after the thread hand-off.
					openProjectFile(file, readOnly);
				} catch (Exception e) {
					error = e;
				}
			}

			private void openProjectFile(File file, boolean readOnly)
					throws NonCompatibleException, ClassNotFoundException,
					IOException {
				try {
					// A second open closes and reuses the existing document; only the first open
					// creates and initializes one.
					if (projectManager != null) {
						close();
					} else {
						projectManager = new ModelDocument();
						projectManager.initialize(false);

						// バッチモードに設定
						projectManager.setBatchMode(true);
					}
					projectManager.setReadOnly(readOnly);

					// 読み込み実行
					projectManager.load(file.getAbsolutePath());
					
					runCorrections();
				} catch (JP.co.obnevio.caddies.golf.util.NonCompatibleException e1) {
					projectManager = null;
					throw new NonCompatibleException();
				} catch (ClassNotFoundException e1) {
					projectManager = null;
					throw e1;
				} catch (IOException e1) {
					projectManager = null;
					throw e1;
				} catch (Exception e) {
					projectManager = null;
					e.printStackTrace();
				}
			}

			public Exception getError() {
				return error;
			}
			
			private void runCorrections() {
				// All five commands share this Project wrapper and receive the argument "false";
				// their order is fixed.
				Project project = new Project(projectManager);
				
				//プロジェクトモデルを補正
				CorrectModelForProjectModelCommand cmd1 = new CorrectModelForProjectModelCommand();
				cmd1.setProject(project);
				cmd1.setArgument("false");
				runCommand(cmd1);
				
				//無効なネームスペースを補正
				CorrectModelForInvalidNamespaceCommand cmd2 = new CorrectModelForInvalidNamespaceCommand();
				cmd2.setProject(project);
				cmd2.setArgument("false");
				runCommand(cmd2);
				
				//コメント付けモデルを補正
				CorrectModelForCommentAnnotatedElementCommand cmd3 = new CorrectModelForCommentAnnotatedElementCommand();
				cmd3.setProject(project);
				cmd3.setArgument("false");
				runCommand(cmd3);
				
				//プレゼンテーションを補正
				CorrectModelCommand cmd4 = new CorrectPresentationCommand();
				cmd4.setProject(project);
				cmd4.setArgument("false");
				runCommand(cmd4);
				
				// The log mark falls after the presentation correction and before the UML2
				// correction.
				Logger.mark("CorrectPresentation");
				
				//UML2モデルを補正
				CorrectUML2Command cmd5 = new CorrectUML2Command();
				cmd5.setProject(project);
				cmd5.setArgument("false");
				runCommand(cmd5);
			}

			private void runCommand(BaseCommand cmd) {
				runCommand(cmd, 1);
			}

			public void runCommand(BaseCommand cmd, int state) {
				// The event carries the command with state 1 when called through the one-argument
				// overload.
				postEvent(new CommandEvent(this, 0, "", cmd, 0, state));
			}

			private void postEvent(CommandEvent ev) {
				// Without a running application the corrections run here, as it would run them.
				if (BaseApplication.getInstance() != null) {
					BaseApplication.getInstance().invokeCommand(ev);
				} else {
					ev.getCommand().perform();
				}
			}

		}
		ProjectOpener doOpen = new ProjectOpener();
		// invokeAndWait throws if called on the event dispatch thread, so that case runs inline.
		if (SwingUtilities.isEventDispatchThread()) {
			doOpen.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(doOpen);
			} catch (InterruptedException e) {
				// Interruption or a wrapped failure is only printed; the stored error is still
				// checked below.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		// Typed failures captured on the dispatch thread are rethrown here with their declared
		// types.
		Exception ex = doOpen.getError();
		if (ex instanceof NonCompatibleException) {
			throw (NonCompatibleException) ex;
		}
		if (ex instanceof ClassNotFoundException) {
			throw (ClassNotFoundException) ex;
		}
		if (ex instanceof IOException) {
			throw (IOException) ex;
		}
		if (ex != null) {
			// 想定されないエラーはスタックトレースを表示しておきます。
			ex.printStackTrace();
		}
	}

	public IModel getProject() throws ProjectNotFoundException {
		if( projectManager == null ){
			throw new ProjectNotFoundException();
		}
		// The project model is stored under "ProjectModel"; if it is absent, the project counts as
		// not found.
		UModel umodel = (UModel) projectManager.getValue("ProjectModel");
		if(umodel == null){
			throw new ProjectNotFoundException();
		}
		return (IModel) ModelElementFinder.getInstance().findElement(umodel);
	}

	public void close() {
		if(projectManager != null){
			projectManager.dispose();
			ModelElementFinder.getInstance().clear();
		}
	}
}
