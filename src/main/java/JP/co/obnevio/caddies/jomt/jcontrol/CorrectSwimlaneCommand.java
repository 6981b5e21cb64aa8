/*
 * For each activity diagram in the document, collects the swimlane presentations whose partition
 * has a super partition. SwimlaneUtil groups them twice, once with true and once with false, and
 * the lanes of each group are chained in list order through next and previous links. execute
 * returns when no document holder is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;
import unnamed.SwimlaneUtil;

/**
 * Relinks neighbouring swimlanes of activity diagrams.
 */
public class CorrectSwimlaneCommand extends CorrectModelCommand {

    public CorrectSwimlaneCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        SimpleUmlUtil.setEntityStore(doc);

        for (Object element : doc.getAllEntities()) {
            if (element instanceof UDiagram) {
                this.linkDiagramSwimlanes((UDiagram) element);
            }
        }
    }

    private void linkDiagramSwimlanes(UDiagram diagram) {

        // Diagrams are picked by their type string, so any other diagram type is left alone.
        if (!diagram.getDiagramType().equals(
            "Activity Diagram")) {
            return;
        }

        // only lanes nested in another partition
        List presentations = diagram.getPresentations();
        List partitionList = new ArrayList();
        Iterator i = presentations.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof ISwimlanePresentation) {
                ISwimlanePresentation sp = (ISwimlanePresentation) o;
                // The cast expects every swimlane's model to be a UPartition. Top-level partitions
                // are left out of the linking.
                UPartition partition = (UPartition) sp.getModel();
                if (partition.getSuperPartition() != null) {
                    partitionList.add(sp);
                }
            }
        }
        ISwimlanePresentation[] foots =
            new ISwimlanePresentation[partitionList.size()];
        foots = (ISwimlanePresentation[]) partitionList.toArray(foots);

        // Each grouping is linked on its own, so one lane can get links from both passes.
        Map store = SwimlaneUtil.groupLanes(foots, true);
        this.linkSwimlaneLanes(store);

        store = SwimlaneUtil.groupLanes(foots, false);
        this.linkSwimlaneLanes(store);
    }

    private void linkSwimlaneLanes(Map store) {
        Iterator i = store.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            List lst = (List) store.get(key);
            // Only neighbouring pairs are linked. Example: [a, b, c] gives a.next=b, b.prev=a,
            // b.next=c, c.prev=b. The first lane's previous and the last lane's next are not set,
            // and groups of zero or one lane get no links.
            for (int j = 0; j < lst.size() - 1; j++) {
                ISwimlanePresentation sp =
                    (ISwimlanePresentation) lst.get(j);
                ISwimlanePresentation next =
                    (ISwimlanePresentation) lst.get(j + 1);
                sp.setNextLane(next);
                next.setPreviousLane(sp);
            }
        }
    }
}
