package unnamed;

import JP.co.obnevio.caddies.jomt.jview.ModelPaneManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The property view of the main window: it shows the properties of one element at a time, in
 * an element view whose page (getTarget) holds the controller of that element and the pane of
 * its kind (ModelPaneManager), whose tabs show and edit the properties.
 */
public class PropertyView {

    private ElementView elementView;

    private PropertyPage target;

    /** What the main window's property pane shows: the element view. */
    private final JPanel component = new JPanel(new BorderLayout());

    /**
     * Builds the view showing what the service locator's edit context edits (nothing, until an
     * element is shown).
     */
    public PropertyView() {
        // The view starts with the element factory's context and no pane, so target's tabs are
        // null until an element is shown.
        show(ServiceLocator.getInstance().getElementFactory());
    }

    /**
     * Shows what the edit context edits (its element, in its property tab, with the values the
     * user enters): the element view and the page are built anew for it.
     *
     * @param context what the view is to edit
     */
    public void show(EditContext context) {
        show(context, null);
    }

    /**
     * Shows the properties of the first model element of the selection (NodeUserData, as the
     * project tree and the diagram editors give it); with none, the view shows nothing.
     *
     * @param selection the selected objects
     */
    public void showSelection(Object[] selection) {
        // A null selection counts as empty. Only the first model element found is shown, and later
        // ones are ignored.
        for (int i = 0; selection != null && i < selection.length; i++) {
            if (selection[i] instanceof NodeUserData) {
                UElement element = ((NodeUserData) selection[i]).getElement();
                if (element instanceof UModelElement) {
                    showElement((UModelElement) element);
                    return;
                }
            }
        }
        show(ServiceLocator.getInstance().getElementFactory());
    }

    /**
     * Shows the properties of the element in the pane of its kind. A stereotype or a constraint
     * is shown in the pane of the element it applies to.
     *
     * @param element the element
     */
    public void showElement(UModelElement element) {
        // The represented element is resolved first, so the pane chosen matches the element
        // actually shown.
        UModelElement shown = ModelPaneManager.resolveRepresentedElement(element);
        OptionTabbedPane pane = createPane(shown);
        // The pane gets its element before show builds the context around it.
        pane.setModelElement(shown);
        show(new ElementEditContext(shown, pane), pane);
    }

    /**
     * After a change of the project's document: an element shown that the document no longer
     * holds (deleted, or its creation undone) is shown no more, so that no tab edits it; the
     * view then shows nothing. What was typed for it is dropped: it has no element to go to.
     *
     * @param doc the current project's document
     */
    public void clearIfRemoved(ModelDocument doc) {
        // Only a page with a pane edits an element; the factory's page has none and is left alone.
        if (target != null && target.getTabs() != null
                && !doc.isRegistered(target.getEditor().getEditContext().getTarget())) {
            target.getTabs().detach();
            // target is cleared before show, so show does not apply the pending edit to the
            // element that is gone.
            target = null;
            show(ServiceLocator.getInstance().getElementFactory());
        }
    }

    /**
     * @return the element view in which the properties are edited
     */
    public ElementView getElementView() {
        return elementView;
    }

    /**
     * @return the page of the element shown
     */
    public PropertyPage getTarget() {
        return target;
    }

    /**
     * @return the component the main window shows in its property pane
     */
    public JComponent getComponent() {
        return component;
    }

    /*
     * Builds the element view for the context, holding the pane, in place of the one shown
     * before, whose pane stops following its element.
     */
    private void show(EditContext context, OptionTabbedPane pane) {
        if (target != null && target.getTabs() != null) {
            // The pending edit may show another element first (its change moves a selection).
            PropertyPage shown = target;
            applyPendingEdit();
            // shown is detached, not target, because the pending edit may already have replaced
            // target with a newer page.
            shown.getTabs().detach();
        }
        ElementController controller = new ElementController(context);
        elementView = new ElementView(controller);
        elementView.setLayout(new BorderLayout());
        if (pane != null) {
            elementView.add(pane, BorderLayout.CENTER);
        }
        target = new PropertyPage(controller, pane);
        // One element view is shown at a time. After changing the children of a visible container,
        // Swing needs revalidate and repaint to lay it out and draw it again.
        component.removeAll();
        component.add(elementView, BorderLayout.CENTER);
        component.revalidate();
        component.repaint();
    }

    /*
     * Applies to the element shown what the user typed in its pane and did not apply yet (no
     * Enter), as leaving the field does: a click on another element replaces the pane before the
     * field hears that it lost the focus, too late for its element. ModelUpdate applies only the
     * values that differ from the model, so a pane left unchanged changes nothing.
     */
    private void applyPendingEdit() {
        // The caller has checked that target has tabs; they are the source the update reads from.
        new ActionItem("ModelUpdate").actionPerformed(
                new ActionEvent(target.getTabs(), ActionEvent.ACTION_PERFORMED, "ModelUpdate"));
    }

    /*
     * The pane ModelPaneManager names for the element's kind; the default pane, which shows
     * nothing, for a kind it names none for, or whose pane is not in the program.
     */
    private static OptionTabbedPane createPane(UModelElement element) {
        Class paneClass;
        try {
            // Only NoClassDefFoundError is caught here. A null answer means the kind has no pane.
            paneClass = new ModelPaneManager().getPresentationClass(element);
        } catch (NoClassDefFoundError e) {
            // ModelPaneManager names a pane that is not in the program (yet): the kind is shown
            // like one without a pane.
            AppLogger.debug("no property pane: " + e.getMessage());
            paneClass = null;
        }
        if (paneClass == null) {
            return new DefaultPanel();
        }
        try {
            // The pane class needs a no-argument constructor; without one, the error is logged and
            // the default pane is shown.
            return (OptionTabbedPane) paneClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            ErrorHandler.logException(e);
            return new DefaultPanel();
        }
    }
}
