package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * The model elements dragged out of the project tree, handed over within the program only (a
 * diagram editor takes them as a local drop).
 */
public class ModelElementTransferable implements Transferable {

    /** The flavor of the list of model elements, for transfers within this program. */
    public static final DataFlavor ELEMENTS_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "Model elements");

    /** The elements dragged. */
    private List elements;

    /**
     * @param elements the model elements dragged
     */
    public ModelElementTransferable(List elements) {
        // The list is copied, so later changes to the caller's list do not alter what is dragged.
        this.elements = new ArrayList(elements);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {ELEMENTS_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ELEMENTS_FLAVOR.equals(flavor);
    }

    /**
     * @return the list of the model elements dragged
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Each drop target gets its own copy, so a target that changes the list leaves the
        // elements as dragged for the next caller.
        return new ArrayList(elements);
    }
}
