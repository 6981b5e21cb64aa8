package unnamed;

/**
 * The diagram an editor of the other drawing framework shows (EditorCore.getDiagram). Nothing in
 * this program makes one or asks one for anything, so it declares no members.
 */
public interface Diagram {
}
