package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JFont;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel of the font chooser: the font's name, style ("PLAIN", "BOLD", "ITALIC" or
 * "BOLDITALIC"), size, underline and strike-through, a color button and a preview of a sample
 * text in the font.
 * <p>
 * A part can be marked unset: the element has no value of its own there and shows the default.
 * Its caption then says "(default)", until the user changes the part.
 * </p>
 */
public class FontEditor extends JPanel {

    /** The style names of JFont, in the order of the style list. */
    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    /**
     * Parallel to STYLES: the box's selected index indexes STYLES, so both arrays must keep the
     * same order and length.
     */
    private static final String[] STYLE_LABELS = {"Plain", "Bold", "Italic", "Bold Italic"};

    private final JComboBox nameBox;

    private final JComboBox styleBox = new JComboBox(STYLE_LABELS);

    /**
     * Starts at 12 and steps by 1 from a minimum of 1 to a maximum of 400.
     */
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 400, 1));

    private final JCheckBox underlinedBox = new JCheckBox("Underline");

    private final JCheckBox struckthroughBox = new JCheckBox("Strikethrough");

    private final JLabel nameCaption = new JLabel();

    private final JLabel styleCaption = new JLabel();

    private final JLabel sizeCaption = new JLabel();

    private final JButton colorButton = new JButton("Color...");

    private final JLabel sample = new JLabel("AaBbYyZz", SwingConstants.CENTER);

    private final JPanel previewPanel = new JPanel(new BorderLayout());

    private boolean nameUnset = false;

    private boolean styleUnset = false;

    private boolean sizeUnset = false;

    /** True while the fields are set from code, so the unset marks stay. */
    private boolean filling = false;

    public FontEditor() {
        super(new BorderLayout(0, 8));
        // Lists only the families installed here. The box is editable, so any other name can be
        // typed or set and is still shown.
        nameBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames());
        nameBox.setEditable(true);
        // Two columns of caption and field. The empty label keeps the color button in the right
        // column.
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        fields.add(nameCaption);
        fields.add(nameBox);
        fields.add(styleCaption);
        fields.add(styleBox);
        fields.add(sizeCaption);
        fields.add(sizeSpinner);
        fields.add(underlinedBox);
        fields.add(struckthroughBox);
        fields.add(new JLabel());
        fields.add(colorButton);
        add(fields, BorderLayout.NORTH);
        previewPanel.setBorder(BorderFactory.createTitledBorder("Preview"));
        previewPanel.setPreferredSize(new Dimension(260, 70));
        previewPanel.add(sample, BorderLayout.CENTER);
        add(previewPanel, BorderLayout.CENTER);

        nameBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only a change by the user clears the unset mark. Changes made from code while
                // filling keep it, and the view is redrawn either way.
                if (!filling) {
                    nameUnset = false;
                }
                updateView();
            }
        });
        styleBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!filling) {
                    styleUnset = false;
                }
                updateView();
            }
        });
        sizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!filling) {
                    sizeUnset = false;
                }
                updateView();
            }
        });
        // Underline and strike-through have no unset mark, so they only redraw.
        ActionListener redraw = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateView();
            }
        };
        underlinedBox.addActionListener(redraw);
        struckthroughBox.addActionListener(redraw);
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(FontEditor.this, "Font Color",
                    sample.getForeground());
                // showDialog returns null on Cancel, and the color shown then stays.
                if (c != null) {
                    sample.setForeground(c);
                }
            }
        });
        // Fills the captions and the sample before the panel is first shown.
        updateView();
    }

    /**
     * Shows every part of a font.
     *
     * @param font the font
     */
    public void setFont(JFont font) {
        // Goes through the setters, so the unset marks stay as they are. A null name or an unknown
        // style keeps the value shown.
        setFontName(font.getFontName());
        setFontStyle(font.getFontStyle());
        setFontSize(font.getFontSize());
        underlinedBox.setSelected(font.isUnderlined());
        struckthroughBox.setSelected(font.isStruckthrough());
        updateView();
    }

    /**
     * @param name the font name; null keeps the name shown
     */
    public void setFontName(String name) {
        if (name == null) {
            return;
        }
        // The box fires its listener during setSelectedItem, so filling must already be true by
        // then for nameUnset to stay.
        filling = true;
        nameBox.setSelectedItem(name);
        filling = false;
        updateView();
    }

    /**
     * @param style "PLAIN", "BOLD", "ITALIC" or "BOLDITALIC" (any case); another value or null
     *     keeps the style shown
     */
    public void setFontStyle(String style) {
        // A null style skips the loop; a value matching no name selects nothing.
        for (int i = 0; style != null && i < STYLES.length; i++) {
            if (STYLES[i].equalsIgnoreCase(style)) {
                filling = true;
                styleBox.setSelectedIndex(i);
                filling = false;
            }
        }
        updateView();
    }

    /**
     * @param size the size in points; a size under 1 is shown as 1
     */
    public void setFontSize(int size) {
        filling = true;
        // A size of 0 or less is shown as 1.
        sizeSpinner.setValue(Integer.valueOf(Math.max(1, size)));
        filling = false;
        updateView();
    }

    /**
     * Code is the only way to set a mark; any change by the user clears it.
     */
    public void setNameUnset(boolean unset) {
        nameUnset = unset;
        updateView();
    }

    public void setStyleUnset(boolean unset) {
        styleUnset = unset;
        updateView();
    }

    public void setSizeUnset(boolean unset) {
        sizeUnset = unset;
        updateView();
    }

    /**
     * @param text the text the preview shows
     */
    public void setSampleText(String text) {
        sample.setText(text);
    }

    /**
     * @param enabled whether the color button is shown
     */
    public void setColorEnabled(boolean enabled) {
        colorButton.setVisible(enabled);
    }

    /**
     * @param enabled whether the preview is shown
     */
    public void setPreviewEnabled(boolean enabled) {
        previewPanel.setVisible(enabled);
    }

    /**
     * @return the font the parts show
     */
    public JFont getSelectedFont() {
        Object name = nameBox.getSelectedItem();
        // No selection gives "Dialog", and a typed name is trimmed. Index -1, meaning nothing
        // selected, maps to "PLAIN".
        return new JFont(name == null ? "Dialog" : name.toString().trim(),
            STYLES[Math.max(0, styleBox.getSelectedIndex())],
            ((Integer) sizeSpinner.getValue()).intValue(), underlinedBox.isSelected(),
            struckthroughBox.isSelected());
    }

    /*
     * Writes the captions with their unset marks and draws the sample in the font.
     */
    private void updateView() {
        nameCaption.setText(nameUnset ? "Name (default)" : "Name");
        styleCaption.setText(styleUnset ? "Style (default)" : "Style");
        sizeCaption.setText(sizeUnset ? "Size (default)" : "Size");
        JFont font = getSelectedFont();
        // Maps JFont's style to the AWT bits: "BOLDITALIC" gives Font.BOLD | Font.ITALIC.
        int style = (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
        // The sample is drawn from name, style and size only.
        sample.setFont(new Font(font.getFontName(), style, font.getFontSize()));
    }
}
