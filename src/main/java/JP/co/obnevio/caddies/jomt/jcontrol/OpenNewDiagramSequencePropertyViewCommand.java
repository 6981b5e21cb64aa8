/*
 * Sets a newly created sequence diagram on the sequence diagram panel selected in the property
 * view, then opens that diagram's property view. onDiagramCreated does both steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.SequenceDiagramPanel;
import unnamed.PropertyTab;
import unnamed.AppContext;

/**
 * 作成したシーケンス図をプロパティビューで選択中のパネルに設定し、
 * そのプロパティビューを開くコマンド。
 */
public class OpenNewDiagramSequencePropertyViewCommand extends
        CreateSequenceDiagramFromPrjCommand {

    public PropertyTab getSelectedTab() {
        return AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab();
    }

    public void onDiagramCreated(UDiagram diagram) {
        // A null diagram, or a selected tab that is not a SequenceDiagramPanel, does nothing.
        if (diagram == null) {
            return;
        }

        PropertyTab tabpanel = getSelectedTab();

        if (tabpanel instanceof SequenceDiagramPanel) {
            SequenceDiagramPanel panel = (SequenceDiagramPanel) tabpanel;
            panel.clearDiagram();
            // The cast requires the created diagram to be a USequenceDiagram.
            panel.setDiagram((USequenceDiagram) diagram);

            OpenSequenceDiagramPropertyViewCommand cmd = new OpenSequenceDiagramPropertyViewCommand();
            cmd.setTarget(diagram);
            runCommand(cmd);
        } else {
            return;
        }

    }

}
