package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Builds project files for the tests of the API and the runner with the program's own classes:
 * a new project (Project.createDefaultModel, with its class diagram) filled with metamodel
 * elements, saved by its ModelDocument.
 */
public final class SampleProjects {

    /**
     * Only static helpers; no instances.
     */
    private SampleProjects() {
    }

    /**
     * A new project: its model "no_title" with the default class diagram.
     *
     * @return the project
     */
    public static Project newProject() {
        // The resources are initialized before the Project is built.
        ResourceManager.initialize();
        Project project = new Project();
        project.createDefaultModel(false, true);
        return project;
    }

    /**
     * Writes the model to the file as a program of an earlier model version wrote it: the version
     * information, saying that version, and the model, uncompressed.
     *
     * @param root the model
     * @param version the model version the file says
     * @param file the file to write
     * @throws Exception if the file cannot be written
     */
    public static void writeAsModelVersion(EntityRoot root, int version, File file)
            throws Exception {
        // A new instance carries the current model version, which is the value the search below
        // matches.
        ModelManageInfo info = new ModelManageInfo();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The info object is written before the model, so the first match belongs to it. Closing
        // the stream flushes its buffered block data before toByteArray is read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
            out.writeObject(root);
        }
        byte[] data = bytes.toByteArray();
        // The version information's values follow the end of its class description (0x78) and
        // its absent superclass (0x70); the first is the model version.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The scan needs both markers followed by the current version, so a stray 0x78 0x70
        // elsewhere is passed over. If there is no match, the scan runs off the end and fails with
        // an index exception.
        int at = 0;
        while (data[at] != 0x78 || data[at + 1] != 0x70
                || buffer.getInt(at + 2) != info.getCurrentModelVersion()) {
            at++;
        }
        // ByteBuffer is big-endian by default, the same order writeInt uses. For a match at 100,
        // bytes 102 to 105 are replaced.
        buffer.putInt(at + 2, version);
        // Creates the file or truncates an existing one.
        Files.write(file.toPath(), data);
    }

    /**
     * Writes the model of the tests: the packages "shop" and "bank" in the model; in "shop" the
     * class "Order" with the attribute "count" (int) and the operation "add" with the parameter
     * "item" (typed by the class "Item") and the returned value boolean, and the class "Item"; in "bank" the class "Account"
     * with the tagged value "owner" = "alice"; the model keeps its class diagram.
     *
     * @param file the file to write
     * @return the project written
     * @throws Exception if the file cannot be written
     */
    public static Project writeShop(File file) throws Exception {
        Project project = newProject();
        ModelDocument doc = project.doc;
        UModel model = doc.getModel();
        UPackageImp shop = addPackage(doc, model, "shop");
        UPackageImp bank = addPackage(doc, model, "bank");
        UClassifierImp order = addClass(doc, shop, "Order");
        // Item must exist before it can be used as the type of the parameter "item".
        UClassifierImp item = addClass(doc, shop, "Item");
        addAttribute(doc, order, "count", JUPrimitive.INT);
        UOperationImp add = addOperation(doc, order, "add");
        addParameter(doc, add, "item", item);
        // The unnamed parameter with kind RETURN stands for the operation's returned value, not a
        // parameter named "".
        addParameter(doc, add, "", JUPrimitive.BOOLEAN).setKind(UParameterDirectionKind.RETURN);
        UClassifierImp account = addClass(doc, bank, "Account");
        addTaggedValue(doc, account, "owner", "alice");
        doc.saveAs(file.getPath());
        return project;
    }

    /**
     * Writes a project with the activity diagram "order process" in its model: initial node,
     * "Receive order", a fork to "Pack" and "Bill", a join, final state, each drawn on it (the
     * flows and lanes are not); "Receive order" is in
     * the partition "Sales", "Pack" in "Warehouse".
     *
     * @param file the file to write
     * @return the project written
     * @throws Exception if the file cannot be written
     */
    public static Project writeOrderProcess(File file) throws Exception {
        Project project = newProject();
        ModelDocument doc = project.doc;
        UActivityGraphImp graph = new UActivityGraphImp();
        graph.setNameString("order process");
        // The graph and the diagram are each owned by the model and point to each other, so either
        // can be reached from the other.
        own(doc, doc.getModel(), graph);
        UActivityDiagramImp diagram = new UActivityDiagramImp();
        diagram.setNameString("order process");
        diagram.setDiagramType("Activity Diagram");
        diagram.setStateMachine(graph);
        graph.setDiagram(diagram);
        own(doc, doc.getModel(), diagram);
        UCompositeStateImp top = new UCompositeStateImp();
        // The top state is registered but not owned by any namespace; the vertices hang off it as
        // subvertices.
        graph.setTop(top);
        doc.register(top);

        UPseudostateImp start = addVertex(doc, top, new UPseudostateImp(), "");
        UActionStateImp receive = addVertex(doc, top, new UActionStateImp(), "Receive order");
        UPseudostateImp fork = addVertex(doc, top, new UPseudostateImp(), "");
        // The kind is set after the vertex is added, because addVertex does not take a kind.
        fork.setKind(UPseudostateKind.FORK);
        UActionStateImp pack = addVertex(doc, top, new UActionStateImp(), "Pack");
        UActionStateImp bill = addVertex(doc, top, new UActionStateImp(), "Bill");
        UPseudostateImp join = addVertex(doc, top, new UPseudostateImp(), "");
        join.setKind(UPseudostateKind.JOIN);
        UFinalStateImp end = addVertex(doc, top, new UFinalStateImp(), "");
        // the export writes the states and flows a diagram shows
        draw(doc, diagram, start, new InitialStatePresentation());
        draw(doc, diagram, receive, new ActionStatePresentation());
        draw(doc, diagram, fork, new ForkPresentation());
        draw(doc, diagram, pack, new ActionStatePresentation());
        draw(doc, diagram, bill, new ActionStatePresentation());
        draw(doc, diagram, join, new JoinPresentation());
        draw(doc, diagram, end, new FinalStatePresentation());
        // Every vertex must be drawn before it is connected, because connect takes the vertex's
        // first presentation and throws if it has none.
        connect(doc, diagram, start, receive);
        connect(doc, diagram, receive, fork);
        connect(doc, diagram, fork, pack);
        connect(doc, diagram, fork, bill);
        connect(doc, diagram, pack, join);
        connect(doc, diagram, bill, join);
        connect(doc, diagram, join, end);

        // Only "Receive order" and "Pack" are placed in partitions; the other vertices belong to
        // none.
        addPartition(doc, graph, "Sales").addContent(receive);
        addPartition(doc, graph, "Warehouse").addContent(pack);
        doc.saveAs(file.getPath());
        return project;
    }

    private static <T extends UStateVertexImp> T addVertex(ModelDocument doc,
            UCompositeStateImp container, T vertex, String name) {
        // The container and subvertex links are set on both sides before the vertex is registered.
        vertex.setNameString(name);
        vertex.setContainer(container);
        container.addSubvertex(vertex);
        doc.register(vertex);
        return vertex;
    }

    private static void draw(ModelDocument doc, UDiagram diagram, UModelElement element,
            IUPresentation presentation) throws Exception {
        // The presentation is linked both ways to the diagram and both ways to the element, then
        // registered.
        diagram.addPresentation(presentation);
        presentation.setDiagram(diagram);
        presentation.setModel(element);
        element.addPresentation(presentation);
        doc.register(presentation);
    }

    /** A transition between the states, drawn as a flow between their boxes. */
    private static void connect(ModelDocument doc, UDiagram diagram, UStateVertexImp source,
            UStateVertexImp target) throws Exception {
        // The transition is registered before its flow is drawn. The flow joins the first
        // presentations of the source and target, that is, the boxes drawn for them.
        UTransitionImp transition = new UTransitionImp();
        transition.setSource(source);
        transition.setTarget(target);
        source.addOutgoing(transition);
        target.addIncoming(transition);
        doc.register(transition);
        TransitionPresentation flow = new TransitionPresentation();
        flow.setSourcePresentation((IUPresentation) source.getPresentations().get(0));
        flow.setTargetPresentation((IUPresentation) target.getPresentations().get(0));
        draw(doc, diagram, transition, flow);
    }

    private static UPartitionImp addPartition(ModelDocument doc, UActivityGraphImp graph,
            String name) {
        UPartitionImp partition = new UPartitionImp();
        partition.setNameString(name);
        graph.addPartition(partition);
        doc.register(partition);
        return partition;
    }

    /** Puts an element into a namespace, both sides of the link, and registers both. */
    public static void own(ModelDocument doc, UNamespace namespace, UModelElement element) {
        // The ownership is an element of its own: both ends are set on it and on the namespace and
        // element, and both it and the element are registered.
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        ownership.setNamespace(namespace);
        ownership.setOwnedElement(element);
        namespace.addOwnedElementOwnership(ownership);
        element.setNamespaceOwnership(ownership);
        doc.register(element);
        doc.register(ownership);
    }

    public static UPackageImp addPackage(ModelDocument doc, UNamespace owner, String name) {
        UPackageImp pkg = new UPackageImp();
        pkg.setNameString(name);
        own(doc, owner, pkg);
        return pkg;
    }

    public static UClassifierImp addClass(ModelDocument doc, UNamespace owner, String name) {
        UClassifierImp cls = new UClassifierImp();
        cls.setNameString(name);
        own(doc, owner, cls);
        return cls;
    }

    public static UStructuralFeatureImp addAttribute(ModelDocument doc, UClassifier owner,
            String name, UClassifier type) {
        // The owner link is set on both sides. The type may be a primitive such as JUPrimitive.INT
        // or a class of the model.
        UStructuralFeatureImp attribute = new UStructuralFeatureImp();
        attribute.setNameString(name);
        attribute.setType(type);
        attribute.setOwner(owner);
        owner.addStructuralFeature(attribute);
        doc.register(attribute);
        return attribute;
    }

    public static UOperationImp addOperation(ModelDocument doc, UClassifier owner, String name) {
        UOperationImp operation = new UOperationImp();
        operation.setNameString(name);
        operation.setOwner(owner);
        owner.addBehavioralFeature(operation);
        doc.register(operation);
        return operation;
    }

    public static UParameterImp addParameter(ModelDocument doc, UOperationImp operation,
            String name, UClassifier type) {
        UParameterImp parameter = new UParameterImp();
        parameter.setNameString(name);
        parameter.setType(type);
        // Parameters are appended in call order, so their order in the operation is the order of
        // the calls.
        parameter.setBehavioralFeature(operation);
        operation.addParameter(parameter);
        doc.register(parameter);
        return parameter;
    }

    public static UTaggedValueImp addTaggedValue(ModelDocument doc, UModelElement element,
            String tag, String value) {
        UTaggedValueImp taggedValue = new UTaggedValueImp();
        // The tag is wrapped as a UName and the value is stored uninterpreted.
        taggedValue.setTag(new UName(tag));
        taggedValue.setValue(new UUninterpreted(value));
        taggedValue.setInvTaggedValue(element);
        element.addTaggedValue(taggedValue);
        doc.register(taggedValue);
        return taggedValue;
    }
}
