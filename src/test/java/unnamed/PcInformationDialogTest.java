/*
 * Opens the licence dialog on the event thread and presses its PC Information button, which shows
 * a modal dialog and blocks until it closes. A Swing timer, whose ticks still run while the modal
 * dialog waits, reads that dialog's labels and presses its OK button. The test then checks that
 * the collected labels include the loopback adapter's name and that the licence dialog reports
 * cancel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * PC Information of the licence dialog shows this PC's network adapters (the loopback's name
 * among them); closing it leaves the licence dialog with no licence chosen.
 */
public class PcInformationDialogTest {

    @Test
    void licenceDialogShowsTheAdapters() throws Exception {
        AppWiring.wire();
        // Name of the last loopback adapter in the system's list of adapters.
        String loopback = null;
        for (NetworkInterface adapter : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (adapter.isLoopback()) {
                loopback = adapter.getName();
            }
        }
        final List<String> labels = new ArrayList<String>();
        final LicenseDialog[] licence = new LicenseDialog[1];
        // The PC information is modal: it is read and closed with its OK button once shown.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof PcInformationDialog && w.isVisible()) {
                    collect(w, labels);
                    click(w, ResourceManager.getAppResources()
                        .getString("projectview.button.ok.label"));
                }
            }
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
                licence[0] = new LicenseDialog(owner);
                click(licence[0], ResourceManager.getAppResources()
                    .getString("ui.license_dialog.button.pc_information.label"));
            });
        } finally {
            // Stopped in finally so that no tick runs after the test, even when it fails.
            timer.stop();
        }
        assertTrue(labels.contains(loopback), labels.toString());
        // Closing the PC information leaves the licence dialog's result at cancel.
        assertEquals(LicenseDialog.RESULT_CANCEL, licence[0].getResult());
        SwingUtilities.invokeAndWait(() -> licence[0].dispose());
    }

    /**
     * Adds the text of every JLabel under the container, depth first; a label's own children are
     * not searched.
     */
    private static void collect(Container container, List<String> labels) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel) {
                labels.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                collect((Container) child, labels);
            }
        }
    }

    /**
     * Clicks the first button, depth first, whose text equals the given one and returns whether
     * one was found; matching is exact, so the label must be read from the bundle.
     */
    private static boolean click(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return true;
            }
            if (child instanceof Container && click((Container) child, text)) {
                return true;
            }
        }
        return false;
    }
}
