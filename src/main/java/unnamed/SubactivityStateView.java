/*
 * Draws a subactivity state as a composite figure built from an outer selectable shape, a region
 * frame, a name label and a component shape, all sized from the presentation's location, width and
 * height. Every refresh first creates any missing child, then lays out region, body and label,
 * updates the component shape and label, and finally sets depths, style and layers. The outer
 * shape must exist before the label and region, because both register as its listeners; update
 * skips the refresh while the presentation is invalid.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

public class SubactivityStateView extends CompositeFigure {
  private DrawableShape outerShape = null;
  private Frame2 regionShape = null;
  private ComponentShape componentShape = null;
  private ISubactivityStatePresentation presentation = null;
  private USubactivityState model = null;

  public SubactivityStateView(IUPresentation presentation2) {
    presentation = (ISubactivityStatePresentation) presentation2;
    model = (USubactivityState) presentation2.getModel();
    setUserData(new NodeUserData(model, presentation));
    this.setDepth(presentation.getDepth());
    setVisible(false);
    // initFigures here creates the children; refresh calls it again, but each create step only
    // acts while its field is null.
    initFigures();
    refresh();
  }

  /**
   * @return the outer shape, selected with the figure, which shows the handles
   */
  protected ActionNode getSelectionPart() {
    return outerShape;
  }

  public void setHighlighted(boolean highlight) {
    regionShape.setFrameVisible(highlight);
    refresh();
  }

  public void refresh() {
    // Depth is re-read first because layoutChildren derives every child depth from it.
    setDepth(presentation.getDepth());

    initFigures();

    layoutRegion();
    layoutBody();
    layoutNameLabel();

    componentShape.updateShape();
    updateNameLabel();

    layoutChildren();
    applyStyle();
    applyLayerOrder();
  }

  @Override
  public void update(Observable observable, Object obj) {
    if (!presentation.isValid()) {
      return;
    }
    refresh();
  }

  private void initFigures() {
    createOuterShape();
    createNameLabel();
    createRegionShape();
    createConnectors();
    createComponentShape();

    updateIcon();
  }

  // Shows the hyperlink mark only when the element has hyperlinks and the preference allows it
  private void updateIcon() {
    // The mark is placed anew on every refresh, so the hyperlink count and the preference are
    // read again each time.
    updateHyperlinkMark(presentation);
  }

  private void createComponentShape() {
    if (componentShape == null) {
      componentShape = new ComponentShape(presentation);
      addChild(componentShape);
    }
  }

  private void createNameLabel() {
    if (nameLabel == null) {
      nameLabel = AppContext.figureFactory.createLabel();
      nameLabel.setAlignment(1);
      nameLabel.setLayer(getLayer());
      nameLabel.setLineWidth(0.0F);
      nameLabel.setSelectable(false);
      int i = 0;
      i |= 0x40;
      i |= 0x80;
      nameLabel.setFlags(i);
      // The label is added as a listener of outerShape, which therefore must be created first, as
      // initFigures does.
      outerShape.addListener(nameLabel);
      addChild(nameLabel);
    }
  }

  private void createOuterShape() {
    if (outerShape == null) {
      outerShape = new DrawableShape();

      int flags = 0;
      flags |= 4;
      flags |= 1;
      outerShape.setFlags(flags);
      outerShape.setLayer(getLayer());

      outerShape.setFilled(false);
      outerShape.setLineWidth(0.0F);

      outerShape.addListener(outerShape);
      outerShape.addListener(this);

      addChild(outerShape, true);
    }
  }

  private void createRegionShape() {
    if (regionShape == null) {
      int i = 0;
      i |= 4;
      i |= 1;

      regionShape = new Frame2();

      regionShape.setFlags(i);
      regionShape.setFilled(true);
      regionShape.setLayer(getLayer());
      regionShape.setAlignment(2);
      regionShape.setResizable(true);
      regionShape.setSelectable(false);

      regionShape.setEditable(false);

      outerShape.addListener(regionShape);

      addChild(regionShape);
    }
  }

  public void applyStyle() {
    // Every (int) 2.0D cast gives 2, so stroke, fill index, padding, margins and line width all
    // receive 2.
    outerShape.setStrokeStyle((int) 2.0D);
    regionShape.setFillIndex((int) 2.0D);
    regionShape.setFillColor(StyleUtil.getFillColorValue(presentation));
    regionShape.setLineStyle(7);
    nameLabel.setFillIndex((int) 2.0D);
    nameLabel.setPadding((int) 2.0D);
    setMargins((int) 2.0D, (int) 2.0D);
    componentShape.setLineWidth((int) 2.0D);
    componentShape.setFillColor(StyleUtil.getFillColorValue(presentation));
  }

  public void applyLayerOrder() {
    // Layers set here override the getLayer() values given when the children were created.
    outerShape.setLayer(1);
    regionShape.setLayer(2);
    nameLabel.setLayer(1);
    setLayer(1);
  }

  public void layoutChildren() {
    // Depths are offsets from getDepth(). For 10, the outer shape gets 10, the
    // region gets 9, and the name label and component get 6.
    int order = getDepth();

    regionShape.setDepth(order - 1);
    nameLabel.setDepth(order - 4);
    setComponentDepth(order - 4);
    outerShape.setDepth(order);
    componentShape.setDepth(order - 4);
  }

  private void layoutNameLabel() {
    Pnt2d p = presentation.getLocation();
    // With location (0,0), width 100, height 80, stereotype height 0 and name height 15: top = 30
    // - 7.5 = 22.5, left = 10 and the label is 80 wide.
    double centerX = p.x + presentation.getWidth() / 2.0d;
    double top = p.y + (presentation.getHeight() - 20.0d) / 2.0d
        - (presentation.getStereotypesHeight() + presentation.getNameHeight()) / 2.0d;
    // When the name block is taller than the shape allows, top falls above the shape and is reset
    // to 7.5 below its top edge; the stereotype height is still added after.
    if (top < p.y) {
      top = p.y + 7.5d;
    }

    double width = presentation.getWidth() - 20.0d;
    double height = 15.0d;
    double left = centerX - width / 2.0d;
    top += presentation.getStereotypesHeight();
    // With auto-resize on, the label has a fixed height of 15; otherwise it takes the name height
    // unless the name is narrower than the label width, in which case the fixed 15 is used again.
    if (presentation.getAutoResize()) {
      nameLabel.setAutoResize(false);
      nameLabel.setAlignment(1);
    } else {
      nameLabel.setAutoResize(true);
      nameLabel.setAlignment(0);
      height = presentation.getNameHeight();
      if (presentation.getNameWidth() < width) {
        height = 15.0d;
        nameLabel.setAutoResize(false);
        nameLabel.setAlignment(1);
      }
    }

    nameLabel.setFont(presentation.getNameFont());
    nameLabel.setText(presentation.getLabel());
    nameLabel.setName(presentation.getLabel());

    nameLabel.setBounds(left, top, width, height);
  }

  private void layoutBody() {
    Pnt2d p = presentation.getLocation();
    double width = presentation.getWidth();
    double height = presentation.getHeight();
    outerShape.setBounds(p.x, p.y, width, height);
  }

  private void layoutRegion() {
    Pnt2d p = presentation.getLocation();
    double width = presentation.getWidth();
    double height = presentation.getHeight();
    // The region's extra width is a third of the shape width, capped at 25: width 60 gives 20,
    // width 120 gives 25.
    double extX2 = Math.min(width / 3.0d, 25.0d);

    regionShape.setBounds(p.x, p.y, width, height, extX2, height);
  }
}
