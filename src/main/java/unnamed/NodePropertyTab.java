package unnamed;

/**
 * Marks the property tabs of nodes and node instances. ModelUpdateCommand resolves the type text
 * such tabs enter (key "t2") to a type before it applies their values.
 */
public interface NodePropertyTab {
}
