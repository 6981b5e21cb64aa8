/*
 * Declares a label presentation that holds one ImageData, set and read by its two methods.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.ImageData;

public interface IImagePresentation extends ILabelPresentation {

    public void setImage(ImageData image);

    public ImageData getImage();

}
