/*
 * Adds an operation to the classifier shown in the property view, through the feature-creation
 * flow inherited from CreateFeatureCommand; this command differs from the other method commands
 * only in where it finds the owner.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import unnamed.ModelDocument;

/**
 * モデル要素のメソッドを追加するコマンドクラスです。
 *
 */
public class CreateMethodFromPropViewCommand extends CreateFeatureCommand {

    /**
     * フィーチャを生成します。
     *
     * @param doc モデル要素を格納するモデル構造
     * @param owner 追加先の構造従属要素
     * @return 生成されたフィーチャ
     */
    public UFeature createFeature(ModelDocument doc, UClassifier owner) {
        return createOperationOrSibling(doc, owner);
    }

    /**
     * オペレーションを所属させる構造従属要素を取得します。
     *
     * @return 構造従属要素
     */
    public UClassifier getOwnerClassifier() {
        return getClassifierFromPropView();
    }

}
