/*
 * Creates mind map links through the inherited relation flow, but refuses a link whose source and
 * target are the same presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * マインドマップモデル要素のリレーション生成クラス。
 */
public class CreateMMLinkCommand extends CreateRelationCommand {
    
    /**
     * モデル要素生成
     * @param doc    ModelDocument
     * @return       常に null
     */
    public UModelElement createRelation(ModelDocument doc) {
        return null;
    }

    /**
     * 自分自身へのリンクの場合は警告を表示し、それ以外はリレーションを生成します。
     */
    public void execute() {
        // Compared by reference, so only the very same presentation at both ends shows the
        // warning.
        if (sourcePresentation == targetPresentation) {
            ErrorHandler.showErrorMessage("app",
                "self_mindmap_link_detected.message");
        } else {
            super.execute();
        }
    }
    
}
