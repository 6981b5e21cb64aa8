/*
 * Replaces the current project with a new one and shows it. execute clears the views and the
 * modify history, with history recording off, and builds a Project whose file path comes from any
 * server session. It then calls createDefaultModel and gives fresh ids to presentations and
 * diagrams. Next it installs the project and its view, locks the view manager and opens the
 * default diagram if configured. Failures are logged and execution falls through, so the final
 * unlock runs either way.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.util.Iterator;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.ProjectManager;
import unnamed.BaseCommand;
import unnamed.IdGenerator;
import unnamed.AppContext;

/**
 * 新規プロジェクト作成コマンド.
 */
public class CreateNewPrjCommand extends BaseCommand {

    /** 新規プロジェクト作成時にデフォルトモデルを置くかどうか */
    private boolean withDefaultModel = true;

    /** 最後に開いたプロジェクトを開く？ */
    private boolean reopenLast = true;

    /**
     * フラグを設定する
     * @param b デフォルトモデルを置くなら true
     */
    public void setWithDefaultModel(boolean b) {
        this.withDefaultModel = b;
    }

    /**
     * フラグを設定する
     * @param b 最後に開いたプロジェクトを開くなら true
     */
    public void setReopenLast(boolean b) {
        reopenLast = b;
    }

    /** 新しいプロジェクトを作成する */
    public void execute() {

        AppContext.viewManager.clear();

        ModifyHistoryManager.getManager().clearHistory();
        ModifyHistoryManager.getManager().setIsRecord(false);

        try{

        // 新しいモデル作成
        Project project = new Project();

        if (AppContext.serverSession != null) {
            project.doc.setFilePath(AppContext.serverSession.getFilePath());
        }
         setupModel(project);

        // projectStateにセットする
        AppContext.projectManager.setProject(project);

        //プロジェクトビュー生成
        CreateProjectViewCommand createProjectViewCommand = new CreateProjectViewCommand();
        createProjectViewCommand.setProject(project);
        runCommand(createProjectViewCommand);

        ModelDocument.setCurrentDocument(project.doc);
        // finishLoading locks the view manager; the unlock at the end of execute pairs with it.
        finishLoading();

        AppContext.viewManager.setProject(project);
        AppContext.viewManager.refresh();

        // 図を表示
        UDiagram defaultDiagram = ProjectManager.findDiagram(ProjectManager
                .getCurrentModel());
        // The default diagram opens only if one exists for the current model and
        // basic.open_dgm_visibility is on.
        if (defaultDiagram != null && AppContext.properties.getBooleanWithDefault("basic.open_dgm_visibility")) {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setTarget((Object) defaultDiagram);
            runCommand(command);
        }

        } catch (Exception e) {
            ErrorHandler.logException(e);
        }


        // Sits after the catch, so the view manager is unlocked even when a step above throws.
        AppContext.viewManager.unlock();
    }

    private void setupModel(Project project) {
        boolean reopenLast = false;
        // The local flag is true only when reopening is requested, the app is not in batch mode
        // and the document's file path names a readable file; otherwise false is passed to
        // createDefaultModel.
        if (this.reopenLast && !AppContext.batchMode) {
            String path = project.doc.getFilePath();
            File f = new File(path);
            reopenLast = (f.canRead()) ? true : false;
        }
        project.createDefaultModel(reopenLast,withDefaultModel);

        assignIds(project);


    }


    /**
     * Walks every entity of the new document and gives a new id to each presentation, each diagram
     * and, when present, a diagram's namespace-ownership object.
     */
    private void assignIds(Project project) {
        Iterator mapIt = project.doc.entityIterator();
        while(mapIt.hasNext()){
            Object entity = mapIt.next();
            if(entity instanceof IUPresentation){
                ((IUPresentation)entity).setId(IdGenerator.newId());
            }else if(entity instanceof UDiagram){
                UDiagram diagram = (UDiagram)entity;
                diagram.setId(IdGenerator.newId());
                if(diagram.getNamespaceOwnership() != null){
                    diagram.getNamespaceOwnership().setId(IdGenerator.newId());
                }
            }
        }
    }

    private void finishLoading() {
        AppContext.viewManager.lock();
    }

}
