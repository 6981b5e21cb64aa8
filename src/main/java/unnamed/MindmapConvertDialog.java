/*
 * Modal dialog that lets the user pick topics from a TopicSelectionPanel, choose one of four
 * conversion options and tick a copy-to-model box, then exposes those results through getters once
 * it has closed. The constructor lays out the topic panel, radio row and buttons before setting
 * the default choice. OK commits pending table edits and records the selected radio button; Cancel
 * and any unexpected command only close the dialog. The choice is reported as localized label text
 * rather than as the action command.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class MindmapConvertDialog extends JDialog implements ActionListener {

    
    /**
     * Looked up once when the class loads; a key missing from the resources is used as the label
     * itself.
     */
    public static final String VIEW_LABEL
        = localize("ui.mindmap_topic_uml_convert_dialog.button.view.label");

    
    public static final String MODEL_LABEL
        = localize("ui.mindmap_topic_uml_convert_dialog.button.model.label");

    
    /**
     * Instance constant, looked up again for each dialog.
     */
    private final String MODEL_AND_VIEW_LABEL
        = localize("ui.mindmap_topic_uml_convert_dialog.button.model_and_view.label");

    
    private final String NOTHING_LABEL
        = localize("ui.mindmap_topic_uml_convert_dialog.button.nothing.label");


    private TopicSelectionPanel topicPanel;

    private JCheckBox copyToModelCheckBox;

    private JRadioButton modelRadio = null;

    private JRadioButton viewRadio = null;

    private JRadioButton modelAndViewRadio = null;

    private JRadioButton nothingRadio = null;

    private String selectedChoice;
    
    /**
     * Set only from check box events, so it already holds the box's state when the dialog is
     * cancelled.
     */
    private boolean copyToModel;


    
    public MindmapConvertDialog(JFrame frame, List topics) {
        // True makes the dialog modal, so showing it blocks until dispose.
        super(frame, true);
        
        // The panel must exist before initLayout, which sizes and places it.
        topicPanel = new TopicSelectionPanel(topics);

        initLayout();
        
        // Survives only when the dialog is closed without OK; after OK the radio state wins, and
        // the view button starts selected.
        selectedChoice = MODEL_AND_VIEW_LABEL;
    }

    
    public void initLayout() {

        topicPanel.setPreferredSize(new Dimension(500, 150));

        JPanel radioPanel = createRadioPanel();

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(topicPanel, BorderLayout.CENTER);
        centerPanel.add(radioPanel, BorderLayout.SOUTH);

        JPanel buttonPanel = createButtonPanel();
        
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(BorderLayout.CENTER, centerPanel);
        contentPanel.add(BorderLayout.SOUTH, buttonPanel);

        getContentPane().add(contentPanel);

        // Sizes the window from its contents, including the 500 by 150 preferred size of the topic
        // panel.
        pack();

        setTitle(localize("ui.mindmap_topic_uml_convert_dialog.title"));
    }

    
    public JPanel createRadioPanel() {

        modelRadio = new JRadioButton(MODEL_LABEL);
        modelRadio.setActionCommand("Model");

        viewRadio = new JRadioButton(VIEW_LABEL, true);
        viewRadio.setActionCommand("View");

        modelAndViewRadio = new JRadioButton(MODEL_AND_VIEW_LABEL);
        modelAndViewRadio.setActionCommand("ModelAndView");

        nothingRadio = new JRadioButton(NOTHING_LABEL);
        nothingRadio.setActionCommand("Nothing");

        RadioButtonGroup group = new RadioButtonGroup();
        group.addButton(modelRadio);
        group.addButton(viewRadio);
        group.addButton(modelAndViewRadio);
        group.addButton(nothingRadio);

        // Zero rows with four columns puts all four buttons on one line.
        JPanel centerPanel = new JPanel(new GridLayout(0, 4));
        centerPanel.add(modelRadio);
        centerPanel.add(viewRadio);
        centerPanel.add(modelAndViewRadio);
        centerPanel.add(nothingRadio);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(centerPanel, BorderLayout.CENTER);

        panel.setBorder(BorderFactory.createTitledBorder(
            new CompoundBorder(new LineBorder(Color.GRAY), null)
            , localize("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));

        return panel;
    }


    
    public JPanel createButtonPanel() {

        copyToModelCheckBox = new JCheckBox(
            localize("ui.mindmap_topic_uml_convert_dialog.button.copy_hyperlink_to_model.label"));
        copyToModelCheckBox.setActionCommand("CopyToModel");
        // Check box changes go through actionPerformed like the buttons.
        copyToModelCheckBox.addActionListener(this);


        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(copyToModelCheckBox, BorderLayout.WEST);
        panel.add(buttonPanel, BorderLayout.EAST);
        
        return panel;
    }

    
    public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equals("OK")) {

            //テーブルのデータを確定する。
            topicPanel.commitEdits();
            
            // Reads the radio buttons only on OK; if none is selected, the previous choice stays.
            updateSelectedChoice();

            dispose();

        } else if (e.getActionCommand().equals("CANCEL")) {

            dispose();
            
        } else if (e.getActionCommand().equals("CopyToModel")) {
            
            // Copied at once, not on OK.
            copyToModel = copyToModelCheckBox.isSelected();
            
        } else {

            // Any other command closes the dialog without recording a choice.
            dispose();
        }
    }

    
    private void updateSelectedChoice() {

        if (modelRadio.isSelected()) {

            selectedChoice = MODEL_LABEL;

        } else if (viewRadio.isSelected()) {

            selectedChoice = VIEW_LABEL;

        } else if (modelAndViewRadio.isSelected()) {

            selectedChoice = MODEL_AND_VIEW_LABEL;

        } else if (nothingRadio.isSelected()) {

            selectedChoice = NOTHING_LABEL;
        }
    }

    
    /**
     * Topic lists come straight from the panel, which OK has already asked to commit its edits.
     */
    public List getSelectedTopics() {
        return topicPanel.getSelectedTopics();
    }

    
    public List getUnselectedTopics() {
        return topicPanel.getUnselectedTopics();
    }

    
    public List getAllTopics() {
        return topicPanel.getAllTopics();
    }

    
    /**
     * One of the four localized label strings; MODEL_AND_VIEW_LABEL if the dialog closed without
     * OK.
     */
    public String getConversionChoice() {

        return selectedChoice;
    }
    
    public boolean isCopyToModel() {
        return copyToModel;
    }

    
    /**
     * Falls back to the key so a missing translation never stops the dialog from being built.
     */
    private static String localize(String resource) {


		try {
			return ResourceManager.getInstance().getString(resource);
		} catch (MissingResourceException e) {
			return resource;
		}
    }
}
