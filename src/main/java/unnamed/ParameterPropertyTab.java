package unnamed;

/**
 * Marks the property tabs of operation parameters (name, type, direction). ModelUpdateCommand
 * resolves the type text such tabs enter (key "t2") to a type before it applies their values.
 */
public interface ParameterPropertyTab {
}
