package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import unnamed.AppContext;

/**
 * A diagram, and the implementation the special diagrams build on.
 */
public class UDiagramImp extends UModelElementImp implements UDiagram {

    public static final long serialVersionUID = -1969003845187441306L;

    /*
     * diagramType : String
     * styleMap    : style key to value string
     */

    public String diagramType = null;

    public Map styleMap = new HashMap();

    public String argument = "";

    public UDiagramImp() {
        super();
    }

    public String getDiagramType() {
        return diagramType;
    }

    public void setDiagramType(String diagramType) {
        this.diagramType = diagramType;
        setChanged();
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
        setChanged();
    }

    /**
     * The short name follows the diagram type.
     */
    public String getAbbreviateType() {
        // The loop would return null here too, since equals(null) is false; the check only skips
        // the table.
        if (diagramType == null) {
            return null;
        }
        // Types match exactly, case included: "Class Diagram" gives "class", while "class diagram"
        // or "MindMap" gives null.
        String[][] names = {
            {"Class Diagram", "class"}, {"UseCase Diagram", "uc"},
            {"StateChart Diagram", "stm"}, {"Activity Diagram", "act"},
            {"Sequence Diagram", "sd"}, {"Collaboration Diagram", "comm"},
            {"Component Diagram", "cmp"}, {"Deployment Diagram", "dep"}};
        for (int i = 0; i < names.length; i++) {
            if (names[i][0].equals(diagramType)) {
                return names[i][1];
            }
        }
        return null;
    }

    /**
     * A value already under the key is replaced.
     */
    public void addStyleMap(String key, String value) {
        styleMap.put(key, value);
        setChanged();
    }

    public String getStyleMapFromKey(String key) {
        return (String) styleMap.get(key);
    }

    public void removeStyleMap(String key) {
        styleMap.remove(key);
        setChanged();
    }

    public void clearStyleMap() {
        styleMap.clear();
        setChanged();
    }

    /**
     * A key missing from the map, or mapped to null, falls back to the system default; null comes
     * back when neither has a value.
     */
    public String getValueStringWithAuto(String key) {
        String value = getStyleMapFromKey(key);
        if (value == null) {
            value = getDefaultStyleFromSystem(key);
        }
        return value;
    }

    /**
     * A diagram's own style map is the diagram default. StyleUtil.getDefaultStyle asks any
     * PresentationBase for it, a diagram included.
     */
    public String getDefaultStyleFromDiagram(String key) {
        return getStyleMapFromKey(key);
    }

    /**
     * The settings of the user (over the shipped defaults) hold the system defaults under the
     * style key itself; before the settings are loaded there is none.
     */
    public String getDefaultStyleFromSystem(String key) {
        if (AppContext.properties == null) {
            return null;
        }
        return AppContext.properties.getStringWithDefault(key);
    }

    /**
     * A diagram holds defaults for every kind of presentation, so every style key is taken.
     */
    public boolean isSupportedStyleKey(String key) {
        return key != null;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Stored through nullable and read back by key, so a null type is restored as null, not
        // skipped.
        hash.put("d11", nullable(diagramType));
        // A new HashMap is stored, so later style edits of the diagram do not reach the stored
        // state.
        if (styleMap != null) {
            hash.put("f1", new HashMap(styleMap));
        }
        hash.put("a11", nullable(argument));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("d11")) {
            diagramType = (String) unmark(hash.get("d11"));
        }
        Map map = (Map) hash.get("f1");
        if (map != null) {
            // Copied again, so the stored state can be restored more than once.
            styleMap = new HashMap(map);
        }
        if (hash.containsKey("a11")) {
            argument = (String) unmark(hash.get("a11"));
        }
        super.restoreState(hash);
    }

    /**
     * A copy of the diagram (Duplicate, a mind map from a template) takes its style map too: the
     * defaults of the presentations on it.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // Only a UDiagramImp gives its style map; from any other UDiagram the current map is kept.
        if (in instanceof UDiagramImp) {
            styleMap = new HashMap(((UDiagramImp) in).styleMap);
        }
    }

    /**
     * The clone has its own style map.
     */
    public Object clone() {
        UDiagramImp c = (UDiagramImp) super.clone();
        c.styleMap = new HashMap(styleMap);
        return c;
    }
}
