package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.PathUtils;

/**
 * Opens a hyperlink: a file with the program the desktop opens it with, a web address in the
 * browser, and a model target in the editor of its diagram, where it is selected. The hyperlink
 * is the one set, or the one a subclass finds (findHyperlink), such as the one chosen from the
 * hyperlink items of an element's popup menu.
 */
public class OpenHyperlinkCommand extends BaseCommand {

    /** The hyperlink to open, or null. */
    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Returns the hyperlink to open: the one set. Subclasses find it elsewhere.
     *
     * @return the hyperlink, or null when there is none to open
     */
    public Hyperlink findHyperlink() {
        return hyperlink;
    }

    /**
     * Opens the hyperlink; nothing happens without one. A file or an address the desktop cannot
     * open (no desktop, a file that is not there, a malformed address) gives the program's
     * message.
     */
    public void execute() {
        Hyperlink link = findHyperlink();
        if (link == null) {
            return;
        }
        // A model target opens inside the program and needs no desktop.
        if (Hyperlink.MODEL.equals(link.getType())) {
            openTarget(link.getExObservable());
            return;
        }
        boolean file = Hyperlink.FILE.equals(link.getType());
        // A hyperlink of any type other than model, file or url opens nothing.
        if (!file && !Hyperlink.URL.equals(link.getType())) {
            return;
        }
        try {
            // The action is chosen first so the check below asks the desktop for the action this
            // link needs.
            Desktop.Action action = file ? Desktop.Action.OPEN : Desktop.Action.BROWSE;
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
                // This is thrown into the catch below, so a missing desktop gives the same message
                // as a failed open.
                throw new UnsupportedOperationException("No desktop to " + action);
            }
            if (file) {
                Desktop.getDesktop().open(getFile(link));
            } else {
                Desktop.getDesktop().browse(getURI(link));
            }
        } catch (Exception e) {
            // IOException, URISyntaxException, a file that is not there (IllegalArgumentException)
            // or no desktop program to open it with: the user's case, not a fault to report.
            ErrorHandler.showErrorMessage("app",
                file ? "tell_open_fail.message" : "tell_browse_fail.message");
        }
    }

    /**
     * Returns the file of a file hyperlink: its folder and name, a relative folder taken from
     * the folder of the project file (PathUtils).
     *
     * @param link a hyperlink of type file
     * @return the absolute file
     */
    public static File getFile(Hyperlink link) {
        // An empty folder gives the name alone. For example, folder "docs" and name "a.txt" give
        // "docs" + File.separator + "a.txt", which is then made absolute.
        String path = link.getPath().length() == 0
            ? link.getName() : link.getPath() + File.separator + link.getName();
        return new File(PathUtils.toAbsolutePath(path));
    }

    /**
     * Returns the address of a URL hyperlink, which its name holds.
     *
     * @param link a hyperlink of type url
     * @return the address
     * @throws URISyntaxException when the name is no address
     */
    public static URI getURI(Hyperlink link) throws URISyntaxException {
        return new URI(link.getName());
    }

    /**
     * Opens the editor of a diagram, or of the diagram of a presentation, which is then
     * selected; a model element is shown through its first presentation, and an element on no
     * diagram is selected in the project tree, which shows its properties. A target that is gone
     * opens nothing.
     */
    private void openTarget(IExObservable target) {
        IUPresentation presentation = null;
        if (target instanceof IUPresentation) {
            presentation = (IUPresentation) target;
        } else if (target instanceof UModelElement && !(target instanceof UDiagram)) {
            List presentations = ((UModelElement) target).getPresentations();
            if (!presentations.isEmpty()) {
                presentation = (IUPresentation) presentations.get(0);
            }
        }
        // A diagram target opens with nothing selected. A model element without presentations gets
        // no diagram.
        UDiagram diagram = (presentation != null) ? presentation.getDiagram()
                : (target instanceof UDiagram ? (UDiagram) target : null);
        if (diagram == null) {
            if (target instanceof UModelElement) {
                AppContext.projectView.select((UModelElement) target);
            }
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        runCommand(open);
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // The presentation is selected only in an editor of this very diagram. If the open left
        // another editor current, nothing is selected.
        if (presentation != null && view != null && view.getDiagram() == diagram) {
            view.clearSelection();
            view.selectPresentation(presentation);
        }
    }
}
