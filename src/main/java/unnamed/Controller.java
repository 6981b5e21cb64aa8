package unnamed;

/**
 * The controller of an editor of the other drawing framework (EditorCore.getController). Nothing
 * in this program makes one or asks one for anything, so it declares no members.
 */
public interface Controller {
}
