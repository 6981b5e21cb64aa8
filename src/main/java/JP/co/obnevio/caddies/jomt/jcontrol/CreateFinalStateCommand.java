/*
 * Adds a final state to a state chart or activity diagram for a presentation that the caller has
 * already built. The caller sets finalStatePresentation and diagram, and can also set
 * containerState and updateView. With no container given, one is found or created from the
 * presentation's location before the transaction opens. Inside one transaction it creates the
 * final state in the container, adds it to a swimlane partition on activity diagrams, names it,
 * registers and links the presentation, checks the state and resizes the container. It then
 * commits and refreshes the views.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collections;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CompositeStateFactory;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;
import unnamed.SwimlaneUtil;

/**
 * 最終状態を生成するコマンドクラスです。
 *
 */
public class CreateFinalStateCommand extends BaseCommand {

    ////////////////////////////////////////////////////////////////////////////////
    ////// FIELD
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * 作成後のツリーのリフレッシュに渡されるフラグです。
     */
    public boolean updateView = false;

    public void setUpdateView(boolean bool) {
        updateView = bool;
    }

    /**
    * コンテナとなる複合状態のインスタンスです。
    */
    public UCompositeState containerState = null;

    public void setContainerState(UCompositeState s) {
        containerState = s;
    }

    /**
     * 作成されるPresentationのインスタンスです。
     */
    public IFinalStatePresentation finalStatePresentation;

    public void setFinalStatePresentation(IFinalStatePresentation p) {
        finalStatePresentation = p;
    }

    /**
     * 作成先の図です。
     */
    public UDiagram diagram;

    public void setDiagram(UDiagram d) {
        diagram = d;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////// METHOD
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * execute command.
     */
    public void execute() {
        // The project and document are read outside the try, so an exception here is not caught
        // below.
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        try {
            // Any of the three required values being null makes execute return without changing
            // anything.
            if (finalStatePresentation == null || doc == null || diagram == null)
                return;
            if (containerState == null) {
                // The result is stored in the field, so a later execute on the same command reuses
                // this container. The cast requires diagram to be a UStateChartDiagram, and a
                // failed cast is logged by the outer catch.
                containerState =
                    CompositeStateFactory.findOrCreateComposite(
                        (UStateChartDiagram) diagram, Collections.singletonList(finalStatePresentation),
                        finalStatePresentation.getLocation());
            }
            try {
                // Begin Transaction
                doc.beginTransaction();
                SimpleStateChartDiagram simpleStateDiagram =
                    new SimpleStateChartDiagram(doc, diagram);
                SimpleFinalState simpleFinalState = new SimpleFinalState(doc);
                UFinalState finalState =
                    simpleFinalState.createFinalState(containerState);
                // Only activity diagrams get the new state placed in a swimlane partition.
                if (diagram instanceof UActivityDiagram) {
                    SwimlaneUtil.addToPartition(
                        doc,
                        (UActivityDiagram) diagram,
                        finalState,
                        finalStatePresentation);
                }
                // finalStateNum is post-incremented: a counter of 1 gives the label followed by
                // "1" and leaves 2.
                simpleFinalState.setName( ResourceManager.getInstance().getString("uml.final_state.label") // $NON-NLS-1$
                     + project.finalStateNum++);
                doc.register(finalStatePresentation);
                simpleStateDiagram.addPresentation(
                    finalStatePresentation,
                    finalState);
                // The state is checked and the container resized while still inside the
                // transaction, so a failure here is aborted along with the creation.
                finalState.ensureWellFormed();
                finalStatePresentation.resizeContainer();
                // End Transaction
                doc.endTransaction();
                // The views are refreshed only after the commit succeeds, and updateView is passed
                // on to that refresh.
                AppContext.viewManager.refresh(updateView);
            } catch (UMLSemanticsException ode) {
                ErrorHandler.showErrorMessage("uml", ode.getMessage()); // $NON-NLS-1$
                doc.abortTransaction();
            } catch (BadTransactionException bte) {
                ErrorHandler.logException(bte);
                doc.abortTransaction();
            } catch (IllegalModelTypeException ime) {
                ErrorHandler.logException(ime);
                doc.abortTransaction();
            }
        } catch (Exception ee) {
            ErrorHandler.logException(ee);
        }
    }
}
