package unnamed;

/**
 * Marks the property tabs of attributes (name, type, multiplicity, initial value).
 * ModelUpdateCommand resolves the type text such tabs enter (key "t2") to a type before it
 * applies their values.
 */
public interface AttributePropertyTab {
}
