/*
 * Builds and sizes the box that draws a classifier: stereotype labels stacked above the name,
 * which may carry a namespace path and italics, then attribute and operation rows built from the
 * model. isFeatureVisible decides which features appear, in three layers: the per-feature hidden
 * list, the all-or-none compartment flags, and the comma separated visibility filters kept in the
 * style map. getAttributeInfos and getOperationInfos turn the shown features into raw parts, and
 * the getDummyDrawing methods join those parts into row text under the display flags.
 * getDefaultWidth and getDefaultHeight measure that text and count the rows to size the box, or
 * size it as an icon in notation type 1. Every setter calls setChanged before writing, and
 * storeState, restoreState, attributesCopy and clone carry the display flags between presentations
 * and saved state tables.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.DrawableShape;
import unnamed.PresentationRules;
import unnamed.StyleUtil;
import unnamed.TextMetrics;
import unnamed.UmlNameUtil;

/**
 * The presentation of a classifier (a class, an interface, an actor ...) as a box: its
 * stereotypes and its name at the top, then a compartment of attributes and a compartment of
 * operations, one row of 15 units each. The label is the name of the classifier.
 *
 * It chooses which features it shows: all attributes or none, all operations or none, then
 * features hidden one by one, and features hidden by their visibility (the filters, kept in the
 * style map as comma separated visibility names: "attribute.filter_by_visibility" and
 * "operation.filter_by_visibility"). A shown attribute is a row of its visibility mark, name, type
 * and initial value; an operation a row of its visibility mark, name, parameters and return type.
 *
 * With auto-resize on, the box is as wide as its widest row and as high as its rows.
 */
public class ClassifierPresentation extends HolderPresentation<DrawableShape>
        implements IClassifierPresentation {

    /**
     * A fixed serialization id keeps saved presentations readable as long as the serialized fields
     * stay compatible.
     */
    public static final long serialVersionUID = 3817204653170949120L;

    /** Height of one row. */
    public static final double ROW_HEIGHT = 15.0;

    /** Space above and below the name, and at the top and bottom of a compartment. */
    public static final double MARGIN = 4.0;

    /** Space between a row and the sides of the box. */
    public static final double SIDE_MARGIN = 10.0;

    /** How many times the size PresentationRules gives its icon a classifier's icon is drawn. */
    private static final double ICON_SCALE = 2.0;

    /** Style key of the visibilities whose attributes are not shown. */
    private static final String ATTRIBUTE_FILTER = "attribute.filter_by_visibility";

    /** Style key of the visibilities whose operations are not shown. */
    private static final String OPERATION_FILTER = "operation.filter_by_visibility";

    /** The owner scope written in a row of a static feature. */
    private static final String CLASSIFIER_SCOPE = "Classifier";

    /** The owner scope written in a row of an instance feature. */
    private static final String INSTANCE_SCOPE = "Instance";

    /** Features hidden one by one. */
    public List invisibleFeatures = new ArrayList(0);

    /**
     * When false, no attribute is shown whatever the filters say, and the attribute compartment
     * adds nothing to the width or the height.
     */
    public boolean allAttributeVisibility = true;

    /**
     * When false, no operation is shown whatever the filters say, and the operation compartment
     * adds nothing to the width or the height.
     */
    public boolean allOperationVisibility = true;

    /** Whether rows start with the visibility mark (+, -, #, ~). */
    public boolean visibilityKindVisibility = true;

    /** Whether attribute rows show the type. */
    public boolean attributeTypeVisibility = true;

    /** Whether attribute rows show the initial value. */
    public boolean attributeInitValueVisibility = false;

    /** Whether the primary key attributes (tag "primarykey") are shown. */
    public boolean primaryKeyVisibility = false;

    /** Whether operation rows show the parameters, as getDummyDrawingMethodStr writes them. */
    public boolean parameterVisibility = true;

    /** Whether the parameters are shown with their types. */
    public boolean parameterTypeVisibility = true;

    /** Whether operation rows show the return type. */
    public boolean returnTypeVisibility = true;

    /** Whether attribute rows show stereotypes; the rows are written without them. */
    public boolean attributeStereotypeVisibility = false;

    /** Whether attribute rows show constraints; the rows are written without them. */
    public boolean attributeConstraintVisibility = false;

    /** Whether operation rows show stereotypes; the rows are written without them. */
    public boolean operationStereotypeVisibility = false;

    /** Whether operation rows show constraints; the rows are written without them. */
    public boolean operationConstraintVisibility = false;

    /** Whether the name shows the namespace path: "true" to show it. */
    public String pathVisibility = "false";

    /** Whether the user set the name in italics. */
    public boolean classNameItalic = false;

    /** Whether the classifier is drawn as active. */
    public boolean active = false;

    /** The stereotype labels, parts of this presentation. */
    public List stereotypePresentations = new ArrayList(0);

    /** The font of the name, made from the label's font; not kept in files. */
    public transient Font nameFont;

    /**
     * Every flag starts at its field default: features, types, parameters and return types are
     * shown; initial values, row stereotypes, row constraints and the path are hidden.
     */
    public ClassifierPresentation() {
        super();
    }

    /**
     * A classifier may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both tests must pass: the model must be a classifier, and the base class may reject it
        // further.
        return umodel instanceof UClassifier && super.isValidModel(umodel);
    }

    /**
     * The model changed: a valid presentation whose size follows its contents is sized again (a
     * new name, a new association class's name), and its figures hear of it, as the model's
     * change is a change of what they show.
     */
    public void update(Observable o, Object arg) {
        // An invalid presentation ignores the change entirely, neither resizing nor notifying.
        if (!isValid()) {
            return;
        }
        super.update(o, arg);
        // resize runs after the base update, so the new size is measured from whatever the base
        // class has just taken in.
        resize();
        // java.util.Observable sends this only while the changed flag is set, so figures hear of
        // it only if some step above marked a change.
        notifyObservers(arg);
    }

    // ------------------------------------------------------------------------------------------
    // Name

    /**
     * The name of the classifier, with its namespace path ("pkg::Name") while the path is shown.
     */
    public String getLabel() {
        String name = getName();
        // A path setting other than exactly "true", null included, gives the bare name, and so
        // does a missing model.
        if (!"true".equals(pathVisibility) || model == null) {
            return name;
        }
        StringBuffer path = new StringBuffer(name);
        // Walks outward, prepending each namespace, but stops before the outermost one (the one
        // with no namespace of its own), so the root never appears: Name in pkg under the root
        // gives "pkg::Name", and Name in the root itself gives just "Name".
        for (UNamespace ns = model.getNamespace(); ns != null && ns.getNamespace() != null;
                ns = ns.getNamespace()) {
            path.insert(0, "::");
            path.insert(0, ns.getNameString());
        }
        return path.toString();
    }

    /**
     * Returns the same text as getLabel, with the path included while it is shown.
     */
    public String getLabelForDBTest() {
        return getLabel();
    }

    /**
     * @param path "true" to show the namespace path in the name
     */
    public void setPathVisibility(String path) {
        // Only the exact string "true" turns the path on; the change reaches getLabel and, through
        // getNameWidth, the default width.
        setChanged();
        pathVisibility = path;
    }

    public void setClassNameItalic(boolean isItalic) {
        setChanged();
        classNameItalic = isItalic;
        // Clearing the cached font makes the next getNameFont rebuild it with the new italic
        // state.
        nameFont = null;
    }

    public boolean getClassNameItalic() {
        return classNameItalic;
    }

    /**
     * The name is drawn in italics when the user set it so, and always for an interface, whose
     * operations are all abstract, and for an abstract classifier.
     */
    public boolean isClassNameItalic() {
        // The user flag can only add italics: setting it false still leaves the name of an
        // interface or an abstract classifier in italics.
        return classNameItalic || model instanceof UInterface
            || model instanceof UClassifier && ((UClassifier) model).isAbstract();
    }

    /**
     * Makes the name font from the label's font, in its style: bold also when the settings ask for
     * bold class names (basic.class.set_font_bold), and in italics also as given.
     */
    public void setClassNameFont(boolean isItalic) {
        // Starts from the label font's own style, so a bold or italic label font stays that way;
        // for example, a plain label font, bold names set in the properties and isItalic true give
        // BOLD|ITALIC.
        int style = getFont().getStyle();
        // Without loaded properties the bold setting is skipped and only the label style and
        // italics apply.
        if (AppContext.properties != null
                && AppContext.properties.getBooleanWithDefault("basic.class.set_font_bold")) {
            style |= Font.BOLD;
        }
        if (isItalic) {
            style |= Font.ITALIC;
        }
        // deriveFont keeps the family and size and changes only the style.
        nameFont = getFont().deriveFont(style);
    }

    /**
     * A new label font makes a new name font.
     */
    public void setJFont(JFont font) {
        // Cleared before the base class takes the new font, so the next getNameFont derives the
        // name font from the new label font.
        nameFont = null;
        super.setJFont(font);
    }

    public void setNameFont(Font font) {
        // A font set here stays until setJFont, setClassNameItalic or restoreState clears it;
        // getNameFont then makes it again from the label's font.
        nameFont = font;
    }

    /**
     * @return the name font; made from the label's font at the first call
     */
    public Font getNameFont() {
        if (nameFont == null) {
            // Built lazily, because nameFont is transient and is also null after deserialization.
            setClassNameFont(isClassNameItalic());
        }
        return nameFont;
    }

    public double getNameWidth() {
        // Measured in the name font on the full label, so a shown namespace path widens the box.
        return TextMetrics.stringWidth(getNameFont(), getLabel());
    }

    public void setActive(boolean active) {
        setChanged();
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    // ------------------------------------------------------------------------------------------
    // Stereotypes

    /**
     * @return the name of the classifier's first stereotype, or null
     */
    public String getStereotypeString() {
        // A missing model and an empty stereotype list both give null; stereotypes after the first
        // are shown only through the stereotype labels.
        if (model == null || model.getStereotypes().isEmpty()) {
            return null;
        }
        return ((UStereotype) model.getStereotypes().get(0)).getNameString();
    }

    /**
     * Asking for the index after the last one adds a new label.
     */
    public ILabelPresentation getStereotypePresentation(int i) {
        // Only the index equal to the current count creates a label, and a smaller index returns
        // an existing one; a larger index fails in List.get, so labels must be asked for in the
        // order 0, 1, 2.
        if (i == stereotypePresentations.size()) {
            setChanged();
            LabelPresentation label = new LabelPresentation();
            // The new label becomes part of this presentation before updateStereotypePresentation
            // gives it text and a place.
            label.setCompositeParent(this);
            stereotypePresentations.add(label);
            // If the model has fewer than i + 1 stereotypes, this does nothing and the new label
            // stays empty.
            updateStereotypePresentation(i);
        }
        return (ILabelPresentation) stereotypePresentations.get(i);
    }

    /**
     * Gives the label of stereotype i its text («name») and puts it in row i over the name.
     */
    public void updateStereotypePresentation(int i) {
        // Out-of-range indexes and a missing model are ignored silently; i must be valid for both
        // the label list and the model's stereotype list.
        if (i < 0 || i >= stereotypePresentations.size() || model == null
                || i >= model.getStereotypes().size()) {
            return;
        }
        setChanged();
        ILabelPresentation label = (ILabelPresentation) stereotypePresentations.get(i);
        // The text is the stereotype's name between guillemets, for example «entity».
        label.setLabel("\u00ab" + ((UStereotype) model.getStereotypes().get(i)).getNameString()
            + "\u00bb");
        // The label is resized before it is placed because the x position depends on its new
        // width.
        label.resize();
        // Each label is centred on the box and takes one row per index below the top margin: for a
        // box at y 100, label 2 goes to y 100 + 4 + 2 * 15 = 134.
        label.setLocation(new Pnt2d(getCenterX() - label.getWidth() / 2.0,
            location.y + MARGIN + i * ROW_HEIGHT));
    }

    /**
     * @return the id of the custom icon chosen for the classifier, kept as the extension property
     *     "icon.id", or null
     */
    public String getIconID() {
        return getExtensionProperty("icon.id");
    }

    /**
     * The height of the icon notation: a square icon as wide as the box, and the name under it.
     */
    public double getHeightAsIconWithLabel() {
        // A box 60 wide gives 60 + 15 = 75.
        return getWidth() + ROW_HEIGHT;
    }

    // ------------------------------------------------------------------------------------------
    // Which features are shown

    public boolean isFeatureVisible(UFeature feature) {
        // The per-feature list is checked first and overrides the compartment flags and the
        // filters.
        if (invisibleFeatures.contains(feature)) {
            return false;
        }
        // Structural features follow the attribute flag and filter; every other feature is treated
        // as an operation.
        if (feature instanceof UStructuralFeature) {
            // For example, a private attribute is hidden while allAttributeVisibility is true if
            // "private" is listed in the attribute filter.
            return allAttributeVisibility
                && !isFiltered(ATTRIBUTE_FILTER, feature.getVisibility());
        }
        return allOperationVisibility && !isFiltered(OPERATION_FILTER, feature.getVisibility());
    }

    public void setFeatureVisibility(UFeature feature, boolean visible) {
        setChanged();
        if (visible) {
            // The add below never stores a feature twice, so one remove is enough to show it
            // again.
            invisibleFeatures.remove(feature);
        } else if (!invisibleFeatures.contains(feature)) {
            invisibleFeatures.add(feature);
        }
    }

    public void removeAllInvlisibleFeatures() {
        // Clears only the per-feature list; the compartment flags and the visibility filters stay
        // as they are.
        setChanged();
        invisibleFeatures.clear();
    }

    public List getInvisibleFeatures() {
        // Returns the live list, so changes made through it skip setChanged.
        return invisibleFeatures;
    }

    public void setInvisibleFeatures(List features) {
        setChanged();
        // Copies the given list, so later changes to the caller's list do not reach this
        // presentation.
        invisibleFeatures = new ArrayList(features);
    }

    public void setAllAttributeVisibility(boolean visible) {
        setChanged();
        allAttributeVisibility = visible;
    }

    public void setAllOperationVisibility(boolean visible) {
        setChanged();
        allOperationVisibility = visible;
    }

    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    public boolean getAllOperationVisibility() {
        return allOperationVisibility;
    }

    public void setVisibilityKindVisibility(boolean visible) {
        setChanged();
        visibilityKindVisibility = visible;
    }

    public boolean getVisibilityKindVisibility() {
        return visibilityKindVisibility;
    }

    public void setAttributeTypeVisibility(boolean visible) {
        setChanged();
        attributeTypeVisibility = visible;
    }

    public boolean getAttributeTypeVisibility() {
        return attributeTypeVisibility;
    }

    public void setAttributeInitValueVisibility(boolean visible) {
        setChanged();
        attributeInitValueVisibility = visible;
    }

    public boolean getAttributeInitValueVisibility() {
        return attributeInitValueVisibility;
    }

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    /**
     * Shows or hides the parameters of the operations shown.
     */
    public void setParameterVisibility(boolean visible) {
        setChanged();
        parameterVisibility = visible;
    }

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    /**
     * Shows or hides the types of the parameters of the operations shown.
     */
    public void setParameterTypeVisibility(boolean visible) {
        setChanged();
        parameterTypeVisibility = visible;
    }

    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    /**
     * Shows or hides the return types of the operations shown.
     */
    public void setReturnTypeVisibility(boolean visible) {
        setChanged();
        returnTypeVisibility = visible;
    }

    public boolean getAttributeStereotypeVisibility() {
        return attributeStereotypeVisibility;
    }

    public boolean getAttributeConstraintVisibility() {
        return attributeConstraintVisibility;
    }

    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    public void setAttributeStereotypeVisibility(boolean visible) {
        setChanged();
        attributeStereotypeVisibility = visible;
    }

    public void setAttributeConstraintVisibility(boolean visible) {
        setChanged();
        attributeConstraintVisibility = visible;
    }

    public void setOperationStereotypeVisibility(boolean visible) {
        setChanged();
        operationStereotypeVisibility = visible;
    }

    public void setOperationConstraintVisibility(boolean visible) {
        setChanged();
        operationConstraintVisibility = visible;
    }

    public boolean getPrimaryKeyVisibility() {
        return primaryKeyVisibility;
    }

    /**
     * Hides the attributes of a visibility ("private", "protected", "public" or "package").
     */
    public void setAttributeVisibilityFilter(String visibility) {
        // Checked first so that a visibility is not added to the attribute filter twice.
        if (!isFiltered(ATTRIBUTE_FILTER, visibility)) {
            StyleUtil.addAttributeFilter(this, visibility);
        }
    }

    /**
     * Shows the attributes of a visibility again.
     */
    public void removeAttributeVisibilityFilter(String visibility) {
        StyleUtil.removeAttributeFilter(this, visibility);
    }

    /**
     * Hides the operations of a visibility.
     */
    public void setOperationVisibilityFilter(String visibility) {
        if (!isFiltered(OPERATION_FILTER, visibility)) {
            // A missing filter counts as empty, so hiding private operations on a fresh
            // presentation stores ",private", which isFiltered still finds after splitting at
            // commas.
            String filter = getStyleMapFromKey(OPERATION_FILTER);
            addStyleMap(OPERATION_FILTER, (filter == null ? "" : filter) + "," + visibility);
        }
    }

    /**
     * Shows the operations of a visibility again.
     */
    public void removeOperationVisibilityFilter(String visibility) {
        String filter = getStyleMapFromKey(OPERATION_FILTER);
        if (filter == null) {
            return;
        }
        // Rebuilds the list without any copy of the visibility and without empty pieces, each kept
        // name preceded by a comma: removing "private" from ",private,public" gives ",public", and
        // removing the last name leaves "" rather than no entry.
        String[] names = filter.split(",");
        StringBuffer rest = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() > 0 && !names[i].equals(visibility)) {
                rest.append(',').append(names[i]);
            }
        }
        addStyleMap(OPERATION_FILTER, rest.toString());
    }

    public boolean isPrivateAttributeVisibility() {
        // These eight getters read only the visibility filters; the all-or-none flags and the
        // per-feature list are not considered.
        return !isFiltered(ATTRIBUTE_FILTER, UVisibilityKind.PRIVATE);
    }

    public boolean isProtectedAttributeVisibility() {
        return !isFiltered(ATTRIBUTE_FILTER, UVisibilityKind.PROTECTED);
    }

    public boolean isPublicAttributeVisibility() {
        return !isFiltered(ATTRIBUTE_FILTER, UVisibilityKind.PUBLIC);
    }

    public boolean isPackageAttributeVisibility() {
        return !isFiltered(ATTRIBUTE_FILTER, UVisibilityKind.PACKAGE);
    }

    public boolean isPrivateOperationVisibility() {
        return !isFiltered(OPERATION_FILTER, UVisibilityKind.PRIVATE);
    }

    public boolean isProtectedOperationVisibility() {
        return !isFiltered(OPERATION_FILTER, UVisibilityKind.PROTECTED);
    }

    public boolean isPublicOperationVisibility() {
        return !isFiltered(OPERATION_FILTER, UVisibilityKind.PUBLIC);
    }

    public boolean isPackageOperationVisibility() {
        return !isFiltered(OPERATION_FILTER, UVisibilityKind.PACKAGE);
    }

    /*
     * True when the filter under the style key lists the visibility.
     */
    private boolean isFiltered(String key, Object visibility) {
        // The style value is read on every call, so no cache needs clearing when a filter changes.
        String filter = getStyleMapFromKey(key);
        // No filter and a null visibility both count as not filtered.
        if (filter == null || visibility == null) {
            return false;
        }
        // The visibility's string form is compared with each comma separated name exactly, without
        // trimming, so a name stored as " public" with a space does not match "public".
        String name = visibility.toString();
        String[] names = filter.split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // The rows

    /*
     * The shown attributes, in the classifier's order.
     */
    private List getShownAttributes() {
        List result = new ArrayList();
        // A missing or non-classifier model shows no rows, which also makes the row counts zero.
        if (!(model instanceof UClassifier)) {
            return result;
        }
        // The model's list is read afresh on each call and its order is kept, so rows follow model
        // edits.
        List features = ((UClassifier) model).getStructuralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UFeature f = (UFeature) features.get(i);
            if (isFeatureVisible(f)) {
                result.add(f);
            }
        }
        return result;
    }

    /*
     * The shown operations, in the classifier's order.
     */
    private List getShownOperations() {
        List result = new ArrayList();
        if (!(model instanceof UClassifier)) {
            return result;
        }
        // Rows, counts and widths all come from this one list, so they always agree on which
        // operations are shown.
        List features = ((UClassifier) model).getBehavioralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UFeature f = (UFeature) features.get(i);
            if (isFeatureVisible(f)) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * One row for each shown attribute: its visibility mark, name, type name, initial value,
     * owner scope ("Classifier" for a static attribute, else "Instance"), stereotypes and
     * constraints (in UmlNameUtil's notation, "<<a>><<b>>" and "{c}{d}"), then its name and type
     * name as the model holds them, which the row is edited from. The names of attributes and
     * operations and of their types are shown as View > Show Names As chooses (AliasNames).
     */
    public List getAttributeInfos() {
        List infos = new ArrayList();
        List attributes = getShownAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            UStructuralFeature a = (UStructuralFeature) attributes.get(i);
            // Only a UAttribute has an initial value; other structural features, and an attribute
            // whose value or body is null at any step, get "".
            String init = "";
            if (a instanceof UAttribute) {
                UExpression value = ((UAttribute) a).getInitialValue();
                if (value != null && value.getBody() != null && value.getBody().getBody() != null) {
                    init = value.getBody().getBody();
                }
            }
            // Positions: 0 mark, 1 shown name, 2 shown type, 3 initial value, 4 scope, 5
            // stereotypes, 6 constraints, 7 model name, 8 model type; getDummyDrawingAttrStr reads
            // by these positions, so the order must not change.
            infos.add(new String[] {getVisibilityMark(a.getVisibility()), getName(a, true),
                getTypeName(a.getType(), a.getMultiplicity(), true), init, getScope(a),
                UmlNameUtil.getStereotypes(a), UmlNameUtil.getConstraints(a), getName(a, false),
                getTypeName(a.getType(), a.getMultiplicity(), false)});
        }
        return infos;
    }

    /**
     * One row for each shown operation: its visibility mark, name, parameters ("name : Type",
     * the type while parameter types are shown, separated by commas), return type, owner scope,
     * whether it is drawn in italics (it is abstract, as the operations of an interface are),
     * stereotypes and constraints (as UmlNameUtil writes them), then its name, parameters and
     * return type as the model names them, which the row is edited from.
     */
    public List getOperationInfos() {
        List infos = new ArrayList();
        List operations = getShownOperations();
        for (int i = 0; i < operations.size(); i++) {
            UBehavioralFeature op = (UBehavioralFeature) operations.get(i);
            // Parameters are built twice, with display names for the shown parts and with model
            // names for the edited parts.
            String[] shown = getParameters(op, true);
            String[] names = getParameters(op, false);
            // Positions: 0 mark, 1 name, 2 parameters, 3 return type, 4 scope, 5 italic Boolean, 6
            // stereotypes, 7 constraints, 8 model name, 9 model parameters, 10 model return type;
            // getDummyDrawingMethodStr depends on these positions.
            List info = new ArrayList(11);
            info.add(getVisibilityMark(op.getVisibility()));
            info.add(getName(op, true));
            info.add(shown[0]);
            info.add(shown[1]);
            info.add(getScope(op));
            // Every operation of an interface is italic, and so is an abstract UOperation; other
            // behavioral features are italic only inside an interface.
            info.add(Boolean.valueOf(model instanceof UInterface
                || op instanceof UOperation && ((UOperation) op).isAbstract()));
            info.add(UmlNameUtil.getStereotypes(op));
            info.add(UmlNameUtil.getConstraints(op));
            info.add(getName(op, false));
            info.add(names[0]);
            info.add(names[1]);
            infos.add(info);
        }
        return infos;
    }

    /*
     * The operation's parameters ("name : Type", the type while parameter types are shown,
     * separated by commas) and its return type, with the types' names shown as View > Show Names
     * As chooses (alias) or as the model holds them.
     */
    private String[] getParameters(UBehavioralFeature op, boolean alias) {
        StringBuffer params = new StringBuffer();
        String returnType = "";
        List parameters = op.getParameters();
        for (int j = 0; j < parameters.size(); j++) {
            UParameter p = (UParameter) parameters.get(j);
            // Only a JUParameter carries array dimensions; every other parameter passes null.
            String type = getTypeName(p.getType(),
                p instanceof JUParameter ? ((JUParameter) p).getMultiplicity() : null, alias);
            // A return-kind parameter only sets the return type and is left out of the list; if
            // there are several, the last one wins.
            if (UParameterDirectionKind.RETURN.equals(p.getKind())) {
                returnType = type;
                continue;
            }
            // For example, a : int and b : String with a boolean return give "a : int, b : String"
            // and "boolean".
            if (params.length() > 0) {
                params.append(", ");
            }
            // A parameter without a name adds an empty name, but its type still follows, as in " :
            // int".
            params.append(nonNull(p.getNameString()));
            // Hidden parameter types and an empty type both drop the " : " part.
            if (parameterTypeVisibility && type.length() > 0) {
                params.append(" : ").append(type);
            }
        }
        return new String[] {params.toString(), returnType};
    }

    /**
     * The row shown for an attribute: "+<<s>>name : Type = value {c}", each part as
     * the presentation shows it, in the order UmlNameUtil writes and the name editor reads.
     */
    public String getDummyDrawingAttrStr(String[] attrInfos) {
        StringBuffer s = new StringBuffer();
        // Each flag is read at the moment the row is written, not when the infos are built, so a
        // flag change needs no new infos.
        if (visibilityKindVisibility) {
            s.append(attrInfos[0]);
        }
        if (attributeStereotypeVisibility) {
            s.append(attrInfos[5]);
        }
        s.append(attrInfos[1]);
        // An empty type or initial value writes no separator; for example, mark "-", name "count",
        // type "int" and initial value "0", with values shown, give "-count : int = 0".
        if (attributeTypeVisibility && attrInfos[2].length() > 0) {
            s.append(" : ").append(attrInfos[2]);
        }
        if (attributeInitValueVisibility && attrInfos[3].length() > 0) {
            s.append(" = ").append(attrInfos[3]);
        }
        if (attributeConstraintVisibility && attrInfos[6].length() > 0) {
            s.append(' ').append(attrInfos[6]);
        }
        return s.toString();
    }

    /**
     * The row shown for an operation: "+<<s>>name(a : int) : Type {c}", each part as
     * the presentation shows it, in the order UmlNameUtil writes and the name editor reads.
     */
    public String getDummyDrawingMethodStr(List operInfos) {
        StringBuffer s = new StringBuffer();
        if (visibilityKindVisibility) {
            s.append((String) operInfos.get(0));
        }
        if (operationStereotypeVisibility) {
            s.append((String) operInfos.get(6));
        }
        s.append((String) operInfos.get(1));
        // The parentheses are always written, so hiding the parameters gives "+foo()" rather than
        // "+foo".
        s.append('(').append(parameterVisibility ? (String) operInfos.get(2) : "").append(')');
        String returnType = (String) operInfos.get(3);
        // For example, "+", "getName", "id : int" and "String" give "+getName(id : int) : String".
        if (returnTypeVisibility && returnType.length() > 0) {
            s.append(" : ").append(returnType);
        }
        if (operationConstraintVisibility && ((String) operInfos.get(7)).length() > 0) {
            s.append(' ').append((String) operInfos.get(7));
        }
        return s.toString();
    }

    /**
     * Measured in the label's font, not the name font; a box with no rows gives 0.
     */
    public double getAttrMaxWidth() {
        double max = 0.0;
        List infos = getAttributeInfos();
        for (int i = 0; i < infos.size(); i++) {
            String row = getDummyDrawingAttrStr((String[]) infos.get(i));
            max = Math.max(max, TextMetrics.stringWidth(getFont(), row));
        }
        return max;
    }

    /**
     * Rebuilds every operation row from the model on each call and keeps the widest, 0 when there
     * are none.
     */
    public double getMethodMaxWidth() {
        double max = 0.0;
        List infos = getOperationInfos();
        for (int i = 0; i < infos.size(); i++) {
            max = Math.max(max,
                TextMetrics.stringWidth(getFont(), getDummyDrawingMethodStr((List) infos.get(i))));
        }
        return max;
    }

    /**
     * Counts after all three visibility layers, so it matches the rows getDefaultHeight makes room
     * for.
     */
    public int getNumOfAttribute() {
        return getShownAttributes().size();
    }

    public int getNumOfMethod() {
        return getShownOperations().size();
    }

    /**
     * Counts only static features that are shown; a hidden static attribute is not counted.
     */
    public int getNumOfStaticAttr() {
        return countStatic(getShownAttributes());
    }

    public int getNumOfStaticOp() {
        return countStatic(getShownOperations());
    }

    private static int countStatic(List features) {
        int n = 0;
        for (int i = 0; i < features.size(); i++) {
            // Static means the classifier owner scope; any other scope, null included, counts as
            // instance.
            if (UScopeKind.CLASSIFIER.equals(((UFeature) features.get(i)).getOwnerScope())) {
                n++;
            }
        }
        return n;
    }

    private static String getScope(UFeature f) {
        // A feature with no owner scope is therefore written as "Instance".
        return UScopeKind.CLASSIFIER.equals(f.getOwnerScope()) ? CLASSIFIER_SCOPE : INSTANCE_SCOPE;
    }

    /*
     * "+" public, "-" private, "#" protected, "~" package.
     */
    private static String getVisibilityMark(UVisibilityKind v) {
        // Any other value, public and null included, gets "+".
        if (UVisibilityKind.PRIVATE.equals(v)) {
            return "-";
        } else if (UVisibilityKind.PROTECTED.equals(v)) {
            return "#";
        } else if (UVisibilityKind.PACKAGE.equals(v)) {
            return "~";
        }
        return "+";
    }

    /*
     * The feature's name as View > Show Names As shows it (alias) or as the model holds it.
     */
    private static String getName(UFeature f, boolean alias) {
        // A null name gives "" in both modes, before AliasNames is asked.
        return f.getNameString() == null ? "" : alias ? AliasNames.resolveDisplayName(f)
            : f.getNameString();
    }

    /*
     * The type with its array dimensions ("Item[]"), its name shown as View > Show Names As
     * shows it (alias) or as the model holds it; "" for no type.
     */
    private static String getTypeName(UClassifier type, UMultiplicity dimensions, boolean alias) {
        // Both branches receive the same type and dimensions; only the naming source differs,
        // AliasNames for display and TypeExpression for the model's own names.
        return alias ? AliasNames.getTypeExpression(type, dimensions)
            : TypeExpression.getExpression(type, dimensions);
    }

    private static String nonNull(String s) {
        // Keeps null parameter names out of the parameter text.
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------------------------------
    // Size

    /**
     * As wide as the widest of the name, the stereotypes and the rows, plus the side margins;
     * drawn as its stereotype's icon, as wide as the name and the icon.
     */
    public double getDefaultWidth() {
        // In icon notation the rows and side margins do not count: an icon 16 wide, drawn at 32,
        // next to a name 50 wide gives 50.
        if (isIconNotation()) {
            return Math.max(getNameWidth(),
                ICON_SCALE * PresentationRules.getDefaultIconWidth(model));
        }
        // The name and the stereotype labels set the lower bound before any rows are considered.
        double w = Math.max(getNameWidth(), getStereotypesWidth());
        // A hidden compartment does not widen the box, however long its rows are.
        if (allAttributeVisibility) {
            w = Math.max(w, getAttrMaxWidth());
        }
        if (allOperationVisibility) {
            w = Math.max(w, getMethodMaxWidth());
        }
        // For example, a name 50 wide, a widest attribute of 80 and a widest operation of 120 give
        // 120 + 2 * 10 = 140, unless getMinWidth is larger.
        return Math.max(w + 2 * SIDE_MARGIN, getMinWidth());
    }

    /**
     * The stereotype and name rows, then each shown compartment with its rows; drawn as its
     * stereotype's icon, the icon with the name row under it.
     */
    public double getDefaultHeight() {
        if (isIconNotation()) {
            // For example, an icon 16 high gives 2 * 16 + 15 = 47.
            return ICON_SCALE * PresentationRules.getDefaultIconHeight(model) + ROW_HEIGHT;
        }
        // The name block is the top margin, the stereotype rows, the name row and the bottom
        // margin.
        double h = MARGIN + getStereotypesHeight() + ROW_HEIGHT + MARGIN;
        if (allAttributeVisibility) {
            // A shown but empty compartment still adds its two margins, 8 units.
            h += MARGIN + getNumOfAttribute() * ROW_HEIGHT + MARGIN;
        }
        if (allOperationVisibility) {
            h += MARGIN + getNumOfMethod() * ROW_HEIGHT + MARGIN;
        }
        // For example, one stereotype, two attributes and three operations give 4 + 15 + 15 + 4 =
        // 38, then 38 + 4 + 30 + 4 = 76, then 76 + 4 + 45 + 4 = 129.
        return Math.max(h, getMinHeight());
    }

    /*
     * Drawn as the icon of its stereotype (notation type 1, for a stereotype that has one).
     */
    private boolean isIconNotation() {
        // Both tests are needed: notation type 1 for a model that PresentationRules has no icon
        // for keeps the box notation.
        return getNotationType() == 1 && PresentationRules.isIconNotationAvailable(model);
    }

    /**
     * One row for each stereotype while they are shown.
     */
    public double getStereotypesHeight() {
        // Counts every stereotype of the model, whereas getStereotypeString reads only the first.
        if (!getStereotypeVisibility() || model == null) {
            return 0.0;
        }
        return model.getStereotypes().size() * ROW_HEIGHT;
    }

    // ------------------------------------------------------------------------------------------
    // Parts

    /**
     * The whole box; a node or a component says where its own body lies.
     */
    protected double[] getBodyInsets() {
        // All four insets are zero, so the body is the whole box.
        return new double[] {0.0, 0.0, 0.0, 0.0};
    }

    protected DrawableShape toShape(Rectangle2d rect) {
        // The shape is a plain DrawableShape over the given bounds.
        return new DrawableShape(rect);
    }

    /**
     * Adds to the list the presentations held by the packages among those in it, at every level.
     */
    public List getAllSubSubElements(List subElements) {
        // The given list is not changed; the result holds only what the package presentations
        // hold, not the given elements themselves, and each package's getAllSubSubElements
        // supplies the deeper levels.
        List result = new ArrayList();
        for (int i = 0; i < subElements.size(); i++) {
            Object e = subElements.get(i);
            if (e instanceof IPackagePresentation) {
                result.addAll(((IPackagePresentation) e).getAllSubSubElements());
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * Copies what the presentation shows as well.
     */
    public void attributesCopy(UPresentation p) {
        // The base class copies first; a presentation of another kind gets only that part.
        super.attributesCopy(p);
        if (!(p instanceof ClassifierPresentation)) {
            return;
        }
        ClassifierPresentation o = (ClassifierPresentation) p;
        // The hidden list is copied, not shared, so later edits on either side stay apart; the
        // stereotype labels and the cached name font are not copied.
        invisibleFeatures = new ArrayList(o.invisibleFeatures);
        allAttributeVisibility = o.allAttributeVisibility;
        allOperationVisibility = o.allOperationVisibility;
        visibilityKindVisibility = o.visibilityKindVisibility;
        attributeTypeVisibility = o.attributeTypeVisibility;
        attributeInitValueVisibility = o.attributeInitValueVisibility;
        primaryKeyVisibility = o.primaryKeyVisibility;
        parameterVisibility = o.parameterVisibility;
        parameterTypeVisibility = o.parameterTypeVisibility;
        returnTypeVisibility = o.returnTypeVisibility;
        attributeStereotypeVisibility = o.attributeStereotypeVisibility;
        attributeConstraintVisibility = o.attributeConstraintVisibility;
        operationStereotypeVisibility = o.operationStereotypeVisibility;
        operationConstraintVisibility = o.operationConstraintVisibility;
        pathVisibility = o.pathVisibility;
        classNameItalic = o.classNameItalic;
        active = o.active;
    }

    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof ClassifierPresentation)) {
            return false;
        }
        ClassifierPresentation o = (ClassifierPresentation) p;
        // List.equals compares in order, so the same hidden features in a different order count as
        // different.
        return invisibleFeatures.equals(o.invisibleFeatures)
            && allAttributeVisibility == o.allAttributeVisibility
            && allOperationVisibility == o.allOperationVisibility
            && visibilityKindVisibility == o.visibilityKindVisibility
            && attributeTypeVisibility == o.attributeTypeVisibility
            && attributeInitValueVisibility == o.attributeInitValueVisibility
            && primaryKeyVisibility == o.primaryKeyVisibility
            && parameterVisibility == o.parameterVisibility
            && parameterTypeVisibility == o.parameterTypeVisibility
            && returnTypeVisibility == o.returnTypeVisibility
            && attributeStereotypeVisibility == o.attributeStereotypeVisibility
            && attributeConstraintVisibility == o.attributeConstraintVisibility
            && operationStereotypeVisibility == o.operationStereotypeVisibility
            && operationConstraintVisibility == o.operationConstraintVisibility
            && pathVisibility.equals(o.pathVisibility) && classNameItalic == o.classNameItalic
            && active == o.active && super.attributesEqual(p);
    }

    public Object clone() {
        // The copy gets its own hidden list and no stereotype labels, so it never shares labels
        // whose composite parent is the original; getStereotypePresentation makes them anew.
        ClassifierPresentation c = (ClassifierPresentation) super.clone();
        c.invisibleFeatures = new ArrayList(invisibleFeatures);
        c.stereotypePresentations = new ArrayList(0);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The list is stored as a copy, so later edits do not change the saved state; restoreState
        // reads the same cp_ keys.
        h.put("cp_invisibleFeatures", new ArrayList(invisibleFeatures));
        h.put("cp_allAttributeVisibility", Boolean.valueOf(allAttributeVisibility));
        h.put("cp_allOperationVisibility", Boolean.valueOf(allOperationVisibility));
        h.put("cp_visibilityKindVisibility", Boolean.valueOf(visibilityKindVisibility));
        h.put("cp_attributeTypeVisibility", Boolean.valueOf(attributeTypeVisibility));
        h.put("cp_attributeInitValueVisibility", Boolean.valueOf(attributeInitValueVisibility));
        h.put("cp_primaryKeyVisibility", Boolean.valueOf(primaryKeyVisibility));
        h.put("cp_parameterVisibility", Boolean.valueOf(parameterVisibility));
        h.put("cp_parameterTypeVisibility", Boolean.valueOf(parameterTypeVisibility));
        h.put("cp_returnTypeVisibility", Boolean.valueOf(returnTypeVisibility));
        h.put("cp_attributeStereotypeVisibility", Boolean.valueOf(attributeStereotypeVisibility));
        h.put("cp_attributeConstraintVisibility", Boolean.valueOf(attributeConstraintVisibility));
        h.put("cp_operationStereotypeVisibility", Boolean.valueOf(operationStereotypeVisibility));
        h.put("cp_operationConstraintVisibility", Boolean.valueOf(operationConstraintVisibility));
        h.put("cp_pathVisibility", pathVisibility);
        h.put("cp_classNameItalic", Boolean.valueOf(classNameItalic));
        h.put("cp_active", Boolean.valueOf(active));
        // The saved list holds the same label objects, since only the list itself is copied.
        h.put("cp_stereotypePresentations", new ArrayList(stereotypePresentations));
    }

    public void restoreState(Hashtable h) {
        // Marks the change first; a missing key leaves its field as it was, so a partial table
        // restores only what it holds.
        setChanged();
        Object o;
        if ((o = h.get("cp_invisibleFeatures")) != null) {
            invisibleFeatures = new ArrayList((List) o);
        }
        if ((o = h.get("cp_allAttributeVisibility")) != null) {
            allAttributeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_allOperationVisibility")) != null) {
            allOperationVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_visibilityKindVisibility")) != null) {
            visibilityKindVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_attributeTypeVisibility")) != null) {
            attributeTypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_attributeInitValueVisibility")) != null) {
            attributeInitValueVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_primaryKeyVisibility")) != null) {
            primaryKeyVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_parameterVisibility")) != null) {
            parameterVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_parameterTypeVisibility")) != null) {
            parameterTypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_returnTypeVisibility")) != null) {
            returnTypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_attributeStereotypeVisibility")) != null) {
            attributeStereotypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_attributeConstraintVisibility")) != null) {
            attributeConstraintVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_operationStereotypeVisibility")) != null) {
            operationStereotypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_operationConstraintVisibility")) != null) {
            operationConstraintVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_pathVisibility")) != null) {
            pathVisibility = (String) o;
        }
        if ((o = h.get("cp_classNameItalic")) != null) {
            classNameItalic = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_active")) != null) {
            active = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cp_stereotypePresentations")) != null) {
            stereotypePresentations = new ArrayList((List) o);
        }
        // Cleared so that the name font is rebuilt from the restored italic flag and label font.
        nameFont = null;
        // The base class restores last, after these fields.
        super.restoreState(h);
    }

    public String toString() {
        // For example, "[Classifier,pkg::Name]" while the path is shown.
        return "[Classifier," + getLabel() + "]";
    }
}
