package JP.co.obnevio.caddies.uml.Foundation.Core;

import unnamed.StringUtil;

/**
 * The common implementation of relationships.
 */
public abstract class URelationshipImp extends UModelElementImp implements URelationship {

    public static final long serialVersionUID = 7605964290787227071L;

    public URelationshipImp() {
        super();
    }

    /**
     * A relationship is identified by the elements it relates, not by its name, which is often
     * empty. Here only the kinds are compared; subclasses compare the related elements.
     */
    public boolean equivalent(UElement in) {
        // Two relationships of the same kind count as equivalent here, whatever elements they
        // relate.
        return StringUtil.getTypeName(this).equals(StringUtil.getTypeName(in));
    }
}
