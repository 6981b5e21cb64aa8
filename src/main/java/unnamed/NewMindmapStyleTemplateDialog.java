/*
 * Modal dialog that asks for a new mind map style template's name and the existing template to
 * base it on. The constructor builds an input panel and a button panel. A key listener on the name
 * field keeps OK enabled only while the name is non-empty and not already used by one of the given
 * templates, and shows a red warning otherwise. OK or Cancel records the choice and hides the
 * dialog; the caller then reads isConfirmed and getResult.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class NewMindmapStyleTemplateDialog extends JDialog implements ActionListener{

	private JTextField nameField;
	private JComboBox templateCombo;
	private JButton okButton;
	private JLabel warningLabel;

	private boolean confirmed;

	/**
	 * Kept by reference; it fills the combo and is the set of names that a new name may not
	 * repeat.
	 */
	private List existingTemplates;

	public NewMindmapStyleTemplateDialog(JDialog owner, List templates){
		super(owner,true);

		existingTemplates = templates;

		JPanel inputPanel = createInputPanel();
		JPanel buttonPanel = createButtonPanel();

		Container top = this.getContentPane();
		top.setLayout(new BorderLayout());
		top.add(inputPanel,BorderLayout.CENTER);
		top.add(buttonPanel,BorderLayout.SOUTH);

		// The packed size is replaced right after by a fixed 300 by 180.
		pack();

		setTitle(localize("ui.new_mindmap_style_template_dialog.title"));
		setSize(300,180);

		setLocationRelativeTo(owner);
	}

	private JPanel createInputPanel(){

		JLabel templateLabel = new JLabel(localize("ui.new_mindmap_style_template_dialog.text.template_name.label"));
		JLabel existLabel = new JLabel(localize("ui.new_mindmap_style_template_dialog.text.initial_template_name.label"));

		warningLabel = new JLabel();
		warningLabel.setForeground(Color.red);

		nameField = new JTextField();
		nameField.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent arg0) {}
			public void keyPressed(KeyEvent arg0) {}
			// Runs on every key release, so the OK state follows each typed change. Empty text and
			// a duplicate name get different warnings.
			public void keyReleased(KeyEvent arg0) {
				if(nameField.getText().equals("")){
					warningLabel.setText(localizeText("ui.mindmap_style_template_dialog.template_name_null.label"));
					okButton.setEnabled(false);
				}
				else if(isNameAvailable(nameField.getText())){
					warningLabel.setText("");
					okButton.setEnabled(true);
				}
				else{
					warningLabel.setText(localizeText("ui.mindmap_style_template_dialog.same_template_name.label"));
					okButton.setEnabled(false);
				}
			}
		});

		templateCombo = new JComboBox();
		MindmapStyleTemplate applied = MindmapStyleTemplate.getAppliedTemplate();

		Iterator iter = existingTemplates.iterator();
		while(iter.hasNext()){
			Template temp = (Template) iter.next();
			templateCombo.addItem(temp);
			// Preselects the template named like the applied template; if several match, the last
			// one stays selected.
			if(temp.getName().equals(applied.getName())){
				templateCombo.setSelectedItem(temp);
			}
		}

		// Five rows in one column: name label, name field, template label, combo and warning.
		JPanel p = new JPanel(new GridLayout(5,0));

		p.add(templateLabel);
		p.add(nameField);

		p.add(existLabel);
		p.add(templateCombo);

		p.add(warningLabel);

		return p;
	}

	private JPanel createButtonPanel(){
		okButton = new JButton(localize("projectview.button.ok.label"));
		// Starts disabled because the name field starts empty.
		okButton.setEnabled(false);
		okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);


	    JPanel buttonArea = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    buttonArea.add(okButton);
	    buttonArea.add(cancelButton);

	    JPanel buttonPanel = new JPanel(new BorderLayout());
	    buttonPanel.add(new JSeparator(),BorderLayout.NORTH);
	    buttonPanel.add(buttonArea,BorderLayout.SOUTH);


	    return buttonPanel;
	}

		public void actionPerformed(ActionEvent ev){
			if ("OK".equals(ev.getActionCommand())) {
				// Hiding the modal dialog returns control to the code that showed it; the dialog
				// is not disposed, so its results stay readable.
				confirmed = true;
		      	setVisible(false);
		    }
		    else if ("Cancel".equals(ev.getActionCommand())) {
		    	confirmed = false;
		    	setVisible(false);

		    }
		}

	    /**
	     * A missing key falls back to the key text itself instead of failing.
	     */
	    private static String localize(String key) {
	        try {
	            return (ResourceManager.getInstance()).getString(key);
	        } catch (MissingResourceException mre) {
	            return key;
	        }
	    }

	    public boolean isConfirmed() {
	    	return confirmed;
	    }
	    /**
	     * Index 0 is the typed name and index 1 the combo's selected item, which is null if no
	     * templates were given. Meaningful when isConfirmed is true.
	     */
	    public Object[] getResult(){
	    	return new Object[]{nameField.getText(),templateCombo.getSelectedItem()};
	    }

	    /**
	     * The match is exact and case-sensitive, so "Blue" is available next to an existing
	     * "blue"; null or empty is never available.
	     */
	    private boolean isNameAvailable(String input){
	    	if(input != null && !input.equals("")){
	    		Iterator iter = existingTemplates.iterator();
				while(iter.hasNext()){
					Template temp = (Template)iter.next();
					if(temp.getName().equals(input)){
						return false;
					}
				}
				return true;
	    	}
	    	else{
	    		return false;
	    	}
	    }


	    /**
	     * Public route to the private localize for code outside this dialog.
	     */
	    public static String localizeText(String key) {
	        return localize(key);
	    }

}
