/*
 * A label presentation with settable text and an auto-height resize.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ITextPresentation extends ILabelPresentation {
    void setText(String text);

    String getText();

    void resizeWithAutoHeight();

}
