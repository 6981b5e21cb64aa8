package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of the property tabs of messages (sequence and communication diagrams): a panel of
 * labelled rows that the subclass fills (buildFields). ModelUpdateCommand resolves the type text
 * such tabs enter (key "t2") to a type before it applies their values.
 */
public abstract class MessagePropertyBase extends PropertyTab {

    /** The layout of the rows of the tab. */
    public GridBagHelper layoutHelper = new GridBagHelper();

    /**
     * Puts the fields of the subclass in the panel, one labelled row each.
     *
     * @param panel the panel laid out by layoutHelper
     */
    public abstract void buildFields(JPanel panel);

    public void buildContents() {
        // Rows are added before the panel goes north, where BorderLayout keeps them at their
        // preferred height at the top instead of stretching them.
        JPanel panel = new JPanel(layoutHelper);
        buildFields(panel);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    public String getTitle() {
        return localize("projectview.tab.base.label");
    }

    /**
     * @return the values of the tab, as one set of parameters for ModelUpdate
     */
    public List getSelectableItems() {
        List items = new ArrayList();
        // The whole tab goes to ModelUpdate as one set of parameters.
        items.add(collectParameters());
        return items;
    }

    /**
     * The base shows no field of its own: the subclass fills its fields after calling this.
     */
    public void updateView() {
    }

    /**
     * @return parameters that change the message shown; the subclass adds its values
     */
    public ModelParameters collectParameters() {
        // Subclasses add their values to these parameters, which target the message shown.
        return new ModelParameters(modelElement, 1, UMessage.class);
    }

    /**
     * @return the operation the message shown calls, which OpenMethodPropertyView shows; null
     *     when the message calls none
     */
    public UModelElement getTargetElement() {
        // This cast assumes the element shown is a UMessage. Any other element throws
        // ClassCastException.
        UAction action = ((UMessage) modelElement).getAction();
        return action == null ? null : action.getOperation();
    }
}
