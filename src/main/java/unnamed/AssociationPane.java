package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The pane of an association, also shown for one of its ends: the association's name, then one
 * page for each of its two ends.
 */
public class AssociationPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public AssociationPane() {
        addPage(new GeneralPage());
        // Pages for the association's first end (0) and second end (1).
        addPage(new AssociationEndPanel(0));
        addPage(new AssociationEndPanel(1));
    }

    /**
     * An end resolves to its association, so the pages edit the association and both its ends.
     */
    public UModelElement resolveElement(UModelElement element) {
        // An end resolves to its association, so the same pane serves an association and either of
        // its ends.
        if (element instanceof UAssociationEnd) {
            return ((UAssociationEnd) element).getAssociation();
        }
        return element;
    }
}
