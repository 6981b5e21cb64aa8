package unnamed;

/**
 * The editor of a shared project on the team server. The action manager builds the enabling
 * rules of the collaboration actions from the key management.collaboration_action_state with
 * this editor as the source of the property changes.
 */
public class CollaborationEditor {
}
