package unnamed;

/**
 * Adds no members; subclasses get all their behavior from FigureBase.
 */
public abstract class ElementFigureBase extends FigureBase {

}
