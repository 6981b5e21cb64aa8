package unnamed;

/**
 * Marks the property tabs that edit an element's own properties (name, stereotype, type of an
 * element). ModelUpdateCommand resolves the type text such tabs enter (key "t2") to a type before
 * it applies their values.
 */
public interface ElementPropertyTab {
}
