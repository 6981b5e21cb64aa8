/*
 * Wraps one UStructuralFeature, kept in the public field, and edits it while keeping the
 * back-references on related classifiers in step. Creation registers a new implementation in
 * entityStore, selects it through setElement, then attaches it to a namespace. Changing the type
 * moves the feature between classifiers' typeInv lists. Changing the namespace removes it from the
 * old classifier's features, adds it to the new one's, and refreshes both classifiers' instance
 * slots. setParameters and getParameters exchange changeable under "c0" and type plus multiplicity
 * under "t2". validate checks changeable, targetScope and type registration before the base
 * checks.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Map;

import unnamed.AssociationGeometry;
import unnamed.ModelDocument;

/**
 * TypeChangeable 間でのデータ受け渡し
 */
@SuppressWarnings("unchecked")
public class SimpleStructuralFeature extends SimpleModelElement {
    /** セットするエレメント */
    public UStructuralFeature uStructuralFeature;

    /**
     * コンストラクタ
     */
    public SimpleStructuralFeature() {
        super();
    }

    /**
     * コンストラクタ
     * @param p ModelDocument
     */
    public SimpleStructuralFeature(final ModelDocument p) {
        super(p);
    }

    /**
     * コンストラクタ
     * @param p ModelDocument
     * @param uystructuralFeature UStructuralFeature
     */
    public SimpleStructuralFeature(final ModelDocument p, final UStructuralFeature uystructuralFeature) {
        super(p);
        setElement(uystructuralFeature);
    }

    /**
     *
     * @param uElement UElement
     */
    public void setElement(final UElement uElement) {
        // Only a UStructuralFeature replaces the cached field; any other element leaves the
        // previous feature cached, while the superclass still receives it.
        if (uElement instanceof UStructuralFeature) {
            this.uStructuralFeature = (UStructuralFeature) uElement;
        }
        super.setElement(uElement);
    }

    /**
     * StructuralFeature を生成する。
     * @param parent 親ネームスペース
     * @return StructuralFeature
     */
    public UStructuralFeature createStructuralFeature(final UNamespace parent) {
        UStructuralFeatureImp uStructuralFeatureImp = new UStructuralFeatureImp();
        // The new feature is registered and selected before the namespace is set, so setNamespace
        // and its helpers act on it rather than on a previously selected element.
        entityStore.register(uStructuralFeatureImp);
        setElement(uStructuralFeatureImp);
        setNamespace(parent, uStructuralFeatureImp);
        return uStructuralFeatureImp;
    }

    /**
     * StructuralFeature を生成する。
     * @param parent 親ネームスペース
     * @param name 名前
     * @return StructuralFeature
     */
    public UStructuralFeature createStructuralFeature(final UNamespace parent, final String name) {
        UStructuralFeature uStructuralFeature = createStructuralFeature(parent);
        // setName works on whichever element is currently selected, which the call above has just
        // made the new feature.
        setName(name);
        return uStructuralFeature;
    }

    /**
     * changeable をセットする。
     * @param changeable UChangeableKind
     */
    public void setChangeable(final UChangeableKind changeable) {
        // Like the other accessors here, this needs an element to have been selected first,
        // through the third constructor, setElement or a create method.
        ModelDocument.prepareForChange(uStructuralFeature);
        uStructuralFeature.setChangeable(changeable);
    }

    /**
     * changeable を取得する。
     * @return changeable
     */
    public UChangeableKind getChangeable() {
        return uStructuralFeature.getChangeable();
    }

    /**
     * 多重度情報( multiplicity ) を追加する。
     * @param upper 上位
     */
    public void addArray(final int upper) {
        ModelDocument.prepareForChange(uStructuralFeature);
        notifyObserverModels();
        // A single value becomes a range built with upper as both arguments, so addArray(3)
        // appends a (3,3) range.
        UMultiplicityRange ur = new UMultiplicityRange(upper,
                upper);
        uStructuralFeature.getMultiplicity().addMultiplicityRange(ur);
    }

    /**
     * 多重度情報( multiplicity ) を追加する。
     * @param lower int
     * @param upper int
     */
    public void addArray(final int lower, final int upper) {
        ModelDocument.prepareForChange(uStructuralFeature);
        notifyObserverModels();
        // Here lower is handed to addMultiplicityRange as its first argument and is not part of
        // the range, which again uses upper twice; addArray(0, 5) passes 0 and a (5,5) range.
        uStructuralFeature.getMultiplicity().addMultiplicityRange(lower,
                new UMultiplicityRange(upper,
                upper));
    }

    /**
     * 多重度情報( multiplicity ) を削除する。
     * @param index int
     */
    public void removeArrayAt(final int index) {
        ModelDocument.prepareForChange(uStructuralFeature);
        notifyObserverModels();
        // The index goes straight to the multiplicity; no range check is done here.
        uStructuralFeature.getMultiplicity().removeMultiplicityRange(index);
    }

    /**
     * 多重度情報( multiplicity ) を全て削除する。
     */
    public void removeAllArrays() {
        ModelDocument.prepareForChange(uStructuralFeature);
        notifyObserverModels();
        uStructuralFeature.getMultiplicity().removeAllMultiplicityRanges();
    }

    /**
     * 多重度情報( multiplicity ) をセットする。
     * @param uMultiplicity UMultiplicity
     */
    private void setMultiplicity(final UMultiplicity uMultiplicity) {
        // Called only from setParameters for a TypeExpression's multiplicity. Unlike the add and
        // remove methods, it notifies observers after the change, not before.
        ModelDocument.prepareForChange(uStructuralFeature);
        uStructuralFeature.setMultiplicity(uMultiplicity);
        notifyObserverModels();
    }

    /**
     * type をセットする。
     * @param uClassifier UClassifier
     */
    public void setType(final UClassifier uClassifier) {
        // The feature and the new classifier are both prepared before anything changes, and
        // observers are notified before the swap.
        ModelDocument.prepareForChange(uStructuralFeature);
        ModelDocument.prepareForChange(uClassifier);
        notifyObserverModels();

        // The old type's back-reference is dropped first, so the feature is never listed under two
        // types at once.
        if (uStructuralFeature.getType() != null) {
            ModelDocument.prepareForChange(uStructuralFeature.getType());
            uStructuralFeature.getType().removeTypeInv(uStructuralFeature);
        }
        uStructuralFeature.setType(uClassifier);
        // Primitive types and null get no back-reference. Switching from class A to a primitive
        // removes the feature from A's typeInv and adds it nowhere.
        if (uClassifier != null && !(uClassifier instanceof UPrimitive)) {
            uClassifier.addTypeInv(uStructuralFeature);
        }
    }

    /**
     * type を取得する。
     * @return UClassifier
     */
    public UClassifier getType() {
        return uStructuralFeature.getType();
    }

    /**
     * StructuralFeature を所有するネームスペース を指定する。
     * @param ns ネームスペース
     * @param me UModelElement
     */
    public void setNamespace(final UNamespace ns, final UModelElement me) {
        // The old namespace must be read before super.setNamespace replaces it, because both
        // helpers need the old and the new namespace.
        UNamespace uNamespace = me.getNamespace();
        super.setNamespace(ns, me);
        // Feature lists are updated before the slot refresh, so updateInstanceSlots sees the
        // feature already moved.
        setAttribute(ns, me, uNamespace);
        setAtttributeLink(ns, uNamespace);
    }

    /**
     * ネームスペースに AttributeLink を登録する。
     * @param ns
     * @param uNamespace
     */
    private void setAtttributeLink(final UNamespace ns, final UNamespace uNamespace) {
        // Each side that is a classifier has its instance slots refreshed; null or non-classifier
        // namespaces are skipped. If old and new are the same classifier, it is refreshed twice.
        if (uNamespace instanceof UClassifier) {
            ModelDocument.prepareForChange(uNamespace);
            UClassifier uClassifier = (UClassifier) uNamespace;
            new SimpleClassifier(
                    entityStore, uClassifier).updateInstanceSlots();
        }
        if (ns instanceof UClassifier) {
            ModelDocument.prepareForChange(ns);
            UClassifier uClassifier = (UClassifier) ns;
            new SimpleClassifier(
                    entityStore, uClassifier).updateInstanceSlots();
        }
    }

    /**
     * ネームスペースに Attribute を登録する。
     * @param ns ネームスペース
     * @param me UModelElement
     * @param uNamespace UNamespace
     */
    private void setAttribute(final UNamespace ns, final UModelElement me,
            final UNamespace uNamespace) {
        // me is cast to UStructuralFeature without a check, so callers must pass a structural
        // feature.
        if (uNamespace instanceof UClassifier) {
            ModelDocument.prepareForChange(uNamespace);
            UClassifier uClassifier = (UClassifier) uNamespace;
            new SimpleClassifier(
                    entityStore, uClassifier).removeStructuralFeature((UStructuralFeature) me);
        }
        // Only a classifier target becomes the owner. Moving into a non-classifier namespace
        // removes the feature from its old classifier but leaves the owner field as it was.
        if (ns instanceof UClassifier) {
            ModelDocument.prepareForChange(ns);
            UClassifier uClassifier = (UClassifier) ns;
            new SimpleClassifier(
                    entityStore, uClassifier).addStructuralFeature((UStructuralFeature) me);

            // Owner の更新
            ((UStructuralFeature) me).setOwner((UClassifier) ns);
        }
    }

    /**
     * owner を取得する。
     * @return UClassifier
     */
    public UClassifier getOwner() {
        return uStructuralFeature.getOwner();
    }

    /**
     * remove
     */
    public void remove() {
        // The feature is detached from its owner's feature list and the owner's slots are
        // refreshed. Then the type's back-reference is dropped, and only after both does the base
        // removal run.
        if (uStructuralFeature.getOwner() != null) {
            ModelDocument.prepareForChange(uStructuralFeature);
            UClassifier uClassifier = uStructuralFeature.getOwner();
            SimpleClassifier sc = new SimpleClassifier(
                    entityStore, uClassifier);
            sc.removeStructuralFeature(uStructuralFeature);
            sc.updateInstanceSlots();
        }
        if (uStructuralFeature.getType() != null) {
            ModelDocument.prepareForChange(uStructuralFeature);
            UClassifier uClassifier = uStructuralFeature.getType();
            ModelDocument.prepareForChange(uClassifier);
            uClassifier.removeTypeInv(uStructuralFeature);
        }
        super.remove();
    }

    /**
     * パラメータセット
     * @param parameters
     */
    @SuppressWarnings("rawtypes")
    public void setParameters(final Map parameters) {
        // A missing "c0" leaves changeable untouched.
        UChangeableKind changeableKind = (UChangeableKind) parameters.get("c0");
        if (changeableKind != null) {
            setChangeable(changeableKind);
        }
        // "t2" may hold a plain UClassifier or a TypeExpression. A TypeExpression sets type and
        // multiplicity independently, so one with a classifier and a null multiplicity changes
        // only the type.
        Object typeExp = parameters.get("t2");
        if (typeExp instanceof UClassifier) {
            UClassifier type = (UClassifier) typeExp;
            if (type != null) {
                setType(type);
            }
        } else if (typeExp instanceof TypeExpression) {
            TypeExpression te = (TypeExpression) typeExp;
            if (te != null && te.getClassifier() != null) {
                setType(te.getClassifier());
            }
            if (te != null && te.getMultiplicity() != null) {
                setMultiplicity(te.getMultiplicity());
            }
        }
        super.setParameters(parameters);
    }

    /**
     * パラメータ取得
     * @return Map
     */
     @SuppressWarnings({"unchecked"})
     public Map getParameters() {
        // "t2" is written only when a type is set. So for a typeless feature the map has no "t2",
        // and feeding it back to setParameters leaves the type alone.
        Map parameters = super.getParameters();
        UClassifier type = getType();
        if (type != null) {
            // multiplicity and type
            UMultiplicity multiplicity = uStructuralFeature.getMultiplicity();
            if (multiplicity != null) {
                parameters.put("t2", new TypeExpression(type, multiplicity));
            } else {
                parameters.put("t2", new TypeExpression(type, null));
            }
        }
        // "c0" is omitted when changeable is null, matching setParameters, which skips a missing
        // value.
        UChangeableKind changevaleKind = getChangeable();
        if (changevaleKind != null) {
            parameters.put("c0", changevaleKind);
        }
        return parameters;
    }

     /**
      *
      * @param uElement UElement
      */
     public void changeMergeParent(final UElement uElement) {
         // A null element is passed on as a null namespace, which removes the feature from its old
         // classifier's features. Elements that are not namespaces are ignored.
         if (uElement == null || uElement instanceof UNamespace) {
             // 親ネームスペースをセットする
             setNamespace((UNamespace) uElement, uStructuralFeature);
         }
     }

     /**
      * 関連削除処理を行う。
      */
     public void removeElementFromEntityStore(){
     }

    /**
     * 属性のマージを行う。
     * @param uElement UElement
     * @param overwrite 上書き先(true:クラス図 false:インポート先)
     * @param isSame 同一判定
     */
    public void resetMergeRelation(final UElement uElement, final boolean overwrite, final boolean isSame) {
        // 継承関係のオーナをセット
        super.resetMergeRelation(uElement, overwrite, isSame);
        if (uElement instanceof UStructuralFeature) {
            UStructuralFeature mergeFeature = (UStructuralFeature) uElement;
            // The incoming type is captured here because setType(null) below clears it on
            // mergeFeature.
            UClassifier mergeType = mergeFeature.getType();
            // When isSameType reports a match for this overwrite direction, no type is changed.
            if (AssociationGeometry.isSameType(
                    this.getType(), mergeType, overwrite)) {
                return;
            }
            // With isSame, this wrapper ends up selecting the incoming feature with its type
            // cleared. Otherwise the incoming feature's type is cleared, the original feature is
            // reselected, and it is given the captured type, so the type moves from the incoming
            // feature to this one.
            if (isSame) {
                // 属性のタイプを変更
                this.setElement(mergeFeature);
                setType(null);
            } else {
                UStructuralFeature manageFeature = this.uStructuralFeature;
                // DIに属性のタイプを変更
                this.setElement(mergeFeature);
                setType(null);
                // UMLの属性に戻す
                this.setElement(manageFeature);
                setType(mergeType);
            }
        }
    }

    /**
     * ストラクチュアルフィーチャ(属性の型[変更可能]、属性スコープ)のバリデートを行う。<br>
     */
    public void validate() {
        // The feature-level checks run before the inherited model-element checks.
        validateChangeable();
        validateTargetScope();
        validateType();
        super.validate();
    }

    /**
     * ストラクチュアルフィーチャ(属性の型[変更可能])のバリデートを行う。<br>
     */
    private void validateChangeable() {
        // (1)[changeable]
        if (uStructuralFeature.getChangeable() == null) {
            nullErrorMsg(uStructuralFeature,"changeable");
        }
    }

    /**
     * ストラクチュアルフィーチャ(属性スコープ)のバリデートを行う。<br>
     */
    private void validateTargetScope() {
        // (2)[targetScope]
        if (uStructuralFeature.getTargetScope() == null) {
            nullErrorMsg(uStructuralFeature,"targetScope");
        }
    }

    /**
     * ストラクチュアルフィーチャ(属性の型)のバリデートを行う。<br>
     */
    private void validateType() {
        // (3)[type]
        UClassifier classifier = uStructuralFeature.getType();
        // Primitive types skip the registration check. A null type is not a UPrimitive, so it also
        // goes to isRegistered.
        if (!(classifier instanceof UPrimitive)
                && !entityStore.isRegistered(classifier)) {
                entityStoreErrorMsg(classifier,"type");
            }
        }

}
