package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The print preview's modal dialog of how a diagram is laid on the pages: fitted to one page, at
 * a scale in percent, or fitted to a number of pages across and down. OK writes the choice to the
 * print settings ("basic.print.diagram.multi" and the keys under it), which PageSetupDialog hands
 * to PrintConfig when it next builds a Book.
 */
public class DiagramConfigDialog extends JDialog implements ActionListener {

    /** The result when the settings were stored with OK. */
    public static final int OK = 1;

    /** The result when the dialog was cancelled or closed. */
    public static final int CANCEL = 0;

    private int result = CANCEL;

    private JRadioButton onePageButton;

    private JRadioButton scaleButton;

    private JRadioButton pagesButton;

    private JSpinner scaleSpinner;

    private JSpinner pagesXSpinner;

    private JSpinner pagesYSpinner;

    private DiagramConfigDialog(Frame owner) {
        // Modal, so showing the dialog blocks until OK or cancel, and getResult is read after it
        // returns.
        super(owner, true);
        setTitle(getMessage("basic.print.diagram_config.dialog.label"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildChoices(), BorderLayout.CENTER);
        getContentPane().add(buildButtons(), BorderLayout.SOUTH);
        // The settings go into the buttons and spinners that buildChoices creates, so this must
        // come after it.
        loadSettings();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Creates the dialog over the frame, showing the current settings; the caller shows it.
     *
     * @param owner the frame the dialog belongs to, or null
     */
    public static DiagramConfigDialog create(Frame owner) {
        return new DiagramConfigDialog(owner);
    }

    /**
     * @return OK (1) when the settings were stored, else CANCEL (0)
     */
    public int getResult() {
        return result;
    }

    private JPanel buildChoices() {
        onePageButton = new JRadioButton(getMessage("basic.print.diagram_config.one_page.label"));
        scaleButton = new JRadioButton(getMessage("basic.print.diagram_config.scale.label"));
        pagesButton = new JRadioButton(getMessage("basic.print.diagram_config.pages.label"));
        // The group keeps exactly one mode chosen, and loadSettings always selects one.
        ButtonGroup group = new ButtonGroup();
        group.add(onePageButton);
        group.add(scaleButton);
        group.add(pagesButton);
        // The scale runs from 1 to 1000 percent in steps of 10, starting at 100. Page counts run
        // from 1 to 99.
        scaleSpinner = new JSpinner(new SpinnerNumberModel(100.0, 1.0, 1000.0, 10.0));
        pagesXSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
        pagesYSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

        JPanel panel = new JPanel(new GridLayout(3, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panel.add(onePageButton);
        JPanel scaleRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        scaleRow.add(scaleButton);
        scaleRow.add(scaleSpinner);
        panel.add(scaleRow);
        JPanel pagesRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pagesRow.add(pagesButton);
        pagesRow.add(pagesXSpinner);
        pagesRow.add(new JLabel(" x "));
        pagesRow.add(pagesYSpinner);
        panel.add(pagesRow);
        return panel;
    }

    private JPanel buildButtons() {
        JButton okButton = new JButton(ResourceManager.getInstance().getString(
                "projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(ResourceManager.getInstance().getString(
                "projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // As in the preview's tool bar, the cancel button comes first where the look asks so.
        if (ResourceManager.isCancelFirst()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }
        // Enter presses OK, which stores the settings.
        getRootPane().setDefaultButton(okButton);
        return panel;
    }

    /**
     * Shows the stored settings; a stored mode other than scale or pages shows as one page.
     */
    private void loadSettings() {
        JudeProperties p = AppContext.properties;
        // Any stored value other than MODE_SCALE or MODE_PAGES falls to the one-page branch.
        int mode = p.getIntWithDefault("basic.print.diagram.multi");
        if (mode == PrintConfig.MODE_SCALE) {
            scaleButton.setSelected(true);
        } else if (mode == PrintConfig.MODE_PAGES) {
            pagesButton.setSelected(true);
        } else {
            onePageButton.setSelected(true);
        }
        // Stored values are clamped to the spinners' ranges. For example, a scale of 2500 shows as
        // 1000, and a page count of 0 as 1.
        scaleSpinner.setValue(Double.valueOf(Math.max(1.0, Math.min(1000.0,
                p.getDoubleWithDefault("basic.print.diagram.multi.scale.value")))));
        pagesXSpinner.setValue(Integer.valueOf(Math.max(1, Math.min(99,
                p.getIntWithDefault("basic.print.diagram.multi.page.x")))));
        pagesYSpinner.setValue(Integer.valueOf(Math.max(1, Math.min(99,
                p.getIntWithDefault("basic.print.diagram.multi.page.y")))));
    }

    /**
     * Stores the choice; the scale and page counts are stored whatever the mode, so they are
     * kept for the next time.
     */
    private void storeSettings() {
        JudeProperties p = AppContext.properties;
        // One page unless another button is selected.
        int mode = PrintConfig.MODE_ONE_PAGE;
        if (scaleButton.isSelected()) {
            mode = PrintConfig.MODE_SCALE;
        } else if (pagesButton.isSelected()) {
            mode = PrintConfig.MODE_PAGES;
        }
        p.setInt("basic.print.diagram.multi", mode);
        // The spinner values are read as Number, so the scale is stored as a double and the counts
        // as ints.
        p.setDouble("basic.print.diagram.multi.scale.value",
                ((Number) scaleSpinner.getValue()).doubleValue());
        p.setInt("basic.print.diagram.multi.page.x", ((Number) pagesXSpinner.getValue()).intValue());
        p.setInt("basic.print.diagram.multi.page.y", ((Number) pagesYSpinner.getValue()).intValue());
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel and any other command only close the dialog, leaving the result CANCEL and the
        // settings untouched.
        if ("OK".equals(e.getActionCommand())) {
            storeSettings();
            result = OK;
        }
        dispose();
    }

    /**
     * Falls back to the key itself when no text is found, as the print preview does.
     */
    private String getMessage(String key) {
        try {
            return AppContext.resources.getDefaultValue(key);
        } catch (MissingResourceException e) {
            // A missing text shows as its key, so the dialog still opens.
            return key;
        }
    }
}
