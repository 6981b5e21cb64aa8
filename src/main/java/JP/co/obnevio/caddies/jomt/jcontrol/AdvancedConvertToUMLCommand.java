package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.MissingResourceException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ClassifierFactory;
import unnamed.ErrorHandler;
import unnamed.MindmapConvertDialog;
import unnamed.ModelDocument;
import unnamed.ReferenceFinder;
import unnamed.ResourceManager;

/**
 * Converts mind-map topics dropped on a UML diagram: each topic chosen in the
 * MindmapConvertDialog becomes a class named after the topic, owned by the namespace of the
 * presentation it was dropped on (else of the diagram). With the choice of the view, or of the
 * model and view, the classes are also shown on the diagram from the drop point down, and each
 * presentation takes the hyperlinks of its topic; the choice of the model alone makes the classes
 * only, and "nothing" converts nothing. With the copy flag the hyperlinks of the topics are also
 * given to the classes. One transaction; a topic named like an element of the namespace is
 * refused with the program's message, and nothing is converted.
 */
public class AdvancedConvertToUMLCommand extends BaseCommand {

    /**
     * The topics to convert. The i-th class made and the i-th presentation shown both come from
     * the i-th topic here.
     */
    private List selectedTopics;

    /** The topics shown and not chosen: they stay as they are. */
    private List unselectedTopics;

    /** All the topics shown in the dialog. */
    private List allTopics;

    /**
     * A null choice counts as "nothing".
     */
    private String conversionChoice;

    private UDiagram diagram;

    private IRectPresentation targetPresentation;

    /**
     * Without a drop point no presentations are made, whatever the choice.
     */
    private Pnt2d location;

    private boolean copyToModel;

    /** The classes made, one per converted topic. */
    private List createdElements = new ArrayList();

    /**
     * @param selected the topics to convert
     * @param unselected the topics shown in the dialog and not chosen
     * @param all all the topics shown in the dialog
     * @param choice the choice of the dialog (MindmapConvertDialog.MODEL_LABEL, VIEW_LABEL, ...)
     * @param diagram the diagram the topics were dropped on
     * @param target the presentation they were dropped on, or null
     * @param point the drop point, in the diagram's coordinates
     * @param copyToModel true to give the topics' hyperlinks to the classes too
     */
    public void configure(List selected, List unselected, List all, String choice,
            UDiagram diagram, IRectPresentation target, Pnt2d point, boolean copyToModel) {
        this.selectedTopics = selected;
        this.unselectedTopics = unselected;
        this.allTopics = all;
        this.conversionChoice = choice;
        this.diagram = diagram;
        this.targetPresentation = target;
        this.location = point;
        this.copyToModel = copyToModel;
    }

    /**
     * @return the classes made by the last run
     */
    public List getCreatedElements() {
        return createdElements;
    }

    public void execute() {
        // The unselected topics stay as they are: only the chosen ones are converted.
        if (selectedTopics == null || selectedTopics.isEmpty() || diagram == null
                || isNothing()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            UNamespace namespace = getNamespace();
            List placed = new ArrayList();
            for (int i = 0; i < selectedTopics.size(); i++) {
                Object topic = selectedTopics.get(i);
                // Every chosen topic makes a class, named or not.
                UClassifier clazz = ClassifierFactory.createClassifier(doc, namespace);
                String label = topic instanceof ILabelPresentation
                    ? ((ILabelPresentation) topic).getLabel() : null;
                // A topic that is not a label, or has a blank label, leaves the class with the
                // name the factory gave it. "  Order " becomes "Order".
                if (label != null && label.trim().length() > 0) {
                    clazz.setNameString(label.trim());
                }
                if (copyToModel) {
                    copyHyperlinksToModel(doc, topic, clazz);
                }
                createdElements.add(clazz);
                // The topics are kept in the order the classes were made, so they can be paired
                // with the presentations by index.
                placed.add(topic);
            }
            // The rules of the other create commands: a name taken in the namespace is refused.
            namespace.ensureWellFormed();
            for (int i = 0; i < createdElements.size(); i++) {
                ((UClassifier) createdElements.get(i)).ensureWellFormed();
            }
            if (makesViews() && location != null) {
                CreateModelPresentationCommand command = new CreateModelPresentationCommand();
                // A LinkedHashSet keeps the classes in the order they were made, and the pairing
                // with the topics relies on that order.
                command.setTargets(new LinkedHashSet(createdElements));
                command.setDiagram(diagram);
                // The command gets a point of its own, so the location field stays as given.
                command.setLocation(new Pnt2d(location.x, location.y));
                command.setContainer(targetPresentation);
                // The command uses this command's transaction, so one undo takes away the classes
                // and their presentations together.
                command.setUseTransaction(false);
                command.createPresentations(doc);
                List presentations = command.getPresentations();
                // Topics are paired with presentations by index, up to the shorter list. Topics
                // beyond the last presentation get no hyperlinks copied.
                for (int i = 0; i < presentations.size() && i < placed.size(); i++) {
                    copyHyperlinksToView(placed.get(i), (IUPresentation) presentations.get(i));
                }
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        } catch (UMLSemanticsException e) {
            // The abort takes away every class made, and the list is cleared so that
            // getCreatedElements holds nothing from the refused run.
            doc.abortTransaction();
            createdElements.clear();
            ErrorHandler.showErrorMessage("uml", e.getMessage());
        } catch (Exception e) {
            doc.abortTransaction();
            ErrorHandler.logException(e);
        }
    }

    /*
     * Whether the choice is "nothing": no choice, or the dialog's label of that button.
     */
    private boolean isNothing() {
        // The dialog returns its button's text, so the comparison is with that same text. Both
        // fall back to the key when the text is missing.
        return conversionChoice == null || conversionChoice.equals(
            localize("ui.mindmap_topic_uml_convert_dialog.button.nothing.label"));
    }

    /*
     * The view is made for every choice but the model alone (and "nothing").
     */
    private boolean makesViews() {
        return !isNothing() && !MindmapConvertDialog.MODEL_LABEL.equals(conversionChoice);
    }

    /*
     * The text of a button of the dialog, as the dialog reads it: the key itself when the text
     * is missing.
     */
    private static String localize(String key) {
        try {
            return ResourceManager.getInstance().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /*
     * The namespace of the model of the presentation dropped on, else the diagram's.
     */
    private UNamespace getNamespace() {
        // When the model of the presentation dropped on is not a namespace, the classes go to the
        // diagram's namespace.
        if (targetPresentation != null && targetPresentation.getModel() instanceof UNamespace) {
            return (UNamespace) targetPresentation.getModel();
        }
        return diagram.getNamespace();
    }

    private void copyHyperlinksToView(Object topic, IUPresentation presentation) {
        // A topic that is not a presentation has no hyperlinks to copy.
        List links = topic instanceof IUPresentation
            ? ((IUPresentation) topic).getHyperlinks() : new ArrayList();
        for (int i = 0; i < links.size(); i++) {
            // Each hyperlink is copied into a new one owned by the class's presentation, so the
            // topic keeps its own.
            Hyperlink copy = new Hyperlink();
            copy.setValue((Hyperlink) links.get(i));
            copy.setOwner(presentation);
            // With no hyperlinks the presentation is never prepared for change.
            ModelDocument.prepareForChange(presentation);
            presentation.getHyperlinks().add(copy);
        }
    }

    private void copyHyperlinksToModel(ModelDocument doc, Object topic, UModelElement element) {
        if (!(topic instanceof IUPresentation)) {
            return;
        }
        List links = ReferenceFinder.getHyperlinks((IUPresentation) topic);
        for (int i = 0; i < links.size(); i++) {
            ReferenceFinder.addTaggedHyperlink(doc, element, (Hyperlink) links.get(i));
        }
    }
}
