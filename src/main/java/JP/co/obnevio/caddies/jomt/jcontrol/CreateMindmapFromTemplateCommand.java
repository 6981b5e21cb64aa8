/*
 * Creates a mind map diagram by copying the one found in a template project file instead of
 * building an empty one. The template path comes from setArgument or, when it is unset or the file
 * is missing, from a file dialog. loadTemplateProject reads the file into a separate document,
 * runs a fixed series of correction commands on it and flags old model versions. buildDiagram then
 * looks up the template diagram and clones it into the project document under the chosen
 * namespace. It keeps the clone and its name, which getDefaultDiagramName and prepareTargetElement
 * use together with the version flag; prepareTargetElement only upgrades the style here instead of
 * adding a root topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.IOException;

import unnamed.Logger;
import unnamed.FileOpenDialog;
import unnamed.ResourceManager;
import unnamed.FileChooser;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.DiagramLookup;
import unnamed.MMStyleUtil;
import unnamed.AppContext;

/**
 * テンプレートから、マインドマップダイアグラムを作成するためのコマンドです.
 *
 */
public class CreateMindmapFromTemplateCommand extends
        CreateMindMapDiagramFromPrjCommand {

    /**
     * Null means the file is chosen through the dialog when the template is loaded.
     */
    private File templateFile = null;
    /**
     * Set by loadTemplateProject and read by prepareTargetElement.
     */
    public boolean upgradeNeeded = false;
    /* コマンドで作成されたmindMapDiagram */
    public UMindMapDiagram mindMapDiagram = null;
    /**
     * Empty until a template diagram is cloned, so a default name taken earlier is only the
     * counter value.
     */
    private String templateDiagramName = "";

    /**
     * テンプレートのパスを設定します.
     *
     * @param filePath テンプレートのパス
     */
    public void setArgument(String filePath) {
        // An empty path leaves any earlier file in place; a path to a file that does not exist
        // clears it, so the dialog is shown instead.
        if (!filePath.equals("")) {
            templateFile = new File(filePath);
            if (!templateFile.exists()) {
                templateFile = null;
            }
        }
    }

    /**
     * 引数のモデル構造に追加します。
     *
     * @param doc モデル構造
     * @param namespace 構造従属要素
     * @return 生成された構造従属要素
     */
    public UDiagram buildDiagram(ModelDocument doc, UModelElement namespace) {

        EntityRoot root = null;

        // Load failures are printed and leave root null, as does cancelling the dialog; in either
        // case no diagram is built and null is returned.
        try {
            root = loadTemplateProject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CancelException e) {
            e.printStackTrace();
        } catch (NonCompatibleException e) {
            e.printStackTrace();
        }
        
        if (root == null) {
            return null;
        }
        
        String mindMapDiagramName = "MindMap";
        
        // The template must hold a diagram found under the name MindMap whose type is also
        // MindMap; otherwise a message is reported and null is returned.
        UDiagram template = DiagramLookup.findDiagram(root, mindMapDiagramName);

        if (template != null) {
            String tempDiag = template.getDiagramType();
            if (tempDiag.equals(mindMapDiagramName)) {
                templateDiagramName = template.getNameString();

                // 最後に使用したテンプレートのパスを保存する。
                AppContext.setTemplateWorkDir(templateFile.getParent());
                String str = templateFile.getAbsolutePath();
                AppContext.projectManager.addRecentTemplate(str);
                CloneModelFromPrjCommand cloneCommand = new CloneModelFromPrjCommand();
                // The clone command, the shared entity store and the current document are all
                // pointed at the target document before the diagram is cloned into namespace.
                cloneCommand.entityStore = doc;
				SimpleUmlUtil.setEntityStore(doc);
				ModelDocument.setCurrentDocument(doc);
                UDiagram diagramOrig = (UDiagram)cloneCommand.cloneDiagram(template, namespace, true);
                mindMapDiagram = (UMindMapDiagram)diagramOrig;
                return diagramOrig;
            }
        }
        ErrorHandler.reportBugMessage("app", "not_contain_mindmap_in_template.message");
        return null;
    }

    /**
     * テンプレートのプロジェクトルートをロードします。
     * パスが未設定の場合はファイルチューザーで選択します。
     * @return プロジェクトルート
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws CancelException
     * @throws NonCompatibleException
     */
    public EntityRoot loadTemplateProject()
    throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
        boolean isUntitled = true;
        // The dialog starts in the template work directory.
        String lastPath = "";

        if (isUntitled != false) {
            lastPath = AppContext.getTemplateWorkDir();
        } else {
            lastPath = AppContext.getWorkDir();
        }
        if (templateFile == null) {
            String defaultPath = lastPath;
            FileChooser fileChooser = createFileDialog(defaultPath);
            ((FileOpenDialog) fileChooser).setFileType("MindMap");
            // Cancelling the dialog returns null.
            if (!fileChooser.showDialog()) {
                return null;
            }
            templateFile = fileChooser.getSelectedFile();
            if (!isUntitled) {
                AppContext.setWorkDir(templateFile.getParent());
            }
        }

        boolean isSupported = ResourceManager.getEdition().equals("T");

        // The expected extension depends on the edition. A path without it gets it appended, so
        // map becomes map plus the extension, and that file must be readable; otherwise a message
        // is shown and null is returned.
        String extension = "";
        if (isSupported) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else {
            extension = Project.FILE_EXTENTION;
        }
        if (!templateFile.getAbsolutePath().toLowerCase().endsWith(extension)) {
            templateFile = new File(
                    templateFile.getAbsolutePath() + extension);
            if (!templateFile.canRead()) {
                ErrorHandler.showMessage("app", "tell_open_fail.message");
                return null;
            }
        }

        // The template is loaded into its own ModelDocument, using the project tree's entity store
        // settings, and wrapped in a Project so the correction commands can run on it.
        ModelDocument mdoc = new ModelDocument();
        mdoc.setEntityStoreSettings(AppContext.viewManager.getProjectTreeView().getEntityStoreSettings());
        EntityRoot root = mdoc.load(templateFile.getAbsolutePath());
        mdoc.setRoot(root);
        Project project = new Project(mdoc);

        // The five correction commands run in this order on the template project, each with the
        // argument false, before the root is returned.
        CorrectModelForProjectModelCommand correctModel =
        new CorrectModelForProjectModelCommand();
        correctModel.setProject(project);
        correctModel.setArgument("false");
        runCommand(correctModel);

        CorrectModelForInvalidNamespaceCommand correctInvalid = 
        new CorrectModelForInvalidNamespaceCommand();
        correctInvalid.setProject(project);
        correctInvalid.setArgument("false");
        runCommand(correctInvalid);

        CorrectModelForCommentAnnotatedElementCommand correctComment =
        new CorrectModelForCommentAnnotatedElementCommand();
        correctComment.setProject(project);
        correctComment.setArgument("false");
        runCommand(correctComment);

        CorrectModelCommand correctPresentCommand = new CorrectPresentationCommand();
        correctPresentCommand.setProject(project);
        correctPresentCommand.setArgument("false");
        runCommand(correctPresentCommand);
        Logger.mark("CorrectPresentation");

        CorrectUML2Command correct2 = new CorrectUML2Command();
        correct2.setProject(project);
        correct2.setArgument("false");
        runCommand(correct2);

        ModelManageInfo modelInfo = mdoc.getModelManageInfo();
        // Missing model info or a model version of 19 or lower, for example 19, sets the flag; 20
        // leaves it false.
        if (modelInfo == null || modelInfo.getCurrentModelVersion() <= 19) {
            upgradeNeeded = true;
        }
        return root;

    }

    private void applyStyle(UMindMapDiagram mindMapDiagram) {
        MMStyleUtil.upgradeStyle(mindMapDiagram);
    }

    /**
     * ファイル選択ダイヤログを生成して返します。
     *
     * @param path オープンパス
     * @return ファイル選択ダイアログ
     */
    public FileChooser createFileDialog(String path) {
        FileChooser fc = AppContext.componentFactory.createFileDialog(path,
                "Open Dialog");
        return fc;
    }

    /**
     * モデルバージョンが古いテンプレートから作成した場合、スタイルを適用します。
     *
     * @throws IllegalModelTypeException 不正なモデルが生成された場合
     */
    public void prepareTargetElement() throws IllegalModelTypeException {
        // Overrides the parent's root-topic creation and does not call it; the style upgrade runs
        // only for a cloned diagram from an old template.
        if(upgradeNeeded && mindMapDiagram != null) {
            applyStyle(mindMapDiagram);
        }
    }
    
    /**
     * エディタを開くかどうかを返します。
     *
     * @return エディタを開かないため、常にfalse
     */
    public boolean shouldOpenEditor() {
        return false;
    }

    public String getDefaultDiagramName() {
        String defaultDiagramNum = "";
        // The template name plus the project's mind map counter; for example, a template diagram
        // named Plan with the counter at 2 gives Plan2 and moves the counter to 3.
        defaultDiagramNum = templateDiagramName + AppContext.projectManager.getProject().mindMapDiagramNum++;
        return defaultDiagramNum;
    }
}
