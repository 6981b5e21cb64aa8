package unnamed;

/**
 * Marks the property tabs of operations (name, return type, parameters). ModelUpdateCommand
 * resolves the type text such tabs enter (key "t2") to a type before it applies their values.
 */
public interface OperationPropertyTab {
}
