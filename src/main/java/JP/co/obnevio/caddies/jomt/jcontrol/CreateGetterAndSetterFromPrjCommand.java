/*
 * Builds a setter and a getter operation in the class that owns the attribute selected in the
 * project view, copying the attribute's type, multiplicity and static scope.
 * createOperationOrSibling runs createSetter and then createGetter. Both name their operation from
 * getCapitalizedName, and the getter takes an is prefix when the attribute's type expression is
 * boolean. The attribute is looked up from the selection on each call rather than stored, so the
 * selection has to stay on one attribute while the command runs; afterCreate then redraws the
 * project view's canvas.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import unnamed.AppContext;
import unnamed.DiagramCanvas2;
import unnamed.ModelDocument;
import unnamed.ProjectActions;

/**
 * プロジェクト ビュー上の操作から 
 * Getter およびSetter の両方を作成する際に実行されるコマンド。
 */
public class CreateGetterAndSetterFromPrjCommand extends
        CreateMethodFromPrjCommand {
    /**
     * Getter from the last createOperationOrSibling call, kept here because that method returns
     * null instead of an operation.
     */
    private UFeature getter;

    private UFeature setter;

    /**
     * {@inheritDoc}
     */
    public UFeature createOperationOrSibling(ModelDocument doc, UClassifier owner) {
        // The setter is made first, then the getter, each in owner.
        setter = createSetter(doc, owner);
        getter = createGetter(doc, owner);
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public UClassifier getClassifierFromDiagram() {
        UModelElement element =
                AppContext.viewManager.getProjectTreeView().getSelectedModel();
        // Only an attribute selection yields a classifier; any other selection, or none, gives
        // null.
        if (element != null && element instanceof UAttribute) {
            return ((UAttribute) element).getOwner();
        }
        return null;

    }

    /**
     * 対象の属性が static か否かを返します。
     * 
     * @return static のとき true
     */
    public boolean isClassifierScoped() {
        // The selection is cast without a type check, so it must be an attribute; the result is
        // true only when its owner scope equals CLASSIFIER.
        UAttribute att =
                (UAttribute) AppContext.viewManager.getProjectTreeView().getSelectedModel();
        if (!att.getOwnerScope().equals(UScopeKind.CLASSIFIER)) { return false; }
        return true;
    }

    /**
     * 対象の属性が boolean か否かを返します。
     * 
     * @return boolean のとき true
     */
    public boolean isBooleanType() {
        // Compares the whole type expression, built from both the type and the multiplicity, with
        // the exact string boolean.
        if (!getAttributeTypeName().equals("boolean")) { return false; }
        return true;
    }

    private UAttribute getTargetAttribute() {
        return (UAttribute) AppContext.viewManager.getProjectTreeView().getSelectedModel();
    }

    /**
     * 属性のタイプ名を返します。
     * 
     * @return 属性のタイプ名
     */
    private String getAttributeTypeName() {
        UAttribute att = getTargetAttribute();
        return TypeExpression.getExpression(att.getType(), att.getMultiplicity());
    }

    /**
     * Set/Get/Is AttributeName の AttributeName について、属性名 の 1 文字目を大文字に変えた文字列を返します。
     * 
     * @return AttributeName についての文字列
     */
    public String getCapitalizedName() {
        // For example, count becomes Count, giving setCount and getCount or isCount; a name left
        // empty (typed in place as "- : int") gives set and get. This name is read from the
        // ProjectActions selection, whereas the other lookups use the project view.
        String attName = ProjectActions.getInstance()
                .getSelectedModelElement()
                .getNameString();
        StringBuffer sb = new StringBuffer();
        // Math.min keeps both substrings in range: count yields C plus ount, and for an empty name
        // both bounds are 0.
        sb.append(attName.substring(0, Math.min(1, attName.length())).toUpperCase());
        sb.append(attName.substring(Math.min(1, attName.length())));
        return sb.toString();
    }

    /**
     * Setter を作成します。
     * 
     * @param doc
     *            ドキュメント
     * @param owner
     *            属性を所有するクラス
     * @return 作成した Setter
     */
    public UFeature createSetter(ModelDocument doc, UClassifier owner) {
        // This selection supplies only the parameter name; the operation name comes from the
        // ProjectActions selection instead.
        UModelElement att =
                AppContext.viewManager
                        .getProjectTreeView().getSelectedModel();
        // Setter を作成します。
        SimpleOperation sOp = new SimpleOperation(doc);
        UOperation op = sOp.createOperation(owner);

        // 名前とスコープを設定します。
        sOp.setName("set" + getCapitalizedName());
        // A classifier-scoped attribute gets a classifier-scoped setter; otherwise the scope is
        // left as SimpleOperation set it.
        if (isClassifierScoped()) {
            sOp.setOwnerScope(UScopeKind.CLASSIFIER);
        }

        // 引数を作成します。
        JSimpleParameter sp = new JSimpleParameter(doc);
        // The single IN parameter takes the attribute's type and name; for attribute count of type
        // int, this gives operation setCount with IN parameter count of type int and a void
        // return.
        JUParameter p = (JUParameter) sp.createParameter(op,
                getTargetAttribute().getType());
        sp.setName(att.getNameString());
        sp.setDirection(UParameterDirectionKind.IN);
        // The multiplicity is cloned, so the parameter and the attribute do not hold the same
        // multiplicity object.
        p.setMultiplicity((UMultiplicity) getTargetAttribute().getMultiplicity()
                .clone());

        // 戻り値を作成します。
        JSimpleParameter returnSP = new JSimpleParameter(doc);
        returnSP.createParameter(op, JUPrimitive.VOID);
        returnSP.setDirection(UParameterDirectionKind.RETURN);

        return op;
    }

    /**
     * Getter を作成します。
     * 
     * @param doc
     *            ドキュメント
     * @param owner
     *            属性を所有するクラス
     * @return 作成した Getter
     */
    public UFeature createGetter(ModelDocument doc, UClassifier owner) {
        // Getter を作成します。
        SimpleOperation sOp = new SimpleOperation(doc);
        UOperation op = sOp.createOperation(owner);

        // 名前とスコープを設定します。
        String op_name = null;
        // An attribute whose type expression is boolean gets an is prefix; attribute flag then
        // yields isFlag, while any other type yields getFlag.
        if (isBooleanType()) {
            op_name = "is";
        } else {
            op_name = "get";
        }
        sOp.setName(op_name + getCapitalizedName());
        if (isClassifierScoped()) {
            sOp.setOwnerScope(UScopeKind.CLASSIFIER);
        }

        // 戻り値を作成します。
        JSimpleParameter sp = new JSimpleParameter(doc);
        // The getter has no IN parameter; its single RETURN parameter carries the attribute's type
        // and a clone of its multiplicity.
        JUParameter p = (JUParameter) sp.createParameter(op,
                getTargetAttribute().getType());
        sp.setDirection(UParameterDirectionKind.RETURN);
        p.setMultiplicity((UMultiplicity) getTargetAttribute().getMultiplicity()
                .clone());

        return op;
    }

    /**
     * {@inheritDoc}
     */
    public void afterCreate() {
        DiagramCanvas2 agent = AppContext.viewManager
                .getProjectTreeView().getHost();
        // Once the operations exist, the project tree's host canvas is deactivated and redrawn.
        agent.setActive(false);
        agent.refresh();
    }
}
