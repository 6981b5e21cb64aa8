/*
 * Declares a rectangular presentation that shows a text label, with a font, a visibility flag, an
 * auto-resize flag and a default size. Resize limits come as eight getters, a minimum and a
 * maximum for each of left, right, up and down. Width and height getters for the ID, stereotypes
 * and label let callers lay out those parts.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JFont;

import java.awt.Font;

public interface ILabelPresentation extends IRectPresentation {

    public double getDefaultWidth();

    public double getDefaultHeight();

    public void resize();

    public void setAutoResize(boolean isAuto);

    public void setVisibility(boolean isVisible);

    public boolean getVisibility();

    public void setFont(Font font);

    /**
     * Accepts the project JFont type instead of java.awt.Font, while getFont returns the AWT type.
     */
    public void setJFont(JFont font);

    public void setLabel(String label);

    public void setEncodeLabel(String label);

    public Font getFont();

    public String getLabel();

    public boolean getAutoResize();

    public double getMaxResizeRightWidth();

    public double getMaxResizeDownHeight();

    public double getMaxResizeLeftWidth();

    public double getMaxResizeUpHeight();

    public double getMinResizeLeftWidth();

    public double getMinResizeUpHeight();

    public double getMinResizeRightWidth();

    public double getMinResizeDownHeight();

    /**
     * The ID shown with the name: the first alias of the presentation, or "".
     */
    public String getAliasName();

    public double getIDWidth();

    public double getIDHeight();

    public double getStereotypesHeight();

    public double getDefaultLabelHeight();

    public void updateLabelFontHeight();

}
