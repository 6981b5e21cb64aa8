package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * A debugging aid registered with the model store in development mode: it writes every change
 * notice of a model object to the program's log.
 */
public class DebugModelListener implements Observer {

    public DebugModelListener() {
    }

    public void update(Observable changed, Object argument) {
        // A null argument is written as the word null.
        AppLogger.print("model changed: " + changed.getClass().getName() + " " + argument);
    }
}
