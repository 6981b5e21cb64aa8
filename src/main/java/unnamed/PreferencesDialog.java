package unnamed;

import JP.co.obnevio.caddies.jomt.rtf.RtfWriter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The options of the RTF export (the settings of the group ui.export_rtf.group): a check box for
 * each on or off setting, and the image format of the diagrams' pictures, shown as the settings
 * hold them (opening the document after the export is the export dialog's own check box, which
 * a second box here would leave showing a stale tick). OK stores the ticks in the settings and
 * closes; Cancel closes and leaves the settings as they were.
 */
public class PreferencesDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The settings the dialog shows, and the resource keys of their labels. */
    private static final String[][] OPTIONS = {
        {RtfWriter.ADD_IMAGE_LINK, "ui.export_rtf_document_dialog.add_image_link.label"}};

    /** The image formats the document can hold a picture in. */
    private static final String[] IMAGE_FORMATS = {"png", "jpg"};

    /**
     * The first format, "png", is selected until setSelectedItem picks another.
     */
    private final JComboBox formatBox = new JComboBox(IMAGE_FORMATS);

    /**
     * boxes[i] belongs to OPTIONS[i]. A new row in OPTIONS gets its box, its initial tick and its
     * storing on OK with no other change.
     */
    private final JCheckBox[] boxes = new JCheckBox[OPTIONS.length];

    private final JButton okButton;

    private final JButton cancelButton;

    /**
     * Makes the dialog, modal over its owner; setVisible(true) shows it.
     *
     * @param owner the frame the dialog is shown over, or null
     * @return the dialog
     */
    public static PreferencesDialog createDialog(Frame owner) {
        return new PreferencesDialog(owner);
    }

    private PreferencesDialog(Frame owner) {
        // Modal: setVisible(true) returns only after dispose.
        super(owner, true);
        MultiResourceBundle resources = ResourceManager.getInstance();
        setTitle(resources.getString("ui.preferences_dialog.title"));

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (int i = 0; i < OPTIONS.length; i++) {
            boxes[i] = new JCheckBox(resources.getString(OPTIONS[i][1]));
            boxes[i].setSelected(AppContext.properties.getBooleanWithDefault(OPTIONS[i][0]));
            options.add(boxes[i]);
        }
        JPanel format = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        format.add(new JLabel(resources.getString(
            "ui.export_rtf_document_dialog.image_format.label") + " "));
        // A stored format not in IMAGE_FORMATS does not select anything in the non-editable box.
        // "png" then stays selected, and OK stores it.
        formatBox.setSelectedItem(
            AppContext.properties.getStringWithDefault(RtfWriter.IMAGE_FORMAT));
        format.add(formatBox);
        options.add(format);

        okButton = new JButton(resources.getString("projectview.button.ok.label"));
        okButton.addActionListener(this);
        cancelButton = new JButton(resources.getString("projectview.button.cancel.label"));
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // ResourceManager.isCancelFirst decides the order of OK and Cancel.
        if (ResourceManager.isCancelFirst()) {
            buttons.add(cancelButton);
            buttons.add(okButton);
        } else {
            buttons.add(okButton);
            buttons.add(cancelButton);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        // Pack first, so the dialog is centred using its final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * OK stores the ticks and closes; Cancel only closes.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            for (int i = 0; i < OPTIONS.length; i++) {
                // Every option is written on OK, changed or not.
                AppContext.properties.setBoolean(OPTIONS[i][0], boxes[i].isSelected());
            }
            AppContext.properties.setProperty(RtfWriter.IMAGE_FORMAT,
                (String) formatBox.getSelectedItem());
        }
        // Cancel stores nothing. Closing from the title bar never reaches here and also stores
        // nothing.
        dispose();
    }
}
