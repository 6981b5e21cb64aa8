/*
 * Abstract base for tabs that show and edit one UModelElement. Content is built lazily:
 * ensureInitialized runs buildContents once, and until then update, refresh and
 * refreshIfInitialized skip updateView. An inner Observer forwards model notifications to update,
 * which drops a repeated Long version and acts only while observing is on. refresh disables every
 * non-label component for a read-only element, and setModelElement re-enables them for a writable
 * one. Static helpers fill combo boxes with primitive types, project classifiers, inherited
 * operations and visibilities, and parseTypeExpression turns typed text into a TypeExpression.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class PropertyTab extends JPanel
{
	/**
	 * Null until set; refresh and setObserving check for null, while setModelElement's argument
	 * and detach need it non-null.
	 */
	public UModelElement modelElement;
	public Observer observer;
	private boolean initialized = false;
	private boolean observing = false;
	/**
	 * Starts at -1 so the first version notification is not taken for a repeat.
	 */
	private int lastVersion = -1;

	/**
	 * Set when a parsed type name could not be resolved to a classifier.
	 */
	public boolean unresolved = false;

	public PropertyTab()
	{
		// The observer is stored so the same instance can later be removed with deleteObserver.
		observer = new Observer()
		{
			public void update(Observable p1, Object p2)
			{
				PropertyTab.this.update(p1, p2);
			}
		};
		setLayout(new BorderLayout());
	}

	public PropertyTab(UModelElement modelElement)
	{
		observer = new Observer()
		{
			public void update(Observable p1, Object p2)
			{
				PropertyTab.this.update(p1, p2);
			}
		};
		setLayout(new BorderLayout());
		setModelElement(modelElement);
	}

	public void setModelElement(UModelElement element)
	{
		modelElement = element;
		// Attaches only if observing was switched on earlier; otherwise setObserving(true)
		// attaches it later.
		if (observing)
		{
			modelElement.addObserver(observer);
		}
		// Only enabling happens here, undoing a disable left by a read-only element; disabling is
		// done in refresh.
		if (!modelElement.isReadOnly())
		{
			enableComponents(getComponents());
		}
	}

	public UModelElement getModelElement()
	{
		return modelElement;
	}

	/**
	 * 必要に応じて初期化
	 */
	public void ensureInitialized()
	{
		if (initialized)
		{
			return;
		}
		buildContents();
		initialized = true;
	}

	public abstract void buildContents();

	public void setObserving(boolean on)
	{
		// The flag is kept even with no element, so a later setModelElement still attaches the
		// observer.
		observing = on;
		if (modelElement == null)
		{
			return;
		}
		if (on)
		{
			modelElement.addObserver(observer);
		}
		else
		{
			modelElement.deleteObserver(observer);
		}
	}

	public abstract List getSelectableItems();

	public abstract String getTitle();

	public void update(Observable observable, Object obj)
	{
		// changed
		if (obj instanceof Long)
		{
			// Compared as an int, so only the low 32 bits count, e.g. versions 1 and 4294967297
			// look equal. The version is stored before the initialized and observing checks, so a
			// notification skipped for those reasons still makes a later identical one count as a
			// repeat.
			int version = ((Long) obj).intValue();
			if (version == lastVersion)
			{
				return;
			}
			lastVersion = version;
		}
		// not initialized
		if (!initialized)
		{
			return;
		}
		// ! observing
		if (!observing)
		{
			return;
		}
		updateView();
	}

	public void refresh()
	{
		if (modelElement == null)
		{
			return;
		}
		if (!initialized)
		{
			return;
		}
		updateView();
		// Runs after updateView; for a writable element nothing is re-enabled here.
		if (modelElement.isReadOnly())
		{
			disableComponents(getComponents());
		}
	}

	private void disableComponents(Component[] c)
	{
		if (c == null)
		{
			return;
		}
		for (int i = 0; i < c.length; i++)
		{
			Component comp = c[i];
			// A JLabel is skipped along with its children; every other component is disabled and,
			// if it is a Container, searched recursively.
			if (comp instanceof JLabel)
			{
				continue;
			}
			comp.setEnabled(false);
			if (comp instanceof Container)
			{
				disableComponents(((Container) comp).getComponents());
			}
		}
	}

	private void enableComponents(Component[] c)
	{
		if (c == null)
		{
			return;
		}
		for (int i = 0; i < c.length; i++)
		{
			Component comp = c[i];
			if (comp instanceof JLabel)
			{
				continue;
			}
			comp.setEnabled(true);
			if (comp instanceof Container)
			{
				enableComponents(((Container) comp).getComponents());
			}
		}
	}

	/**
	 * 表示の更新処理.
	 */
	public abstract void updateView();

	public void detach()
	{
		modelElement.deleteObserver(observer);
	}

	public void refreshIfInitialized()
	{
		if (!initialized)
		{
			return;
		}
		updateView();
	}

	/**
	 * Puts the model's values back in place of what the user entered, after the model refused
	 * the change; a tab not built yet shows nothing to put back.
	 */
	public void restore()
	{
		refreshIfInitialized();
	}

	public boolean isRelevant()
	{
		return true;
	}

	/**
	 * Populate classifier-selector combo box with primitive types.
	 *
	 * @param comboBox
	 *        the combo box to populate
	 * @param symbol
	 *        whether or not to include 'void'
	 */
	public static void populateTypeBox(JComboBox comboBox, int symbol)
	{
		// Clears the box first; addPrimitiveTypes on its own only appends.
		comboBox.removeAllItems();
		addPrimitiveTypes(comboBox, symbol);
		comboBox.setMinimumSize(new Dimension(20, 5));
		comboBox.doLayout();
	}

	public static void addPrimitiveTypes(JComboBox comboBox, int symbol)
	{
		comboBox.addItem(new TypeExpression(JUPrimitive.BOOLEAN, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.BYTE, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.CHARACTER, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.DOUBLE, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.FLOAT, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.INT, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.LONG, null));
		comboBox.addItem(new TypeExpression(JUPrimitive.SHORT, null));
		// Any nonzero symbol adds void after the eight primitives; the project classifiers always
		// come last.
		if (symbol != 0)
		{
			comboBox.addItem(new TypeExpression(JUPrimitive.VOID, null));
		}
		addProjectTypes(comboBox);
	}

	/**
	 * プロジェクト中のClassifierをすべて、対象コンボボックスに追加します。
	 */
	private static void addProjectTypes(JComboBox comboBox)
	{
		ModelDocument document = getProjectDocument();
		List classifiers = document.getClassifiers();
		for (Iterator iterator = classifiers.iterator(); iterator.hasNext();)
		{
			UClassifier classifier = (UClassifier) iterator.next();
			// Each classifier is wrapped in a TypeExpression, unlike addClassifiers, which adds
			// the raw UClassifier.
			TypeExpression exp = new TypeExpression(classifier, null);
			comboBox.addItem(exp);
		}
		comboBox.setRenderer(new ItemRenderer());
		comboBox.setMinimumSize(new Dimension(20, 5));
	}

	/**
	 * プロジェクト中のClassifierをすべて、対象コンボボックスに追加します。<p>
	 * 既存のアイテムは削除せず、付加するだけです。
	 */
	public void addClassifiers(JComboBox comboBox)
	{
		ModelDocument document = getProjectDocument();
		List classifiers = document.getClassifiers();
		for (Iterator iterator = classifiers.iterator(); iterator.hasNext();)
		{
			UClassifier classifier = (UClassifier) iterator.next();
			comboBox.addItem(classifier);
		}
		comboBox.setRenderer(new ItemRenderer());
		comboBox.setMinimumSize(new Dimension(20, 5));
	}

	public static ModelDocument getProjectDocument()
	{
		return AppContext.projectManager.getProject().doc;
	}

	/**
	 * コンボボックスにメンバのオペレーションを表示します。
	 */
	public static void populateOperations(JComboBox comboBox, UClassifier classifier)
	{
		// Adds the classifier's own operations, then those of its ancestors that are public or
		// protected, or package-visible with an owner in the same namespace. Private ancestor
		// operations and those of unrelated classifiers are left out, and existing items stay;
		// e.g. a package operation of a superclass in another namespace is skipped.
		List allOperations = getProjectDocument().getOperations();
		List ancestors = SimpleClassifier.getAncestors(classifier, new ArrayList());

		for (Iterator iterator = allOperations.iterator(); iterator.hasNext();)
		{
			UOperation operation = (UOperation) iterator.next();
			UClassifier operationOwner = operation.getOwner();
			// Each operation needs an owner, since equals is called on it.
			if (operationOwner.equals(classifier))
			{
				comboBox.addItem(operation);
				continue;
			}
			if (ancestors.contains(operationOwner))
			{
				UVisibilityKind visibility = operation.getVisibility();
				if (visibility.equals(UVisibilityKind.PUBLIC) || visibility.equals(UVisibilityKind.PROTECTED)
				        || (visibility.equals(UVisibilityKind.PACKAGE) && operationOwner.getNamespace() == classifier.getNamespace()))
				{
					comboBox.addItem(operation);
				}
			}
		}

		comboBox.setRenderer(new ItemRenderer());
		comboBox.setMinimumSize(new Dimension(20, 5));
	}

	public static String getNamespacePath(UModelElement element)
	{
		UNamespace namespace = element.getNamespace();
		StringBuffer buffer = new StringBuffer();
		// Walks outward, prepending "name::", until the namespace is null or the current model,
		// then cuts the trailing "::"; e.g. an element in package b inside a inside the model
		// gives "a::b", and one directly in the model gives "".
		while (namespace != null && namespace != ProjectManager.getCurrentModel())
		{
			String name = namespace.getNameString();
			buffer.insert(0, name + "::");
			namespace = namespace.getNamespace();
		}
		if (buffer.length() > 0)
		{
			buffer.setLength(buffer.length() - 2);
		}
		return buffer.toString();
	}

	public static void populateVisibility(JComboBox combo)
	{
		combo.addItem(UVisibilityKind.PUBLIC);
		combo.addItem(UVisibilityKind.PROTECTED);
		combo.addItem(UVisibilityKind.PACKAGE);
		combo.addItem(UVisibilityKind.PRIVATE);
	}

	public void setControlsEnabled(boolean enabled)
	{
		// These are shared instances from getInstance, not components of this tab, so the call
		// affects them wherever they are shown.
		MessageComboBox.getInstance().setEnabled(enabled);
		ToggleCheckBox.getInstance().setEnabled(enabled);
		FileNameField.getInstance().setEnabled(enabled);
		FileNameField.getEditor().setEnabledState(enabled);
		DefinitionTextArea.getInstance().setEnabledState(enabled);
	}

	public static String localize(String key)
	{
		String result;
		try
		{
			// A missing key yields the key itself instead of an exception.
			result = ResourceManager.getInstance().getString(key);
		}
		catch (MissingResourceException e)
		{
			result = key;
		}
		return result;
	}

	public void addLabeledRow(JPanel panel, GridBagHelper helper, String labelKey, JComponent c)
	{
		JLabel label = new JLabel(localize(labelKey));
		helper.addComponentPair(panel, label, c);
	}

	public static DefinitionTextArea addTextArea(JPanel panel)
	{
		DefinitionTextArea textArea = new DefinitionTextArea();
		applyWrapSetting(textArea);
		panel.add(BorderLayout.CENTER, textArea);
		// The scroll pane takes the text area as its view, so the panel's center ends up holding
		// the scroll pane.
		panel.add(BorderLayout.CENTER, new JScrollPane(textArea));
		return textArea;
	}

	public static void applyWrapSetting(DefinitionTextArea textArea)
	{
		// One property drives both line wrapping and word-boundary wrapping.
		if (AppContext.properties.getBooleanWithDefault("basic.allow_line_wrap_in_base_definition"))
		{
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
		}
		else
		{
			textArea.setLineWrap(false);
			textArea.setWrapStyleWord(false);
		}
	}

	public void fireAction(String actionCommand)
	{
		// Runs the action at once on the calling thread, with this tab as source and id 0.
		ActionItem item = new ActionItem(actionCommand);
		item.actionPerformed(new ActionEvent(this, 0, actionCommand));
	}

	/**
	 * Returns null when no classifier is found. typeParts[0] must be a String, and every later
	 * part an Integer. user is the element the type is typed for (AssociationGeometry.lookupName).
	 */
	public TypeExpression parseTypeExpression(String type, UModelElement user)
	{
		TypeExpression typeExpression = null;
		// split[1], when non-empty, narrows the lookup to the key "name - split[1]"; otherwise
		// lookupName resolves the bare name for user.
		String[] split = AssociationGeometry.splitTypeName(type);
		Object[] typeParts = TypeExpression.parseType(split[0]);
		UClassifier classifier = null;
		if (split[1] != null && !split[1].equals(""))
		{
			classifier = AssociationGeometry.findClassifier(typeParts[0] + " - " + split[1]);
			if (classifier == null)
			{
				// unresolved is only ever set to true in this method, never cleared, so it stays
				// true after a later successful parse.
				unresolved = AssociationGeometry.isUnresolvedName((String) typeParts[0]);
			}
		}
		else
		{
			Object entry = AssociationGeometry.lookupName((String) typeParts[0], user);
			if (entry == null)
			{
				unresolved = AssociationGeometry.isUnresolvedName((String) typeParts[0]);
			}
			else if (entry instanceof String)
			{
				// A String entry marks the name unresolved only when it is the placeholder and not
				// "cancel"; any other String leaves the classifier null.
				if (!entry.equals("cancel") && entry.equals(AssociationGeometry.placeholder))
				{
					unresolved = true;
				}
			}
			else if (entry instanceof UClassifier)
			{
				classifier = (UClassifier) entry;
			}
		}

		if (classifier != null)
		{
			// typeParts[1] becomes py and any later parts fill pz, e.g. ["Foo", 1, 2, 3] gives py
			// 1 and pz {2, 3}; at least two parts are needed.
			int py = ((Integer) typeParts[1]).intValue();
			int[] pz = new int[typeParts.length - 2];
			for (int i = 2; i < typeParts.length; i++)
			{
				pz[i - 2] = ((Integer) typeParts[i]).intValue();
			}
			TypeExpression newTypeExpression = new TypeExpression(classifier, py, pz);
			typeExpression = newTypeExpression;
		}
		return typeExpression;
	}
}
