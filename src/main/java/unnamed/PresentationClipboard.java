package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The clipboard of the diagram editors: it holds copies of presentations copied from a diagram,
 * with the kind of that diagram, and takes the system clipboard while it does. When another
 * program puts something on the system clipboard, the copies are dropped (as EntityClipboard
 * does on losing ownership), and what the other program put there is what can be pasted.
 */
public class PresentationClipboard extends EntityClipboard {

    /** The kind of diagram the presentations were copied from; null while none are held. */
    private String sourceType;

    /**
     * Copies presentations of a diagram: the clipboard then holds copies of them (a line only
     * with its ends, see PresentationCopier), in place of what it held before.
     *
     * @param diagram the diagram the presentations are on
     * @param presentations the presentations copied
     */
    public void copy(UDiagram diagram, IUPresentation[] presentations) {
        // Clearing first means a copy of nothing leaves the clipboard empty, with sourceType null.
        clearClipboard();
        IUPresentation[] copies = PresentationCopier.getInstance().copy(diagram,
                DepthCalculator.collectPresentations(presentations, false));
        if (copies.length == 0) {
            // No transferable is set when nothing was copied.
            return;
        }
        // Business process diagrams are named by these keys, not by their diagram type.
        if (ModelKindChecks.isProcessDiagram(diagram)) {
            sourceType = "jude.atlie.process_diagram";
        } else if (ModelKindChecks.isActivityClassDiagram(diagram)) {
            sourceType = "jude.atlie.activity_class_diagram";
        } else {
            sourceType = diagram.getDiagramType();
        }
        for (int i = 0; i < copies.length; i++) {
            addEntity(copies[i]);
        }
        // The transferable is set only after every copy is held.
        setTransferable(new HeldPresentations());
    }

    /**
     * Drops the presentations held and the kind of their diagram.
     */
    public void clearClipboard() {
        super.clearClipboard();
        sourceType = null;
    }

    /**
     * Sets what the clipboard is used for next. Mode 0 is for contents given to other programs,
     * such as text: the presentations held are dropped, so that a Paste takes what is then put
     * on the system clipboard. Any other mode leaves them; copying presentations (copy) needs
     * no mode.
     *
     * @param mode 0 for contents given to other programs
     */
    public void setMode(int mode) {
        // Any other mode changes nothing.
        if (mode == 0) {
            clearClipboard();
        }
    }

    /**
     * @return the number of presentations held
     */
    public int getCount() {
        return entities.size();
    }

    /**
     * @return the kind of diagram the held presentations come from: its diagram type, such as
     *     "Class Diagram", or "jude.atlie.process_diagram" or "jude.atlie.activity_class_diagram"
     *     for the diagrams of business processes; null while none are held
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     * Tells whether there is something from outside to paste: no presentations are held and the
     * system clipboard offers data (text, files or an image put there by another program).
     *
     * @return true when what the system clipboard holds is to be pasted
     */
    public boolean hasContents() {
        if (!isEmpty()) {
            // While presentations are held this is false, whatever the system clipboard holds.
            return false;
        }
        Transferable contents = getTransferable(null);
        // HeldPresentations offers no flavors, so it never counts as contents.
        return contents != null && contents.getTransferDataFlavors().length > 0;
    }

    /*
     * What the system clipboard holds while presentations are held here: it stands for them and
     * offers no data to other programs.
     */
    private static class HeldPresentations implements Transferable {

        public DataFlavor[] getTransferDataFlavors() {
            // No flavors, so other programs find nothing to paste while presentations are held.
            return new DataFlavor[0];
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return false;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            // No flavor is supported, so every request fails.
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
