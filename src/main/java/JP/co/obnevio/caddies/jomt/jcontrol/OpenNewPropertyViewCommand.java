package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.OptionTabbedPane;
import unnamed.PropertyTab;

/**
 * Shows in the property view the properties of an element the property view refers to (the type
 * of an attribute, an operation of a class ...): the element set with setTarget, else the one the
 * subclass finds in the tab shown (getSelectedElement).
 */
public abstract class OpenNewPropertyViewCommand extends BaseCommand {

    /** The element to show, set by a command that has just made it; null to look in the tab. */
    private UModelElement target;

    /**
     * @param target the element to show
     */
    public void setTarget(UModelElement target) {
        this.target = target;
    }

    /**
     * @return the element the tab shown refers to, or null when it refers to none
     */
    public abstract UModelElement getSelectedElement();

    /**
     * @return the tab the property view shows, or null when it shows no element
     */
    public PropertyTab getPropertyTab() {
        // With no tabs, meaning no element is shown, there is no tab and getSelectedElement has
        // nothing to look in.
        OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
        return tabs == null ? null : tabs.getSelectedTab();
    }

    /**
     * Shows the element's properties, as OpenPropertyView does; without an element nothing
     * happens.
     */
    public void execute() {
        // A target that was set wins over the tab, so a command that has just made an element
        // shows it whatever tab is open.
        UModelElement element = target != null ? target : getSelectedElement();
        if (element == null) {
            return;
        }
        OpenPropertyViewCommand command = new OpenPropertyViewCommand();
        command.setModelElement(element);
        runCommand(command);
    }
}
