/*
 * Creates an association class between the models of the source and target presentations and links
 * three presentations to it: the class box, the path and the anchor joining them. execute checks
 * that every presentation and the document are present, then, optionally inside its own
 * transaction, calls createRelation, registers the presentations, wires the path ends and the
 * anchor, and adds all three to the diagram. A UMLSemanticsException aborts and reruns the whole
 * step; transaction and model-type errors are logged and end the command. createRelation names the
 * class from associationClassName or a free default name and sets both ends to the same
 * navigability.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ClassifierFactory;
import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.AppContext;

public class CreateAssociationClassCommand extends CreateRelationCommand {

    private AssociationClassAnchorPresentation anchorPresentation;
    private AssociationClassPresentation associationClassPresentation;
    private AssociationPathPresentation pathPresentation;
    /**
     * When false, execute neither begins, ends nor aborts a transaction, leaving transaction
     * handling to the caller.
     */
    private boolean transactional = true;
    /**
     * Explicit name for the new class; null or empty makes createRelation generate one.
     */
    private String associationClassName = null;

    public void setAnchorPresentation(AssociationClassAnchorPresentation anchorPresentation) {
        this.anchorPresentation = anchorPresentation;
    }

    public void setAssociationClassPresentation(AssociationClassPresentation associationClassPresentation) {
        this.associationClassPresentation = associationClassPresentation;
    }

    public void setPathPresentation(AssociationPathPresentation pathPresentation) {
        this.pathPresentation = pathPresentation;
    }

    @Override
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        UModelElement uac = null;
        try {
            // Any missing presentation or the document ends the command before a transaction
            // starts; sourcePresentation and targetPresentation are inherited fields.
            if (pathPresentation == null ||
                    associationClassPresentation == null ||
                    anchorPresentation == null ||
                    doc == null ||
                    sourcePresentation == null ||
                    targetPresentation == null) {
                return;
            }

            // A semantic failure is retried at most 100 times; each retry aborts first and calls
            // createRelation again.
            int i = 100;
            while (i-- > 0) {
                try {
                    if (transactional) {
                        doc.beginTransaction();
                    }
                    uac = createRelation(doc);
                    if (uac != null) {
                        // The class's namespace and the class itself are both checked; a
                        // UMLSemanticsException from either aborts this attempt, and the loop
                        // tries again.
                        uac.getNamespace().ensureWellFormed();
                        uac.ensureWellFormed();
                    }
                    // プレゼンテーションをトランザクションに登録。
                    doc.register(associationClassPresentation);
                    doc.register(pathPresentation);
                    doc.register(anchorPresentation);

                    // 始点、終点を変更
                    pathPresentation.setSourcePresentation(sourcePresentation);
                    pathPresentation.setTargetPresentation(targetPresentation);
                    // The anchor ties the class box to the path, which now runs between the same
                    // presentations whose models createRelation joined.
                    anchorPresentation.setAssociationClassPresentation(associationClassPresentation);
                    anchorPresentation.setAssociationPathPresentation(pathPresentation);

                    //modelにダイアグラムを関連づける。
                    SimpleDiagram ssmDiagram =
                            new SimpleDiagram(doc, diagram);

                    initRelationPresentation((IBinaryRelationPresentation) pathPresentation);

                    // All three presentations share the one association class as their model.
                    ssmDiagram.addPresentation(associationClassPresentation, uac);
                    ssmDiagram.addPresentation(pathPresentation, uac);
                    ssmDiagram.addPresentation(anchorPresentation, uac);

                    associationClassPresentation.setBodyColorWithDefault();

                    //通知とトランザクション終了
                    if (transactional) {
                        doc.endTransaction();
                    }
                    AppContext.viewManager.refresh(updateViews);
                    break;

                } catch (BadTransactionException ex) {
                    ErrorHandler.logException(ex);
                    if (transactional) {
                        doc.abortTransaction();
                    }
                    // Transaction and model-type errors are not retried: the attempt is aborted
                    // and execute returns.
                    return;

                } catch (IllegalModelTypeException ex) {
                    ErrorHandler.logException(ex);
                    if (transactional) {
                        doc.abortTransaction();
                    }
                    return;

                } catch (UMLSemanticsException ignored) {
                    // 取り消して再試行する
                    if (transactional) {
                        doc.abortTransaction();
                    }
                    // A semantic error is swallowed without a message; after the hundredth failed
                    // attempt the loop simply ends.
                    continue;
                } finally {
                    // finally runs after every attempt, including those that break, return or
                    // continue, so each retry and each failure also triggers a refresh.
                    AppContext.viewManager.refresh(updateViews);
                }
            }
        } catch (Exception ex) {
            // Exceptions not caught above, such as a ClassCastException from createRelation, leave
            // the loop after finally and are only logged, without abortTransaction.
            ErrorHandler.logException(ex);
        }
    }

    @Override
    public UModelElement createRelation(ModelDocument doc) {
        // 関連をセット
        UClassifier sourceClassifier = (UClassifier) sourcePresentation.getModel();
        // Both endpoint models are cast to classifiers; any other model type throws
        // ClassCastException, which reaches execute's outer catch.
        UClassifier targetClassifier = (UClassifier) targetPresentation.getModel();
        UAssociationClass ac =
                new SimpleAssociationClass(doc).createAssociationClass(new UClassifier[]{sourceClassifier, targetClassifier});
        String name;
        // A null or empty name falls back to the localized label plus the first number that no
        // element of the association class's namespace has with it.
        if (associationClassName != null && !associationClassName.equals("")) {
            name = associationClassName;
        } else {
            name = ClassifierFactory.freeName(ac.getNamespace(),
                    ResourceManager.getInstance().getString("uml.association_class.label"));
        }
        ac.setName(new UName(name));
        // Both ends get the same fixed navigability value; the plain association command instead
        // lets each end be set.
        ac.getConnection(0).setNavigableType("unspecified navigable");
        ac.getConnection(1).setNavigableType("unspecified navigable");

        return ac;
    }

    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    public void setAssociationClassName(String associationClassName) {
        this.associationClassName = associationClassName;
    }
}
