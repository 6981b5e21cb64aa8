/*
 * Passes each status text straight to its StatusFrame, which shows it centred on the main frame;
 * null hides that window.
 */
package unnamed;

/**
 * StatusView shown in a StatusFrame.
 */
public class StatusViewImpl implements StatusView {

    private final StatusFrame frame;

    public StatusViewImpl(StatusFrame frame) {
        this.frame = frame;
    }

    public void setStatus(String text) {
        frame.showText(text);
    }
}
