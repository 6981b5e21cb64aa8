/*
 * A figure for a usage dependency that only keeps its model element cast to UUsage and adds
 * nothing to its base class.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

public class UsageFigure extends UsageNodeBase {
    private UUsage usage = null;

    /* コンストラクタ */
    public UsageFigure(UElement modelElement) {
        super(modelElement);
        this.usage = (UUsage) modelElement;
    }
    
}
