package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.AssociationNode;
import unnamed.BaseCommand;

/**
 * サブタイプのみにインヘリタンスを設定するコマンド。
 * 
 */
public class SetInhiretanceSubTypeCommand extends BaseCommand {

    /**
     * {@inheritDoc}
     */
    public void execute() {
        AssociationNode node = AppContext.viewManager.getProjectTreeView().getSelectedNode();
        // No selected node means no change; depth 1 is this command's sub-type setting.
        if (node != null) {
            node.setDepth(1);
        }
    }
}
