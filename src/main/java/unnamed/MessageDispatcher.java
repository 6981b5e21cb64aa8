package unnamed;

/**
 * The message box of the program. The error handler creates one for each message through
 * AppContext.componentFactory.createTableEditor() and shows the message with it.
 * <p>
 * Every method takes the name of the resource the message comes from ("app" or "uml", see
 * {@link ErrorHandler#getResource}) and the key of the message in it. The show methods wait until
 * the user closes the box; the count methods ask a question and return the button chosen, 0 for
 * the first one (yes).
 */
public interface MessageDispatcher {

    /**
     * Shows an error message.
     */
    void showError(String resource, String messageKey);

    /**
     * Shows an information message.
     */
    void showInfo(String resource, String messageKey);

    /**
     * Shows a message reporting a failure the user should report.
     */
    void showReport(String resource, String messageKey);

    /**
     * Shows a warning whose text takes one argument, e.g. a file path.
     */
    void showWarning(String resource, String messageKey, String arg);

    /**
     * Shows a warning whose text takes arguments.
     */
    void showWarningArgs(String resource, String messageKey, Object[] args);

    /**
     * Shows an error message whose text takes one argument, e.g. the bug report file path.
     */
    void showWithArg(String resource, String messageKey, String arg);

    /**
     * Shows a message whose text takes arguments.
     */
    void showWithArgs(String resource, String messageKey, Object[] args);

    /**
     * Shows a message that tells the user the outcome of an action.
     */
    void showFeedback(String resource, String messageKey);

    /**
     * Shows a feedback message whose text takes one argument.
     */
    void showFeedbackWithArg(String resource, String messageKey, String arg);

    /**
     * Shows a feedback message whose text takes arguments.
     */
    void showFeedbackArgs(String resource, String messageKey, Object[] args);

    /**
     * Asks a yes/no question.
     *
     * @return 0 for yes, 1 for no
     */
    int countErrors(String resource, String messageKey);

    /**
     * Asks a yes/no/cancel question with a warning sign.
     *
     * @return 0 for yes, 1 for no, 2 for cancel
     */
    int countWarnings(String resource, String messageKey);

    /**
     * Asks a yes/no question with an information sign.
     *
     * @return 0 for yes, 1 for no
     */
    int countInfos(String resource, String messageKey);

    /**
     * Asks a yes/no question whose text takes arguments.
     *
     * @return 0 for yes, 1 for no
     */
    int countMessagesWithArgs(String resource, String messageKey, Object[] args);
}
