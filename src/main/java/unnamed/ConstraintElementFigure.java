/*
 * Wraps a model element in the figure base and keeps it typed as a UConstraint.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 制約(Constraint)の図形クラス
 */
public class ConstraintElementFigure extends ElementFigureBase {

    private UConstraint constraint;

    /**
     * コンストラクタ.
     * @param e UModelElement
     */
    public ConstraintElementFigure(final UModelElement e) {
        super(e);
        // Any element that is not a UConstraint fails this cast.
        constraint = (UConstraint) e;
    }
}
