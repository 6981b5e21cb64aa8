package unnamed;

/**
 * Marks the property tabs of states and activity nodes (their entry action and type).
 * ModelUpdateCommand resolves the type text such tabs enter (key "t2") to a type before it
 * applies their values.
 */
public interface StatePropertyTab {
}
