package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppContext;
import unnamed.DiagramView;
import unnamed.PresentationBase;
import unnamed.StyleUtil;

/**
 * The popups' "Line Width" items, "SetMMLineWidth%1" to "%5": sets the width of the lines of the
 * selected presentations (style "line.width"). A mind-map topic has no line of its own: its
 * width goes to its edge too, the branch from its parent, which is drawn with it.
 */
public class SetMMLineWidthCommand extends SetStyleValueCommand {

    /**
     * Adds the edges of the selected topics to the selection, then sets the width.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Only when no presentations were given; an explicit list is used as it is, with no edges
        // added.
        if (presentations == null && view != null) {
            UPresentation[] selected = view.getSelectedPresentations();
            List targets = new ArrayList(Arrays.asList(selected));
            for (int i = 0; i < selected.length; i++) {
                // A topic without an edge adds nothing.
                if (selected[i] instanceof IMMTopicPresentation
                        && ((IMMTopicPresentation) selected[i]).getEdge() != null) {
                    targets.add(((IMMTopicPresentation) selected[i]).getEdge());
                }
            }
            // The widened list replaces presentations, so the base command sets the width on the
            // topics and their edges together.
            presentations = (UPresentation[]) targets.toArray(new UPresentation[0]);
        }
        super.execute();
    }

    public String getStyleKey() {
        return "line.width";
    }

    public String getDefaultValue() {
        return "1";
    }

    /**
     * Only the five menu widths; any other text is not a valid width.
     */
    public boolean isValidValue(String value) {
        return "1".equals(value) || "2".equals(value) || "3".equals(value) || "4".equals(value)
            || "5".equals(value);
    }

    public boolean matchesValue(PresentationBase presentation, String key, String value) {
        return value.equals(String.valueOf(StyleUtil.getLineWidth(presentation)));
    }
}
