/*
 * Declares a label presentation for a frame, with the sizes of its name, its resize area and its
 * abbreviated type tag, and its argument text.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IFramePresentation extends ILabelPresentation {

    public double getNameWidth();

    public double getNameHeight();

    public double getResizeWidth();

    public double getResizeHeight();

    public String getArgument();

    public String getAbbreviateType();

    public double getAbbreviateTypeWidth();

    public double getAbbreviateTypeHeight();

}
