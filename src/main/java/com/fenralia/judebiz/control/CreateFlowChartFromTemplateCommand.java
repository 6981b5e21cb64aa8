/*
 * Copies an activity diagram out of a template project file into the open model as a new flow
 * chart. buildDiagram calls loadTemplateProject, which uses the file given to setTemplateFile or
 * else asks for one in an open dialog. It loads that file into a separate ModelDocument and runs
 * four model-correction commands on it. buildDiagram then finds the template's "Activity Diagram"
 * and strips its swimlane presentations. It clones the diagram into the target document, tags it
 * and names its graph from the project's counter. The chosen file stays in templateFile, so later
 * calls reuse it without asking again.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForCommentAnnotatedElementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForInvalidNamespaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;

import unnamed.Logger;
import unnamed.FileOpenDialog;
import unnamed.FileChooser;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.DiagramLookup;
import unnamed.AppContext;
import unnamed.BaseCommand;

/**
 * テンプレートプロジェクトファイルから抽出したFlowChartを作成するCommand
 * 
 */
public class CreateFlowChartFromTemplateCommand extends
        CreateFlowChartFromPrjCommand {

    /**
     * Null means loadTemplateProject must ask the user for a file. Once a file is set or chosen it
     * is kept, and it may be rewritten with the project extension appended.
     */
    private File templateFile = null;

    /**
     * テンプレートファイル
     * 
     * @param templateFileName テンプレートファイル名
     */
    public void setTemplateFile(String templateFileName) {
        // The argument must not be null, since equals is called on it. An empty name leaves any
        // earlier file in place. A name whose file does not exist resets the field to null, so the
        // dialog is shown later.
        if (!templateFileName.equals("")) {
            templateFile = new File(templateFileName);
            if (!templateFile.exists()) {
                templateFile = null;
            }
        }
    }

    /**
     * スイムレーンを削除したテンプレートのダイアグラムをコピーする.
     * @param doc ドキュメント
     * @param parentNamespace 親名前空間
     * @return 作成された FLOW CHART のダイヤグラム(UActivityDiagram型)
     */
    public UDiagram buildDiagram(ModelDocument doc, UModelElement parentNamespace) {
        // Any of the four checked exceptions is printed and leaves copiedProject null, so the
        // method returns null, just as it does when the dialog is cancelled.
        EntityRoot copiedProject = null;
        try {
            copiedProject = loadTemplateProject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CancelException e) {
            e.printStackTrace();
        } catch (NonCompatibleException e) {
            e.printStackTrace();
        }

        if (copiedProject == null) {
            return null;
        }

        String flowChartType = "Activity Diagram";
        // The lookup is by diagram type string. removeSwimlanes accepts null, so the
        // missing-diagram case is only tested after it.
        UDiagram diagram = DiagramLookup.findDiagram(copiedProject, flowChartType);
        // Swimlanes are removed from the loaded template model before cloning, so the copy carries
        // none of them.
        diagram = removeSwimlanes(diagram);

        //選択したファイルにActivityDiagramが存在しない場合は、エラーメッセージを表示する
        if (diagram == null || !diagram.getDiagramType().equals(flowChartType)) {
            ErrorHandler.reportBugMessage("app", "not_contain_flow_in_template.message");
            return null;
        }

        // The clone command creates its elements in the entity store it is given, here the target
        // document rather than the template's document.
        CloneModelFromPrjCommand cmd = new CloneModelFromPrjCommand();
        cmd.entityStore = doc;

        // SimpleUmlUtil is also pointed at the target document before cloning, and the
        // SimpleActivityDiagram wrapper below is built on the same document.
        SimpleUmlUtil.setEntityStore(doc);
        UActivityDiagram copy =
            (UActivityDiagram) cmd.cloneDiagram(diagram, parentNamespace, true);
        // a flow chart, as a new one is (CreateFlowChartFromPrjCommand): the tag marks it, and
        // its graph is named as a new one
        new SimpleActivityDiagram(doc, copy).setTaggedValue("biz_flow_chart", "true");
        // For example, with activityGraphNum at 3 the graph is named "ActivityGraph3" and the
        // project counter is left at 4.
        copy.getStateMachine().setNameString(
            "ActivityGraph" + AppContext.projectManager.getProject().activityGraphNum++);
        return copy;
    }

    /**
     * Returns null when the dialog is cancelled or when the path with the appended extension
     * cannot be read. Load errors propagate to the caller as the declared exceptions.
     */
    public EntityRoot loadTemplateProject() throws ClassNotFoundException,
            IOException, CancelException, NonCompatibleException {
        // With the flag fixed at true, the dialog always starts in the template work directory,
        // and the general work directory is never updated from the chosen file.
        boolean isServerMode = true;
        String startPath = "";
        if (isServerMode) {
            startPath = AppContext.getTemplateWorkDir();
        } else {
            startPath = AppContext.getWorkDir();
        }

        if (templateFile == null) {
            FileChooser fileChooser = createOpenDialog(startPath);
            ((FileOpenDialog) fileChooser).setFileType("Activity Diagram");
            boolean result = fileChooser.showDialog();
            if (!result) {
                return null;
            }
            templateFile = fileChooser.getSelectedFile();
            if (!isServerMode) {
                AppContext.setWorkDir(templateFile.getParent());
            }
        }

        // The test lowercases the path. For example, a chosen "flow" becomes "flow" plus
        // Project.FILE_EXTENTION, and only that extended path is checked for readability here.
        if (!templateFile.getAbsolutePath().toLowerCase().endsWith(
                Project.FILE_EXTENTION)) {

            templateFile = new File(templateFile.getAbsolutePath()
                    + Project.FILE_EXTENTION);
            if (!templateFile.canRead()) {
                ErrorHandler.showMessage("app", "tell_open_fail.message");
                return null;
            }
        }

        // The template gets its own ModelDocument, configured with the project tree's entity-store
        // settings, so its elements stay apart from the open project until cloned.
        ModelDocument doc = new ModelDocument();
        doc.setEntityStoreSettings(AppContext.viewManager.getProjectTreeView().getEntityStoreSettings());
        EntityRoot root = doc.load(templateFile
                .getAbsolutePath());
        doc.setRoot(root);
        Project project = new Project(doc);

        // テンプレートのモデル要素の一貫性を修正する
        BaseCommand c = new CorrectModelForProjectModelCommand();
        ((CorrectModelForProjectModelCommand) c).setProject(project);
        ((CorrectModelForProjectModelCommand) c).setArgument("false");
        // The four corrections run in this order on the template Project: project model, invalid
        // namespaces, comment-annotated elements, then presentations. Each is given the argument
        // "false".
        runCommand(c);
        c = new CorrectModelForInvalidNamespaceCommand();
        ((CorrectModelForInvalidNamespaceCommand) c).setProject(project);
        ((CorrectModelForInvalidNamespaceCommand) c).setArgument("false");
        runCommand(c);
        c = new CorrectModelForCommentAnnotatedElementCommand();
        ((CorrectModelForCommentAnnotatedElementCommand) c).setProject(project);
        ((CorrectModelForCommentAnnotatedElementCommand) c).setArgument("false");
        runCommand(c);
        c = new CorrectPresentationCommand();
        ((CorrectPresentationCommand) c).setProject(project);
        ((CorrectPresentationCommand) c).setArgument("false");
        runCommand(c);

        // The returned value is the corrected root itself, not a copy.
        EntityRoot copiedProject = root;

        Logger.mark("CorrectMessagePresentation");

        return copiedProject;
    }
    
    /**
     * The factory result is cast to FileOpenDialog by loadTemplateProject, so an override must
     * return that type.
     */
    public FileChooser createOpenDialog(String currentDir) {
        return AppContext.componentFactory.createFileDialog(currentDir, "Open Dialog");
    }

    public boolean isOpenDialogAllowed() {
        return false;
    }

    /**
     * Loops over an array taken with toArray, so removing presentations from the diagram does not
     * disturb the iteration. A null diagram is returned unchanged.
     */
    private UDiagram removeSwimlanes(UDiagram destDiagram) {
        if (destDiagram != null) {
            Object[] objs = destDiagram.getPresentations().toArray();
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof ISwimlanePresentation) {
                    destDiagram.removePresentation((IUPresentation) objs[i]);
                }
            }
        }
        return destDiagram;
    }
}
