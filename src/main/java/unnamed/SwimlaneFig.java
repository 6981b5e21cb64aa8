/*
 * Draws a swimlane as a group of child figures: a frame around the name block, a name label,
 * separator lines at the top, under the name and along the left edge, and connector lines on the
 * right and bottom edges. The lane's presentation, kept inside a NodeUserData set as user data,
 * supplies location, span, length, orientation and the top and dimension flags. The constructor
 * and refresh run buildFigures, which creates only missing parts and then reapplies styles, layers
 * and depths, and refresh then places every part through updateBounds. Observer updates trigger
 * either a full refresh or only a depth update.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

public class SwimlaneFig extends ThemeManager {
    /**
     * Parts are created once and reused; buildFigures leaves any non-null part as it is.
     */
    public DrawableShape frame;
    public SeparatorLine topLine;
    public SeparatorLine nameSeparator;
    public SeparatorLine leftLine;
    public ConnectorFig rightLine;
    public ConnectorFig bottomLine;

    /**
     * Static, so one value is shared by every lane; while it is true, update only reassigns depths
     * instead of refreshing.
     */
    private static boolean updating = false;
    /**
     * Holds the name label's transform, turned for horizontal lanes and moved with the label in
     * updateNameLabel.
     */
    private TransformHolder textTransform = new TransformHolder();

    public SwimlaneFig(IUPresentation presentation) {
        // User data has to be set first: buildFigures and getPresentation both read the
        // presentation back from it.
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(((IJomtPresentation) presentation).getDepth());
        setModified(false);
        buildFigures();
        refresh();
    }

    /**
     * Selecting the lane selects its name, the part a click takes (the body is not hit), which
     * is the selected part the popups read: a right-click on the name of one of several selected
     * lanes keeps them all selected.
     */
    public void setSelected(boolean selected) {
        nameLabel.setSelected(selected);
    }

    /**
     * The frame is shown or hidden after the refresh, which would otherwise show it again.
     */
    public void setDimensionFlag(boolean flag) {
        refresh();
        frame.setVisible(flag);
    }

    public void refresh() {
        ISwimlanePresentation swimlane = getPresentation();
        // Nothing is built or placed until the presentation exists and has both a model and a
        // diagram.
        if (swimlane == null) {
            return;
        }
        if (
            swimlane.getModel() == null
                || swimlane.getDiagram() == null) {
            return;
        }
        // The lane's depth is copied from the presentation before buildFigures, whose updateDepth
        // derives the parts' depths from it.
        setDepth(getPresentation().getDepth());
        buildFigures();
        updateBounds();
    }

    public void update(Observable obj, Object arg) {
        ISwimlanePresentation presentation = getPresentation();
        if (!presentation.isValid()) {
            return;
        }
        // With updating false, its starting value, a notification rebuilds and repositions the
        // lane; otherwise only depths are recalculated.
        if (updating == false) {
            refresh();
        } else {
            updateDepth();
        }
    }

    private void buildFigures() {
        // The frame is created first because createNameLabel and createRightLine register
        // listeners on it; the style, layer and depth steps come last as they touch every part.
        createFrame();
        createNameLabel();
        createTopLine();
        createNameSeparator();
        createLeftLine();
        createRightLine();
        createBottomLine();
        applyStyles();
        applyLayers();
        updateDepth();
    }

    private void createTopLine() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (topLine == null) {
            topLine = new SeparatorLine();
            topLine.setUserData(userData);
            // This fixed depth of -2 is replaced by updateDepth at the end of buildFigures.
            topLine.setDepth(-2);
            topLine.setLineWidth(2);
            topLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d()});
            // The top line joins the lane only if the lane is not the top one when the line is
            // first created; a later change of that flag neither adds nor removes it.
            if (getPresentation().isTop() == false) {
                addChild(topLine);
            }
        }
    }

    private void createNameSeparator() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (nameSeparator == null) {
            nameSeparator = new SeparatorLine();
            nameSeparator.setUserData(userData);
            nameSeparator.setDepth(-2);
            nameSeparator.setLineWidth(2);
            nameSeparator.setPoints(
                new Pnt2d[] { new Pnt2d(), new Pnt2d()});
            addChild(nameSeparator);
        }
    }

    private void createLeftLine() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (leftLine == null) {
            leftLine = new SeparatorLine();
            leftLine.setUserData(userData);
            leftLine.setDepth(-2);
            leftLine.setLineWidth(2);
            leftLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d()});
            addChild(leftLine);
        }
    }

    private void createBottomLine() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (bottomLine == null) {
            bottomLine = new ConnectorFig();
            // The bottom and right lines get their own NodeUserData built from the lane's, with a
            // role name, while the other parts share the lane's user data object.
            NodeUserData bld =
                new NodeUserData(userData);
            bld.setRole("bottomLine");
            bottomLine.setUserData(bld);
            bottomLine.setDepth(-2);
            int style = 0 | 4 | 1;
            bottomLine.setFlags(style);
            bottomLine.setLineWidth(1);
            bottomLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d()});
            bottomLine.addListener((PresentationListener) bottomLine);
            addChild(bottomLine);
        }
    }

    private void createRightLine() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (rightLine == null) {
            rightLine = new ConnectorFig();
            NodeUserData bld =
                new NodeUserData(userData);
            bld.setRole("rightLine");
            rightLine.setUserData(bld);
            rightLine.setDepth(-2);
            int style = 0 | 4 | 1;
            rightLine.setFlags(style);
            rightLine.setLineWidth(2);
            rightLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d()});
            // The frame and the right line listen to each other, and the right line also listens
            // to itself.
            frame.addListener((PresentationListener) rightLine);
            rightLine.addListener((PresentationListener) frame);
            rightLine.addListener((PresentationListener) rightLine);
            addChild(rightLine);
        }
    }

    private void createNameLabel() {
        if (nameLabel == null) {
            ISwimlanePresentation swimlane = getPresentation();
            if (swimlane.isHorizontal() == true) {
                nameLabel = AppContext.figureFactory.createLabel();
                // horizontal lanes show their name turned by a quarter turn
                textTransform.rotate(-1.5707963267948966);
            } else {
                nameLabel = AppContext.figureFactory.createLabel();
            }
            nameLabel.setAlignment(1);
            nameLabel.setUserData(getUserData());
            nameLabel.setDepth(-2);
            nameLabel.setOffset(0.0F);
            // Text is vertical only for a non-top lane with the dimension flag; updateNameLabel
            // reapplies the same rule on each placement of a non-top lane.
            nameLabel.setVerticalText(
                swimlane.isDimension() == true
                    && swimlane.isTop() == false);
            int style = 0 | 0x40 | 0x80 | 1;
            nameLabel.setFlags(style);
            nameLabel.setTransform(textTransform);
            frame.addListener((PresentationListener) nameLabel);
            addChild(nameLabel);
        }
    }

    private void createFrame() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (frame == null) {
            int style = 0 | 4 | 1;
            frame = new DrawableShape();
            frame.setFlags(style);
            frame.setUserData(userData);
            frame.setDepth(-1);
            frame.setOffset(0.0F);
            frame.setLineWidth(1);
            // The frame listens to itself, and the lane figure receives the frame's events.
            frame.addListener((PresentationListener) frame);
            frame.addListener((PresentationListener) this);
            addChild(frame);
        }
    }

    /**
     * Needs all seven parts built. Each part gets stroke style 2; every part but the frame has a
     * fill index, 6 for the bottom line and 2 for the rest; every part but the label gets handle
     * size 7.
     */
    public void applyStyles() {
        frame.setStrokeStyle(2);
        frame.setHandleSize(7);
        nameLabel.setFillIndex(2);
        nameLabel.setStrokeStyle(2);
        topLine.setFillIndex(2);
        topLine.setStrokeStyle(2);
        topLine.setHandleSize(7);
        nameSeparator.setFillIndex(2);
        nameSeparator.setStrokeStyle(2);
        nameSeparator.setHandleSize(7);
        leftLine.setFillIndex(2);
        leftLine.setStrokeStyle(2);
        leftLine.setHandleSize(7);
        rightLine.setFillIndex(2);
        rightLine.setStrokeStyle(2);
        rightLine.setHandleSize(7);
        bottomLine.setFillIndex(6);
        bottomLine.setStrokeStyle(2);
        bottomLine.setHandleSize(7);
    }

    /**
     * Layer 1 holds the label, layer 2 the frame, name separator and left line, and layer 3 the
     * right and bottom lines.
     */
    public void applyLayers() {
        frame.setLayer(2);
        nameLabel.setLayer(1);
        nameSeparator.setLayer(2);
        leftLine.setLayer(2);
        rightLine.setLayer(3);
        bottomLine.setLayer(3);
    }

    /**
     * Depths are relative to the lane: with a lane depth of 10 the frame gets 9, and the label and
     * all five lines get 8.
     */
    public void updateDepth() {
        int p = getDepth();
        frame.setDepth(p - 1);
        nameLabel.setDepth(p - 2);
        topLine.setDepth(p - 2);
        nameSeparator.setDepth(p - 2);
        leftLine.setDepth(p - 2);
        rightLine.setDepth(p - 2);
        bottomLine.setDepth(p - 2);
    }

    /**
     * Vertical example: location (100,50), span 200, length 400, name block 30. Separator
     * (100,80)-(300,80), right line (300,50)-(300,450), bottom line (100,450)-(300,450).
     * Horizontal lanes swap the axes. The frame is placed before the name, as the name moves
     * along with the frame.
     */
    public void updateBounds() {
        updateFrame();
        updateNameLabel();
        updateTopLine();
        updateNameSeparator();
        updateLeftLine();
        updateRightLine();
        updateBottomLine();
    }

    /**
     * Marks the lane's leading edge: a vertical lane at (100,50) with span 200 gets a line from
     * (100,50) to (300,50); a horizontal lane gets a line of the same span along the y axis.
     */
    private void updateTopLine() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        topLine.setVisible(true);
        topLine.setResizable(false);
        Pnt2d[] points = topLine.getPoints();
        if (swimlane.isHorizontal() == true) {
            points[0].set(loc.x, loc.y);
            points[1].set(loc.x, loc.y + swimlane.getSpan());
        } else {
            points[0].set(loc.x, loc.y);
            points[1].set(loc.x + swimlane.getSpan(), loc.y);
        }
        topLine.setPoints(points);
        topLine.setModified(false);
        applyTopVisibility(swimlane, topLine);
    }

    private void updateNameSeparator() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        nameSeparator.setVisible(true);
        nameSeparator.setResizable(false);
        Pnt2d[] points = nameSeparator.getPoints();
        // The separator sits one name block past the location, along y for vertical lanes and
        // along x for horizontal ones.
        double nameH = swimlane.getNameBlockHeight();
        if (swimlane.isHorizontal() == true) {
            points[0].set(loc.x + nameH, loc.y);
            points[1].set(loc.x + nameH, loc.y + swimlane.getSpan());
        } else {
            points[0].set(loc.x, loc.y + nameH);
            points[1].set(loc.x + swimlane.getSpan(), loc.y + nameH);
        }
        nameSeparator.setPoints(points);
        nameSeparator.setModified(false);
        applyTopVisibility(swimlane, nameSeparator);
    }

    private void updateBottomLine() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        bottomLine.setVisible(true);
        // Like the frame, the right and bottom lines are resizable and marked modified, while the
        // top, separator and left lines stay fixed and unmodified.
        bottomLine.setResizable(true);
        Pnt2d[] points = bottomLine.getPoints();
        if (swimlane.isHorizontal() == true) {
            points[0].set(loc.x + swimlane.getLength(), loc.y);
            points[1].set(
                loc.x + swimlane.getLength(),
                loc.y + swimlane.getSpan());
        } else {
            points[0].set(loc.x, loc.y + swimlane.getLength());
            points[1].set(
                loc.x + swimlane.getSpan(),
                loc.y + swimlane.getLength());
        }
        bottomLine.setPoints(points);
        bottomLine.setModified(true);
        applyTopVisibility(swimlane, bottomLine);
    }

    private void updateRightLine() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        rightLine.setVisible(true);
        rightLine.setResizable(true);
        Pnt2d[] points = rightLine.getPoints();
        if (swimlane.isHorizontal() == true) {
            points[0].set(loc.x, loc.y + swimlane.getSpan());
            points[1].set(
                loc.x + swimlane.getLength(),
                loc.y + swimlane.getSpan());
        } else {
            points[0].set(loc.x + swimlane.getSpan(), loc.y);
            points[1].set(
                loc.x + swimlane.getSpan(),
                loc.y + swimlane.getLength());
        }
        rightLine.setPoints(points);
        rightLine.setModified(true);
        applyTopVisibility(swimlane, rightLine);
    }

    private void updateLeftLine() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        leftLine.setVisible(true);
        leftLine.setResizable(false);
        Pnt2d[] points = leftLine.getPoints();
        // In the updateBounds example the left line runs from (100,50) to (100,450), the full
        // length from the location, along x instead for horizontal lanes.
        points[0].set(loc.x, loc.y);
        if (swimlane.isHorizontal() == true) {
            points[1].set(loc.x + swimlane.getLength(), loc.y);
        } else {
            points[1].set(loc.x, loc.y + swimlane.getLength());
        }
        leftLine.setPoints(points);
        leftLine.setModified(false);
        applyTopVisibility(swimlane, leftLine);
    }

    /**
     * Changes nothing on a non-top lane, which keeps the visibility just set; on a top lane the
     * line shows only with the dimension flag. The right and bottom connector figures are passed
     * in as separator lines too.
     */
    private void applyTopVisibility(
        ISwimlanePresentation swimlane,
        SeparatorLine line) {
        if (swimlane.isTop() == true) {
            if (swimlane.isDimension() == true) {
                line.setVisible(true);
            } else {
                line.setVisible(false);
            }
        }
    }

    private void updateFrame() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        frame.setVisible(true);
        frame.setResizable(true);
        // The frame covers the name block only: a vertical lane at (100,50) with span 200 and name
        // block 30 gets bounds (100,50,200,30); a horizontal lane with label height 20 gets a
        // frame 40 wide and as tall as the span.
        double lenH = swimlane.getDefaultLabelHeight();
        if (swimlane.isHorizontal() == true) {
            frame.setBounds(
                loc.x,
                loc.y,
                lenH + 20.0,
                swimlane.getSpan());
            frame.setModified(true);
        } else {
            double nameH = swimlane.getNameBlockHeight();
            frame.setBounds(
                loc.x,
                loc.y,
                swimlane.getSpan(),
                nameH);
            frame.setModified(true);
        }
        // This runs after the bounds are set and overrides the visible and resizable values set at
        // the start.
        if (swimlane.isTop() == true && swimlane.isDimension() == false) {
            frame.setVisible(false);
            frame.setResizable(false);
        }
    }

    private void updateNameLabel() {
        ISwimlanePresentation swimlane = getPresentation();
        Pnt2d loc = swimlane.getLocation();
        nameLabel.setText(swimlane.getLabel());
        nameLabel.setName(swimlane.getLabel());
        nameLabel.setFont(swimlane.getFont());
        double nameX = 0;
        double nameY = 0;
        double nameW = 0;
        double nameH = 0;
        if (swimlane.isHorizontal() == true) {
            double lenH = swimlane.getDefaultLabelHeight();
            // For a horizontal lane at (100,50) with span 200 the label gets width 180 at
            // (110,240), ten units in from each end of the span and anchored at its far end.
            nameW = swimlane.getSpan() - 20.0;
            nameX = loc.x + 10.0;
            nameY = loc.y + 10.0 + nameW;
            nameH = lenH;
            textTransform.translate(nameX, nameY);
            textTransform.rotate(-1.5707963267948966);
            nameLabel.setBounds(
                nameX,
                nameY,
                nameW,
                nameH);
        } else {
            // Vertical example: location (100,50) and span 200 put the label at (110,60), width
            // 180, with the default label height.
            nameX = loc.x + 10.0;
            nameY = loc.y + 10.0;
            nameW = swimlane.getSpan() - 20.0;
            nameH = swimlane.getDefaultLabelHeight();
            textTransform.translate(nameX, nameY);
            textTransform.rotate(0.0);
            nameLabel.setBounds(
                nameX,
                nameY,
                nameW,
                nameH);
        }
        // Top lanes show the label only with the dimension flag; other lanes leave its visibility
        // alone and only switch the text direction.
        if (swimlane.isTop() == true) {
            if (swimlane.isDimension() == true) {
                nameLabel.setVisible(true);
            } else {
                nameLabel.setVisible(false);
            }
        } else {
            if (swimlane.isDimension() == true) {
                nameLabel.setVerticalText(true);
            } else {
                nameLabel.setVerticalText(false);
            }
        }
    }

    /**
     * Reads the presentation back from the NodeUserData set in the constructor; the cast requires
     * it to be a swimlane presentation.
     */
    public ISwimlanePresentation getPresentation() {
        return (ISwimlanePresentation) ((NodeUserData) getUserData())
            .getPresentation();
    }
}
