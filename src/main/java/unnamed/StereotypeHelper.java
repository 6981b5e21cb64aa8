package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

/**
 * Keeps the elements a stereotype extends in step with it after the stereotype is made or
 * renamed, inside the transaction that changed it.
 */
public class StereotypeHelper {

    private StereotypeHelper() {
    }

    /**
     * Marks the elements the stereotype extends as changed, so that their presentations show
     * the stereotype's new name when the transaction ends.
     *
     * @param stereotype the stereotype made or renamed
     */
    public static void updateStereotype(UStereotype stereotype) {
        // An empty list changes nothing; each entry is taken as a UModelElement.
        List elements = stereotype.getExtendedElements();
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            // Each element is prepared for change before it is marked as changed, within the
            // caller's transaction.
            ModelDocument.prepareForChange(element);
            element.setChanged();
        }
    }
}
