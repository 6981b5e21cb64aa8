/*
 * Creates a new component from the property view and sets it on the component instance whose tab
 * is selected. getComponentTab returns the selected tab only when it is a ComponentInstancePanel,
 * so each step does nothing unless that tab is showing. The namespace is the instance's parent
 * package, and afterCreate finally opens the new component's property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.ComponentInstancePanel;
import unnamed.PropertyTab;
import unnamed.AppContext;

public class OpenNewComponentPropertyViewCommand extends
        CreateComponentFromPrjCommand {

    public OpenNewComponentPropertyViewCommand() {
        super();
        selectInTree = false;
    }

    public UNamespace getTargetNamespace() {

        PropertyTab tabpanel = getComponentTab();
        if (tabpanel == null || tabpanel instanceof ComponentInstancePanel == false) {
            return null;
        }

        UComponentInstance ci = (UComponentInstance) tabpanel
                .getModelElement();

        if (ci != null) {
            return new SimpleComponentInstance(null, ci).getParentPackage();
        }

        return null;
    }

    public PropertyTab getComponentTab() {
        PropertyTab tabpanel = getSelectedTab();

        // Any other tab, including null, gives null, which getTargetNamespace and afterCreate both
        // treat as nothing to do.
        if (!(tabpanel instanceof ComponentInstancePanel)) {
            return null;
        }
        return tabpanel;
    }

    public PropertyTab getSelectedTab() {
        return AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab();
    }

    public UClassifier createClassifier(
            ModelDocument t,
            UNamespace namespace) {
        return ClassifierFactory.createComponent(t, namespace);
    }

    public void afterCreate() {
        if (createdClassifier == null) {
            return;
        }

        PropertyTab tabpanel = getComponentTab();
        if (tabpanel == null) {
            return;
        }

        if (tabpanel instanceof ComponentInstancePanel) {
            ComponentInstancePanel panel = (ComponentInstancePanel) tabpanel;
            // The previous component is cleared before the new one is set.
            panel.clearComponent();
            panel.setComponent((UComponent) createdClassifier);
        }

        // Reached only when a component instance tab was found above.
        OpenComponentPropertyViewCommand cmd = new OpenComponentPropertyViewCommand();
        cmd.setTarget(createdClassifier);
        runCommand(cmd);
    }

}
