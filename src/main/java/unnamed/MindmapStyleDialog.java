package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;

/**
 * Dialog in which the user chooses the style template of a mind map.
 */
public interface MindmapStyleDialog {

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return the style template chosen; null when the dialog was cancelled
     */
    MindmapStyleTemplate showDialog();
}
