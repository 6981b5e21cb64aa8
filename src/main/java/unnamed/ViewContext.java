package unnamed;

/**
 * What an editor of the other drawing framework is seen through (EditorCore extends it). It
 * declares nothing: EditorCore brings every member its editors have, and nothing in this
 * program implements either.
 */
public interface ViewContext {
}
