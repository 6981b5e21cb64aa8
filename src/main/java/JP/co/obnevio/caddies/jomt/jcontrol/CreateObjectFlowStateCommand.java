/*
 * Creates an object flow state on a diagram for a presentation set beforehand, along with a
 * ClassifierInState that types it. execute first finds or creates the enclosing composite state,
 * once per command. Inside one document transaction it builds the state and names it from a
 * resource label plus the project's running counter. For an activity diagram it also places the
 * state in a swimlane partition. It then links the classifier to the state in both directions,
 * binds the presentation, checks well-formedness and commits. UML rule violations are shown to the
 * user and other model errors are logged; in each of these cases the transaction is aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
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

/**
 * ObjectFlowState を作成する Command クラス。
 *
 */
public class CreateObjectFlowStateCommand extends BaseCommand {

    /**
     * 新しく作成されたモデルに対応する presentation を指定します。
     */
    private IObjectFlowStatePresentation objectFlowStatePresentation;

    /**
     * Target diagram. execute casts it to UStateChartDiagram, so a diagram of another type fails
     * before the transaction starts and the error is only logged by the outer handler.
     */
    private UDiagram diagram;
    
    /**
     * <p>
     * true の場合は実行後再描画を行います。
     * </p>
     */
    private boolean redraw = false;

    /** 
     * CompositeState
     */
    private UCompositeState compositeState = null;

    public void setObjectFlowStatePresentation(final IObjectFlowStatePresentation
        aObjectFlowStatePresentation) {
        this.objectFlowStatePresentation = aObjectFlowStatePresentation;
    }

    /**
     * 関連付けるDiagramを設定します。
     * @param aDiagram Diagram
     */
    public void setDiagram(final UDiagram aDiagram) {
        this.diagram = aDiagram;
    }

    /**
     * @param aFlg 再描画する場合は true。
     */
    public void setRedraw(final boolean aFlg) {
        this.redraw = aFlg;
    }

    public void execute() {
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        
        try {
            // Either guard ends execute silently, with no message, no log entry and no
            // transaction.
            if (objectFlowStatePresentation == null || doc == null) { return; }
            if (diagram == null) { return; }
            
            // CompsiteState取得
            if (compositeState == null) {
                // The composite is looked up from the presentation's location only when the field
                // is still null, and it is then kept in the field. A second execute on the same
                // command reuses it without searching again.
                compositeState = CompositeStateFactory
                .findOrCreateComposite((UStateChartDiagram) diagram, Collections.singletonList(objectFlowStatePresentation),
                        objectFlowStatePresentation.getLocation());
            }

            try {
                doc.beginTransaction();
                SimpleActivityDiagram d = new SimpleActivityDiagram(doc,
                        diagram);
                SimpleObjectFlowState s = new SimpleObjectFlowState(doc);
                // The state is created inside the composite state. Its name is the
                // "uml.object.node.label" resource text followed by objectFlowStateNum, which is
                // incremented as it is read: a counter of 4 gives the label followed by 4 and
                // leaves 5, even if this transaction is later aborted.
                UObjectFlowState m = s.createObjectFlowState(compositeState);
                // 自動でNameを設定する。
                String name = new StringBuffer().append(ResourceManager.getInstance()
                        .getString("uml.object.node.label")).append(
                        project.objectFlowStateNum++).toString();

                // Swim Lane
                if (diagram instanceof UActivityDiagram) {
                    // Only activity diagrams have partitions, so swimlane placement is skipped for
                    // plain state chart diagrams.
                    SwimlaneUtil.addToPartition(doc,
                                        (UActivityDiagram) diagram,
                                        m,
                                        objectFlowStatePresentation);
                }

                // The classifier-in-state gets the same name as the state and a null first
                // argument. The next two lines link it in both directions: addTypeInv on the
                // classifier side and setType on the state side.
                SimpleClassifierInState simpleClassifierInState = new SimpleClassifierInState(
                        doc);
                UClassifierInState classifier = simpleClassifierInState
                        .createClassifierInState(null, name);
                classifier.addTypeInv(m);
                m.setType(classifier);

                s.setName(name);
                doc.register(objectFlowStatePresentation);
                d.addPresentation(objectFlowStatePresentation, m);

                objectFlowStatePresentation.setBodyColorWithDefault();
                // This check runs after the name, type and presentation are all set. An
                // inconsistent result raises UMLSemanticsException, and the whole transaction is
                // aborted.
                m.ensureWellFormed();

                doc.endTransaction();

                AppContext.viewManager.refresh(redraw);
            } catch (UMLSemanticsException exception) {
                // Semantic errors reach the user as a message from the "uml" group; the other two
                // cases are only logged.
                ErrorHandler.showMessage("uml", exception.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException exception) {
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            } catch (IllegalModelTypeException exception) {
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

}
