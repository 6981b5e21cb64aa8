package unnamed;

import javax.swing.JTextArea;

/**
 * Text area the error handler appends localized messages to (appendLocalizedMessage). It keeps
 * its messages one a line; append, getText and the bounds come from JTextArea.
 */
public class MessageView extends JTextArea {
}
