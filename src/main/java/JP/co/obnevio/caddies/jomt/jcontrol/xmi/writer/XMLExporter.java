package JP.co.obnevio.caddies.jomt.jcontrol.xmi.writer;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtil;

/**
 * Writes a project model as XMI 1.2 (UML 1.4), in UTF-8.
 * <p>
 * The model is written as a tree from the project model: each namespace holds its owned
 * elements (packages, classes, diagrams, relationships ...) and the notes on its diagrams, a
 * classifier its features, a use case its extension points, a collaboration its interactions
 * with their messages, a state machine (drawn on a statechart or activity diagram) its states
 * and transitions, an operation its parameters, and every model element its stereotypes
 * and tagged values. An
 * element refers to another one (a type, the participant of an association end, the element a
 * comment annotates, the child and parent of a generalization, the sender and receiver of a
 * message, the source and target of a transition) by xmi.idref. Each element is
 * written with its id as xmi.id and its name. Classifiers referred to but not in the model,
 * such as the primitive types, are written after the model, so that every reference can be
 * resolved.
 * </p>
 */
public class XMLExporter {

    private static final String INDENT = "  ";

    /**
     * Whether the export of chosen packages that follows is one of the whole model: the RTF
     * export dialog sets it when the user chose the model and every package in it. The export
     * of a file by export(UModel, File) always holds the whole model.
     */
    private static boolean forWhole = false;

    /**
     * This is set only by export, so the other writing methods work only during an export.
     */
    private Writer out;

    /** Element to the xmi.id given to it, for the elements that have no id of their own. */
    private Map generatedIds = new IdentityHashMap();

    /** The elements written so far. */
    private Map written = new IdentityHashMap();

    /** The elements referred to, in the order they were first referred to. */
    private List referred = new ArrayList();

    /**
     * @param whole true when the packages chosen for the export are the whole model
     */
    public static void setForWhole(boolean whole) {
        // The flag is static, so it is shared by every exporter and keeps its value until set
        // again.
        forWhole = whole;
    }

    /**
     * @return true when the packages last chosen for an export are the whole model
     */
    public static boolean isForWhole() {
        return forWhole;
    }

    /**
     * Writes a model to a file, which is replaced if it exists.
     *
     * @param model the project model
     * @param file the file to write
     * @throws IOException when the file cannot be written
     */
    public void export(UModel model, File file) throws IOException {
        // The writer's charset and the declaration written next must both stay UTF-8.
        out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<XMI xmi.version=\"1.2\" xmlns:UML=\"org.omg.xmi.namespace.UML\">\n");
            line(1, "<XMI.header>");
            line(2, "<XMI.metamodel xmi.name=\"UML\" xmi.version=\"1.4\"/>");
            line(1, "</XMI.header>");
            line(1, "<XMI.content>");
            writeElement(model, 2);
            // referred.size() is read on each pass because writing an element found here can refer
            // to more elements, which are appended and written in turn. An element listed twice is
            // written once, since written then holds it.
            for (int i = 0; i < referred.size(); i++) {
                UModelElement element = (UModelElement) referred.get(i);
                if (!written.containsKey(element)) {
                    // A referred classifier outside the model, such as a primitive type.
                    writeElement(element, 2);
                }
            }
            line(1, "</XMI.content>");
            out.write("</XMI>\n");
        } finally {
            // The writer is closed even when writing fails, which leaves the file with what was
            // written so far.
            out.close();
        }
    }

    /*
     * Writes one element with what it holds.
     */
    private void writeElement(UModelElement element, int depth) throws IOException {
        // The element is recorded on entry, so export's pass over the referred elements writes
        // only those this walk never reached.
        written.put(element, element);
        String tag = "UML:" + getKind(element);
        StringBuffer start = new StringBuffer("<").append(tag);
        attribute(start, "xmi.id", getXmiId(element));
        // A tagged value carries its tag's name and its value's body in place of a name. A missing
        // tag or value gives an empty attribute.
        if (element instanceof UTaggedValue) {
            UTaggedValue taggedValue = (UTaggedValue) element;
            attribute(start, "tag", taggedValue.getTag() == null ? "" : taggedValue.getTag()
                            .getName());
            attribute(start, "value", taggedValue.getValue() == null ? "" : taggedValue
                            .getValue().getBody());
        } else {
            attribute(start, "name", element.getNameString());
        }
        if (element instanceof UDiagram) {
            attribute(start, "diagramType", ((UDiagram) element).getDiagramType());
        }
        if (element instanceof UComment) {
            attribute(start, "body", ((UComment) element).getBody());
        }
        // Kind and aggregation below are written only when set.
        if (element instanceof UParameter && ((UParameter) element).getKind() != null) {
            attribute(start, "kind", ((UParameter) element).getKind().name);
        }
        if (element instanceof UPseudostate && ((UPseudostate) element).getKind() != null) {
            attribute(start, "kind", ((UPseudostate) element).getKind().name);
        }
        if (element instanceof UAssociationEnd && ((UAssociationEnd) element).getAggregation() != null) {
            attribute(start, "aggregation", ((UAssociationEnd) element).getAggregation().toString());
        }

        List parts = new ArrayList();
        collectParts(element, parts);
        // An element with no groups is written as an empty tag.
        if (parts.isEmpty()) {
            line(depth, start.append("/>").toString());
            return;
        }
        line(depth, start.append(">").toString());
        for (int i = 0; i < parts.size(); i++) {
            Part part = (Part) parts.get(i);
            line(depth + 1, "<UML:" + part.name + ">");
            for (int j = 0; j < part.elements.size(); j++) {
                UModelElement child = (UModelElement) part.elements.get(j);
                if (part.reference) {
                    // The element is recorded at each reference, so the list may hold one element
                    // many times.
                    referred.add(child);
                    // getXmiId makes an id here for an element without one. Because generatedIds
                    // keys by identity, the same id comes back when the element itself is written
                    // later.
                    line(depth + 2, "<UML:" + getKind(child) + " xmi.idref=\""
                                    + escape(getXmiId(child)) + "\"/>");
                } else if (child instanceof UStereotype) {
                    // A stereotype is written by name where it is used.
                    line(depth + 2, "<UML:Stereotype name=\"" + escape(child.getNameString())
                                    + "\"/>");
                } else {
                    writeElement(child, depth + 2);
                }
            }
            line(depth + 1, "</UML:" + part.name + ">");
        }
        line(depth, "</" + tag + ">");
    }

    /*
     * The contents and references of an element, grouped as XMI groups them. Empty groups are
     * left out.
     */
    private void collectParts(UModelElement element, List parts) {
        // The order of these calls is the order of the groups in the output.
        addPart(parts, "ModelElement.stereotype", element.getStereotypes(), false);
        addPart(parts, "ModelElement.taggedValue", element.getTaggedValue(), false);
        if (element instanceof UNamespace) {
            // This is a copy, so the removals and insertions below leave the namespace's own list
            // as it is.
            List owned = new ArrayList(((UNamespace) element).getAllOwnedElements());
            // The loop runs backwards, so removing an entry does not shift those not yet visited.
            for (int i = owned.size() - 1; i >= 0; i--) {
                // An association end is written inside its association, an attribute or
                // operation among its classifier's features, a parameter inside its operation.
                Object part = owned.get(i);
                if (part instanceof UAssociationEnd || part instanceof UFeature
                                || part instanceof UParameter) {
                    owned.remove(i);
                }
            }
            // The comment of a note belongs to no namespace: it is written in the first
            // namespace it annotates, the one that holds the note's diagram.
            List comments = element.getAnnotatedElementInv();
            for (int i = 0; i < comments.size(); i++) {
                UComment comment = (UComment) comments.get(i);
                // Only the first annotated namespace takes the comment, so a note on several
                // namespaces is written once. A note that annotates no namespace is placed in
                // none.
                if (comment.getNamespace() == null && firstNamespace(comment) == element) {
                    owned.add(comment);
                }
            }
            // The state machine (activity graph) of a statechart or activity diagram that
            // belongs to no namespace is written after the diagram it is drawn on.
            for (int i = owned.size() - 1; i >= 0; i--) {
                if (owned.get(i) instanceof UStateChartDiagram) {
                    UStateMachine machine = ((UStateChartDiagram) owned.get(i)).getStateMachine();
                    if (machine != null && machine.getNamespace() == null) {
                        owned.add(i + 1, machine);
                    }
                }
            }
            addPart(parts, "Namespace.ownedElement", owned, false);
        }
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            List features = new ArrayList(classifier.getStructuralFeatures());
            // Attributes come before operations in the feature group.
            features.addAll(classifier.getBehavioralFeatures());
            addPart(parts, "Classifier.feature", features, false);
        }
        if (element instanceof UUseCase) {
            addPart(parts, "UseCase.extensionPoint", ((UUseCase) element).getExtensionPoints(),
                            false);
        }
        if (element instanceof UStructuralFeature) {
            addPart(parts, "StructuralFeature.type",
                            single(((UStructuralFeature) element).getType()), true);
        }
        if (element instanceof UBehavioralFeature) {
            addPart(parts, "BehavioralFeature.parameter",
                            ((UBehavioralFeature) element).getParameters(), false);
        }
        if (element instanceof UParameter) {
            addPart(parts, "Parameter.type", single(((UParameter) element).getType()), true);
        }
        if (element instanceof UAssociation) {
            addPart(parts, "Association.connection", ((UAssociation) element).getConnections(),
                            false);
        }
        if (element instanceof UAssociationEnd) {
            addPart(parts, "AssociationEnd.participant",
                            single(((UAssociationEnd) element).getType()), true);
        }
        if (element instanceof UCollaboration) {
            addPart(parts, "Collaboration.interaction",
                            ((UCollaboration) element).getInteractions(), false);
        }
        if (element instanceof UInteraction) {
            addPart(parts, "Interaction.message", ((UInteraction) element).getMessages(), false);
        }
        if (element instanceof UMessage) {
            addPart(parts, "Message.sender", single(((UMessage) element).getSender()), true);
            addPart(parts, "Message.receiver", single(((UMessage) element).getReceiver()), true);
        }
        if (element instanceof UStateMachine) {
            UCompositeState top = ((UStateMachine) element).getTop();
            // single(null) gives an empty list, so a machine without a top writes neither the top
            // group nor the transitions group.
            addPart(parts, "StateMachine.top", single(top), false);
            List transitions = new ArrayList();
            if (top != null) {
                collectTransitions(top, transitions);
            }
            addPart(parts, "StateMachine.transitions", transitions, false);
        }
        if (element instanceof UCompositeState) {
            addPart(parts, "CompositeState.subvertex",
                            ((UCompositeState) element).getSubvertexes(), false);
        }
        if (element instanceof UTransition) {
            addPart(parts, "Transition.source", single(((UTransition) element).getSource()), true);
            addPart(parts, "Transition.target", single(((UTransition) element).getTarget()), true);
        }
        if (element instanceof UComment) {
            addPart(parts, "Comment.annotatedElement",
                            ((UComment) element).getAnnotatedElements(), true);
        }
        if (element instanceof UExtend) {
            addPart(parts, "Extend.base", single(((UExtend) element).getBase()), true);
            addPart(parts, "Extend.extension", single(((UExtend) element).getExtension()), true);
        }
        if (element instanceof UInclude) {
            addPart(parts, "Include.base", single(((UInclude) element).getBase()), true);
            addPart(parts, "Include.addition", single(((UInclude) element).getAddition()), true);
        }
        if (element instanceof UGeneralization) {
            addPart(parts, "Generalization.child",
                            single(((UGeneralization) element).getSubtype()), true);
            addPart(parts, "Generalization.parent",
                            single(((UGeneralization) element).getSupertype()), true);
        }
        if (element instanceof UDependency) {
            addPart(parts, "Dependency.client", ((UDependency) element).getClient(), true);
            addPart(parts, "Dependency.supplier", ((UDependency) element).getSupplier(), true);
        }
    }

    /*
     * The transitions out of the states a composite state holds, at every level.
     */
    private static void collectTransitions(UCompositeState state, List transitions) {
        List subvertexes = state.getSubvertexes();
        for (int i = 0; i < subvertexes.size(); i++) {
            UStateVertex vertex = (UStateVertex) subvertexes.get(i);
            List outgoings = vertex.getOutgoings();
            for (int j = 0; j < outgoings.size(); j++) {
                // Only transitions leaving a subvertex are gathered, each once.
                if (!transitions.contains(outgoings.get(j))) {
                    transitions.add(outgoings.get(j));
                }
            }
            if (vertex instanceof UCompositeState) {
                // Nested composite states are searched in turn, one call deeper per level.
                collectTransitions((UCompositeState) vertex, transitions);
            }
        }
    }

    /**
     * This is the first annotated element that is a namespace, in list order, or null when none
     * is.
     */
    private static UNamespace firstNamespace(UComment comment) {
        List annotated = comment.getAnnotatedElements();
        for (int i = 0; i < annotated.size(); i++) {
            if (annotated.get(i) instanceof UNamespace) {
                return (UNamespace) annotated.get(i);
            }
        }
        return null;
    }

    private static void addPart(List parts, String name, List elements, boolean reference) {
        List present = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            // Entries that are not model elements, null among them, are dropped, so writeElement's
            // casts hold. A group left empty is not added, so no empty wrapper tag is written.
            if (elements.get(i) instanceof UModelElement) {
                present.add(elements.get(i));
            }
        }
        if (!present.isEmpty()) {
            parts.add(new Part(name, present, reference));
        }
    }

    private static List single(Object element) {
        List list = new ArrayList(1);
        // Null gives an empty list, so the group it feeds is left out.
        if (element != null) {
            list.add(element);
        }
        return list;
    }

    /*
     * The XMI name of the kind of an element. The kinds without a name of their own here are
     * named after their class, without the "U" and "Imp" of the metamodel's naming (for
     * example UGeneralizationImp gives "Generalization").
     */
    private static String getKind(UModelElement element) {
        // Model and subsystem are tested before package, so one that is also a package keeps its
        // own name.
        if (element instanceof UModel) {
            return "Model";
        }
        if (element instanceof USubsystem) {
            return "Subsystem";
        }
        if (element instanceof UPackage) {
            return "Package";
        }
        if (element instanceof UUseCase) {
            return "UseCase";
        }
        if (element instanceof UActor) {
            return "Actor";
        }
        if (element instanceof UInterface) {
            return "Interface";
        }
        if (element instanceof UDataType) {
            return "DataType";
        }
        if (element instanceof UClassifier
                        && "UClassifierImp".equals(StringUtil.getTypeName(element))) {
            // A plain classifier of the model is a class.
            return "Class";
        }
        if (element instanceof UStructuralFeature) {
            return "Attribute";
        }
        if (element instanceof UOperation) {
            return "Operation";
        }
        if (element instanceof UParameter) {
            return "Parameter";
        }
        if (element instanceof UDiagram) {
            return "Diagram";
        }
        if (element instanceof UTaggedValue) {
            return "TaggedValue";
        }
        String name = StringUtil.getTypeName(element);
        // The U is stripped only before a capital: UsageImp gives Usage, and UUsageImp gives Usage
        // too.
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.startsWith("U") && name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name;
    }

    /*
     * The id of the element in the project, or, for an element without one (such as a
     * primitive type), an id made for this file.
     */
    private String getXmiId(UModelElement element) {
        if (element.getId() != null) {
            return element.getId();
        }
        String id = (String) generatedIds.get(element);
        if (id == null) {
            // Ids are counted from 1 by the number made so far: the first element without an id
            // gets xmi.1, the next xmi.2.
            id = "xmi." + (generatedIds.size() + 1);
            generatedIds.put(element, id);
        }
        return id;
    }

    private static void attribute(StringBuffer buffer, String name, String value) {
        // A null value is written as an empty attribute.
        buffer.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value))
                        .append('"');
    }

    /*
     * Escapes the characters XML gives a meaning to; line breaks in names and bodies are kept
     * as character references.
     */
    private static String escape(String text) {
        // Single quotes are left as they are, since every attribute here is quoted with double
        // quotes. Line breaks and tabs become references because XML parsers turn literal ones in
        // attribute values into spaces.
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            case '"':
                buffer.append("&quot;");
                break;
            case '\n':
                buffer.append("&#10;");
                break;
            case '\r':
                buffer.append("&#13;");
                break;
            case '\t':
                buffer.append("&#9;");
                break;
            default:
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private void line(int depth, String text) throws IOException {
        // Each level adds two spaces, and every line ends with \n whatever the platform.
        for (int i = 0; i < depth; i++) {
            out.write(INDENT);
        }
        out.write(text);
        out.write('\n');
    }

    /**
     * A group of the contents or references of an element, such as "Classifier.feature".
     */
    private static class Part {

        final String name;

        final List elements;

        /** True when the elements are referred to, false when they are written inside. */
        final boolean reference;

        Part(String name, List elements, boolean reference) {
            this.name = name;
            this.elements = elements;
            this.reference = reference;
        }
    }
}
