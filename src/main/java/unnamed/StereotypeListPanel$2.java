package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditStereotypeDefinitionCommand;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StereotypeListPanel$2 extends MouseAdapter
{
    private final StereotypeListPanel outer;
    
    public StereotypeListPanel$2(final StereotypeListPanel outer) {
        this.outer = outer;
    }
    
    /**
     * Only a double click runs the edit command. Consuming the event keeps later listeners from
     * handling that same click.
     */
    public void mouseReleased(final MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2) {
            new EditStereotypeDefinitionCommand().execute();
            mouseEvent.consume();
        }
    }
}
