package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.PresentationRules;
import unnamed.TextMetrics;

/**
 * The presentation of an object (an instance of a classifier) on an object diagram: a box with
 * the name and the classifier ("name : Class") over a compartment that lists the values of its
 * attributes, one row "attribute = value" for each slot; or the icon of the classifier's
 * stereotype (notation 1) or its custom icon (notation 2) with the name under it.
 *
 * The value of an attribute link is kept as the link's name, which is what an edit of its row
 * changes.
 */
public class ObjectClassPresentation extends LabelPresentation implements IObjectClassPresentation {

    public static final long serialVersionUID = 3184612977305514472L;

    /** Space above the name. */
    public static final double NAME_TOP_OFFSET = 4.0;

    /** Height of the name's row and of each attribute row. */
    public static final double ROW_HEIGHT = 15.0;

    /** Space between the name row and the line over the attributes, and around the attributes. */
    public static final double ROW_OFFSET = 4.0;

    /** Space kept on each side of the texts. */
    public static final double SIDE_OFFSET = 10.0;

    /** Whether the name of the object is shown. */
    private boolean nameVisibility = true;

    /** Whether the classifier of the object is shown after the name. */
    private boolean classifierVisibility = true;

    /** Whether the object is shown as an active object (doubled sides). */
    public boolean isActive = false;

    /** Whether the object is set to be drawn as an icon. */
    private boolean iconNotation = false;

    /** Whether the values of the attributes are shown in their rows. */
    private boolean valueVisibility = true;

    /** Whether the attribute compartment is shown. */
    private boolean allAttributeVisibility = true;

    /** Whether attributes without a value get a row. */
    private boolean noValueAttributeVisibility = true;

    /**
     * {@inheritDoc}
     */
    public boolean isValidModel(UModelElement model) {
        // Only the type is checked here; the superclass's check is not applied.
        return model instanceof UObject;
    }

    /*
     * The object shown.
     */
    private UObject getObject() {
        // Null while no model is set.
        return (UObject) model;
    }

    /**
     * The object changed: a valid presentation whose size follows its contents is sized again (a
     * new name, a new classifier) before its figure hears of it.
     */
    public void update(Observable o, Object arg) {
        // An invalid presentation is neither resized nor passed to super.update, so its figure
        // hears nothing of the change.
        if (isValid()) {
            resize();
            super.update(o, arg);
        }
    }

    /**
     * @return the classifier the object is shown with: its first classifier, or null
     */
    public UClassifier getBaseClass() {
        if (getObject() == null) {
            return null;
        }
        List classifiers = getObject().getAllClassifiers();
        // Only the first classifier counts: an object of several classifiers shows only the first,
        // and a first entry that is not a UClassifier gives null even when later ones are.
        if (classifiers == null || classifiers.isEmpty()
                || !(classifiers.get(0) instanceof UClassifier)) {
            return null;
        }
        return (UClassifier) classifiers.get(0);
    }

    /**
     * The name and the classifier: "name : Class"; a hidden name gives " : Class", a hidden or
     * missing classifier only the name.
     */
    public String getLabel() {
        String ans = "";
        // e.g. name "a", classifier "C": "a : C"; name hidden: " : C" with its leading space; no
        // classifier: "a"; both hidden or missing: "".
        if (nameVisibility && getObject() != null && getObject().getNameString() != null) {
            ans = getObject().getNameString();
        }
        if (classifierVisibility && getBaseClass() != null) {
            ans += " : " + getBaseClass().getNameString();
        }
        return ans;
    }

    /**
     * @return the label as it is kept, for the database tests
     */
    public String getLabelForDBTest() {
        // The kept field, not getLabel(), so it may differ from the label shown.
        return label;
    }

    /**
     * @return the width of the label in the font
     */
    public double getNameWidth() {
        return TextMetrics.stringWidth(getFont(), getLabel());
    }

    // ------------------------------------------------------------------------------------------
    // Stereotypes: those of the classifier

    /**
     * @return the stereotype of the classifier, or null
     */
    public UStereotype getStereotypeModel() {
        UClassifier base = getBaseClass();
        return (base == null) ? null : base.getStereotype();
    }

    /**
     * @return the height of the classifier's stereotype rows while stereotypes are shown, else 0
     */
    public double getStereotypesHeight() {
        if (!stereotypeVisibility) {
            return 0.0;
        }
        return PresentationRules.getStereotypeTextHeight(getBaseClass(), getFont());
    }

    /**
     * @return the width of the classifier's widest stereotype row while stereotypes are shown,
     *     else 0
     */
    public double getStereotypesWidth() {
        if (!stereotypeVisibility) {
            return 0.0;
        }
        return PresentationRules.getStereotypeTextWidth(getBaseClass(), getFont());
    }

    // ------------------------------------------------------------------------------------------
    // Size

    /**
     * The width of the notation shown: the icon (or the label under it, if wider); or the widest
     * of the label, the stereotypes and the attribute rows, with the side spaces.
     */
    public double getDefaultWidth() {
        // Notation 1 or 2 falls back to the box when the classifier has no stereotype icon or the
        // custom icon is not valid; the numbers and checks must match those in getDefaultHeight.
        if (notationType == 1 && PresentationRules.isIconNotationAvailable(getBaseClass())) {
            // The label sits under the icon, so the wider one wins, e.g. an actor icon 40 wide
            // with a label 55 wide gives 55.
            return Math.max(getIconWidth(), getNameWidth());
        }
        if (notationType == 2 && isValidCustomIcon()) {
            return Math.max(getCustomIconWidth(), getNameWidth());
        }
        double text = Math.max(getNameWidth(), getStereotypesWidth());
        if (allAttributeVisibility) {
            text = Math.max(text, getAttrLinkMaxWidth());
        }
        // Hidden attribute rows do not widen the box. e.g. widest text 60 gives 10 + 60 + 10 = 80,
        // or the minimum width when larger.
        return Math.max(SIDE_OFFSET + text + SIDE_OFFSET, getMinWidth());
    }

    /**
     * The height of the notation shown: the icon and the name row under it; or the stereotypes,
     * the name row and, while shown, the attribute rows between their spaces.
     */
    public double getDefaultHeight() {
        if (notationType == 1 && PresentationRules.isIconNotationAvailable(getBaseClass())) {
            return getIconHeight() + ROW_HEIGHT;
        }
        if (notationType == 2 && isValidCustomIcon()) {
            return getCustomIconHeight() + ROW_HEIGHT;
        }
        // Top space, stereotypes, name row, then the space under it: with no stereotypes 4 + 15 +
        // 4 = 23.
        double height = NAME_TOP_OFFSET + getStereotypesHeight() + ROW_HEIGHT + ROW_OFFSET;
        if (allAttributeVisibility) {
            // The two spaces are added even when no row is shown; e.g. 3 rows give 4 + 45 + 4 =
            // 53, so 76 in all.
            height += ROW_OFFSET + countShownAttributes() * ROW_HEIGHT + ROW_OFFSET;
        }
        return Math.max(height, getMinHeight());
    }

    /*
     * The width of the stereotype's icon as the object figure draws it.
     */
    private double getIconWidth() {
        // Must match what the object figure draws; an unlisted stereotype, or none, gets 38 by 52,
        // as equals on the literal gives false for null.
        String stereotype = getBaseClass().getStereotypeString();
        if ("actor".equals(stereotype)) {
            return 40.0;
        } else if ("boundary".equals(stereotype)) {
            return 50.0;
        } else if ("interface".equals(stereotype)) {
            return 20.0;
        }
        return 38.0;
    }

    /*
     * The height of the stereotype's icon as the object figure draws it.
     */
    private double getIconHeight() {
        // Keep these names in step with getIconWidth.
        String stereotype = getBaseClass().getStereotypeString();
        if ("actor".equals(stereotype)) {
            return 70.0;
        } else if ("boundary".equals(stereotype)) {
            return 50.0;
        } else if ("interface".equals(stereotype)) {
            return 35.0;
        }
        return 52.0;
    }

    /*
     * The number of attribute rows shown: all slots, or those with a value when attributes
     * without one are hidden.
     */
    private int countShownAttributes() {
        int count = 0;
        // Uses the same isShown test as getAttrLinkMaxWidth, so the height and the width count the
        // same rows.
        List infos = getAttributeLinkInfos();
        for (int i = 0; i < infos.size(); i++) {
            if (isShown((String[]) infos.get(i))) {
                count++;
            }
        }
        return count;
    }

    /*
     * Whether the row of an attribute is shown.
     */
    private boolean isShown(String[] info) {
        // info[1] is the value, never null because getAttributeLinkInfo turns null into "".
        return noValueAttributeVisibility || info[1].length() > 0;
    }

    // ------------------------------------------------------------------------------------------
    // Attribute rows

    /**
     * @return the display pieces of every slot of the object, in the order of the slots
     */
    public List getAttributeLinkInfos() {
        List infos = new ArrayList();
        // No object or no slots gives an empty list, never null.
        if (getObject() == null || getObject().getAllSlots() == null) {
            return infos;
        }
        List slots = getObject().getAllSlots();
        for (int i = 0; i < slots.size(); i++) {
            // Every slot is cast to UAttributeLink; a slot of another kind throws
            // ClassCastException.
            infos.add(getAttributeLinkInfo((UAttributeLink) slots.get(i)));
        }
        return infos;
    }

    /**
     * @return the display pieces of an attribute link: [0] the attribute's name, [1] the value,
     *     [2] the name of the attribute's type; each "" when there is none
     */
    public String[] getAttributeLinkInfo(UAttributeLink AAL) {
        // A link whose attribute is not found still gets a row, with an empty name and type.
        UAttribute attribute = findAttribute(AAL);
        String name = "";
        String type = "";
        if (attribute != null) {
            name = toText(attribute.getNameString());
            if (attribute.getType() != null) {
                type = toText(attribute.getType().getNameString());
            }
        }
        return new String[] {name, getAttrLinkValueString(AAL), type};
    }

    /*
     * The attribute an attribute link holds the value of: the attribute of one of the object's
     * classifiers that lists the link; null when none does.
     */
    private UAttribute findAttribute(UAttributeLink link) {
        // Searched in classifier order, so the first classifier with an attribute that lists the
        // link decides the name and type.
        List classifiers = getObject().getAllClassifiers();
        for (int i = 0; classifiers != null && i < classifiers.size(); i++) {
            List features = ((UClassifier) classifiers.get(i)).getStructuralFeatures();
            for (int j = 0; j < features.size(); j++) {
                if (features.get(j) instanceof UAttribute
                        && ((UAttribute) features.get(j)).getAllAttributeLinks().contains(link)) {
                    return (UAttribute) features.get(j);
                }
            }
        }
        return null;
    }

    /**
     * @return the value an attribute link holds (its name), "" for none
     */
    public String getAttrLinkValueString(UAttributeLink AAL) {
        // The value lives in the link's name, so renaming the link changes the value shown.
        return toText(AAL.getNameString());
    }

    /**
     * @return the row of an attribute as drawn: "name = value", or only the name while values
     *     are hidden or the attribute has none
     */
    public String getDummyDrawingAttrLinkStr(String[] infoArray) {
        // An empty value shows only the name even while values are shown, e.g. {"x", "3", ...}
        // gives "x = 3" and {"x", "", ...} gives "x".
        if (valueVisibility && infoArray[1].length() > 0) {
            return infoArray[0] + " = " + infoArray[1];
        }
        return infoArray[0];
    }

    /**
     * @return the full row of an attribute: "name : Type = value", the type and the value left
     *     out when there is none
     */
    public String getFullSignatureString(String[] infoArray) {
        // e.g. {"x", "3", "int"} gives "x : int = 3"; unlike the drawn row, this ignores
        // valueVisibility.
        String ans = infoArray[0];
        if (infoArray[2].length() > 0) {
            ans += " : " + infoArray[2];
        }
        if (infoArray[1].length() > 0) {
            ans += " = " + infoArray[1];
        }
        return ans;
    }

    /**
     * @return the width of the widest attribute row shown, in the font
     */
    public double getAttrLinkMaxWidth() {
        double width = 0.0;
        List infos = getAttributeLinkInfos();
        for (int i = 0; i < infos.size(); i++) {
            String[] info = (String[]) infos.get(i);
            // Measures the text as drawn, so hiding values narrows the box.
            if (isShown(info)) {
                width = Math.max(width,
                    TextMetrics.stringWidth(getFont(), getDummyDrawingAttrLinkStr(info)));
            }
        }
        return width;
    }

    private static String toText(String s) {
        return (s == null) ? "" : s;
    }

    // ------------------------------------------------------------------------------------------
    // What is shown

    public boolean getInstanceNameVisibility() {
        return nameVisibility;
    }

    public boolean getNameVisibility() {
        return nameVisibility;
    }

    public void setNameVisibility(boolean flag) {
        setChanged();
        nameVisibility = flag;
        resize();
    }

    public boolean getInstanceTypeVisibility() {
        return classifierVisibility;
    }

    public boolean getClassifierVisibility() {
        return classifierVisibility;
    }

    public void setClassifierVisibility(boolean flag) {
        setChanged();
        classifierVisibility = flag;
        resize();
    }

    public boolean getActive() {
        return isActive;
    }

    public void setActive(boolean flag) {
        // No resize: the size methods read neither this flag nor iconNotation, which is why
        // setIconNotation does not resize either; notationType decides the icon form.
        setChanged();
        isActive = flag;
    }

    public boolean isIconNotation() {
        return iconNotation;
    }

    public void setIconNotation(boolean flag) {
        setChanged();
        iconNotation = flag;
    }

    public boolean getValueVisibility() {
        return valueVisibility;
    }

    public void setValueVisibility(boolean flag) {
        setChanged();
        valueVisibility = flag;
        resize();
    }

    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    public void setAllAttributeVisibility(boolean flag) {
        setChanged();
        allAttributeVisibility = flag;
        resize();
    }

    /**
     * The interface asks for the same flag under this name as well.
     */
    public boolean getNoValueVisibility() {
        return noValueAttributeVisibility;
    }

    public boolean getNoValueAttributeVisibility() {
        return noValueAttributeVisibility;
    }

    public void setNoValueAttributeVisibility(boolean flag) {
        setChanged();
        noValueAttributeVisibility = flag;
        resize();
    }

    // ------------------------------------------------------------------------------------------
    // Undo

    public void storeState(Hashtable state) {
        // restoreState reads back these same keys, so renaming one here needs the same change
        // there.
        state.put("nameVisibility", Boolean.valueOf(nameVisibility));
        state.put("classifierVisibility", Boolean.valueOf(classifierVisibility));
        state.put("isActive", Boolean.valueOf(isActive));
        state.put("iconNotation", Boolean.valueOf(iconNotation));
        state.put("valueVisibility", Boolean.valueOf(valueVisibility));
        state.put("allAttributeVisibility", Boolean.valueOf(allAttributeVisibility));
        state.put("noValueAttributeVisibility", Boolean.valueOf(noValueAttributeVisibility));
        super.storeState(state);
    }

    /**
     * Missing keys leave the current flags unchanged.
     */
    public void restoreState(Hashtable state) {
        setChanged();
        nameVisibility = restore(state, "nameVisibility", nameVisibility);
        classifierVisibility = restore(state, "classifierVisibility", classifierVisibility);
        isActive = restore(state, "isActive", isActive);
        iconNotation = restore(state, "iconNotation", iconNotation);
        valueVisibility = restore(state, "valueVisibility", valueVisibility);
        allAttributeVisibility = restore(state, "allAttributeVisibility", allAttributeVisibility);
        noValueAttributeVisibility =
            restore(state, "noValueAttributeVisibility", noValueAttributeVisibility);
        super.restoreState(state);
    }

    private static boolean restore(Hashtable state, String key, boolean current) {
        Object val = state.get(key);
        // A missing key keeps the current value; a value that is not a Boolean throws
        // ClassCastException.
        return (val == null) ? current : ((Boolean) val).booleanValue();
    }
}
