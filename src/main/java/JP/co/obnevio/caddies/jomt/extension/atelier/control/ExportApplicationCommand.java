package JP.co.obnevio.caddies.jomt.extension.atelier.control;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the activities of the current project's activity diagrams to an XPDL 1.0 file: each
 * activity (action state) becomes an application of the package, the declaration of the work
 * a process step carries out, with the id and the name of the activity.
 */
public class ExportApplicationCommand extends ExportXPDLCommand {

    /**
     * Writes the applications: the action states of every activity graph, in their order.
     */
    protected void writeContents(Element pkg, List diagrams) {
        // Made at the first action state, so a project with none gets no Applications element.
        Element applications = null;
        for (int i = 0; i < diagrams.size(); i++) {
            List vertices = getVertices(((UActivityDiagram) diagrams.get(i)).getActivityGraph());
            for (int j = 0; j < vertices.size(); j++) {
                // Every vertex that is not an action state, such as a route or a sub-flow, is
                // skipped.
                if (!(vertices.get(j) instanceof UActionState)) {
                    continue;
                }
                UActionState activity = (UActionState) vertices.get(j);
                if (applications == null) {
                    applications = addElement(pkg, "Applications");
                }
                Element application = addElement(applications, "Application");
                application.setAttribute("Id", activity.getId());
                application.setAttribute("Name", activity.getNameString());
            }
        }
    }
}
