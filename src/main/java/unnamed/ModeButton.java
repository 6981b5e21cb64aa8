package unnamed;

import javax.swing.JToggleButton;

/**
 * A button of a group of modes nested in a mode tool bar. Like the other mode buttons it is
 * selected while its mode is the editor's mode; its action command is the mode's name.
 */
public class ModeButton extends JToggleButton {
}
