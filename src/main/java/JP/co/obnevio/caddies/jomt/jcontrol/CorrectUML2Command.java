/*
 * Upgrades older models in place when the model reports version 20 or below, or has no manage
 * info. Every diagram that needs one gets a frame, and the partitions of each activity graph are
 * moved under a new global swimlane. Swimlanes and their contents are then shifted into place.
 * Changed diagrams and containers, and the ids of the packages holding them, are collected in
 * lists on this instance. isConverted reports whether execute ran the conversion; a newer model
 * returns early and leaves it false.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.SwimlaneUtil;

/**
 * Converts models of version 20 or older: adds diagram frames and moves activity
 * partitions under a global swimlane.
 */
public class CorrectUML2Command extends CorrectModelCommand {

    private List packageIds = new ArrayList();

    private List changedElements = new ArrayList();

    private List pendingElements = new ArrayList();

    private boolean converted = false;

    /**
     * @throws IllegalModelTypeException
     */
    public void execute() throws IllegalModelTypeException {
        if (docHolder == null) {
            return;
        }
        ModelDocument model = docHolder.doc;

        // models without manage info are treated as version 14
        int ver = 14;
        ModelManageInfo m = model.getModelManageInfo();
        if (m != null) {
            ver = m.getCurrentModelVersion();
            if (ver > 20) {
                return;
            }
        }

        // The entity store is set before converting so that the simple UML wrappers resolve
        // against this model.
        SimpleUmlUtil.setEntityStore(model);

        convertFromVersion(model, ver);

        converted = true;
    }

    /**
     * @return true when the model was of version 20 or older and has been converted
     */
    public boolean isConverted() {
        return converted;
    }

    private void convertFromVersion(ModelDocument model, int ver) {
        if (ver <= 20) {
            this.convertAll(model);
        }
    }
    
    private void convertAll(ModelDocument model) {
        this.addFramesToDiagrams(model);
        this.convertActivityGraphs(model);
    }
    
    private void addFramesToDiagrams(ModelDocument model) {
        // A snapshot is used because adding frames and swimlanes registers new entities during the
        // pass.
        Object[] elements = model.getAllEntities().toArray();

        for (int i = 0; i < elements.length; i++) {

            if (elements[i] instanceof UDiagram) {

                UDiagram diagram = (UDiagram) elements[i];
                SimpleDiagram simple =
                    (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                // Only diagrams that actually got a new frame are recorded, each once, and their
                // new frame is then resized.
                if (simple.addNewFrameIfNeed()) {
                    if (!this.changedElements.contains(diagram)) {
                        this.changedElements.add(diagram);
                    }
                    UPackage packageDiagramIn =
                        ProjectManager.findPackage(model.getRoot(), diagram);
                    if (packageDiagramIn != null) {
                        if (!this.packageIds.contains(packageDiagramIn.getId())) {
                            this.packageIds.add(packageDiagramIn.getId());
                        }
                    }
                    SimpleDiagram.getFramePresentation(diagram).resize();
                }
            }
        }
    }
    
    private void convertActivityGraphs(ModelDocument model) {
        Object[] elements = model.getAllEntities().toArray();
        List activityGraphs = new ArrayList();
        List diagrams = new ArrayList();

        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof UActivityGraph) {
                UActivityGraph graph = (UActivityGraph) elements[i];
                activityGraphs.add(elements[i]);
                UModelElement container = graph.getContext();
                // A context that is not a package is recorded as changed. The package containing
                // it is still looked up so its id can be recorded.
                if (!(container instanceof UPackage)) {
                    if (!this.changedElements.contains(container)) {
                        this.changedElements.add(container);
                    }
                }
                UPackage packageContaining =
                    ProjectManager.findPackage(
                        model.getRoot(),
                        container);
                if (packageContaining != null) {
                    if (!this.packageIds.contains(packageContaining.getId())) {
                        this.packageIds.add(packageContaining.getId());
                    }
                }
                if (packageContaining != null) {
                    if (!this.packageIds.contains(packageContaining.getId())) {
                        this.packageIds.add(packageContaining.getId());
                    }
                }
            } else if (elements[i] instanceof UActivityDiagram) {
                // Every activity diagram is recorded as changed, whether or not its graph has
                // partitions.
                diagrams.add(elements[i]);
                UActivityDiagram activityDiagram =
                    (UActivityDiagram) elements[i];
                if (!this.changedElements.contains(activityDiagram)) {
                    this.changedElements.add(activityDiagram);
                }
            }
        }

        // move the partitions of each graph under a new global swimlane
        for (int i = 0; i < activityGraphs.size(); i++) {
            UActivityGraph graph =
                (UActivityGraph) activityGraphs.get(i);
            UActivityDiagram diagram = (UActivityDiagram) graph.getDiagram();
            List partitionList = graph.getPartitions();
            UPartition[] partitions = new UPartition[partitionList.size()];
            partitions = (UPartition[]) partitionList.toArray(partitions);
            // Graphs without partitions get no global swimlane, and their diagrams are left
            // unchanged in this loop.
            if (partitions.length > 0) {
                UPartition globalSwimlane =
                    SwimlaneUtil.createGlobalSwimlane(
                        this.docHolder,
                        model,
                        diagram,
                        false);
                for (int j = 0; j < partitions.length; j++) {
                    UPartition element = partitions[j];
                    // Each object is passed to prepareForChange before it is modified. Each
                    // partition then leaves the graph's top level and becomes a sub group of the
                    // global swimlane.
                    ModelDocument.prepareForChange(graph);
                    graph.removePartition(element);
                    ModelDocument.prepareForChange(element);
                    element.setSuperPartition(globalSwimlane);
                    ModelDocument.prepareForChange(globalSwimlane);
                    // Removing before adding keeps a partition from being listed twice among the
                    // global swimlane's sub groups.
                    globalSwimlane.removeSubGroup(element);
                    globalSwimlane.addSubGroup(element);
                }
                ISwimlanePresentation lse =
                    (ISwimlanePresentation) globalSwimlane
                        .getPresentations()
                        .get(0);
                // The global swimlane is placed above the origin. Example: a name block height of
                // 20 puts it at y=-40.
                lse.setLocation(new Pnt2d(0, -lse.getMyNameBlockHeight() * 2));
            }
        }

        for (int i = 0; i < activityGraphs.size(); i++) {
            List l =
                SwimlaneUtil.getSwimlanePresentations(
                    (UActivityDiagram) ((UActivityGraph) activityGraphs.get(
                        i)).getDiagram());
            if (l.isEmpty()) {
                continue;
            }
            ISwimlanePresentation lse = (ISwimlanePresentation) l.get(0);
            Pnt2d location = lse.getLocation();
            // The first swimlane is moved by (0, -y - h), which leaves its top at minus one name
            // block height. Example: y=-40 and h=20 give a move of +20, ending at y=-20.
            lse.move(new Vec2d(0, -location.y - lse.getMyNameBlockHeight()), false, true);
        }

        // shift the diagram contents by the offset computed for the swimlane area
        for (int i = 0; i < diagrams.size(); i++) {
            UActivityDiagram diagram = (UActivityDiagram) diagrams.get(i);
            // Diagrams with no swimlane area are skipped.
            Rectangle2d swimlineArea = SwimlaneUtil.getSwimlaneArea(diagram);
            if (swimlineArea == null) {
                continue;
            }
            List l = new ArrayList();
            List ps = ((UDiagram) diagram).getPresentations();
            for (int j = 0; j < ps.size(); j++) {
                IUPresentation p = (IUPresentation) ps.get(j);
                if (SwimlaneUtil.isSwimlaneContent(p)) {
                    l.add(p);
                }
            }
            // Only presentations that count as swimlane content move, all by the same offset, so
            // their positions relative to one another stay the same. A null offset leaves the
            // diagram untouched.
            Vec2d offset = SwimlaneUtil.getOffsetIntoArea(swimlineArea, l);
            if (offset == null) {
                continue;
            }
            for (int j = 0; j < l.size(); j++) {
                IJomtPresentation jp = (IJomtPresentation) l.get(j);
                jp.move(offset);
            }
            // The diagram is updated once, after all of its contents have moved.
            SwimlaneUtil.updateDiagram(diagram);
        }
    }

}
