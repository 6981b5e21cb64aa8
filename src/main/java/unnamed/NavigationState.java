package unnamed;

/**
 * The back and forward history of the views shown in the main window. The action manager builds
 * the enabling rules of the navigation actions from the key management.navigation_action_state
 * with this history as the source of the property changes.
 */
public class NavigationState {
}
