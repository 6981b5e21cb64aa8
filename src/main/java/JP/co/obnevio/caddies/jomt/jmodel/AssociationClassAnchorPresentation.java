/*
 * Models the connector between an association class box and its association path, storing the box
 * as the relation's source and the path as its target. validate first checks that the diagram is
 * registered in the document and lists this connector. It then checks that both ends resolve to
 * the same association class model. Problems are reported through the inherited error-message
 * methods rather than thrown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Observable;

import javax.swing.undo.StateEditable;

import unnamed.ModelDocument;

/**
 * アソシエーションクラス用の線を表す図形クラスです。
 *
 */
public class AssociationClassAnchorPresentation
        extends BinaryRelationPresentation
        implements IAssociationClassAnchorPresentation {

    public static final long serialVersionUID = -2032314566210314560L;

    /**
     * associationClassPresentation を設定します。<br>
     *
     * @param associationClassPresentation associationClassPresentationオブジェクト
     */
    public void setAssociationClassPresentation(
            IUPresentation associationClassPresentation) {
        // The box is kept as the source end, so getSourcePresentation and
        // getAssociationClassPresentation return the same object.
        setSourcePresentation(associationClassPresentation);
    }

    /**
     * AssociationClassPresentation を返します。<br>
     *
     * @return AssociationClassPresentationオブジェクト
     */
    public IUPresentation getAssociationClassPresentation() {
        return getSourcePresentation();
    }

    /**
     * associationPathPresentation を設定します。<br>
     *
     * @param associationPathPresentation associationPathPresentationオブジェクト
     */
    public void setAssociationPathPresentation(
            IAssociationPresentation associationPathPresentation) {
        // The path is kept as the target end; the getter returns it typed only as IUPresentation.
        setTargetPresentation(associationPathPresentation);
    }

    /**
     * associationPathPresentation を返します。<br>
     *
     * @return associationPathPresentationオブジェクト
     */
    public IUPresentation getAssociationPathPresentation() {
        return getTargetPresentation();
    }

    /**
     * @see AbstractPresentation#update(Observable, Object)
     */
    public void update(Observable observable, Object obj) {
        if (isValid()) {
            // Passes null to the parent in place of the received argument, then notifies observers
            // with null.
            super.update(observable, null);
            notifyObservers(null);
        }
    }

    /**
     * この図形オブジェクトの整合性を検証します。<br>
     *
     * @param document 検証のベースとなるドキュメント
     */
    public void validate(ModelDocument document) {
        validateDiagram(document);
        validateAssociationClass();
    }

    /**
     * diagram に対する整合性を検証します。<br>
     *
     * @param document 検証のベースとなるドキュメント
     */
    private void validateDiagram(ModelDocument document) {
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            // An unregistered diagram is reported as an entity error, and a diagram whose
            // presentation list lacks this connector as an inverse error. A null diagram skips
            // both checks.
            if (!document.isRegistered((StateEditable) diagram)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diagram.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    /**
     * associationClassPresentation と sourcePresentation,targetPresentation
     * に対する整合性を検証します。<br>
     */
    private void validateAssociationClass() {
        IUPresentation associationClassPresentation = getAssociationClassPresentation();
        // Returns quietly when the source end is not an association class presentation, including
        // when it is null.
        if (!(associationClassPresentation instanceof IAssociationClassPresentation)) {
            return;
        }
        IAssociationClassPresentation acPresentation = (IAssociationClassPresentation) associationClassPresentation;

        // The target end is held in asource and the source end in atarget. Below, the target end
        // is null-checked before either model is read.
        IUPresentation asource = getTargetPresentation();
        IUPresentation atarget = getSourcePresentation();

        if (acPresentation == null) {
            nullErrorMsg(this, "associationClassPresentation");
        } else if (asource == null) {
            nullErrorMsg(this, "targetPresentation");
        } else {

            UModelElement target = asource.getModel();
            UModelElement source = atarget.getModel();

            UAssociationClass asc = (UAssociationClass) acPresentation.getModel();

            // Reports an inverse error unless the association class model is the very same object
            // as the models of both ends, compared by reference.
            if ((asc != target) || (asc != source)) {
                inverseErrorMsg(this, "UAssociationClass");
            }

        }

    }

    /**
     * このオブジェクトのフォーマットされた文字列表現を返します。<br>
     *
     * @return フォーマットされた文字列表現
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[AssociationClassAnchor,");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }


}
