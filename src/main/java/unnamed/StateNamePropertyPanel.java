/*
 * Property tab for a state that shows one text field holding the state's name. updateView fills
 * the field from the model element. getSelectableItems hands the typed name back as a
 * ModelParameters entry under "n0", tied to the state class; that class is loaded by name once and
 * cached in a static field.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StateNamePropertyPanel  extends PropertyTab{
	public FileNameField nameTextField = null;
	
	public static Class umlStateClass;

    public void buildContents() {
        JPanel main = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
        GridBagHelper helper = new GridBagHelper();
        panel.setLayout(helper);

        nameTextField = new FileNameField();
        nameTextField.setBackground(Color.white);
        addLabeledRow(panel, helper,"projectview.item.name.label", nameTextField);

        main.add(BorderLayout.NORTH,panel);
        add(main);
	}

	public List getSelectableItems() {
		List list = new ArrayList();
		// The ternary loads the state class only while umlStateClass is null and stores it there,
		// so later calls reuse it.
		ModelParameters m = new ModelParameters(modelElement,1,umlStateClass == null?
		(umlStateClass = loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState")):umlStateClass);
		m.put("n0", nameTextField.getText());
		list.add(m);
		return list;
	}

	public String getTitle() {
		return localize("projectview.tab.base.label");
	}

	public void updateView() {

		ensureInitialized();

		// Controls are disabled while the field is filled and re-enabled afterwards. A missing
		// name shows as an empty field.
		this.setControlsEnabled(false);

		UState state = (UState)modelElement;

		String name = state.getNameString();
		if (name != null) {
			nameTextField.setText(name);
		}
		else {
			nameTextField.setText("");
		}

		this.setControlsEnabled(true);
	}
	
	/**
	 * A class that cannot be found surfaces as NoClassDefFoundError carrying the lookup's message,
	 * so callers need no checked-exception handling.
	 */
	public static Class loadClass(String name){
		try {
		  return Class.forName(name);
		} catch ( ClassNotFoundException e ) {
		  throw new NoClassDefFoundError( e.getMessage() );
		}
	}

}
