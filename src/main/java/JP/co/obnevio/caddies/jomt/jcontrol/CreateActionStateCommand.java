/*
 * Creates an action state in a state chart diagram and links the given presentation to it inside
 * one document transaction. The setters supply the presentation, the diagram, an optional
 * composite state, a stereotype and the redraw flag, and execute then uses them. When no composite
 * state was set, one is found or created from the presentation's location. The new state gets
 * either stateName or the localized label plus the project's counter, and the presentation is
 * registered, linked to it and sized to the name. Semantic errors are shown to the user and other
 * errors are logged, and each aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collections;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.SwimlaneUtil;
import unnamed.CompositeStateFactory;
import unnamed.AppContext;

public class CreateActionStateCommand extends BaseCommand {

    private IActionStatePresentation actionStatePresentation;
    private UDiagram diagram;
    /**
     * Name for the new state; when it is null, execute builds a name from the localized label and
     * the project's action-state counter.
     */
    private String stateName = null;
    /**
     * グラフを即時更新する。
     */
    private boolean updateViews = false;

    /**
     * アクティビティグラフで配置場所。
     */
    private UCompositeState compositeState = null;

    /**
     * Stereotype added to the new state when it is non-null; null adds none.
     */
    private String stereotype = null;

    /**
     * アクションステートをセットします。
     * @param actionStatePresentation 設定するアクションステート
     */
    public void setActionStatePresentation(IActionStatePresentation actionStatePresentation) {
        this.actionStatePresentation = actionStatePresentation;
    }

    /**
     * ダイアグラムをセットします。
     * @param diagram 設定するダイアグラム
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Compositeステートをセットします。
     * @param compositeState 設定するcompositeステート
     */
    public void setCompositeState(UModelElement compositeState) {
        // The argument is cast without a check, so a model element that is not a UCompositeState
        // throws ClassCastException here in the setter; null passes the cast and makes execute
        // look the composite up.
        this.compositeState = (UCompositeState) compositeState;
    }


    /**
     * 処理終了後にグラフの再描画を行うか設定します。
     * @param updateViews tureのときグラフの再描画を行う。
     */
    public void setUpdateViews(boolean updateViews) {
        this.updateViews = updateViews;
    }

    /**
     * 設定するステレオタイプ。
     * @param stereotype 設定するステレオタイプ。
     */
    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    /**
     * アクションステートを作成・更新します。
     *
     */
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        try {
            // A missing presentation, document or diagram makes the command do nothing; no
            // transaction has begun yet, so there is nothing to abort.
            if (actionStatePresentation == null || doc == null || diagram == null) {
                return;
            }

            //ステートチャート図以外の場合処理なし。
            if (!(diagram instanceof UStateChartDiagram)) {
                return;
            }

            //コンポジット時
            //	プレゼンテーションの位置からcompositeStateを決定
            if (compositeState == null) {
                // The lookup gets a one-element list holding only this presentation, plus its
                // location; the result is stored in the field, so a later execute on the same
                // command reuses it.
                compositeState = CompositeStateFactory.findOrCreateComposite((UStateChartDiagram) diagram, Collections.singletonList(actionStatePresentation), actionStatePresentation.getLocation());
            }

            try {
                //トランザクション開始
                doc.beginTransaction();
                // ssmDiagram is used only further down, to link the presentation to the new state.
                SimpleStateChartDiagram ssmDiagram = new SimpleStateChartDiagram(doc, diagram);
                SimpleActionState ssm = new SimpleActionState(doc);
                // The state is created inside compositeState; setName and addStereotype below are
                // called on ssm, the same helper that created it.
                UActionState actionState = ssm.createActionState(compositeState);

                // スイムレーンを設定
                if (diagram instanceof UActivityDiagram) {
                    // Partition membership is set only when the diagram is an activity diagram;
                    // other state chart diagrams skip this step.
                    SwimlaneUtil.addToPartition(doc, (UActivityDiagram) diagram,
                            actionState, actionStatePresentation);
                }

                String name;
                if (stateName != null) {
                    name = stateName;
                } else {
                    // Default name: the label followed by the project's counter, which is
                    // post-incremented; with a counter of 3 the name ends in "3" and the next
                    // state gets 4.
                    name = ResourceManager.getInstance().getString("uml.action_state.label")
                            + project.actionStateNum++;
                }
                ssm.setName(name);
                // The same text is also set on the object returned by getEntry, so the state and
                // its entry show one name.
                actionState.getEntry().setNameString(name);
                if (stereotype != null) {
                    ssm.addStereotype(stereotype);
                }

                // Registration puts the presentation under the open transaction before it is
                // linked to the model.
                doc.register(actionStatePresentation);

                //modelにダイアグラムを関連づける。
                ssmDiagram.addPresentation(actionStatePresentation, actionState);
                actionStatePresentation.setBodyColorWithDefault();
                // Any UMLSemanticsException thrown in this block is shown to the user and aborts
                // the transaction.
                actionState.ensureWellFormed();

                // 名称に収まる大きさに変更
                actionStatePresentation.setAutoResize(true);
                // Auto-resize is switched on only for this single resize and then off again, so
                // the presentation ends with auto-resize false.
                actionStatePresentation.resize();
                actionStatePresentation.setAutoResize(false);
                // The container is resized only after the presentation's own size is final.
                actionStatePresentation.resizeContainer();

                //通知とトランザクション終了
                doc.endTransaction();

                // The refresh runs only after endTransaction succeeds; updateViews is false unless
                // setUpdateViews(true) was called.
                AppContext.viewManager.refresh(updateViews);

            } catch (UMLSemanticsException ex) {
                // Semantic errors reach the user with the exception's message, while the two kinds
                // below are only logged; every branch aborts the open transaction.
                ErrorHandler.showMessage("uml", ex.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            } catch (IllegalModelTypeException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            // The outer catch only logs, and it does not call abortTransaction; this includes
            // exceptions from the composite lookup, which runs before the transaction starts.
            ErrorHandler.logException(ex);
        }
    }
}
