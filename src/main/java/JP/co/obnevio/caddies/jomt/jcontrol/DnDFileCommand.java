package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.io.File;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ImageData;
import unnamed.ModelDocument;

/**
 * Puts a file or an image dropped or pasted on the diagram of the current editor: an image (given,
 * or read from a JPEG, GIF or PNG file) becomes an image presentation at the location, drawn
 * over the others; another file becomes a hyperlink of the presentation it was put on. One
 * transaction.
 */
public class DnDFileCommand extends BaseCommand {

    private IRectPresentation targetPresentation;

    private Pnt2d location;

    private File file;

    private ImageData imageData;

    /**
     * @param presentation the presentation the file was put on, or null
     */
    public void setTargetPresentation(IRectPresentation presentation) {
        this.targetPresentation = presentation;
    }

    /**
     * @param location where an image goes, in the diagram's coordinates
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /**
     * @param file the file, or null when an image is given
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * @param imageData the image, or null to read it from the file
     */
    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || view.getDiagram() == null) {
            return;
        }
        UDiagram diagram = view.getDiagram();
        ImageData image = imageData;
        // A given image wins; the file is read only when no image is given and its extension is an
        // image's.
        if (image == null && file != null && isImageFile(file)) {
            image = AppContext.componentFactory.createImageFromPath(file.getPath());
        }
        // An image needs no target; a file that gives no image needs a target to be linked to.
        if (image == null && (file == null || targetPresentation == null)) {
            // Neither an image to place nor a presentation to link the file to.
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            if (image != null) {
                ImagePresentation presentation = new ImagePresentation();
                // Without a location the image goes to the origin.
                presentation.setLocation(location == null ? new Pnt2d(0, 0) : location);
                // One less than the smallest depth on the diagram: with depths 2 to 7 the image
                // gets 1 and is drawn over all of them.
                presentation.setDepth(DepthCalculator.minDepth(diagram) - 1);
                presentation.setImage(image);
                // Registered before it is added to the diagram.
                doc.register(presentation);
                new SimpleDiagram(doc, diagram).addPresentation(presentation, null);
            } else {
                Hyperlink link = new Hyperlink();
                link.setType(Hyperlink.FILE);
                // Name and folder are kept apart: for /docs/a.txt the name is a.txt and the path
                // /docs; a file with no parent gives a null path.
                link.setName(file.getName());
                link.setPath(file.getParent());
                link.setOwner(targetPresentation);
                // Prepared before its hyperlink list changes.
                ModelDocument.prepareForChange(targetPresentation);
                targetPresentation.getHyperlinks().add(link);
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        } catch (IllegalModelTypeException e) {
            // A model type error takes back the transaction.
            doc.abortTransaction();
            ErrorHandler.logException(e);
        }
    }

    /*
     * Whether the file is a JPEG, GIF or PNG image, by its extension.
     */
    private static boolean isImageFile(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")
            || name.endsWith(".png");
    }
}
