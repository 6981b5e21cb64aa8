/*
 * Supplies the attribute step of the feature-creation command: the owner is the currently selected
 * classifier, features come from createFeatureOrSibling, and subsystems are refused before the
 * inherited checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import unnamed.ModelDocument;

public class CreateAttributeCommand extends CreateFeatureCommand {

    public CreateAttributeCommand() {
    }

    /**
     * @param doc ドキュメント。
     * @param classifier 分類子。
     * @return 生成したフィーチャーを返す。
     * @see CreateFeatureCommand#createFeature(ModelDocument, UClassifier)
     */
    @Override
    public UFeature createFeature(ModelDocument doc, UClassifier classifier) {
        return createFeatureOrSibling(doc, classifier);
    }

    /**
     * @return 対象の分類子を返す。
     */
    @Override
    public UClassifier getOwnerClassifier() {
        return getSelectedClassifier();
    }

    @Override
    public boolean canCreateFeature(UClassifier classifier) {
        // Subsystems are rejected outright; any other classifier is judged by the parent's rules.
        if (classifier instanceof USubsystem) {
            return false;
        }
        return super.canCreateFeature(classifier);
    }
}
