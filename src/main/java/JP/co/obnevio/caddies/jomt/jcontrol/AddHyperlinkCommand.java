package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.io.File;
import java.net.URL;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Adds a hyperlink to a presentation, as the hyperlink editor (HyperlinkDialog) adds the file
 * chosen in AddFileDialog or the address typed in UrlInputDialog. One transaction, so undo takes
 * the hyperlink away again.
 */
public class AddHyperlinkCommand extends BaseCommand {

    private IUPresentation target;

    private Hyperlink hyperlink;

    /**
     * @param target the presentation the hyperlink is added to
     */
    public void setTarget(IUPresentation target) {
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
     * Adds the hyperlink at the end of the presentation's hyperlinks; nothing happens without a
     * presentation or a hyperlink.
     */
    public void execute() {
        if (target == null || hyperlink == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            ModelDocument.prepareForChange(target);
            // The element's tree node, which shows its boxes' hyperlinks, is drawn again.
            ModelDocument.prepareForChange(target.getModel());
            hyperlink.setOwner(target);
            target.getHyperlinks().add(hyperlink);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        }
    }
}
