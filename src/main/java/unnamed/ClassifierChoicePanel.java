package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The base page of an element that refers to a classifier (an object's classifier, a classifier
 * role's base, a component instance's component): its name, the classifier chosen in a combo box
 * (applied at once, as ModelUpdate applies the choice of any MessageComboBox) and a New button
 * that makes a classifier and sets it here (the subclass names the command).
 */
public abstract class ClassifierChoicePanel extends GeneralPage {

    private static final long serialVersionUID = 1L;

    /** The item chosen for "no classifier"; the parameter is then "", as the controller gives. */
    public static final String UNSPECIFIED = "<<Unspecified>>";

    public MessageComboBox classifierCombo;

    public JButton newButton;

    /**
     * @return the key of the resource that labels the combo box: "Base Class", unless the
     *     subclass says otherwise
     */
    protected String getLabelKey() {
        return "projectview.item.base_class.label";
    }

    /**
     * @return the action of the New button, a command that makes a classifier and sets it here:
     *     OpenNewClassifierPropertyView, unless the subclass makes another kind
     */
    protected String getNewCommand() {
        return "OpenNewClassifierPropertyView";
    }

    /**
     * @return the key under which the chosen classifier is handed to ModelUpdate, the key its
     *     controller's getParameters gives the classifier under
     */
    protected abstract String getParameterKey();

    /**
     * @return the classifier the element shown refers to, or null
     */
    protected abstract UClassifier getLinkedClassifier();

    /**
     * Each classifier the project offers as a base (ModelDocument.getClassifiers) can be chosen,
     * unless a kind of element takes only some of them.
     *
     * @param classifier a classifier of the project
     * @return whether it can be chosen here
     */
    protected boolean isCandidate(UClassifier classifier) {
        return true;
    }

    public void buildContents() {
        super.buildContents();
        classifierCombo = new MessageComboBox();
        classifierCombo.setRenderer(new ItemRenderer());
        // A small minimum size keeps long names from forcing the panel wider.
        classifierCombo.setMinimumSize(new Dimension(20, 5));
        addLabeledRow(panel, helper, getLabelKey(), classifierCombo);
        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.addActionListener(new ActionItem(getNewCommand()));
        helper.addComponentPair(panel, new JLabel(""), newButton);
    }

    /**
     * @return the name, under "n0", and the classifier chosen ("" for none), under the
     *     subclass's key, for the element shown
     */
    public List getSelectableItems() {
        List list = super.getSelectableItems();
        UClassifier chosen = getSelectedClassifier();
        ((ModelParameters) list.get(0)).put(getParameterKey(), chosen != null ? (Object) chosen : "");
        return list;
    }

    public void updateView() {
        super.updateView();
        // The combo is refilled with the controls disabled, so its removals and selections are not
        // applied as a user's choice.
        setControlsEnabled(false);
        fillCombo(getLinkedClassifier());
        setControlsEnabled(true);
    }

    /**
     * @return the classifier chosen, or null when none is
     */
    public UClassifier getSelectedClassifier() {
        // UNSPECIFIED is a String, so choosing it reads as null here.
        Object item = classifierCombo.getSelectedItem();
        return item instanceof UClassifier ? (UClassifier) item : null;
    }

    /**
     * Shows no classifier chosen, without applying it: the classifier chosen next (choose) is
     * then a change.
     */
    protected void clearChoice() {
        setControlsEnabled(false);
        classifierCombo.setSelectedItem(UNSPECIFIED);
        setControlsEnabled(true);
    }

    /**
     * Chooses the classifier, which may have just been made, and applies the choice.
     *
     * @param classifier the classifier
     */
    protected void choose(UClassifier classifier) {
        setControlsEnabled(false);
        // The combo is refilled first, keeping the current selection, so that a classifier just
        // made is among the items. Only the selection made after re-enabling is applied.
        fillCombo(getSelectedClassifier());
        setControlsEnabled(true);
        classifierCombo.setSelectedItem(classifier);
    }

    /*
     * Lists UNSPECIFIED and the candidates among the classifiers the element can refer to, and
     * selects the classifier (UNSPECIFIED when it is null); New is enabled only when none is
     * chosen.
     */
    private void fillCombo(UClassifier selected) {
        classifierCombo.removeAllItems();
        classifierCombo.addItem(UNSPECIFIED);
        // The classifiers are read anew from the project on each fill, so the items follow
        // classifiers added or removed since the last fill.
        List classifiers = getProjectDocument().getClassifiers(modelElement);
        for (Iterator i = classifiers.iterator(); i.hasNext();) {
            UClassifier classifier = (UClassifier) i.next();
            if (isCandidate(classifier)) {
                classifierCombo.addItem(classifier);
            }
        }
        classifierCombo.setSelectedItem(selected != null ? selected : UNSPECIFIED);
        // New is offered only while the element has no classifier.
        newButton.setEnabled(selected == null);
    }
}
