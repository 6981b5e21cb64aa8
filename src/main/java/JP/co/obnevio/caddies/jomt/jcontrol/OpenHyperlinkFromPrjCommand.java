/*
 * Picks a hyperlink by position from the element selected in the project tree. When nothing is
 * selected there, it uses the first item selected in the diagram editor, which must be an
 * IMMTopicPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReferenceFinder;
import unnamed.ProjectActions;
import unnamed.AppContext;

public class OpenHyperlinkFromPrjCommand extends OpenHyperlinkCommand {

    private int index = 0;

    public void setArgument(String i) {
        index = Integer.parseInt(i);
    }

    public Hyperlink findHyperlink() {
        List hs = new ArrayList(0);
        ProjectActions action = ProjectActions.getInstance();
        UModelElement element = action.getSelectedModelElement();

        // A null model element means the selection is in the diagram, not the project tree.
        if (element == null) {
            hs = ReferenceFinder.getHyperlinks((IMMTopicPresentation) AppContext.viewManager.getDiagramEditor()
                    .getSelectedList().get(0));
        }else {
            hs = ReferenceFinder.getHyperlinks(element);
        }
        // An index outside the list makes get throw IndexOutOfBoundsException instead of returning
        // null as the icon variant does.
        return (Hyperlink) hs.get(index);
    }

}
