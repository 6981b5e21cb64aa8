package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

/**
 * Tells the kinds of model elements and diagrams of business processes apart, which are plain
 * UML elements marked by tagged values "jude.atlie.*": a process diagram is an activity diagram
 * and an activity class diagram a class diagram, each tagged with its kind; a sub-process or a
 * call action is an action state whose base dependency (tagged "jude.atlie.base") points to a
 * classifier, one described by activity graphs for a sub-process; joint transitions are told by
 * JointTypeUtil's marks.
 */
public class ModelKindChecks {

    /**
     * Only static checks; no instances.
     */
    private ModelKindChecks() {
    }

    /**
     * @param diagram a diagram
     * @return true for an activity diagram tagged "jude.atlie.process_diagram"
     */
    public static boolean isProcessDiagram(UDiagram diagram) {
        // instanceof is false for null, so a null diagram is no process diagram.
        return diagram instanceof UActivityDiagram
            && isTagged(diagram, "jude.atlie.process_diagram");
    }

    /**
     * @param diagram a diagram
     * @return true for a class diagram tagged "jude.atlie.activity_class_diagram"
     */
    public static boolean isActivityClassDiagram(UDiagram diagram) {
        // The kind is matched by the literal type name "Class Diagram"; a null diagram gives false
        // before any call on it.
        return diagram != null && "Class Diagram".equals(diagram.getDiagramType())
            && isTagged(diagram, "jude.atlie.activity_class_diagram");
    }

    /**
     * @param element a model element, or null
     * @return true for an action state
     */
    public static boolean isActionStateModel(UModelElement element) {
        return element instanceof UActionState;
    }

    /**
     * @param element a model element, or null
     * @return true for an action state whose base classifier is described by activity graphs
     */
    public static boolean isSubProcess(UModelElement element) {
        if (!(element instanceof UActionState)) {
            return false;
        }
        // getClassifierOf and getClassifierOfCall find the same base classifier. isSubProcess and
        // isCallAction therefore split the action states that have one by whether it has activity
        // graphs, so no action state is both.
        UClassifier base = ModelQueries.getClassifierOf(element);
        return base != null && !ModelQueries.getSubGraphs(base).isEmpty();
    }

    /**
     * @param element a model element, or null
     * @return true for an action state that calls a classifier not described by activity graphs
     */
    public static boolean isCallAction(UModelElement element) {
        if (!(element instanceof UActionState)) {
            return false;
        }
        UClassifier base = ModelQueries.getClassifierOfCall(element);
        return base != null && ModelQueries.getSubGraphs(base).isEmpty();
    }

    /**
     * @param element a model element, or null
     * @return true for a joint transition (see JointTypeUtil): a transition with a joint
     *     dependency or annotated by a joint note
     */
    public static boolean isJointTransition(UModelElement element) {
        if (!(element instanceof UTransition)) {
            return false;
        }
        // Every client dependency is cast to UDependency. Dependencies are looked at before notes,
        // and the first joint mark found decides.
        List dependencies = element.getClientDependencys();
        for (int i = 0; i < dependencies.size(); i++) {
            if (JointTypeUtil.isJointDependency((UDependency) dependencies.get(i))) {
                return true;
            }
        }
        // Annotating elements that are not comments are skipped.
        List comments = element.getAnnotatedElementInv();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) instanceof UComment
                    && JointTypeUtil.isJointNote((UComment) comments.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param element a model element, or null
     * @return true for an activity class: a classifier that an action state calls (see
     *     isCallAction) and that no activity graph describes
     */
    public static boolean isActivityClass(UModelElement element) {
        // isCalledClassifier has already checked that the element is a classifier, and && stops
        // before the cast otherwise.
        return isCalledClassifier(element)
            && ModelQueries.getSubGraphs((UClassifier) element).isEmpty();
    }

    /**
     * @param element a model element, or null
     * @return true for a sub-process class: a classifier that an action state calls (see
     *     isSubProcess) and that activity graphs describe
     */
    public static boolean isSubProcessClass(UModelElement element) {
        return isCalledClassifier(element)
            && !ModelQueries.getSubGraphs((UClassifier) element).isEmpty();
    }

    /**
     * @param feature a feature
     * @return true for an attribute tagged "jude.atlie.property"
     */
    public static boolean isProperty(UFeature feature) {
        return isTagged(feature, "jude.atlie.property");
    }

    /**
     * @param feature a feature
     * @return true for a feature tagged "jude.atlie.port"
     */
    public static boolean isPort(UFeature feature) {
        return isTagged(feature, "jude.atlie.port");
    }

    /**
     * @param operation an operation
     * @return true for an operation tagged "jude.atlie.user_method"
     */
    public static boolean isUserMethod(UOperation operation) {
        return isTagged(operation, "jude.atlie.user_method");
    }

    /*
     * Whether the element is a classifier that the base dependency of an action state points to.
     */
    private static boolean isCalledClassifier(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        // A dependency counts only if one of its clients is an action state whose base classifier
        // is this very element (compared by identity). A plain dependency from an action state
        // does not make a called classifier.
        List dependencies = element.getSupplierDependencys();
        for (int i = 0; i < dependencies.size(); i++) {
            List clients = ((UDependency) dependencies.get(i)).getClient();
            for (int j = 0; j < clients.size(); j++) {
                if (clients.get(j) instanceof UActionState
                        && ModelQueries.getClassifierOf((UModelElement) clients.get(j)) == element) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Whether the element carries the tag with the value "true".
     */
    private static boolean isTagged(UModelElement element, String tag) {
        // Only the exact body "true" counts. A missing tag, a missing value, "TRUE" or " true" all
        // read as untagged.
        UTaggedValue value = SimpleModelElement.getTaggedValue(element, tag);
        return value != null && value.getValue() != null
            && "true".equals(value.getValue().getBody());
    }
}
