/*
 * Builds the presentation and model element for an action state on an activity diagram.
 * ensurePresentation makes a new action-state figure at the command's location and picks its
 * drawing depth from the enclosing composite state. createSimpleState creates the UML action state
 * under the given parent, files it in a swimlane partition on activity diagrams, names it,
 * registers the figure, and sizes it.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.CompositeStateFactory;
import unnamed.DepthCalculator;
import unnamed.SwimlaneUtil;

/**
 * アクティビティ図エディタに<br>
 * アクションステートを作成＆配置するコマンド。<br>
 */
public class CreateActionStateFromTemplateCommand
    extends CreateSimpleStateFromTemplateCommand {

    /** {@inheritDoc} */
    public ISimpleStatePresentation ensurePresentation(ISimpleStatePresentation presentation,
        UCompositeState parentState) {

      // A new presentation is always built; the presentation passed in is not used.
      ISimpleStatePresentation retPresentation = new ActionStatePresentation();

      UCompositeState topState;
      UStateChartDiagram ucd = (UStateChartDiagram) diagramView.getDiagram();
      topState = ucd.getStateMachine().getTop();
      // Looks up or creates the composite state at the drop location, passing an empty list for
      // the second argument.
      UCompositeState pState = CompositeStateFactory.findOrCreateComposite(ucd, java.util.Collections.EMPTY_LIST,
          location);

      retPresentation.setLocation(location);

      // A top-level figure gets one below the diagram's minimum depth; for example, with a minimum
      // of 5 it gets 4. A nested figure gets one below its parent's first presentation, so 3
      // becomes 2.
      if (pState == null || pState == topState) {
        retPresentation.setDepth(DepthCalculator.minDepth(diagramView.getDiagram()) -1);
      } else {
        retPresentation.setDepth(
            ((IStateVertexPresentation) pState.getPresentations().get(
                0)).getDepth() -1);
      }

    return retPresentation;
    }

    /** {@inheritDoc} */
    public USimpleState createSimpleState(SimpleStatePresentation presentation,
            UCompositeState parentState) throws IllegalModelTypeException {

            SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(doc,
                    diagram);

            SimpleActionState simpleState = new SimpleActionState(doc);
            // The state is created as a child of parentState before it is named or drawn.
            UActionState actionState = simpleState.createActionState(parentState);

            if (diagram instanceof UActivityDiagram) {
                SwimlaneUtil.addToPartition(doc, (UActivityDiagram) diagram,
                    actionState, presentation);
            }

            String actionName = getName();
            simpleState.setName(actionName);
            // The same name goes on both the state and its entry action.
            actionState.getEntry().setNameString(actionName);

            // The presentation is registered with the document before it is attached to the
            // diagram and the model element.
            doc.register(presentation);
            simpleDiagram.addPresentation(presentation,
                    actionState);
            presentation.setBodyColorWithDefault();

            actionState.ensureWellFormed();
            // Auto-resize fits the width to the name first; it is then turned off so that the
            // fixed height of 45 stays, and the container is resized around the result.
            presentation.setAutoResize(true);
            presentation.resize();

            presentation.setAutoResize(false);
            presentation.setHeight(45);
            presentation.resizeContainer();

            return actionState;

    }

}
