/*
 * Moves the end points of a generalization line drawn through a shared group and, when a new end
 * classifier is given, rewires the UML generalization to it, all inside one document transaction.
 * Callers set the generalization and the bend point, the end coordinates, and optionally a source
 * or target classifier presentation, and then call execute. A target presentation takes precedence
 * over a source presentation. The target case changes the child of this single generalization, the
 * source case changes the parent of every generalization in the shared group, and with neither
 * only the coordinates are updated. Semantic errors are shown to the user and roll the transaction
 * back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.BaseCommand;
import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * IGeneralizationGroupPresentation の始点に設定を行うコマンド
 */
public class ModSharedPntsCommand extends BaseCommand {
    //パラメータ
    /** 対象のIGeneralizationPresentation */
    private IGeneralizationPresentation generalization;

    /** 始点となるIClassifierPresentation */
    private IClassifierPresentation sourcePresentation = null;

    /** 終点となるIClassifierPresentation */
    private IClassifierPresentation targetPresentation = null;

    /** 折れ線の屈折点 */
    private Pnt2d bundledPoint;

    /** 始点の座標 */
    private double sourceEndX;

    /** 始点の座標 */
    private double sourceEndY;

    /** 終点の座標 */
    private double targetEndX;

    /** 終点の座標 */
    private double targetEndY;


    /**
     * IGeneralizationPresentation をセットします.
     *
     * @param generalization IGeneralizationPresentation.
     */
    public void setGeneralization(IGeneralizationPresentation generalization) {
        this.generalization = generalization;
    }

    /**
     * 始点となるIClassifierPresentationをセットします.
     *
     * @param classifier IClassifierPresentation.
     */
    public void setSourcePresentation(IClassifierPresentation classifier) {
        this.sourcePresentation = classifier;
    }

    /**
     * 終点となるIClassifierPresentationをセットします.
     *
     * @param classifier IClassifierPresentation.
     */
    public void setTargetPresentation(IClassifierPresentation classifier) {
        this.targetPresentation = classifier;
    }


    /**
     * シェアードポイントの座標をセットします.
     *
     * @param bundledPoint 折れ線の屈折点
     */
    public void setBundledPoint(Pnt2d bundledPoint) {
        this.bundledPoint = bundledPoint;
    }

    /**
     * 始点の座標をセットします.
     *
     * @param x 始点の座標
     * @param y 始点の座標
     */
    public void setSourceEnd(double x, double y) {
        // Used for the shared group's source end and, when reparenting, for the source end of
        // every generalization in the group; unset values stay 0.0.
        this.sourceEndX = x;
        this.sourceEndY = y;
    }

    /**
     * 終点の座標をセットします.
     *
     * @param x 終点の座標
     * @param y 終点の座標
     */
    public void setTargetEnd(double x, double y) {
        // Applied only to this one generalization, never to the other members of its shared group.
        this.targetEndX = x;
        this.targetEndY = y;
    }

    /**
     * コマンドを実行します.
     */
    public void execute() {
        ModelDocument doc =
        AppContext.projectManager.getProject().doc;

        // Every branch needs both values, so without them execute returns before opening a
        // transaction and changes nothing.
        if (generalization == null || bundledPoint == null) {
            return;
        }

        try {
            doc.beginTransaction();
            // The target is checked first: when both presentations are set, only the child side is
            // rewired and the source presentation is ignored.
            if (targetPresentation != null) {
                this.attachToTarget();
            } else if (sourcePresentation != null) {
                this.reparentSharedGroup();
            } else {
                this.updateSharedGroup();
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Aborting rolls back any model or presentation change the chosen branch made before
            // the exception.
            doc.abortTransaction();
        } catch (UMLSemanticsException e) {
            ErrorHandler.showErrorMessage("uml", e.getMessage());
            doc.abortTransaction();
        }
    }

    /**
     * もとの共有群内の汎化の座標を更新する.
     */
    private void updateSharedGroup() {
        // Only geometry changes here; no model element or presentation link is touched.
        this.generalization.setTargetEnd(this.targetEndX, this.targetEndY);

        IGeneralizationGroupPresentation gp
            = this.generalization.getSharedGroup();
        gp.setSourceEnd(this.sourceEndX, this.sourceEndY);
        gp.setBundledPoint(this.bundledPoint);
    }

    /**
     * モデルの関係を更新する.
     */
    private void attachToTarget() {
        UGeneralization ug = (UGeneralization) this.generalization.getModel();
        SimpleGeneralization sg
            = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(ug);

        UGeneralizableElement ge
            = (UGeneralizableElement) this.targetPresentation.getModel();
        // The target classifier's model becomes the child of this generalization; its parent stays
        // as it was.
        sg.setChild(ge);

        this.generalization.setTargetPresentation(this.targetPresentation);
        this.generalization.setTargetEnd(this.targetEndX, this.targetEndY);

        // A UMLSemanticsException from these checks propagates to execute, which shows it and
        // aborts the transaction.
        ge.ensureWellFormed();
        ug.ensureWellFormed();
    }

    /**
     * モデルの関係を更新する.
     */
    private void reparentSharedGroup() {
        UGeneralizableElement ge
            = (UGeneralizableElement) this.sourcePresentation.getModel();

        IGeneralizationGroupPresentation gp
            = this.generalization.getSharedGroup();
        gp.setSourceEnd(this.sourceEndX, this.sourceEndY);
        gp.setBundledPoint(this.bundledPoint);

        // Every generalization in the group gets the new parent and the same source presentation
        // and end, so the group keeps one common source.
        Iterator iter = gp.getElements().iterator();
        while (iter.hasNext()) {
            IGeneralizationPresentation ip
                = (IGeneralizationPresentation) iter.next();
            UGeneralization ug = (UGeneralization) ip.getModel();
            SimpleGeneralization sg
                = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(ug);
            sg.setParent(ge);

            ip.setSourcePresentation(this.sourcePresentation);
            ip.setSourceEnd(this.sourceEndX, this.sourceEndY);
            ug.ensureWellFormed();
        }
        // The new parent is checked once, after all members reference it.
        ge.ensureWellFormed();
    }
}
