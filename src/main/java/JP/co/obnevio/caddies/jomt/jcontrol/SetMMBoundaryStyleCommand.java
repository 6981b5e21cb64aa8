/*
 * Supplies the SetMMStyleCommand hooks for a mind-map boundary style. Valid values are "cloud",
 * "straightLine" or "roundedLine", and the default is "cloud". Only boundary presentations are
 * accepted, whatever the key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;

import unnamed.PresentationBase;

public class SetMMBoundaryStyleCommand extends SetMMStyleCommand {

    public String getDefaultValue() {
        return "cloud";
    }

    public boolean isValidValue(String value) {
        return "cloud".equals(value) || "straightLine".equals(value) ||
            "roundedLine".equals(value);
    }

    public boolean acceptsPresentation(PresentationBase presentation, String key) {
        return presentation instanceof IMMBoundaryPresentation;
    }
}
