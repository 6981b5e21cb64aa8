/*
 * Base for commands that add an attribute or an operation to a classifier. execute asks the
 * subclass for the owner through getOwnerClassifier, runs a ModelUpdateCommand and refreshes the
 * current view. Then, in a transaction, it calls the subclass's createFeature and checks the owner
 * with ensureWellFormed, starting a new pass when that raises a semantics error.
 * createFeatureOrSibling and createOperationOrSibling give subclasses default builders that create
 * the feature as a sibling of siblingFeature when it is set. Three lookups find the owner from the
 * diagram selection, the project tree or the property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ProjectActions;
import unnamed.ResourceManager;

/**
 *
 * Base class of commands that create an attribute or an operation.
 */
public abstract class CreateFeatureCommand extends BaseCommand {
    /** Value set to the editor manager's updating flag
     * while the transaction is committed */
    private boolean inTransaction = false;

    /**
     *　新しく作成されたUFeatureへの参照です。
     */
    public UFeature createdFeature;

    /**
     * 新しいUFeatureが作成される際、UFeatureリストの挿入箇所を指定する
     * 要素として設定されます。<br>
     * 兄弟要素を作成する場合は、この要素を設置しておく必要があります。
     */
    public UFeature siblingFeature;

    /**
     * @param feature UFeatureリストの兄弟要素
     */
    public void setSiblingFeature(UFeature feature) {
        siblingFeature = feature;
    }

    public CreateFeatureCommand() {
        super();
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////// コマンドの実行
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * 属性またはメソッドを新規作成するためのメソッドです。
     * <p>
     * 作成に失敗した場合は、最大100回まで再試行します。
     * </p>
     */
    public void execute() {
        // The document is read before the loop and outside any try, so a null project throws out
        // of execute.
        ModelDocument modelDoc = AppContext.projectManager.getProject().doc;
        // failureCount starts at 100 and is tested with a post-decrement, so the loop allows at
        // most 100 passes.
        int failureCount = 100;
        while (failureCount-- > 0) {
            try {
                UClassifier owner = getOwnerClassifier();
                // When no owner qualifies, nothing is created, afterCreate is skipped and the loop
                // ends at the break.
                if (canCreateFeature(owner)) {
                    runCommand(new ModelUpdateCommand());
                    AppContext.viewManager.getCurrent().getView().refresh();
                    try {
                        modelDoc.beginTransaction();

                        createdFeature = createFeature(modelDoc, owner);

                        owner.ensureWellFormed();
                        // The inTransaction flag is passed to the view manager's updating state
                        // only around the commit, and is then forced back to false.
                        AppContext.viewManager.setUpdating(inTransaction);
                        modelDoc.endTransaction();
                        AppContext.viewManager.setUpdating(false);
                    } catch (UMLSemanticsException ex) {
                        // 作成に失敗した場合は再試行する
                        modelDoc.abortTransaction();
                        // A semantics error restarts from the top: the owner is looked up again
                        // and the ModelUpdateCommand runs again. The builders below take a new
                        // counter value on each call, so a retry through them gets a new name.
                        continue;
                    } catch (BadTransactionException te) {
                        // A transaction failure is logged and aborted but not retried. Control
                        // falls through to afterCreate and then the break.
                        ErrorHandler.logException(te);
                        modelDoc.abortTransaction();
                    }
                    afterCreate();
                }
                break;
            } catch (Exception exce) {
                // Any other exception is logged and ends the loop without another pass.
                ErrorHandler.logException(exce);
                break;
            }
        }
    }

    /**
     * Returns whether a feature can be created on the owner.
     * @param owner
     * @return false if the owner is null or a use case
     */
    public boolean canCreateFeature(UClassifier owner) {
        // A null owner or a use case owner gets no feature.
        if (owner == null || ((owner instanceof UUseCase))) {
            return false;
        }
        return true;
    }

    /**
     * execute()で作成後に呼ばれるメソッドです。
     */
    public void afterCreate() {
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////// 作成用メソッド
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * 属性またはオペレーションを作成する抽象メソッドです。
     * @param modelDoc ModelDocument
     * @param owner 作成先のclassifier
     * @return 新しく作成された属性またはメソッドUFeatureのインスタンス
     */
    public abstract UFeature createFeature(ModelDocument modelDoc, UClassifier owner);

    /**
     * 属性を作成するメソッドです。
     * 兄弟要素が設定されていれば、その兄弟として作成します。
     * 
     * @param modelDoc ModelDocument
     * @param owner 作成先のclassifier
     * @return 新しく作成された属性
     */
    public UFeature createFeatureOrSibling(ModelDocument modelDoc, UClassifier owner) {
        return createAttribute(modelDoc, owner, siblingFeature);
    }

    /**
     * The counter is taken before creation. A null bodyFeature creates the attribute on owner, and
     * otherwise it becomes a sibling of bodyFeature, which must then be a UAttribute. Either way
     * the type is int and the visibility private.
     */
    private UFeature createAttribute(ModelDocument thisDoc, UClassifier owner, UFeature bodyFeature) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(thisDoc);
        UAttribute attribute = null;
        String name =
            ResourceManager.getInstance().getString("uml.attribute.label") // $NON-NLS-1$
             + AppContext.projectManager.getProject().attributeNum++;

        // Example: attributeNum 2 names this attribute with the label followed by "2" and leaves
        // the counter at 3.
        if (bodyFeature == null) {
            attribute = simpleAttribute.createAttribute(owner, JUPrimitive.INT, name);
        } else {
            attribute =
                simpleAttribute.createBrotherAttribute(
                    (UAttribute) bodyFeature,
                    JUPrimitive.INT,
                    name);
        }

        simpleAttribute.setVisibility(UVisibilityKind.PRIVATE);
        return attribute;
    }

    /**
     * オペレーションを作成するメソッドです。
     * 兄弟要素が設定されていれば、その兄弟として作成します。
     * 
     * @param model ModelDocument
     * @param owner 作成先のclassifier
     * @return 新しく作成されたオペレーション
     */
    public UFeature createOperationOrSibling(ModelDocument model, UClassifier owner) {
        return createOperation(model, owner, siblingFeature);
    }

    /**
     * With a non-null bodyFeature, the operation is created as its sibling, and the cast requires
     * an operation. Otherwise it is created on owner.
     */
    private UFeature createOperation(ModelDocument thisDoc, UClassifier owner, UFeature bodyFeature) {
        SimpleOperation simpleOperation = new SimpleOperation(thisDoc);
        UOperation operation = null;
        if (bodyFeature == null) {
            operation = simpleOperation.createOperation(owner);
        } else {
            operation = simpleOperation.createBrotherOperation((UOperation) bodyFeature);
        }

        // The name is taken after creation, from the label plus methodNum, which is
        // post-incremented.
        String name =
            ResourceManager.getInstance().getString("uml.operation.label") // $NON-NLS-1$
             + AppContext.projectManager.getProject().methodNum++;

        simpleOperation.setName(name);

        // An owner carrying the "interface" stereotype makes the new operation abstract.
        if (SimpleModelElement.containsSpecifiedStereotype(owner, "interface")) {
            simpleOperation.setAbstract(true);
        }

        // 戻り値 void のパラメータを作成
        JSimpleParameter parameter = new JSimpleParameter(thisDoc);
        parameter.createParameter(operation, JUPrimitive.VOID);
        parameter.setDirection(UParameterDirectionKind.RETURN);

        return operation;
    }

    /**
     * 属性やメソッドを作成する対象のクラスを返します。
     */
    public abstract UClassifier getOwnerClassifier();

    /**
     * アクティブな図で選択されているクラスを返します。
     * <p>
     * 属性・操作が選択されている場合は、それらがすべて同じクラスに
     * 属している必要があります。それ以外の時は、nullを返します。
     * </p>
     * @return 現在選択されたクラス
     */
    public UClassifier getSelectedClassifier() {
        // The first selected node must be a NodeUserData, or the result is null. A feature node
        // sets cls from its presentation's model. A classifier node sets cls when it is still
        // empty, and returns null if cls already holds a different classifier. Any other element
        // type returns null.
        DiagramView dv = AppContext.viewManager.getCurrentDiagramView();
        Object[] nodes = dv.getSelectedNodes();

        if (nodes == null || nodes.length == 0 || !(nodes[0] instanceof NodeUserData))
            return null;

        List features = new ArrayList();
        UClassifier cls = null;
        for (int i = 0; i < nodes.length; i++) {
            NodeUserData data = (NodeUserData) nodes[i];
            UElement element = data.getElement();
            if (element instanceof UFeature) {
                features.add(element);
                IUPresentation pe = ((NodeUserData) nodes[i]).getPresentation();
                cls = (UClassifier) pe.getModel();
            } else if (element instanceof UClassifier) {
                if (cls == null) {
                    cls = (UClassifier) element;
                } else {
                    if (cls != (UClassifier) element)
                        return null;
                }
            } else {
                return null;
            }
        }

        // Every collected feature must be owned by the final cls. Example: class A plus an
        // attribute of A gives A, while class A plus an attribute of B gives null.
        if (cls != null) {
            Iterator it = features.iterator();
            while (it.hasNext()) {
                UFeature f = (UFeature) it.next();
                if (f.getOwner() != cls)
                    return null;
            }
        }

        return cls;
    }

    /**
     * プロジェクトツリー上において選択されているクラスを返します。
     * <p>
     * クラスが選択されていない時は、NULLを返します。
     * </p>
     * @return 現在選択中のプロジェクトツリー中のクラス
     */
    public UClassifier getClassifierFromDiagram() {
        // Reads the element selected in the project tree, and returns it only when it is a
        // UClassifier.
        UModelElement cls = ProjectActions.getInstance().getSelectedModelElement();
        if (cls == null || !(cls instanceof UClassifier))
            return null;
        return (UClassifier) cls;
    }

    /**
     * プロパティビューで編集中のクラスを返します。
     * <p>
     * クラスの場合は、アクティブな図の選択を解除します。
     * それ以外の時は、NULLを返します。
     * </p>
     * @return プロパティビューで編集中のクラス
     */
    public UClassifier getClassifierFromPropView() {
        // The model comes from the property view's current editor. The diagram selection is
        // cleared only when that model is a classifier and a view is open.
        UModelElement modelElement =
            AppContext.viewManager.getPropertyView().getTarget().getEditor().getModel();

        if (!(modelElement instanceof UClassifier))
            return null;

        DiagramView targetView = AppContext.viewManager.getCurrentDiagramView();
        if (targetView != null)
            targetView.clearSelection();

        return (UClassifier) modelElement;

    }

    /**
     * The value set here is what execute passes to setUpdating while endTransaction runs.
     */
    public void setInTransaction(boolean b) {
        inTransaction = b;
    }
}
