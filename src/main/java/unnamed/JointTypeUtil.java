package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

/**
 * Tells the parts of joints apart. A joint joins two action states of business processes by a
 * joint transition, from the joint source to the joint target: the transition carries joint
 * dependencies (tagged "jude.atlie.joint_property_expression"), one for each dependency of the
 * operation the states perform, and may be annotated by a joint note (a comment tagged
 * "jude.atlie.joint_table" with the value "true").
 */
public class JointTypeUtil {

    private JointTypeUtil() {
    }

    /**
     * @param comment a comment
     * @return true for a joint note
     */
    public static boolean isJointNote(UComment comment) {
        UTaggedValue value = SimpleModelElement.getTaggedValue(comment, "jude.atlie.joint_table");
        // A missing tagged value or a missing value both mean not a note; only the exact body
        // "true" counts.
        return value != null && value.getValue() != null
            && "true".equals(value.getValue().getBody());
    }

    /**
     * @param dependency a dependency
     * @return true for a joint dependency
     */
    public static boolean isJointDependency(UDependency dependency) {
        // Only the tag's presence decides; its value is not looked at.
        return SimpleModelElement.getTaggedValue(dependency,
                "jude.atlie.joint_property_expression") != null;
    }

    /**
     * @param vertex a state vertex, or null
     * @return true for an action state that a joint transition leaves
     */
    public static boolean isJointSource(UStateVertex vertex) {
        // Also covers null, since instanceof is false for null.
        if (!(vertex instanceof UActionState)) {
            return false;
        }
        List outgoings = vertex.getOutgoings();
        for (int i = 0; i < outgoings.size(); i++) {
            if (ModelKindChecks.isJointTransition((UTransition) outgoings.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param vertex a state vertex, or null
     * @return true for an action state that a joint transition enters
     */
    public static boolean isJointTarget(UStateVertex vertex) {
        // Also covers null, since instanceof is false for null.
        if (!(vertex instanceof UActionState)) {
            return false;
        }
        List incomings = vertex.getIncomings();
        for (int i = 0; i < incomings.size(); i++) {
            if (ModelKindChecks.isJointTransition((UTransition) incomings.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param state an action state
     * @return true for a state inside a chain of joints: both a joint source and a joint target
     */
    public static boolean isJoint(UActionState state) {
        // The states at the two ends of a chain are not joints: for each of them only one of the
        // two holds.
        return isJointSource(state) && isJointTarget(state);
    }
}
