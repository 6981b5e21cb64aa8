/*
 * Project-view command that makes only the getter for the selected attribute, reusing the parent's
 * naming, type and scope rules.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import unnamed.ModelDocument;

/**
 * プロジェクト ビュー上の操作から Getter を作成する際に実行されるコマンド。
 */
public class CreateGetterFromPrjCommand extends
        CreateGetterAndSetterFromPrjCommand {
    /**
     * {@inheritDoc}
     */
    public UFeature createOperationOrSibling(ModelDocument doc, UClassifier owner) {
        // Unlike the parent, this returns the created getter and makes no setter.
        return createGetter(doc, owner);
    }
}
