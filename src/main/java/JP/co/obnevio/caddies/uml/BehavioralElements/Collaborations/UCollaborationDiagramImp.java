package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A collaboration (communication) diagram: it draws the classifier roles of a collaboration,
 * their links and the messages sent along them.
 */
public class UCollaborationDiagramImp extends UInteractionDiagramImp
        implements UCollaborationDiagram {

    public static final long serialVersionUID = -8390413572964158010L;

    public UCollaborationDiagramImp() {
        super();
    }

    protected String getMessageParamVisibilityKey() {
        // Overridden so this kind of diagram reads its own settings key; the text must match the
        // stored setting's name exactly.
        return "uml.message_collaboration.method_param_visibility";
    }
}
