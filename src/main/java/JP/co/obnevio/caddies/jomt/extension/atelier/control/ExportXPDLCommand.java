package JP.co.obnevio.caddies.jomt.extension.atelier.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportFileCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.SwimlaneUtil;

/**
 * Writes the activity diagrams of the current project as the processes of an XPDL 1.0 file: a
 * package named after the project model, with the lanes (swimlanes) the user drew as
 * participants and each activity graph as a workflow process. In a process the action states
 * are activities, a subactivity state is an activity carried out by the process of its activity
 * graph (a sub-flow), the pseudostates and final states are route activities (forks and joins split
 * and join with "AND", decisions and merges with "XOR"), an activity in a lane has it as
 * performer, and the transitions drawn between them are the transitions of the process.
 * <p>
 * Subclasses write other contents of the activity diagrams into the same kind of package.
 * </p>
 */
public class ExportXPDLCommand extends ExportFileCommand {

    /** The name space of XPDL 1.0. */
    protected static final String XPDL_NAMESPACE = "http://www.wfmc.org/2002/XPDL1.0";

    /**
     * Writes the XPDL file. Without a file or an open project nothing is written and the result
     * is 1. A file that cannot be written is reported to the user, with the result 1.
     */
    public void execute() {
        Project project = getProjectToWrite();
        // Null ends the command with nothing written.
        if (project == null) {
            return;
        }
        UModel model = project.doc.getModel();
        try {
            // The whole document is built in memory first; the file is opened only by the
            // transform at the end.
            Document xpdl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .newDocument();
            // addElement makes every element in this same name space, so all the output is XPDL
            // 1.0.
            Element pkg = xpdl.createElementNS(XPDL_NAMESPACE, "Package");
            pkg.setAttribute("Id", model.getId());
            pkg.setAttribute("Name", model.getNameString());
            xpdl.appendChild(pkg);
            // The header is appended before writeContents, so it comes first in the Package, ahead
            // of what subclasses add.
            Element header = addElement(pkg, "PackageHeader");
            addElement(header, "XPDLVersion").setTextContent("1.0");
            addElement(header, "Vendor");
            addElement(header, "Created").setTextContent(
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            writeContents(pkg, getActivityDiagrams(project.doc));

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // A name-spaced output property that the JDK's own transformer reads as the indent
            // width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(xpdl), new StreamResult(file));
        } catch (ParserConfigurationException e) {
            // The JDK's own XML document builder needs no configuration; this cannot happen.
            setResult(1);
            ErrorHandler.logException(e);
        } catch (TransformerException e) {
            reportWriteFailure();
        }
    }

    /**
     * Writes the participants and the workflow processes of the activity diagrams into the
     * package.
     *
     * @param pkg the Package element
     * @param diagrams the activity diagrams with an activity graph, in the order of the project
     */
    protected void writeContents(Element pkg, List diagrams) {
        // Lanes of all diagrams go into one list, in diagram order, since participants belong to
        // the package and not to a process.
        List partitions = new ArrayList();
        for (int i = 0; i < diagrams.size(); i++) {
            partitions.addAll(getLanes(((UActivityDiagram) diagrams.get(i)).getActivityGraph()));
        }
        // No lanes, no Participants element.
        if (!partitions.isEmpty()) {
            Element participants = addElement(pkg, "Participants");
            for (int i = 0; i < partitions.size(); i++) {
                UPartition partition = (UPartition) partitions.get(i);
                Element participant = addElement(participants, "Participant");
                participant.setAttribute("Id", partition.getId());
                participant.setAttribute("Name", partition.getNameString());
                addElement(participant, "ParticipantType").setAttribute("Type", "ROLE");
            }
        }
        // With no activity diagrams the package holds only its header.
        if (diagrams.isEmpty()) {
            return;
        }
        Element processes = addElement(pkg, "WorkflowProcesses");
        for (int i = 0; i < diagrams.size(); i++) {
            UActivityDiagram diagram = (UActivityDiagram) diagrams.get(i);
            writeProcess(processes, diagram);
        }
    }

    /**
     * The process gets the graph's id because a SubFlow refers to the submachine's id; the name is
     * the diagram's.
     */
    private void writeProcess(Element processes, UActivityDiagram diagram) {
        UActivityGraph graph = diagram.getActivityGraph();
        Element process = addElement(processes, "WorkflowProcess");
        process.setAttribute("Id", graph.getId());
        process.setAttribute("Name", diagram.getNameString());
        addElement(process, "ProcessHeader");
        List vertices = getVertices(graph);
        // Computed before the activities, which need it for their joins and splits.
        List transitions = getTransitions(vertices);
        if (!vertices.isEmpty()) {
            Element activities = addElement(process, "Activities");
            for (int i = 0; i < vertices.size(); i++) {
                writeActivity(activities, (UStateVertex) vertices.get(i), graph, transitions);
            }
        }
        if (!transitions.isEmpty()) {
            Element flows = addElement(process, "Transitions");
            for (int i = 0; i < transitions.size(); i++) {
                UTransition transition = (UTransition) transitions.get(i);
                Element flow = addElement(flows, "Transition");
                flow.setAttribute("Id", transition.getId());
                // Both ends are among the vertices (getTransitions), so From and To name Activity
                // elements of this process.
                flow.setAttribute("From", transition.getSource().getId());
                flow.setAttribute("To", transition.getTarget().getId());
                // An empty name writes no Name attribute.
                if (transition.getNameString() != null && transition.getNameString().length() > 0) {
                    flow.setAttribute("Name", transition.getNameString());
                }
            }
        }
    }

    /*
     * The transitions written: those between the vertices written, each when a diagram shows it
     * (a flow taken off the diagram stays in the model), as the vertices.
     */
    private static List getTransitions(List vertices) {
        // Each transition is added once, from its source, in the order of the vertices and then of
        // their outgoings.
        List transitions = new ArrayList();
        for (int i = 0; i < vertices.size(); i++) {
            List outgoings = ((UStateVertex) vertices.get(i)).getOutgoings();
            for (int j = 0; j < outgoings.size(); j++) {
                UTransition transition = (UTransition) outgoings.get(j);
                if (vertices.contains(transition.getTarget())
                                && !transition.getPresentations().isEmpty()) {
                    transitions.add(transition);
                }
            }
        }
        return transitions;
    }

    /*
     * A fork, join, decision or merge joins and splits by the transitions written into and out
     * of it, the split referring to those out of it.
     */
    private void writeActivity(Element activities, UStateVertex vertex, UActivityGraph graph,
                    List transitions) {
        Element activity = addElement(activities, "Activity");
        activity.setAttribute("Id", vertex.getId());
        activity.setAttribute("Name", vertex.getNameString());
        if (vertex instanceof UActionState) {
            addElement(addElement(activity, "Implementation"), "No");
        } else if (vertex instanceof USubmachineState
                        && ((USubmachineState) vertex).getSubmachine() != null) {
            addElement(addElement(activity, "Implementation"), "SubFlow").setAttribute("Id",
                            ((USubmachineState) vertex).getSubmachine().getId());
        } else {
            // Also reached by a submachine state with no submachine, and by final states and
            // pseudostates.
            addElement(activity, "Route");
        }
        // The lanes are gathered again for each vertex; the first lane in getLanes order that
        // contains it wins, so an outer lane beats the lanes nested in it.
        UPartition partition = findPartition(graph, vertex);
        if (partition != null) {
            // The participant's id, as written under Participants from the same getLanes lists.
            addElement(activity, "Performer").setTextContent(partition.getId());
        }
        if (!(vertex instanceof UPseudostate)) {
            return;
        }
        UPseudostateKind kind = ((UPseudostate) vertex).getKind();
        String type = null;
        if (UPseudostateKind.FORK.equals(kind) || UPseudostateKind.JOIN.equals(kind)) {
            type = "AND";
        } else if (UPseudostateKind.CHOICE.equals(kind) || UPseudostateKind.JUNCTION.equals(kind)) {
            type = "XOR";
        }
        // Initial, history and other kinds of pseudostate get no restriction.
        if (type == null) {
            return;
        }
        // Counted over the written transitions only, so a flow hidden from the diagram does not
        // make a join or a split.
        int incomings = 0;
        List outgoings = new ArrayList();
        for (int i = 0; i < transitions.size(); i++) {
            UTransition transition = (UTransition) transitions.get(i);
            if (transition.getTarget() == vertex) {
                incomings++;
            }
            if (transition.getSource() == vertex) {
                outgoings.add(transition);
            }
        }
        // One way in and one way out needs no restriction; a decision with 1 in and 2 out gets
        // only an XOR Split.
        boolean joins = incomings > 1;
        boolean splits = outgoings.size() > 1;
        if (!joins && !splits) {
            return;
        }
        Element restriction = addElement(addElement(activity, "TransitionRestrictions"),
                        "TransitionRestriction");
        if (joins) {
            addElement(restriction, "Join").setAttribute("Type", type);
        }
        if (splits) {
            Element split = addElement(restriction, "Split");
            split.setAttribute("Type", type);
            Element refs = addElement(split, "TransitionRefs");
            for (int i = 0; i < outgoings.size(); i++) {
                addElement(refs, "TransitionRef").setAttribute("Id",
                                ((UTransition) outgoings.get(i)).getId());
            }
        }
    }

    /**
     * Returns the vertices of an activity graph that are written as activities: the vertices
     * of its top state and, in place of a composite state, the vertices it contains (a
     * subactivity state, which stands for another graph, is a vertex itself); each when
     * a diagram shows it (a state taken off the diagram stays in the model), as the lanes.
     *
     * @param graph the activity graph
     * @return a new list of UStateVertex
     */
    protected static List getVertices(UActivityGraph graph) {
        List vertices = new ArrayList();
        // A graph without a top state has no vertices.
        if (graph.getTop() != null) {
            addVertices(graph.getTop(), vertices);
        }
        return vertices;
    }

    private static void addVertices(UCompositeState state, List vertices) {
        List subvertexes = state.getSubvertexes();
        for (int i = 0; i < subvertexes.size(); i++) {
            Object vertex = subvertexes.get(i);
            // A plain composite state is not written itself: its vertices are, at any depth. A
            // subactivity state is a composite state too, but is kept as a vertex.
            if (vertex instanceof UCompositeState && !(vertex instanceof USubmachineState)) {
                addVertices((UCompositeState) vertex, vertices);
            } else if (!((UStateVertex) vertex).getPresentations().isEmpty()) {
                vertices.add(vertex);
            }
        }
    }

    /**
     * Returns the lanes drawn of an activity graph: the partitions nested under its partitions,
     * at every level, and a partition of the graph that has none nested (a lane of a model
     * without a global swimlane), each when a lane shows it; a lane taken off the diagram leaves
     * its partition in the model. The hidden global swimlane holding the lanes is left out.
     *
     * @param graph the activity graph
     * @return a new list of UPartition, each before the partitions nested in it
     */
    private static List getLanes(UActivityGraph graph) {
        List lanes = new ArrayList();
        List partitions = graph.getPartitions();
        for (int i = 0; i < partitions.size(); i++) {
            UPartition partition = (UPartition) partitions.get(i);
            // A top partition with nested ones is the global swimlane and is never a lane itself,
            // even when shown.
            if (partition.getSubGroup().isEmpty()) {
                if (SwimlaneUtil.getPresentationOf(partition) != null) {
                    lanes.add(partition);
                }
            } else {
                addSubLanes(partition, lanes);
            }
        }
        return lanes;
    }

    private static void addSubLanes(UPartition partition, List lanes) {
        List subGroup = partition.getSubGroup();
        for (int i = 0; i < subGroup.size(); i++) {
            if (SwimlaneUtil.getPresentationOf((UPartition) subGroup.get(i)) != null) {
                lanes.add(subGroup.get(i));
            }
            // Recurses whether or not this lane is shown, so a nested lane still counts under a
            // hidden one.
            addSubLanes((UPartition) subGroup.get(i), lanes);
        }
    }

    private static UPartition findPartition(UActivityGraph graph, UStateVertex vertex) {
        List partitions = getLanes(graph);
        for (int i = 0; i < partitions.size(); i++) {
            UPartition partition = (UPartition) partitions.get(i);
            if (partition.getContents().contains(vertex)) {
                return partition;
            }
        }
        return null;
    }

    /**
     * Appends a new element of the XPDL name space.
     *
     * @param parent the parent element
     * @param name the name of the new element
     * @return the new element
     */
    protected static Element addElement(Element parent, String name) {
        // No prefix is given, so the element takes the XPDL name space as the default of the root.
        Element element = parent.getOwnerDocument().createElementNS(XPDL_NAMESPACE, name);
        parent.appendChild(element);
        return element;
    }

    private static List getActivityDiagrams(ModelDocument doc) {
        List diagrams = new ArrayList();
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // A diagram without an activity graph is left out here, so writeContents and its
            // overrides can use every graph without a null check.
            if (entity instanceof UActivityDiagram
                            && ((UActivityDiagram) entity).getActivityGraph() != null) {
                diagrams.add(entity);
            }
        }
        return diagrams;
    }
}
