/*
 * Extends the submachine-state contract with the name's font, width and height, plus a fixed
 * symbol height.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

public interface ISubactivityStatePresentation extends ISubmachineStatePresentation {
    public static final double SYMBOL_HEIGHT = 20;

    public Font getNameFont();

    public double getNameHeight();

    public double getNameWidth();

}
