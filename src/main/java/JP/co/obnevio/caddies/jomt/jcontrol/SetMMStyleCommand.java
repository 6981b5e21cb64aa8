package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.PresentationBase;

/**
 * Base of the popup items that set how a part of a mind map is drawn: the outline of a
 * boundary ("SetMMBoundaryStyle%cloud") or the line of an edge ("SetMMEdgeStyle%bezier"). Both
 * are kept under the style key "line.type", which MMStyleUtil and EdgeUtil read (a topic's
 * outline under its own key). A subclass names the parts it changes (acceptsPresentation), the
 * values it takes and its default.
 */
public abstract class SetMMStyleCommand extends SetStyleValueCommand {

    /**
     * @return "line.type"
     */
    public String getStyleKey() {
        // Boundaries and edges share this key; a topic's outline uses its own key instead.
        return "line.type";
    }

    /**
     * @return true when the presentation's own style holds the value already
     */
    public boolean matchesValue(PresentationBase presentation, String key, String value) {
        // Only the value stored on the presentation itself counts; a presentation with nothing
        // stored under the key never matches.
        return value.equals(presentation.getStyleMapFromKey(key));
    }
}
