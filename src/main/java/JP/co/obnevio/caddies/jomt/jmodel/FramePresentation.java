/*
 * Draws a frame around the whole diagram, labelled with the diagram's name and argument, and sizes
 * it to enclose every other presentation on that diagram. resize asks getResizeRect for a
 * rectangle built from the bounds of those presentations plus margins and the label height,
 * applies it, and then shifts activation gates lying on the frame's edges by the move or widening.
 * The getMinResize methods use getInnerBoundaryRect to tell how far each edge may be dragged
 * inward. The label reads from and writes to the UDiagram, which this presentation observes once
 * setDiagram registers it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.DepthCalculator;
import unnamed.ModelDocument;
import unnamed.TextMetrics;

public class FramePresentation
    extends LabelPresentation
    implements IFramePresentation {

    public static final long serialVersionUID = 3333927766571945314L;

    /**
     * Margins above and below the name text; only getInnerBoundaryRect uses these two, while
     * getResizeRect adds 10 on each side instead.
     */
    public static final double NAME_TOP_OFFSET = 5;

    public static final double NAME_BOTTOM_OFFSET = 5;

    /**
     * Size floors: getDefaultWidth never returns less than getMinWidth, which reports this value.
     */
    public static final double MIN_WIDTH = 640;

    public static final double MIN_HEIGHT = 480;



    /**
     * Margin between the content bounds and the frame; getResizeRect uses this vertical constant
     * on the left and right sides too, while getInnerBoundaryRect uses the horizon one for the
     * added width.
     */
    private static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15;

    private static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15;

    /**
     * Font used to measure the label: the context font made bold or plain by the
     * basic.class.set_font_bold property, or left as it is when no properties are loaded.
     */
    private Font getCurrentFont() {
        Font font = TextMetrics.getContext();

        if (AppContext.properties != null) {
            if (AppContext.properties.getBooleanWithDefault("basic.class.set_font_bold")) {
                font = font.deriveFont(Font.BOLD);
            } else {
                font = font.deriveFont(Font.PLAIN);
            }
        }

        return font;
    }

    public double getMinWidth() {
        return MIN_WIDTH;
    }

    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * Label width plus 10 of padding on each side, but at least getMinWidth; a 200-wide label
     * gives 220, which is raised to 640.
     */
    public double getDefaultWidth() {
        double length = 10 +
                        TextMetrics.stringWidth(getCurrentFont(), getLabel()) +
                        10;

        return Math.max(length, getMinWidth());
    }

    /**
     * Forwards observer notifications, with the argument dropped, only while this presentation is
     * valid.
     */
    public void update(Observable observable, Object arg) {
        if (isValid()) {
            super.update(observable, null);
        }
    }

    /**
     * While suppressResize is set the frame keeps its size and location.
     */
    public void resize() {
        if (suppressResize) {
            return;
        }

        // The old left edge and width are kept so the gate shift can be worked out after the new
        // rectangle is applied.
        Pnt2d oldP = new Pnt2d(getLocation());
        double oldWidth = getWidth();

        Rectangle2D newRect = getResizeRect();

        setSize(newRect.getWidth(), newRect.getHeight());
        setLocation(new Pnt2d(newRect.getX(), newRect.getY()));

        // When the left edge moved, gates shift by that move alone, even if the width changed as
        // well; otherwise a width change becomes the delta, and an unchanged rectangle moves
        // nothing.
        if (oldP.x != newRect.getX()) {
            updateGatesHorizontally(newRect.getX() - oldP.x);
        } else if (oldP.x == newRect.getX()) {
            if (oldWidth != newRect.getWidth()) {
                updateGatesHorizontally(newRect.getWidth() - oldWidth);
            }
        }
    }

    /**
     * Runs after the frame has taken its new rectangle, so each old edge is recovered as the
     * current edge minus deltaX. Only IActivationPresentation clients lying exactly on an old edge
     * are touched: a gate on the old left edge whose opposite is now right of the frame jumps to
     * the right edge, a gate on the old right edge whose opposite is left of the frame jumps to
     * the left edge, and any other edge gate moves by deltaX. E.g. a frame moved from x 0 to -35
     * gives deltaX -35, so a gate at x 0 moves to -35.
     */
    public void updateGatesHorizontally(double deltaX) {
        List gates = getClients();
        for (int i = 0; i < gates.size(); i++) {
            Object gate = gates.get(i);
            if (gate instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) gate;
                IActivationPresentation cOpGateAp = ap.getOppositeAp();

                if (ap.getLocation().x == (getLocation().x - deltaX)) {
                    if (cOpGateAp.getLocation().x > (getLocation().x + getWidth())) {
                        ap.setLocation(new Pnt2d(getLocation().x + getWidth(),
                                                 ap.getLocation().y));
                    } else {
                        ap.move(new Vec2d(deltaX, 0));
                    }
                } else if (ap.getLocation().x ==
                           ((getLocation().x + getWidth()) - deltaX)) {
                    if (cOpGateAp.getLocation().x < getLocation().x) {
                        ap.setLocation(new Pnt2d(getLocation().x,
                                                 ap.getLocation().y));
                    } else {
                        ap.move(new Vec2d(deltaX, 0));
                    }
                }
            }
        }
    }

    public double getResizeWidth() {
        return getResizeRect().getWidth();
    }

    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /**
     * Keeps the current frame and also encloses all other presentations, with 15 to their left and
     * right, 10 + name height + 10 above and 30 below, never smaller than the default size; with
     * no other presentations (bounds width 0) only the size is raised. E.g. frame (0,0,640,480),
     * content (-20,100,300,400), name height 12, defaults no larger: x=min(0,-35)=-35,
     * y=min(0,68)=0, right=max(640,295)=640, bottom=max(480,530)=530, giving (-35,0,675,530).
     */
    private Rectangle2D getResizeRect() {
        Rectangle2D newRect = DepthCalculator.getBounds(getRelatedPresentations());

        Pnt2d pnt = getLocation();

        double x = 0;
        double y = 0;
        double w = 0;
        double h = 0;

        if (newRect.getWidth() == 0) {
            x = pnt.x;
            y = pnt.y;
            w = Math.max(getDefaultWidth(), getWidth());
            h = Math.max(getDefaultHeight(), getHeight());
            newRect.setRect(x, y, w, h);
            return newRect;
        }

        x = Math.min(pnt.x, newRect.getX() -
                     INTERNAL_BLOCK_VERTICAL_OFFSET);

        y = Math.min(pnt.y, newRect.getY() -
                     (10 +
                      getNameHeight() +
                      10));

        double right = Math.max(pnt.x + getWidth(), newRect.getX() +
                     newRect.getWidth() +
                     INTERNAL_BLOCK_VERTICAL_OFFSET);

        double bottom = Math.max(pnt.y + getHeight(), newRect.getY() +
                     newRect.getHeight() +
                     INTERNAL_BLOCK_VERTICAL_OFFSET * 2);

        w = Math.max(right - x, getDefaultWidth());

        h = Math.max(bottom - y, getDefaultHeight());


        newRect.setRect(x, y, w, h);
        return newRect;
    }

    /**
     * Every presentation on the frame's diagram except the frame itself, so the frame's own bounds
     * never feed its resize; a diagram must be set.
     */
    private IUPresentation[] getRelatedPresentations() {
        List related = new ArrayList();
        for (Object p :  getDiagram().getPresentations()) {
            if (p != this) {
                related.add(p);
            }
        }
        return (IUPresentation[]) related.toArray( new UPresentation[0] );
    }

    /**
     * A non-empty alias display name wins over the diagram's name; with no diagram or no diagram
     * name the result is empty.
     */
    public String getName() {
        if (getDiagram() != null && getDiagram().getNameString() != null) {
            if ("".equals(AliasNames.resolveDisplayName(this))) {
                return getDiagram().getNameString();
            } else {
                return AliasNames.resolveDisplayName(this);
            }
        } else {
            return "";
        }
    }

    /**
     * Wraps the diagram argument as " (arg)", so a diagram Seq with argument x gets the label "Seq
     * (x)"; an empty argument adds nothing.
     */
    public String getArgument() {
        UDiagram diagram = getDiagram();
        if (diagram != null && !diagram.getArgument().equals("")) {
            return " (" + diagram.getArgument() + ")";
        }
        return "";
    }

   /**
    * Always ends with one space, so a missing type yields a single space rather than an empty
    * string.
    */
   public String getAbbreviateType() {
       String AbbreviateType = "";
       if (getDiagram() != null && getDiagram().getAbbreviateType() != null) {
           AbbreviateType = getDiagram().getAbbreviateType();
       }
       return  AbbreviateType +" ";
   }

    public String getLabel() {
        String loadedName = "";
        if (getName() != null) {
            loadedName = getName();
        }
        loadedName += getArgument();
        return loadedName;
    }

    /**
     * The diagram's name changes only when the new text differs from the current label, after
     * ModelDocument.prepareForChange; the superclass label is set in every case.
     */
    public void setLabel(String label) {
        if (getDiagram() != null && label != null &&
            !label.equals(getLabel())) {
            ModelDocument.prepareForChange(getDiagram());
            getDiagram().setNameString(label);
        }
        super.setLabel(label);
    }

    public double getNameWidth() {
        return TextMetrics.stringWidth(getCurrentFont(), getLabel());
    }

        public double getAbbreviateTypeWidth() {
            return TextMetrics.stringWidth(getCurrentFont(), getAbbreviateType());
        }

    /**
     * Measured with the same font as getDefaultWidth; both resize rectangles reserve this height
     * above the content.
     */
    public double getNameHeight() {
        return TextMetrics.stringHeight(getCurrentFont(), getLabel());
    }


    public double  getAbbreviateTypeHeight() {
        return TextMetrics.stringHeight(getCurrentFont(), getAbbreviateType());
    }

    /**
     * Rejects any model while the frame has no diagram, then defers to the superclass check.
     */
    public boolean isValidModel(UModelElement umodel) {
        if (getDiagram() == null) {
            return false;
        }
        if (!super.isValidModel(umodel)) {
            return false;
        }

        return true;
    }

    /**
     * Moves the observer registration from the old diagram to the new one so diagram notifications
     * reach update; setting the same diagram again does nothing.
     */
    public void setDiagram(UDiagram diagram) {
        if (this.diagram != diagram) {
            setChanged();
            if (this.diagram != null) {
                this.diagram.deleteObserver(this);
            }
            this.diagram = diagram;
            if (diagram != null) {
                diagram.addObserver(this);
            }
        }
    }

    /**
     * Smallest height when dragging the bottom edge: from the frame's top to the inner boundary's
     * bottom, at least the default height; with no content, just the default.
     */
    public double getMinResizeDownHeight() {
        double retval = 0;
        double resourceHeight = 0;
        Rectangle2D bounds = getInnerBoundaryRect();
        double w = bounds.getWidth();
        if (w != 0) {
            resourceHeight = bounds.getY() + bounds.getHeight() - getLocation().y;
            retval = Math.max(getDefaultHeight(), resourceHeight);
        } else {
            retval = getDefaultHeight();
        }
        return retval;
    }

    /**
     * Smallest width when dragging the left edge: from the inner boundary's left to the frame's
     * right edge, at least the default width.
     */
    public double getMinResizeLeftWidth() {
        double retval = 0;
        double resourceWidth = 0;
        Rectangle2D bounds = getInnerBoundaryRect();
        double w = bounds.getWidth();
        if (w != 0) {
            resourceWidth = getLocation().x + getWidth() - bounds.getX();
            retval = Math.max(getDefaultWidth(), resourceWidth);
        } else {
            retval = getDefaultWidth();
        }
        return retval;
    }

    /**
     * Bounds of the other presentations, shifted 15 left and up by 15 plus name height plus 10,
     * widened by 30 and heightened by 30. For example, content at (50,200,300,100) with name
     * height 12 gives (35,163,330,130). With nothing else on the diagram the empty rectangle is
     * returned as it is, its zero width telling the callers so.
     */
    private Rectangle2D getInnerBoundaryRect() {
        Rectangle2D bounds = DepthCalculator.getBounds(getRelatedPresentations());
        if (bounds.getWidth() == 0) {
            return bounds;
        }
        double x = bounds.getMinX() - INTERNAL_BLOCK_VERTICAL_OFFSET;
        double y = bounds.getMinY() - INTERNAL_BLOCK_VERTICAL_OFFSET -
            (NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET);
        double w = bounds.getWidth() + (2 * INTERNAL_BLOCK_HORIZON_OFFSET);
        double h = bounds.getHeight() +
                   (2 * INTERNAL_BLOCK_VERTICAL_OFFSET);
        bounds.setRect(x, y, w, h);
        return bounds;
    }

    /**
     * Smallest width when dragging the right edge: from the frame's left to the inner boundary's
     * right, at least the default width.
     */
    public double getMinResizeRightWidth() {
        double retval = 0;
        double resourceWidth = 0;
        Rectangle2D bounds = getInnerBoundaryRect();
        double w = bounds.getWidth();
        if (w != 0) {
            resourceWidth = bounds.getX() + bounds.getWidth() - getLocation().x;
            retval = Math.max(getDefaultWidth(), resourceWidth);
        } else {
            retval = getDefaultWidth();
        }
        return retval;
    }

    /**
     * Smallest height when dragging the top edge: from the inner boundary's top to the frame's
     * bottom, at least the default height.
     */
    public double getMinResizeUpHeight() {
        double retval = 0;
        double resourceHeight = 0;
        Rectangle2D bounds = getInnerBoundaryRect();
        double w = bounds.getWidth();
        if (w != 0) {
            resourceHeight = getLocation().y + getHeight() - bounds.getY();
            retval = Math.max(getDefaultHeight(), resourceHeight);
        } else {
            retval = getDefaultHeight();
        }
        return retval;
    }
}
