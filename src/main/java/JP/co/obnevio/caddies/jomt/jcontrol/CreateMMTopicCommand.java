/*
 * Adds one child topic with its connecting edge under a parent topic in a mind map. The diagram,
 * parent and label can be set beforehand; when no diagram is set, execute takes the current view's
 * mind map and the first selected topic as parent. Inside a transaction, unless
 * setTransactional(false) leaves that to the caller, it creates and registers the topic and edge,
 * picks the new topic's side and starts layout. Afterwards it moves the view around the topic,
 * selects it and stores it for getCreatedTopic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.MindMapUtil;
import unnamed.ResourceManager;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.EdgeUtil;
import unnamed.BaseCommand;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.PresentationMover;

/**
 * マインドマップのトピックを生成するクラス。
 */
public class CreateMMTopicCommand extends BaseCommand {

    /** 親トピック */
    private IMMTopicPresentation parentTopic;
    
    /** マインドマップダイアグラム */
    private UMindMapDiagram diagram;

    /** 処理後に View を更新する場合に true */
    private boolean updateView = false;
    
    /** トピックのラベル */
    private String label = null;
    
    /** トランザクションを開始・終了する場合に true */
    private boolean transactional = true;
    
    /** 生成されたトピック */
    private IMMTopicPresentation createdTopic = null;
    
    /**
     * 親トピックを設定します。
     */
    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    /**
     * ラベルを設定します。
     * 
     * @param label ラベル
     */
    public void setLabel (String label) {
    	// With a null label, execute builds one from the resource string and the project's topic
    	// counter.
    	this.label = label;
    }
    
    /**
     * ダイアグラムを設定します。
     * 
     * @param diagram マインドマップダイアグラム
     */
    public void setDiagram(UMindMapDiagram diagram) {
        // A diagram set here also stops execute from reading the current view, so the parent topic
        // must then be set as well.
        this.diagram = diagram;
    }

    /**
     * View 更新の有無を設定。
     * @param update 更新する場合に true
     */
    public void setUpdateView(boolean update) {
        updateView = update;
    }
    
    /**
     * コマンドを実行します。
     */
    public void execute() {
        try {
            Project project = AppContext.projectManager.getProject();
            ModelDocument doc = project.doc;

            // The parent is taken from the selection only when no diagram is preset. The first
            // selected topic wins, and with no topic selected parentTopic stays as it was set.
            if (diagram == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view == null) {
                    return;
                }
                
                UDiagram dgm = view.getDiagram();
                
                if (!DiagramStateUtil.isMindMap(dgm)) {
                    return;
                }

                diagram = (UMindMapDiagram) dgm;
                UPresentation[] pres = view.getSelectedPresentations();
                if (pres == null || pres.length == 0) {
                    return;
                }
                
                for (int i = 0; i < pres.length; i++) {
                    if (pres[i] instanceof IMMTopicPresentation) {
                        parentTopic = (IMMTopicPresentation) pres[i];
                        break;
                    }
                }
            }

            // If any of these is missing, the command ends without a change.
            if (parentTopic == null || doc == null || diagram == null) {
                return;
            }

            if (!AppContext.isBusy()) {
                DiagramView ec
                    = AppContext.viewManager.getCurrentDiagramView();
                if (ec != null) {
                    if (ec instanceof DiagramView) {
                        ec.refresh();
                    } else {
                        ec.clearSelection();
                    }
                }
            }

            try {
                // With transactional false, no transaction is begun, committed or aborted here, so
                // the caller must hold one open around this call.
                if (transactional) {
                    // トランザクションを開始
                    doc.beginTransaction();
                }

                // トピックとエッジを生成
                SimpleDiagram diaImpl = new SimpleDiagram(doc, diagram);
                IMMTopicPresentation newChildTopic
                	= new MMTopicPresentation();
                IMMEdgePresentation newEdge
                	= new MMEdgePresentation();
                ModelDocument.prepareForChange(parentTopic);

                // The child is appended before its side is chosen, so the count read below already
                // includes it.
                parentTopic.addChildren(newChildTopic);
                newEdge.setDiagram(diagram);
                newEdge.setParentTopic(parentTopic);
                newChildTopic.setParent(parentTopic);
                String label;
                if (this.label != null) {
                    label = this.label;
                } else {
                    label = ResourceManager.getInstance().getString(
                        "uml.mmtopic_presentation.label");
                    // Post-increment: with mmTopicNum at 7 the label ends in 7 and the counter
                    // becomes 8; a label set through setLabel leaves the counter untouched.
                    label += project.mmTopicNum++;
                }

                newChildTopic.setDiagram(diagram);
                newChildTopic.setEdge(newEdge);
                //ルートの時
                if (parentTopic.isRoot()) {
                    // Under the root, the side follows getAllChildrenTopicNumber: an even count
                    // together with the root's layout style left_and_right puts the child on the
                    // left, and anything else puts it on the right. Example: a count of 3 gives
                    // right, and a count of 4 under left_and_right gives left.
                    if ((parentTopic.getAllChildrenTopicNumber() % 2) == 0
                    && EdgeUtil.getLayoutStyle(diagram.getRoot())
                    .equals("left_and_right")) {
                        newChildTopic.setPosition("left");
                    } else {
                        newChildTopic.setPosition("right");
                    }
                    MindMapUtil.updateRoot(diagram);
                } else {
                    // Below a non-root parent, the child keeps the parent's side.
                    newChildTopic.setPosition(parentTopic.getPosition());
                }
                newChildTopic.setText(label);
                // Depth is one less than the parent's.
                newChildTopic.setDepth(parentTopic.getDepth() - 1);
                
                doc.register(newChildTopic);
                diaImpl.addPresentation(newChildTopic, null);

                doc.register(newEdge);
                diaImpl.addPresentation(newEdge, null);

                String position = newChildTopic.getPosition();
                // Layout is started for the side the child ended up on.
                diagram.startLayout(position);

                if (transactional) {
                    // トランザクションをコミット
                    // The update mode is switched on only around the commit, then put back.
                    AppContext.viewManager.setUpdating(true);
                    doc.endTransaction();
                    AppContext.viewManager.setUpdating(false);
                }

                setUpdateViews(updateView);

                // These steps run only after the commit, so a failed transaction leaves the view
                // and selection as they were.
                layoutAround(newChildTopic);

                selectPresentation(newChildTopic);
                
                // createdTopic is assigned only when every step above has succeeded.
                createdTopic = newChildTopic;

            } catch (UMLSemanticsException use) {
                // Semantic errors are shown to the user with their message, while the other two
                // kinds are only logged. Each case aborts only when this command began the
                // transaction.
                ErrorHandler.showErrorMessage("uml", use.getMessage());
                if (transactional) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException bte) {
                ErrorHandler.logException(bte);
                if (transactional) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException ime) {
                ErrorHandler.logException(ime);
                if (transactional) {
                    doc.abortTransaction();
                }
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    } // execute()


    /**
     * トピックを中心に、表示位置を調整します。
     * @param   newChild       トピック
     */
    private void layoutAround(IMMTopicPresentation newChild) {
        // Converts the topic's center through the view's coordinate transform and passes that
        // point, with the topic, to PresentationMover. Nothing happens without a topic or a
        // current view.
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        if (newChild == null || editor == null) {
            return;
        } else {
            double x = editor.getCoordinateTransform()
                .convertX(newChild.getCenterX());
            double y = editor.getCoordinateTransform()
                .convertY(newChild.getCenterY());
            new PresentationMover(editor).move(
                    new IUPresentation[] {newChild}, x, y);
        }
    }

    /**
     * プレゼンテーションを選択します。
     * 
     * @param newChildTopic プレゼンテーション
     */
    private void selectPresentation(IMMTopicPresentation newChildTopic) {
        // Clears the selection first so that only the new topic is left selected, then refreshes
        // the view.
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        if ((newChildTopic == null) || (editor == null)) {
            return;
        } else {
            editor.clearSelection();
            editor.selectPresentation(newChildTopic);
            editor.refreshView();
        }
    }

    /**
     * トランザクションを開始・終了するかを設定します。
     * 
     * @param value true ならば、そのときにのみトランザクションを開始・終了
     * 　　　　　　false ならば、トランザクションを開始・終了しない
     */
    public void setTransactional(boolean value) {
        // Defaults to true; set it to false when this command runs inside a transaction opened by
        // the caller.
        transactional = value;
    }
    
    /**
     * 生成したトピックを取得します。
     * 
     * @return 生成したトピック
     */
    public IMMTopicPresentation getCreatedTopic() {
        // Stays null until execute has completed successfully.
        return createdTopic;
    }
}
