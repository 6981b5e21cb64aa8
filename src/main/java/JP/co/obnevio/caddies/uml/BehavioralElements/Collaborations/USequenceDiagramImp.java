package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A sequence diagram: it draws the lifelines (classifier roles) of a collaboration and the
 * messages of its interaction, top down.
 */
public class USequenceDiagramImp extends UInteractionDiagramImp implements USequenceDiagram {

    public static final long serialVersionUID = 2493607788143515592L;

    public USequenceDiagramImp() {
        super();
    }

    /**
     * Sequence diagrams look up the visibility of message method parameters under this key.
     * Changing the string separates them from any value kept under the old key.
     */
    protected String getMessageParamVisibilityKey() {
        return "uml.message.method_param_visibility";
    }
}
