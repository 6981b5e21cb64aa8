package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Hashtable;

/**
 * What the diagrams of interactions (sequence and collaboration diagrams) share: the
 * collaboration they draw, and whether their messages show the parameters of their operations.
 */
public abstract class UInteractionDiagramImp extends UDiagramImp {

    public static final long serialVersionUID = 7420851336094257318L;

    /*
     * collaboration : UCollaboration
     */
    public UCollaboration collaboration = null;

    public UInteractionDiagramImp() {
        super();
    }

    public UCollaboration getCollaboration() {
        return collaboration;
    }

    /**
     * Sets this field only and marks the diagram changed; nothing is called on the old or the new
     * collaboration.
     */
    public void setCollaboration(UCollaboration collaboration) {
        this.collaboration = collaboration;
        setChanged();
    }

    /**
     * @return the style key of whether the messages of the diagram show the parameters of their
     *     operations
     */
    protected abstract String getMessageParamVisibilityKey();

    /**
     * Whether the messages of the diagram show the parameters of their operations: the
     * diagram's own style, else the setting; shown unless one says "false".
     */
    public boolean isMessageParamVisible() {
        // Only the exact string "false" hides them: a null result, "", "no" or "False" all show
        // the parameters.
        return !"false".equals(getValueStringWithAuto(getMessageParamVisibilityKey()));
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("id_collaboration", nullable(collaboration));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Restored only when the key is present; this class restores its own key before
        // super.restoreState runs.
        if (hash.containsKey("id_collaboration")) {
            collaboration = (UCollaboration) unmark(hash.get("id_collaboration"));
        }
        super.restoreState(hash);
    }
}
