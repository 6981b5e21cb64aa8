package unnamed;

/**
 * Listener that can be registered with {@link ErrorHandler#setListener} to be told of the
 * messages the error handler shows. The error handler only keeps the listener; it declares no
 * callbacks because no caller needs one.
 */
public interface MessageListener {
}
