package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Message box built on JOptionPane. The texts come from the error handler's resources; each box
 * is modal and centred on the window that has the focus, or on the screen when none has.
 */
public class MessageDispatcherImpl implements MessageDispatcher {

    public MessageDispatcherImpl() {
    }

    public void showError(String resource, String messageKey) {
        showMessage(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.ERROR_MESSAGE);
    }

    public void showInfo(String resource, String messageKey) {
        showMessage(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showReport(String resource, String messageKey) {
        // A report shows the error sign, like showError.
        showMessage(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.ERROR_MESSAGE);
    }

    public void showWarning(String resource, String messageKey, String arg) {
        // The single argument is wrapped in an array for formatMessage.
        showMessage(ErrorHandler.formatMessage(resource, messageKey, new Object[] { arg }),
                JOptionPane.WARNING_MESSAGE);
    }

    public void showWarningArgs(String resource, String messageKey, Object[] args) {
        showMessage(ErrorHandler.formatMessage(resource, messageKey, args),
                JOptionPane.WARNING_MESSAGE);
    }

    public void showWithArg(String resource, String messageKey, String arg) {
        showMessage(ErrorHandler.formatMessage(resource, messageKey, new Object[] { arg }),
                JOptionPane.ERROR_MESSAGE);
    }

    public void showWithArgs(String resource, String messageKey, Object[] args) {
        // This takes the information sign, while showWithArg takes the error sign.
        showMessage(ErrorHandler.formatMessage(resource, messageKey, args),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedback(String resource, String messageKey) {
        showMessage(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedbackWithArg(String resource, String messageKey, String arg) {
        showMessage(ErrorHandler.formatMessage(resource, messageKey, new Object[] { arg }),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedbackArgs(String resource, String messageKey, Object[] args) {
        showMessage(ErrorHandler.formatMessage(resource, messageKey, args),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public int countErrors(String resource, String messageKey) {
        return ask(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    public int countWarnings(String resource, String messageKey) {
        return ask(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public int countInfos(String resource, String messageKey) {
        return ask(ErrorHandler.getMessage(resource, messageKey),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

    public int countMessagesWithArgs(String resource, String messageKey, Object[] args) {
        return ask(ErrorHandler.formatMessage(resource, messageKey, args),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Shows the text in a modal box with an OK button.
     *
     * @param text the message
     * @param messageType a JOptionPane message type, which picks the sign and the title
     */
    private void showMessage(String text, int messageType) {
        // The title is the look and feel's default for message boxes.
        JOptionPane.showMessageDialog(getParent(), text,
                UIManager.getString("OptionPane.messageDialogTitle"), messageType);
    }

    /**
     * Asks the question in a modal box. Closing the box without a button counts as the last
     * answer offered (no, or cancel when cancel is offered), so a closed box never counts as yes.
     *
     * @param text the question
     * @param optionType JOptionPane.YES_NO_OPTION or YES_NO_CANCEL_OPTION
     * @param messageType a JOptionPane message type
     * @return 0 for yes, 1 for no, 2 for cancel
     */
    private int ask(String text, int optionType, int messageType) {
        // Questions take a different title key from plain messages.
        int answer = JOptionPane.showConfirmDialog(getParent(), text,
                UIManager.getString("OptionPane.titleText"), optionType, messageType);
        // Callers read 0 as yes, so a box closed without a button must never return 0
        // (CLOSED_OPTION is -1). It becomes cancel when cancel is offered and no otherwise.
        if (answer == JOptionPane.CLOSED_OPTION) {
            if (optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
                return JOptionPane.CANCEL_OPTION;
            }
            return JOptionPane.NO_OPTION;
        }
        return answer;
    }

    /**
     * The box belongs to the window that has the focus; null centres it on the screen.
     */
    private Component getParent() {
        // With no active window this is null, and JOptionPane then centres the box on the screen.
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
