package unnamed;

/**
 * Marks a button of a nested tool bar group that carries a command. The action manager looks up
 * such buttons by their action command when it rebinds an action.
 */
public interface ToolButton {
}
