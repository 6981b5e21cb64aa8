package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Adds an activity diagram from the project tree ("Add Diagram > Activity Diagram" of a
 * package's popup), with a new activity graph, as the statechart command does; it opens with the
 * activity palette.
 */
public class CreateActivityDiagramFromPrjCommand extends CreateStateChartDiagramFromPrjCommand {

    protected SimpleStateChartDiagram createController(ModelDocument model) {
        return new SimpleActivityDiagram(model);
    }

    protected String getDiagramType() {
        // This type differs from the statechart command's, so the editor opens the diagram with
        // the activity palette.
        return "Activity Diagram";
    }

    public String getDefaultDiagramName() {
        // Needs a current project. The counter belongs to activity diagrams only, and each call
        // uses up a number.
        return ResourceManager.getInstance().getString("uml.activity_diagram.label")
            + AppContext.projectManager.getProject().activityDiagramNum++;
    }
}
