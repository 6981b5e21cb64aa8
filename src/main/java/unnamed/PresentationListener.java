/*
 * Receives ChangeEvent notifications from the objects it is registered on.
 */
package unnamed;

import java.util.EventListener;

public interface PresentationListener extends EventListener {
    void onChange(ChangeEvent event);
}
