package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Adds a statechart diagram from the project tree ("Add Diagram > Statechart Diagram" of a
 * package's popup): the diagram and a new state machine, whose context is the package, are owned
 * by the selected package, or by the package the selected element is in. It is named after its
 * kind and a number, and opened with the statechart palette.
 */
public class CreateStateChartDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * Makes the diagram with its state machine and frame in the package.
     */
    public UDiagram buildDiagram(ModelDocument model, UModelElement target) {
        SimpleStateChartDiagram simpleDiagram = createController(model);
        UDiagram diagram = simpleDiagram.createDiagram(target, true);
        simpleDiagram.setDiagramType(getDiagramType());
        return diagram;
    }

    /**
     * @return the controller that makes the diagram and its state machine
     */
    protected SimpleStateChartDiagram createController(ModelDocument model) {
        // The second argument is the diagram to work on; it is null because createDiagram makes
        // the diagram itself.
        return new SimpleStateChartDiagram(model, null);
    }

    /**
     * @return the diagram type the editor opens the diagram by
     */
    protected String getDiagramType() {
        // Subclasses override this hook to reuse buildDiagram for another kind; the string must
        // keep its exact spelling for the editor to open the diagram.
        return "StateChart Diagram";
    }

    /**
     * The statechart counter is read and then raised: at 5 the name ends in 5 and the counter
     * becomes 6.
     */
    public String getDefaultDiagramName() {
        return ResourceManager.getInstance().getString("uml.statechart_diagram.label")
            + AppContext.projectManager.getProject().statechartDiagramNum++;
    }
}
