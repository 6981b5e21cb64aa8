package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.rtf.RtfUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Restores the ticks of a package choice (the RTF export dialog's tree) from the choice made
 * the last time: the packages last chosen (RtfUtil.getUISelectedPackages) are ticked again when
 * they are still in the project document.
 */
public class TreeStateHelper {

    /**
     * Only static methods; no instances are made.
     */
    private TreeStateHelper() {
    }

    /**
     * Ticks the node and each node below it whose element was chosen the last time and is still
     * in the document; the other nodes keep their ticks.
     *
     * @param node the top node
     * @param root the entities of the project document
     */
    public static void restoreState(DefaultMutableTreeNode node, EntityRoot root) {
        // Read once, before the walk, and only consulted here.
        List chosen = RtfUtil.getUISelectedPackages();
        // Preorder starting with node itself, so the top node can be ticked too.
        Enumeration nodes = node.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object each = nodes.nextElement();
            if (!(each instanceof ElementTreeNode)) {
                continue;
            }
            Object data = ((ElementTreeNode) each).getUserObject();
            if (!(data instanceof NodeUserData)) {
                continue;
            }
            UElement element = ((NodeUserData) data).getElement();
            // contains compares with equals, so the node must hold an element equal to the one the
            // last choice recorded.
            if (element != null && chosen.contains(element) && root.contains(element)) {
                ((ElementTreeNode) each).setChecked(true);
            }
        }
    }
}
