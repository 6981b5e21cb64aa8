package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.DepthCalculator;
import unnamed.TextMetrics;

/**
 * The presentation of a subsystem: a package with a fork icon. With its details shown, the body
 * under the head is split in three blocks: the operations at the top left, the specification
 * elements below them and the realization elements on the right. The point where the line under
 * the operations meets the line left of the realization block is the intersection; it moves with
 * the subsystem.
 */
public class SubsystemPresentation extends PackagePresentation implements ISubsystemPresentation {

    public static final long serialVersionUID = 6620981735514408732L;

    /** Height of one operation row. */
    public static final double ROW_HEIGHT = 15.0;

    /** Titles of the specification and realization blocks. */
    public static final String SPECIFICATION_TITLE = "Specification Elements";

    public static final String REALIZATION_TITLE = "Realization Elements";

    /** The elements placed in the specification block. */
    public List specificationElements = new ArrayList();

    /** The elements placed in the realization block. */
    public List realizationElements = new ArrayList();

    /** Whether the three blocks are shown. */
    public boolean detailVisibility = false;

    public boolean visibilityKindVisibility = true;

    public boolean parameterVisibility = true;

    public boolean parameterTypeVisibility = true;

    public boolean returnTypeVisibility = true;

    public boolean operationStereotypeVisibility = false;

    public boolean operationConstraintVisibility = false;

    /** The intersection, from the location; null for the default place. */
    public Vec2d intersection = null;

    public SubsystemPresentation() {
        super();
    }

    /**
     * A subsystem may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both the subsystem check and the package's own check must pass.
        return umodel instanceof USubsystem && super.isValidModel(umodel);
    }

    // ------------------------------------------------------------------------------------------
    // Blocks

    /**
     * @return the height of the head: the tab and the name block below it
     */
    public double getHeadNameBlockHeight() {
        return TAB_HEIGHT + getNameAndStereotypeHeight();
    }

    public boolean getDetailVisibility() {
        return detailVisibility;
    }

    public void setDetailVisibility(boolean flag) {
        // The presentation is marked changed before the flag changes.
        setChanged();
        detailVisibility = flag;
    }

    /**
     * @return where the lines around the three blocks meet: by default under the operation block,
     *     at the middle of the width
     */
    public Pnt2d getIntersection() {
        if (intersection != null) {
            // The point is kept as an offset from the location, so it moves with the subsystem.
            // Example: location (50, 40) and offset (80, 60) give (130, 100).
            return new Pnt2d(location.x + intersection.x, location.y + intersection.y);
        }
        // By default x is half the width, or further right when the operation block is wider.
        // Example: width 200 and an operation block 140 wide put x at location.x + 140. y is the
        // bottom of the operation block.
        return new Pnt2d(location.x + Math.max(width / 2.0, getOperationBlockWidth()),
            getOperationBlockLocation().y + getOperationBlockHeight());
    }

    public void setIntersection(Pnt2d p) {
        setChanged();
        // null goes back to the default place. Any other point is stored as its offset from the
        // current location.
        intersection = (p == null) ? null : new Vec2d(p.x - location.x, p.y - location.y);
    }

    /**
     * @return the line above the specification block, from the left edge to the intersection
     */
    public Line2d getSpecificationBlockLine() {
        Pnt2d i = getIntersection();
        Line2d line = new Line2d();
        line.setLine(location.x, i.y, i.x, i.y);
        return line;
    }

    /**
     * @return the line left of the realization block, from the head down to the bottom
     */
    public Line2d getRealizationBlockLine() {
        Pnt2d i = getIntersection();
        Line2d line = new Line2d();
        // The line starts under the head, not at the top edge, so it never crosses the tab or the
        // name.
        line.setLine(i.x, location.y + getHeadNameBlockHeight(), i.x, location.y + height);
        return line;
    }

    public Rectangle2d getRectToCreateSpecificationElements() {
        Pnt2d i = getIntersection();
        // From the left edge to the intersection, and from the intersection down to the bottom.
        // Example: location (0, 0), height 300 and intersection (100, 80) give (0, 80, 100, 220).
        return new Rectangle2d(location.x, i.y, i.x - location.x, location.y + height - i.y);
    }

    public Rectangle2d getRectToCreateRealizationElements() {
        Pnt2d i = getIntersection();
        double top = location.y + getHeadNameBlockHeight();
        // From the intersection to the right edge, and from under the head down to the bottom.
        return new Rectangle2d(i.x, top, location.x + width - i.x, location.y + height - top);
    }

    /**
     * @return the specification block grown to hold its elements with a margin
     */
    public Rectangle2d getSpecificationResizeRect() {
        return grownToHold(getRectToCreateSpecificationElements(), specificationElements);
    }

    /**
     * @return the realization block grown to hold its elements with a margin
     */
    public Rectangle2d getRealizationResizeRect() {
        return grownToHold(getRectToCreateRealizationElements(), realizationElements);
    }

    private static Rectangle2d grownToHold(Rectangle2d block, List elements) {
        // The block is a new rectangle each call, so growing it changes no stored state.
        Rectangle2d inside = DepthCalculator.getBounds(elements);
        if (!inside.isEmpty()) {
            // The elements' bounds are widened by BODY_MARGIN on every side before the block takes
            // them in. Without bounds the block is returned as it is.
            block.add(new Rectangle2d(inside.x - BODY_MARGIN, inside.y - BODY_MARGIN,
                inside.width + 2 * BODY_MARGIN, inside.height + 2 * BODY_MARGIN));
        }
        return block;
    }

    public double getSpecBlockNameWidth() {
        // The title's width plus a label margin on each side.
        return TextMetrics.stringWidth(getFont(), SPECIFICATION_TITLE) + 2 * LABEL_MARGIN;
    }

    public double getRealBlockNameWidth() {
        return TextMetrics.stringWidth(getFont(), REALIZATION_TITLE) + 2 * LABEL_MARGIN;
    }

    // ------------------------------------------------------------------------------------------
    // Specification and realization elements

    public List getAllSpecificationElements() {
        return specificationElements;
    }

    public void addSpecificationElement(IJomtPresentation ijp) {
        // An element already in the block is not added twice, and the subsystem is not marked
        // changed for it.
        if (!specificationElements.contains(ijp)) {
            setChanged();
            specificationElements.add(ijp);
        }
    }

    public void removeSpecificationElement(IJomtPresentation ijp) {
        setChanged();
        specificationElements.remove(ijp);
    }

    public void removeAllSpecificationElements() {
        setChanged();
        specificationElements.clear();
    }

    public List getAllRealizationElements() {
        return realizationElements;
    }

    public void addRealizationElement(IJomtPresentation ijp) {
        if (!realizationElements.contains(ijp)) {
            setChanged();
            realizationElements.add(ijp);
        }
    }

    public void removeRealizationElement(IJomtPresentation ijp) {
        setChanged();
        realizationElements.remove(ijp);
    }

    public void removeAllRealizationElements() {
        setChanged();
        realizationElements.clear();
    }

    /**
     * A sub element taken out of the subsystem leaves its block as well.
     */
    public void removeSubElement(IJomtPresentation sub) {
        // The element leaves both blocks as well as the held list, so no block keeps an element
        // the subsystem no longer holds.
        super.removeSubElement(sub);
        specificationElements.remove(sub);
        realizationElements.remove(sub);
    }

    public void removeAllSubElements() {
        super.removeAllSubElements();
        specificationElements.clear();
        realizationElements.clear();
    }

    public void addElementsDueToLocation(IJomtPresentation addee) {
        addElementsDueToLocation(addee.getLocation(), addee);
    }

    /**
     * Puts the element in the block that holds the location: the specification block left of and
     * below the intersection, the realization block right of it. A location in neither (the head
     * or the operation block) puts it in no block.
     */
    public void addElementsDueToLocation(Pnt2d addLocation, IJomtPresentation addee) {
        // The element is taken out of both blocks first. Moved into one block, it never stays in
        // the other, and a location in neither block leaves it in none.
        specificationElements.remove(addee);
        realizationElements.remove(addee);
        // The specification block is tested first, so a location both rectangles contain puts the
        // element there.
        if (getRectToCreateSpecificationElements().contains(addLocation.x, addLocation.y)) {
            addSpecificationElement(addee);
        } else if (getRectToCreateRealizationElements().contains(addLocation.x, addLocation.y)) {
            addRealizationElement(addee);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Operation block

    public void setVisibilityKindVisibility(boolean flag) {
        setChanged();
        visibilityKindVisibility = flag;
    }

    public boolean getVisibilityKindVisibility() {
        return visibilityKindVisibility;
    }

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    /**
     * One row for each operation of the subsystem: its visibility mark, name, parameters
     * ("name : Type" separated by commas), return type and owner scope ("Classifier" for a
     * static operation, else "Instance").
     */
    public List getOperationInfos() {
        List infos = new ArrayList();
        // A model that is not a classifier gives no rows.
        if (!(model instanceof UClassifier)) {
            return infos;
        }
        List operations = ((UClassifier) model).getBehavioralFeatures();
        for (int i = 0; i < operations.size(); i++) {
            UBehavioralFeature op = (UBehavioralFeature) operations.get(i);
            StringBuffer params = new StringBuffer();
            String returnType = "";
            List parameters = op.getParameters();
            for (int j = 0; j < parameters.size(); j++) {
                UParameter p = (UParameter) parameters.get(j);
                String type = (p.getType() == null) ? "" : p.getType().getNameString();
                // The return parameter gives the return type. If there are several, the last one
                // counts.
                if (UParameterDirectionKind.RETURN.equals(p.getKind())) {
                    returnType = type;
                } else {
                    // A comma goes only between parameters.
                    params.append(params.length() > 0 ? ", " : "").append(p.getNameString());
                    // An empty type is left out, so the parameter shows as "a", not "a : ".
                    params.append(type.length() > 0 ? " : " + type : "");
                }
            }
            // The row layout is 0 mark, 1 name, 2 parameters, 3 return type, 4 scope.
            // getDummyDrawingMethodStr and getNumOfStaticOp read the row by these indexes.
            List info = new ArrayList(5);
            info.add(visibilityMark(op.getVisibility()));
            info.add(op.getNameString());
            info.add(params.toString());
            info.add(returnType);
            info.add(isStatic(op) ? "Classifier" : "Instance");
            infos.add(info);
        }
        return infos;
    }

    private static boolean isStatic(UBehavioralFeature op) {
        return UScopeKind.CLASSIFIER.equals(op.getOwnerScope());
    }

    /*
     * "+" public, "-" private, "#" protected, "~" package.
     */
    private static String visibilityMark(UVisibilityKind v) {
        if (UVisibilityKind.PRIVATE.equals(v)) {
            return "-";
        } else if (UVisibilityKind.PROTECTED.equals(v)) {
            return "#";
        } else if (UVisibilityKind.PACKAGE.equals(v)) {
            return "~";
        }
        // Any other kind is shown as public.
        return "+";
    }

    /**
     * The row shown for an operation, each part as the presentation shows it:
     * "+name(a : int) : Type".
     */
    public String getDummyDrawingMethodStr(List ol) {
        StringBuffer s = new StringBuffer();
        if (visibilityKindVisibility) {
            s.append((String) ol.get(0));
        }
        s.append((String) ol.get(1)).append('(');
        if (parameterVisibility) {
            String params = (String) ol.get(2);
            // With types hidden, each " : Type" is cut up to the next comma: "a : int, b : String"
            // becomes "a, b".
            s.append(parameterTypeVisibility ? params : params.replaceAll(" : [^,]*", ""));
        }
        s.append(')');
        String returnType = (String) ol.get(3);
        // An empty return type adds no " : ".
        if (returnTypeVisibility && returnType.length() > 0) {
            s.append(" : ").append(returnType);
        }
        return s.toString();
    }

    public double getMethodMaxWidth() {
        double max = 0.0;
        List infos = getOperationInfos();
        for (int i = 0; i < infos.size(); i++) {
            max = Math.max(max,
                TextMetrics.stringWidth(getFont(), getDummyDrawingMethodStr((List) infos.get(i))));
        }
        return max;
    }

    public int getNumOfStaticOp() {
        int n = 0;
        List infos = getOperationInfos();
        for (int i = 0; i < infos.size(); i++) {
            // Counts the rows whose scope, at index 4, is "Classifier".
            if ("Classifier".equals(((List) infos.get(i)).get(4))) {
                n++;
            }
        }
        return n;
    }

    public double getDefaultOperationBlockWidth() {
        return 60.0;
    }

    public double getDefaultOperationBlockHeight() {
        return ROW_HEIGHT + 2 * LABEL_MARGIN;
    }

    /**
     * @return the top left corner of the operation block: under the head, at the left edge
     */
    public Pnt2d getOperationBlockLocation() {
        return new Pnt2d(location.x, location.y + getHeadNameBlockHeight());
    }

    /**
     * The operation block for the operation rows given: one row each plus the margins, wide
     * enough for the widest row, never below the default size.
     */
    public Rectangle2d getInternalBlockRect(List aol) {
        double w = 0.0;
        for (int i = 0; i < aol.size(); i++) {
            w = Math.max(w,
                TextMetrics.stringWidth(getFont(), getDummyDrawingMethodStr((List) aol.get(i))));
        }
        Pnt2d p = getOperationBlockLocation();
        // Example: three rows take 3 * 15 + 2 * LABEL_MARGIN in height. The width never drops
        // below 60.
        return new Rectangle2d(p.x, p.y,
            Math.max(w + 2 * LABEL_MARGIN, getDefaultOperationBlockWidth()),
            Math.max(aol.size() * ROW_HEIGHT + 2 * LABEL_MARGIN, getDefaultOperationBlockHeight()));
    }

    public double getOperationBlockWidth() {
        // The rows are built again from the model on each call.
        return getInternalBlockRect(getOperationInfos()).width;
    }

    public double getOperationBlockHeight() {
        return getInternalBlockRect(getOperationInfos()).height;
    }

    // ------------------------------------------------------------------------------------------
    // State

    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (!(p instanceof SubsystemPresentation)) {
            return;
        }
        SubsystemPresentation other = (SubsystemPresentation) p;
        detailVisibility = other.detailVisibility;
        visibilityKindVisibility = other.visibilityKindVisibility;
        // The copy gets a vector of its own, so moving one intersection never moves the other.
        intersection = (other.intersection == null) ? null : new Vec2d(other.intersection);
    }

    /**
     * The copy has its own block lists.
     */
    public Object clone() {
        // The clone holds the same elements in lists of its own.
        SubsystemPresentation c = (SubsystemPresentation) super.clone();
        c.specificationElements = new ArrayList(specificationElements);
        c.realizationElements = new ArrayList(realizationElements);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("sp_specificationElements", new ArrayList(specificationElements));
        h.put("sp_realizationElements", new ArrayList(realizationElements));
        h.put("sp_detailVisibility", Boolean.valueOf(detailVisibility));
        h.put("sp_visibilityKindVisibility", Boolean.valueOf(visibilityKindVisibility));
        // Hashtable takes no null value, so a null intersection is stored as NONE. Then the key is
        // present and restoreState can clear the intersection.
        h.put("sp_intersection", intersection == null ? NONE : new Vec2d(intersection));
    }

    public void restoreState(Hashtable h) {
        // The presentation is marked changed before any field is restored.
        setChanged();
        Object o;
        // A missing key leaves the field as it is.
        if ((o = h.get("sp_specificationElements")) != null) {
            specificationElements = new ArrayList((List) o);
        }
        if ((o = h.get("sp_realizationElements")) != null) {
            realizationElements = new ArrayList((List) o);
        }
        if ((o = h.get("sp_detailVisibility")) != null) {
            detailVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("sp_visibilityKindVisibility")) != null) {
            visibilityKindVisibility = ((Boolean) o).booleanValue();
        }
        // Only a present key touches the intersection. unmark turns the stored mark back into
        // null.
        if (h.containsKey("sp_intersection")) {
            Vec2d p = (Vec2d) unmark(h.get("sp_intersection"));
            intersection = p == null ? null : new Vec2d(p);
        }
        // The package's state is restored after the subsystem's own fields.
        super.restoreState(h);
    }
}
