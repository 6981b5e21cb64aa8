/*
 * Adds a generalization between two labelled presentations on a diagram inside one undo
 * transaction. When the model already has a generalization between the two elements, that one is
 * reused; otherwise a new one is created in the model. execute looks the pair up with
 * findGeneralization, rejects a reversed pair or a second presentation of the same pair, then
 * binds the generalization presentation to both ends and the diagram and checks well-formedness.
 * For a new generalization with a sibling, the two presentations are bundled into a group. The
 * group's bundle point is placed by computeGroupOffset and its helpers from the sub-element
 * positions, and the view lock is released once the transaction block finishes, whatever its
 * outcome.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * 汎化定義関係作成コマンド。
 * 
 */
public class CreateGeneralizationCommand extends BaseCommand {
    /**
     * Presentation of the generalization being drawn; it is required, and execute registers it
     * with the document and binds it to both end presentations and the diagram.
     */
    private IGeneralizationPresentation generalizationPresentation;

    /**
     * Presentation at the supertype end; its model must be a UGeneralizableElement, or the cast in
     * execute throws before any transaction begins and the error is only logged by the outer
     * catch.
     */
    private ILabelPresentation superPresentation;

    /**
     * Presentation at the subtype end; its model must also be a UGeneralizableElement.
     */
    private ILabelPresentation subPresentation;

    /**
     * Diagram that receives the presentations through a SimpleDiagram wrapper.
     */
    private UDiagram diagram;

    /**
     * Optional existing generalization presentation to bundle with a newly created generalization;
     * it is ignored when the model generalization already exists.
     */
    private IGeneralizationPresentation siblingPresentation;

    /**
     * Flag passed to the view manager's releaseLock when the transaction block finishes.
     */
    private boolean locked = false;
    
    /**
     * 汎化プレゼンテーションを設定します。
     * 
     * @param generalizationPresentation 設定する汎化プレゼンテーション
     */
    public void setGeneralizationPresentation(
        IGeneralizationPresentation generalizationPresentation) {
        this.generalizationPresentation = generalizationPresentation;
    }

    /**
     * 汎化先プレゼンテーションを設定します。
     * 
     * @param superPresentation 設定する汎化先プレゼンテーション
     */
    public void setSuperPresentation(ILabelPresentation superPresentation) {
        this.superPresentation = superPresentation;
    }

    /**
     * 汎化元プレゼンテーションを設定します。
     * 
     * @param subPresentation 設定する汎化元プレゼンテーション
     */
    public void setSubPresentation(ILabelPresentation subPresentation) {
        this.subPresentation = subPresentation;
    }

    /**
     * 兄弟汎化プレゼンテーションを設定します。
     * 
     * @param siblingPresentation 設定する兄弟汎化プレゼンテーション
     */
    public void setSiblingPresentation(IGeneralizationPresentation siblingPresentation) {
        this.siblingPresentation = siblingPresentation;
    }

    /**
     * 図を設定します。
     * 
     * @param diagram 設定する図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }    
    
    /**
     * ロックするかどうか。
     * @param locked ロック判定
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * {@inheritDoc}
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            //汎化プレゼンテーションがセットされている場合
            if (generalizationPresentation != null && doc != null 
                    && superPresentation != null && subPresentation != null) {
                // Both models are cast before the transaction begins, so a model of the wrong type
                // never reaches the inner catches that abort.
                UGeneralizableElement superModel =
                    (UGeneralizableElement) superPresentation.getModel();
                UGeneralizableElement subModel =
                    (UGeneralizableElement) subPresentation.getModel();
                try {
                    // Every model and diagram change below belongs to this one transaction, so
                    // abortTransaction in a catch rolls all of them back together.
                    doc.beginTransaction();
                    // 図
                    SimpleDiagram ddd = new SimpleDiagram(doc, diagram);

                    //モデルに汎化があるか否か
                    UGeneralization generalization = this.findGeneralization(superModel, subModel);

                    // findGeneralization gets the super model first, so a hit from its first loop
                    // has the sub model as supertype, which is the reversed direction tested next;
                    // a hit from its second loop runs in the same direction as the one being
                    // drawn.
                    if (generalization != null) {
                        //逆向きの汎化が既にある場合
                        if (generalization.getSupertype() == subPresentation.getModel()
                            && generalization.getSubtype() == superPresentation.getModel()) {
                            // Drawing A to B when B to A already exists would form a cycle, so
                            // only an error is shown; control still falls through to
                            // onGeneralizationCreated and endTransaction with nothing added.
                            ErrorHandler.showErrorMessage("uml", "generalization_loop_detected.message");
                        } else if (hasDuplicateGeneralization(
                            superPresentation, subPresentation)) {
                            // The two ends already share a generalization presentation among their
                            // clients, so a second one is refused.
                            ErrorHandler.showErrorMessage("uml", "duplicated_generalization.message");
                        } else {
                            // The model generalization exists but is not yet drawn between these
                            // two presentations, so the new presentation is attached to the
                            // existing model element instead of creating another.
                            doc.register(generalizationPresentation); 
                            generalizationPresentation
                                .setSuperPresentation(superPresentation);
                            generalizationPresentation
                                .setSubPresentation(subPresentation);
                            ddd.addPresentation(generalizationPresentation, generalization);
                            CreateRelationCommand.checkWellFormed(generalizationPresentation);
                        }
                    } else {

                        // メタモデルに汎化関係を作成
                        SimpleGeneralization gen = new SimpleGeneralization(doc);
                        // No generalization links the two models in either direction, so a new one
                        // is created from superModel and subModel.
                        generalization = gen.createGeneralization(superModel, subModel);

                        // 2 ２つのプレゼンテーションとダイアグラムと汎化を結ぶ
                        doc.register(generalizationPresentation);
                        generalizationPresentation
                            .setSuperPresentation(superPresentation);
                        generalizationPresentation
                            .setSubPresentation(subPresentation);
                        ddd.addPresentation(generalizationPresentation, generalization);

                        // ３ 妥当性検証
                        // 汎化元、汎化先に対する妥当性確認
                        superPresentation.getModel().ensureWellFormed();
                        subPresentation.getModel().ensureWellFormed();

                        // 作成した汎化関係に対する妥当性確認
                        CreateRelationCommand.checkWellFormed(generalizationPresentation);

                        // ４ 兄弟汎化の処理
                        if (siblingPresentation != null) {
                            //兄弟汎化が設定されている場合

                            //兄弟汎化がGroup汎化か否か
                            if (siblingPresentation.isShared()) {
                                // When the sibling is already in a shared group, the new
                                // presentation joins that group and the group's existing bundle
                                // point is kept.
                                siblingPresentation.getSharedGroup()
                                    .add(generalizationPresentation);
                            } else {

                                //Group表現を作成する。
                                IGeneralizationGroupPresentation group =
                                    new GeneralizationGroupPresentation();
                                // Otherwise a new group holding exactly the sibling and the new
                                // presentation is created, added to the diagram with null as its
                                // model, and registered.
                                ddd.addPresentation(group, null);
                                doc.register(group);

                                ILabelPresentation superP =
                                    (ILabelPresentation) siblingPresentation
                                        .getSuperPresentation();
                                Pnt2d loc = superP.getLocation();
                                double width = superP.getWidth();
                                double height = superP.getHeight();

                                // base is the sibling's super presentation y plus its height; with
                                // y 100 and height 40 it is 140, and the top edge, base minus
                                // height, is 100.
                                double base = loc.y + height;
                                double d;

                                //相対的な位置を再計算する。
                                List temp = new ArrayList();
                                temp.add(generalizationPresentation);
                                temp.add(siblingPresentation);
                                // Only the two presentations in temp decide the offset, because
                                // the new group receives its members only after this call.
                                d = computeGroupOffset(temp, base, height);

                                // loc.x + width / 2 puts the bundle point at the horizontal centre
                                // of the super presentation; for x 50 and width 80 it is 90.
                                Pnt2d newLoc = new Pnt2d(loc.x + width
                                    / 2.0d, base + d);

                                group.add(generalizationPresentation);
                                group.add(siblingPresentation);

                                group.setBundledPoint(newLoc);
                            }
                        }
                    }
                    // Reached on every path through the block, including both error-message
                    // branches, with the found or created generalization; the hook does nothing
                    // unless a subclass overrides it.
                    onGeneralizationCreated(generalization);

                    doc.endTransaction(); //end undo transaction

                } catch (UMLSemanticsException ume) {
                    // The semantics message is shown to the user, and the whole transaction is
                    // undone.
                    ErrorHandler.showErrorMessage("uml", ume.getMessage());
                    //undo
                    doc.abortTransaction();
                } catch (BadTransactionException bte) {
                    ErrorHandler.logException(bte);
                    //undo
                    doc.abortTransaction();
                    return;
                } catch (IllegalModelTypeException ime) {
                    //プレゼンテーションの追加に失敗した場合
                    ErrorHandler.logException(ime);
                    doc.abortTransaction(); //undo
                    return;
                } finally {
                    // Runs after success, after an error message and after each caught failure,
                    // including before the return statements in the catch blocks.
                    AppContext.viewManager.releaseLock(locked); // ロック開放
                }
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * 作成した汎化を処理します。
     * 実装はサブクラスでおこないます。
     * 
     * @param generalization
     *            作成した汎化関係のモデル
     */
    public void onGeneralizationCreated(UGeneralization generalization) {
        // サブクラスでこのメソッドを実装する
    }

    /**
     * 汎化を検索します。
     * 
     * @param clientElement
     *            一方のモデル
     * @param supplierElement
     *            他方のモデル
     * @return 汎化
     */
    private UGeneralization findGeneralization(UGeneralizableElement clientElement,
        UGeneralizableElement supplierElement) {
        // Checks both directions between the two elements: first clientElement's generalizations
        // whose supertype is supplierElement, then its specializations whose subtype is
        // supplierElement. The first match wins, and null means no generalization links the two.
        List generalizations = clientElement.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            UGeneralization generalization =
                (UGeneralization) generalizations.get(i);
            if (generalization.getSupertype().equals(supplierElement)) {
                return generalization;
            }
        }
        List specializations = clientElement.getSpecializations();
        for (int i = 0; i < specializations.size(); i++) {
            UGeneralization generalization =
                (UGeneralization) specializations.get(i);
            if (generalization.getSubtype().equals(supplierElement)) {
                return generalization;
            }
        }
        return null;
    }

    /**
     * 既に同じ汎化が存在するかどうかチェックします。
     * 
     * @param presentation
     *            汎化先プレゼンテーション
     * @param otherPresentation
     *            汎化元プレゼンテーション
     * @return Generalization の Presentation が, Presentation を挟む先行要素と後行要素の双方の依存先集合に含まれる場合に
     *         true を返し, それ以外は false を返す.
     */
    private boolean hasDuplicateGeneralization(ILabelPresentation presentation,
            ILabelPresentation otherPresentation) {
        // Only generalization presentations among the first end's clients are compared; one that
        // also appears, by equals, among the second end's clients already joins the two ends and
        // gives true. An empty client list on either side gives false.
        List deps1 = presentation.getClients();
        List deps2 = otherPresentation.getClients();
        for (int i = 0; i < deps1.size(); i++) {
            Object dep = deps1.get(i);
            if (dep instanceof IGeneralizationPresentation) {
                for (int j = 0; j < deps2.size(); j++) {
                    if (deps2.get(j).equals(dep)) { return true; }
                }
            }
        }
        return false;
    }

    /**
     * バンドルの下に要素があるか否かを返します。
     * 
     * @param group
     *            グループ要素
     * @param base
     *            y座標
     * @param height
     *            高さ
     * @return 要素の有無
     */
    public boolean hasPresentationBelow(List group, double base, double height) {
        // bottom is base minus height, which for base 140 and height 40 is 100, the super
        // presentation's own y. Any grouped sub presentation whose y is 100 or more counts, so a
        // sub at y 120, inside the super's span, also gives true. Members that are not
        // generalization presentations are skipped.
        double bottom = base - height;

        for (int i = 0; i < group.size(); i++) {
            Object p = group.get(i);
            if (p instanceof IGeneralizationPresentation) {
                if (((ILabelPresentation) ((IGeneralizationPresentation) p)
                    .getSubPresentation()).getLocation().y >= bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下の方の範囲を検索します。
     * 
     * @param group
     *            グループ要素
     * @param base
     *            ベースy座標
     * @return 見つけたy座標
     */
    public double findNearestBelow(List group, double base) {
        // Starting at Double.MAX_VALUE lets the first sub y that is not less than base replace it,
        // and the smallest such y wins; with base 140, sub y values 300 and 180 give 180.
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < group.size(); i++) {
            Object p = group.get(i);
            if (p instanceof IGeneralizationPresentation) {
                double y =
                    ((ILabelPresentation) ((IGeneralizationPresentation) p)
                        .getSubPresentation()).getLocation().y;
                if (y < nearest && y >= base) {
                    nearest = y;
                }
            }
        }
        // No sub presentation starts at or past base, so 0 is returned; computeGroupOffset then
        // gets a negative half-distance and raises it to its border space.
        if (nearest == Double.MAX_VALUE) {
            return 0.0d;
        }
        return nearest;
    }

    /**
     * 上の方の範囲を検索します。
     * 
     * @param group
     *            グループ要素
     * @param base
     *            ベースy座標
     * @return 見つけたy座標
     */
    public double findMaxBottomAbove(List group, double base) {
        // Starting from 0 means only bottoms above 0 and not past base count; when none does, 0 is
        // returned as if a bottom lay at y 0. With base 140, sub bottoms 60 and 130 give 130.
        double maxBottom = 0.0d;
        for (int i = 0; i < group.size(); i++) {
            Object p = group.get(i);
            if (p instanceof IGeneralizationPresentation) {
                ILabelPresentation labelPresentation =
                    (ILabelPresentation) ((IGeneralizationPresentation) p)
                        .getSubPresentation();
                double bottom =
                    labelPresentation.getLocation().y
                        + labelPresentation.getHeight();
                if (bottom <= base && bottom > maxBottom) {
                    maxBottom = bottom;
                }
            }
        }
        return maxBottom;
    }

    /**
     * 新しく作成した要素のy座標を計算します。
     * 
     * @param group
     *            グループ要素
     * @param base
     *            ベースy座標
     * @param height
     *            高さ
     * @return 新しく計算したy座標
     */
    public double computeGroupOffset(List group, double base, double height) {
        // Minimum distance kept between the bundle point and the super presentation's bottom or
        // top edge.
        double borderSpace = 15;
        double offset;
        // Below case: the point sits halfway between base and the nearest sub top, at least 15
        // past base. Base 140 with nearest 300 gives 80; nearest 150 gives 5, raised to 15; a
        // nearest of 0 from findNearestBelow gives -70, raised to 15.
        if (hasPresentationBelow(group, base, height)) {
            offset = (findNearestBelow(group, base) - base) / 2;
            if (offset < borderSpace) {
                offset = borderSpace;
            }
        } else {
            // Otherwise the point is the midpoint between the largest bottom found and the super's
            // top (base minus height), but at least 15 short of that top. Base 140, height 40 and
            // bottom 60 give (60-140+40)/2 = -20, then -20-40 = -60, so y 80. Bottom 0 gives -90,
            // so y 50. Bottom 95 gives -2.5, forced to -15, then -55, so y 85.
            offset =
                (findMaxBottomAbove(group, base) - base + height) / 2;
            if (offset > -borderSpace) {
                offset = -borderSpace;
            }
            offset -= height;
        }

        return offset;
    }
}
