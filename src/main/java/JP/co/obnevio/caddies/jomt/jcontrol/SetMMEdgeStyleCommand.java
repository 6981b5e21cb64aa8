/*
 * Supplies the SetMMStyleCommand hooks for a mind-map edge style. Valid values are "bezier",
 * "linear", "sharpBezier" or "sharpLinear", and the default is "sharpBezier". Only edge
 * presentations are accepted, whatever the key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;

import unnamed.PresentationBase;

public class SetMMEdgeStyleCommand extends SetMMStyleCommand {

    public String getDefaultValue() {
        return "sharpBezier";
    }

    public boolean isValidValue(String value) {
        return "bezier".equals(value) ||
            "linear".equals(value) ||
            "sharpBezier".equals(value) ||
            "sharpLinear".equals(value);
    }

    public boolean acceptsPresentation(PresentationBase presentation, String key) {
        return presentation instanceof IMMEdgePresentation;
    }
}
