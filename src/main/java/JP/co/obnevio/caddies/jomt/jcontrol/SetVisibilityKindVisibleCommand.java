package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Base of the class popup's check items that show or hide the attribute or the operation rows
 * of one visibility kind, given after '%' in the command name: "public", "protected",
 * "package" or "private" ("SetVisibilityKindAttributeVisible%public").
 */
public abstract class SetVisibilityKindVisibleCommand extends SetPresentationFlagCommand {

    /** True when the command shows or hides operation rows, false for attribute rows. */
    private final boolean operations;

    /** The visibility kind whose rows the command shows or hides. */
    private String kind;

    /**
     * @param operations true for the operation rows, false for the attribute rows
     */
    protected SetVisibilityKindVisibleCommand(boolean operations) {
        this.operations = operations;
    }

    /**
     * @param argument the visibility kind, the text after '%' in the command name
     */
    public void setArgument(String argument) {
        // Not checked: the text goes to the filter as given.
        kind = argument;
    }

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    /**
     * @return true while the rows of the kind are shown, as the check mark shows it
     */
    protected boolean getFlag(IUPresentation presentation) {
        IClassifierPresentation p = (IClassifierPresentation) presentation;
        // Compared case-sensitively. Any kind other than public, protected or package, null
        // included, reads the private rows.
        if ("public".equals(kind)) {
            return operations ? p.isPublicOperationVisibility() : p.isPublicAttributeVisibility();
        } else if ("protected".equals(kind)) {
            return operations ? p.isProtectedOperationVisibility()
                : p.isProtectedAttributeVisibility();
        } else if ("package".equals(kind)) {
            return operations ? p.isPackageOperationVisibility() : p.isPackageAttributeVisibility();
        }
        return operations ? p.isPrivateOperationVisibility() : p.isPrivateAttributeVisibility();
    }

    /**
     * Shows the rows of the kind by taking it out of the presentation's filter, or hides them by
     * putting it in.
     */
    protected void setFlag(IUPresentation presentation, boolean value) {
        IClassifierPresentation p = (IClassifierPresentation) presentation;
        // Shown means not filtered: true takes the kind out of the filter, false puts it in. The
        // kind goes to the filter unchanged, even when getFlag read it as private.
        if (operations && value) {
            p.removeOperationVisibilityFilter(kind);
        } else if (operations) {
            p.setOperationVisibilityFilter(kind);
        } else if (value) {
            p.removeAttributeVisibilityFilter(kind);
        } else {
            p.setAttributeVisibilityFilter(kind);
        }
    }
}
