package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import unnamed.PresentationBase;

/**
 * Sets the outline of the selected topics of a mind map, as the topic popup's items
 * "SetMMTopicStyle%line" (the text underlined) and "SetMMTopicStyle%rounded_rectangle" (a box
 * with rounded corners) run it. A topic's outline is kept under the style key "shape", which
 * MMStyleUtil reads.
 */
public class SetMMTopicStyleCommand extends SetMMStyleCommand {

    /**
     * @return "shape"
     */
    public String getStyleKey() {
        // Overrides "line.type": a topic's outline is kept under "shape", so this command writes
        // and compares that key.
        return "shape";
    }

    public String getDefaultValue() {
        return "rounded_rectangle";
    }

    public boolean isValidValue(String value) {
        // Only the two outlines the topic popup offers.
        return "line".equals(value) || "rounded_rectangle".equals(value);
    }

    /**
     * Only topics; the other selected parts are left as they are.
     */
    public boolean acceptsPresentation(PresentationBase presentation, String key) {
        return presentation instanceof IMMTopicPresentation;
    }
}
