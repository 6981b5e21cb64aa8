/*
 * Creates the include relation between two use cases for the relation-creation flow. When the base
 * already includes the same addition, the existing include is returned instead of making a second
 * one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.ModelDocument;

/**
 * 包含関係作成コマンドを表すクラス。
 * MVCのモデルを作成する処理以外は {@link CreateRelationCommand} と共通である。
 * 
 */
public class CreateIncludeCommand extends CreateRelationCommand {
    /**
     * モデルを作成し、作成された包含を返します。
     * 既に同じ包含がある場合はそれを返します。
     * 
     * @param doc
     *            ドキュメント
     * @return 包含
     * @throws UMLSemanticsException
     *             UMLバリデーションエラー
     */
    public UModelElement createRelation(ModelDocument doc)
            throws UMLSemanticsException {
        // Both presentations' models must be use cases: the source is the base and the target is
        // the included addition.
        UUseCase base = (UUseCase) sourcePresentation.getModel();
        UUseCase addition = (UUseCase) targetPresentation.getModel();
        // Existing includes are found from the addition's side, and an include whose base is the
        // source use case, compared by reference, is returned unchanged.
        List list = addition.getAdditionInvs();
        for (int i = 0; i < list.size(); i++) {
            UInclude include = (UInclude) list.get(i);
            if (include.getBase() == base) { return include; }
        }
        SimpleInclude sInclude = new SimpleInclude(doc);
        return sInclude.createInclude(base, addition);
    }
}
