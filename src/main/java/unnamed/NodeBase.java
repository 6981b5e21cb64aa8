package unnamed;

/**
 * Base of the figures and element editors of the other drawing framework (DefaultFigure, the
 * figure of an element without a figure of its own, and DefaultElementEditor). Its subclasses
 * are made with no arguments and add nothing; nothing in this program draws or edits with them,
 * so the base has no members of its own.
 */
public abstract class NodeBase {
}
