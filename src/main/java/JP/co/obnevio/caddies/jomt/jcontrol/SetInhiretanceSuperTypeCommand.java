package JP.co.obnevio.caddies.jomt.jcontrol;

import javax.swing.tree.TreeModel;

import unnamed.AppContext;
import unnamed.AssociationNode;
import unnamed.BaseCommand;
import unnamed.ProjectTreeModel;

/**
 * スーパータイプのみにインヘリタンスを設定するコマンド。
 * 
 */
public class SetInhiretanceSuperTypeCommand extends BaseCommand {

    /**
     * {@inheritDoc}
     */
    public void execute() {
        TreeModel model =
            AppContext.viewManager.getProjectTreeView().getHost().getComponent().getModel();
        // The button sets the direction of the whole inheritance view: every class shows its
        // supertypes.
        if (model instanceof ProjectTreeModel) {
            ((ProjectTreeModel) model).setDepth(AssociationNode.SUPERTYPES);
        }
    }
}
