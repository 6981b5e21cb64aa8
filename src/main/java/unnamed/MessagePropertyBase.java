package unnamed;

/**
 * Base of the property tabs of messages (sequence and communication diagrams). ModelUpdateCommand
 * resolves the type text such tabs enter (key "t2") to a type before it applies their values.
 */
public abstract class MessagePropertyBase extends PropertyTab {
}
