/*
 * Lists the risks of the shown state of a flow for a DataObjectTab, and names the commands that
 * create and delete one.
 */
package com.fenralia.judebiz.view.proptab;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.util.List;

/**
 * The risk tab of a state of a flow: the risks the state depends on.
 */
public class SimpleStateRiskTab extends DataObjectTab {

    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return localize("projectview.tab.risk.label");
    }

    public List getDataObjects() {
        // The risks come from SimpleRisk.getRisksFromSimpleState; modelElement must be a
        // USimpleState or the cast throws.
        return SimpleRisk.getRisksFromSimpleState((USimpleState) modelElement);
    }

    public String getCreateCommand() {
        return "com.fenralia.judebiz.control.CreateSimpleStateRiskFromPropView";
    }

    public String getDeleteCommand() {
        return "com.fenralia.judebiz.control.DeleteSimpleStateRiskFromPropView";
    }
}
