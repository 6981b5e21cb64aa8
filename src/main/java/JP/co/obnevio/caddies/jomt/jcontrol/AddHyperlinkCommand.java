package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.net.URL;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ReferenceFinder;

/**
 * Adds a hyperlink to a presentation or to a diagram, as the hyperlink editor (HyperlinkDialog)
 * adds the file chosen in AddFileDialog or the address typed in UrlInputDialog. One transaction,
 * so undo takes the hyperlink away again.
 */
public class AddHyperlinkCommand extends BaseCommand {

    private IExObservable target;

    private Hyperlink hyperlink;

    /**
     * @param target the presentation, or the diagram, the hyperlink is added to
     */
    public void setTarget(IExObservable target) {
        this.target = target;
    }

    /**
     * @param hyperlink the hyperlink to add
     */
    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Makes the hyperlink of a file from the path AddFileDialog gives: the file's name, and its
     * folder as given, absolute or relative to the folder of the project file ("." for that
     * folder itself).
     *
     * @param path the path of the file, absolute or relative
     * @return the hyperlink of type file
     */
    public static Hyperlink createFileHyperlink(String path) {
        File file = new File(path);
        Hyperlink link = new Hyperlink();
        link.setType(Hyperlink.FILE);
        link.setName(file.getName());
        // A path with no folder part has no parent: "notes.txt" gives the name "notes.txt" and the
        // path ".", while "docs/notes.txt" gives the path "docs".
        link.setPath(file.getParent() == null ? "." : file.getParent());
        return link;
    }

    /**
     * Makes the hyperlink of a web address, whose name is the address.
     *
     * @param url the address UrlInputDialog gives
     * @return the hyperlink of type url
     */
    public static Hyperlink createUrlHyperlink(URL url) {
        Hyperlink link = new Hyperlink();
        link.setType(Hyperlink.URL);
        link.setName(url.toString());
        return link;
    }

    /**
     * Adds the hyperlink at the end of the presentation's hyperlinks, or of the diagram's, which
     * keeps each as a tagged value; nothing happens without a target or a hyperlink.
     */
    public void execute() {
        if (target == null || hyperlink == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            if (target instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) target;
                // The presentation is prepared before its hyperlinks change.
                ModelDocument.prepareForChange(presentation);
                // The element's tree node, which shows its boxes' hyperlinks, is drawn again.
                ModelDocument.prepareForChange(presentation.getModel());
                // The owner is set before the hyperlink joins the list, so the list never holds a
                // hyperlink owned by another presentation.
                hyperlink.setOwner(presentation);
                presentation.getHyperlinks().add(hyperlink);
            } else {
                // Any target that is not a presentation must be a model element such as the
                // diagram; it keeps the hyperlink as a tagged value.
                ReferenceFinder.addTaggedHyperlink(doc, (UModelElement) target, hyperlink);
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        }
    }
}
