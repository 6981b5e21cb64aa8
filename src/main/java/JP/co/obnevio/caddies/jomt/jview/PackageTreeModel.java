/*
 * Tree model that adds the packages beneath a model element as nodes, walking owned packages
 * recursively.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.ProjectManager;

/**
 * StructureTreeModelクラスに操作可能なメソッドを追加します。

 */
public class PackageTreeModel extends StructureTreeModel {

    /**
     * 構築します。
     * @param root ルートノード。
     */
    public PackageTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * 子供の要素を再帰的にたどり、パッケージのみを木構造に追加します。
     * @param element 要素。
     */
    public void addPackages(UModelElement element) {

        // The current project model is skipped as a node, but its owned packages are still walked.
        if (element instanceof UPackage &&
            element != ProjectManager.getCurrentModel()) {
            addElementNode(element);
        }

        if (element instanceof UNamespace) {

            // Recursion follows only owned UPackage elements, so the walk is depth-first with each
            // package added before its sub-packages, and packages under a non-package owner are
            // not reached.
            List list = ((UNamespace)element).getAllOwnedElements();
            for (int i = 0; i < list.size(); i++) {
                Object temp = list.get(i);
                if (temp instanceof UPackage) {
                    this.addPackages((UPackage)temp);
                }
            }
        }

    }

}
