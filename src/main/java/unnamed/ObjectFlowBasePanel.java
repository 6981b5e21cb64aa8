/*
 * Property page for an object flow state: it shows the object's name, its first in-state and its
 * base classifier, and turns the user's edits into change requests. updateView refills the fields
 * from the model element. It rebuilds the classifier combo and enables either the New or the
 * Property button, depending on whether a classifier is set. getSelectableItems returns a
 * ModelParameters for the classifier in state when its classifier changed, followed by one for the
 * object flow state. These methods read the fields that buildContents creates.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObjectFlowBasePanel extends PropertyTab {
	public FileNameField objectNameField = null;
	public FileNameField stateField = null;
	public MessageComboBox baseClassCombo = null;
	public JButton propertyButton;
	public JButton newButton;
	/**
	 * Each class is loaded by name through loadClass on first use in getSelectableItems, then
	 * cached here.
	 */
	public static Class stateClass;
	public static Class classifierInStateClass;

	public void buildContents() {
		JPanel baseContent = new JPanel(new BorderLayout());
		JPanel content = new JPanel();
		GridBagHelper c = new GridBagHelper();
		content.setLayout(c);

		objectNameField = new FileNameField();
		objectNameField.setBackground(Color.white);
		addLabeledRow(content, c, "projectview.item.object_name.label",
				objectNameField);

		stateField = new FileNameField();
		stateField.setBackground(Color.white);
		addLabeledRow(content, c, "projectview.item.state.label", stateField);

		baseClassCombo = new MessageComboBox();
		// The placeholder string is the combo's first item, and any selection that is not a
		// UClassifier counts as no base class.
		baseClassCombo.addItem("<<Unspecified>>");
		this.addClassifiers(this.baseClassCombo);
		baseClassCombo.setBackground(Color.white);
		addLabeledRow(content, c, "projectview.item.base_class.label",
				baseClassCombo);

		propertyButton = new JButton(localize("projectview.button.property.label"));
		propertyButton.setToolTipText(localize("projectview.button.property_base_class.tooltip"));
		propertyButton.addActionListener(new ActionItem(
				"OpenClassifierPropertyView"));
		newButton = new JButton(localize("projectview.button.new.label"));
		newButton.setToolTipText(localize("projectview.button.new_base_class.tooltip"));
		newButton.addActionListener(new ActionItem(
				"OpenNewClassifierPropertyView"));

		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(propertyButton);
		buttonPanel.add(newButton);
		JLabel blankLabel = new JLabel("");
		// A blank label takes the first slot of the button row, so the button pair sits in the row
		// alongside the labeled fields above.
		c.addComponent(blankLabel, 1, false);
		content.add(blankLabel);
		c.addComponent(buttonPanel, 2, true);
		content.add(buttonPanel);

		baseContent.add("North", content);
		this.add(baseContent);
	}

	public List getSelectableItems() {
		List list = new ArrayList();
		// The class argument is resolved once and kept in the static field, and later calls reuse
		// it.
		ModelParameters modelParameters = new ModelParameters(this.modelElement,
				1, stateClass == null ? (stateClass = loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState"))
						: stateClass);
		// Keys t9 and i15 carry the name and state text exactly as typed; no trimming is done
		// here.
		modelParameters.put("t9", this.objectNameField.getText());
		modelParameters.put("i15", this.stateField.getText());
		Object baseClassCombo = this.baseClassCombo.getSelectedItem();
		UClassifierInState barStateType = ((UObjectFlowState) this.modelElement)
				.getType();
		// This is a reference comparison: a request for the classifier in state is made only when
		// the selection differs from its current classifier. Leaving the combo untouched adds no
		// request.
		if (barStateType.getType() != baseClassCombo) {
			ModelParameters barStateParams = new ModelParameters(barStateType,
					1, classifierInStateClass == null ? (classifierInStateClass = loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState"))
							: classifierInStateClass);
			// A classifier selection is stored under t9 with i23 set to true. The placeholder
			// string stores only i23 set to false.
			if (baseClassCombo instanceof UClassifier) {
				barStateParams.put("t9", baseClassCombo);
				barStateParams.put("i23", Boolean.TRUE);
			} else
				barStateParams.put("i23", Boolean.FALSE);
			// The classifier-in-state request is placed before the object flow state's own request
			// in the list.
			list.add(barStateParams);
		}
		list.add(modelParameters);
		return list;
	}

	/**
	 * Follows the object's classifier in state too, whose name is the object name: a rename in
	 * place changes it, not the object flow state, and the page shows it.
	 */
	public void setObserving(boolean on) {
		super.setObserving(on);
		UClassifierInState type = modelElement instanceof UObjectFlowState
				? ((UObjectFlowState) modelElement).getType() : null;
		// An element that is not an object flow state, or one without a type, has nothing extra to
		// observe. The same observer object is added and removed, so each on and off call is
		// paired.
		if (type == null) {
			return;
		}
		if (on) {
			type.addObserver(observer);
		} else {
			type.deleteObserver(observer);
		}
	}

	public UClassifier getSelectedClassifier() {
		Object item = this.baseClassCombo.getSelectedItem();
		// The placeholder string maps to null.
		return item instanceof UClassifier ? (UClassifier) item : null;
	}

	public void setSelectedClassifier(UClassifier selectedItem) {
		this.baseClassCombo.setSelectedItem(selectedItem);
	}

	public void addClassifiers(JComboBox box) {
		List classifierList = this.getProjectDocument().getClassifiers(
				this.modelElement);
		Iterator classifiersIter = classifierList.iterator();
		while (classifiersIter.hasNext()) {
			box.addItem((UClassifier) classifiersIter.next());
		}
		// The small minimum size lets layouts shrink the combo below the width of its content.
		box.setMinimumSize(new Dimension(20, 5));
	}

	public void updateBaseClassCombo() {
		// The combo is rebuilt from scratch on each update, so classifiers added to or removed
		// from the project appear.
		this.baseClassCombo.removeAllItems();
		UClassifierInState barStateType = ((UObjectFlowState) this.modelElement)
				.getType();
		UClassifier classifier = null;
		if (barStateType != null)
			classifier = barStateType.getType();
		this.baseClassCombo.addItem("<<Unspecified>>");
		this.addClassifiers(this.baseClassCombo);
		// With a classifier set, only the Property button is usable; without one, only New is.
		if (classifier != null) {
			this.baseClassCombo.setSelectedItem(classifier);
			this.newButton.setEnabled(false);
			this.propertyButton.setEnabled(true);
		} else {
			this.baseClassCombo.setSelectedItem("<<Unspecified>>");
			this.newButton.setEnabled(true);
			this.propertyButton.setEnabled(false);
		}
		this.baseClassCombo.doLayout();
	}

	public String getTitle() {
		return localize("projectview.tab.base.label");
	}

	public void updateView() {
		this.ensureInitialized();
		// Disabling first and re-enabling last brackets the refill; an exception thrown in between
		// leaves the controls disabled.
		this.setControlsEnabled(false);
		this.updateBaseClassCombo();
		UObjectFlowState objectFlowState = (UObjectFlowState) this.modelElement;
		if (objectFlowState.getType() != null)
			this.objectNameField.setText(objectFlowState.getType()
					.getNameString());
		else
			this.objectNameField.setText("");
		UClassifierInState barStateType = objectFlowState
				.getType();
		// Only the first in-state is shown, and a missing type or an empty list gives an empty
		// field.
		if (barStateType == null || barStateType.getInStates().isEmpty())
			this.stateField.setText("");
		else
			this.stateField.setText(barStateType.getInStates().get(0)
					.toString());
		this.setControlsEnabled(true);
	}

	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an Error, so the lazy class lookups in
			// getSelectableItems need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
