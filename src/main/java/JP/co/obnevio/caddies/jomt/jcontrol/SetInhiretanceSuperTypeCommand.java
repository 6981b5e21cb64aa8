package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.AssociationNode;
import unnamed.BaseCommand;

/**
 * スーパータイプのみにインヘリタンスを設定するコマンド。
 * 
 */
public class SetInhiretanceSuperTypeCommand extends BaseCommand {

    /**
     * {@inheritDoc}
     */
    public void execute() {
        AssociationNode node = AppContext.viewManager.getProjectTreeView().getSelectedNode();
        // No selected node means no change; depth 0 is this command's super-type setting.
        if (node != null) {
            node.setDepth(0);
        }
    }
}
