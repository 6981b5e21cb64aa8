/*
 * Static helpers that read and write string-valued style entries on presentations. There are two
 * read paths: getStyleMapFromKey sees only the presentation's own entry, while
 * getValueStringWithAuto gives the effective value. Numeric getters turn a missing value into -1.
 * Colors are stored as "#" plus hex channels and read back through GraphicsFactory as ColorSpec.
 * Setting or clearing a line color on a mind-map topic can mark descendants changed, and setFont
 * stores only the non-default font parts before resizing label presentations.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

public class StyleUtil {
	/**
	 * Evaluates to "Dialog-PLAIN-12", which matches the fallbacks getFont uses when name, style
	 * and size are missing.
	 */
	public static final String defaultFontName = "Dialog-PLAIN-" + 12;

	/**
	 * Style key names; fill.color.alpha and line.color.inheritance, which are read below, are not
	 * in this list.
	 */
	public static final String[] styleKeys = {
			"text.font", "text.color", "fill.color", "line.color",
			"line.type", "line.arrow.type", "line.width", "line.on-off",
			"attribute.filter_by_visibility", "operation.filter_by_visibility",
			"shape", "font.struckthrough", "font.size", "font.name", "font.style",
			"font.underlined", "font.color" };

	public static int getLineWidth(PresentationBase p) {
		return getIntStyle(p, "line.width");
	}

	/**
	 * Only a missing value maps to -1, so it cannot be told apart from a stored -1; non-numeric
	 * text makes Integer.valueOf throw NumberFormatException.
	 */
	public static int getIntStyle(PresentationBase p, String key) {
		String result = getStyleString(p, key);
		if (result != null)
			return Integer.valueOf(result).intValue();
		return -1;
	}

	public static float getFloatStyle(IUPresentation p, String key) {
		String result = getStyleString(p, key);
		if (result != null)
			return Float.valueOf(result).floatValue();
		return -1;
	}

	public static double getDoubleStyle(IUPresentation p, String key) {
		String result = getStyleString(p, key);
		if (result != null)
			return Double.valueOf(result).doubleValue();
		return -1;
	}

	/**
	 * Effective lookup through getValueStringWithAuto, the same path getFillStyle relies on to see
	 * diagram and settings values, unlike getStyleValue.
	 */
	public static String getStyleString(PresentationBase p, String key) {
		return p.getValueStringWithAuto(key);
	}

	public static String getArrowTypeWithAuto(PresentationBase p) {
		return p.getValueStringWithAuto("line.arrow.type");
	}

	public static String getLineTypeWithAuto(PresentationBase p) {
		return p.getValueStringWithAuto("line.type");
	}

	public static void setStyle(PresentationBase p, String key, String value) {
		p.addStyleMap(key, value);
	}
	
	public static void setFillColor(PresentationBase p, ColorSpec color) {
		setColorStyle(p, color, "fill.color");
	}

	/**
	 * A null color leaves the style untouched. Otherwise red, green and blue are each turned into
	 * hex by toHexStringForRGB and appended after "#" in that order.
	 */
	public static void setColorStyle(PresentationBase p, ColorSpec color,
			String key) {
		if (color == null)
			return;
		StringBuffer buffer = new StringBuffer();
		buffer.append("#");
		buffer.append(GolfProperties.toHexStringForRGB((color.getRed())));
		buffer.append(GolfProperties.toHexStringForRGB((color.getGreen())));
		buffer.append(GolfProperties.toHexStringForRGB((color.getBlue())));
		String colorStr = buffer.toString();
		setStyle(p, key, colorStr);
	}

	/**
	 * Reads only the presentation's own entry; a missing key, or any text other than "true" in any
	 * letter case, gives false.
	 */
	public static boolean getBooleanStyle(PresentationBase p, String key) {
		String onOff = p.getStyleMapFromKey(key);
		if (onOff == null)
			return false;
		return Boolean.valueOf(onOff).booleanValue();
	}

	/**
	 * Reads the diagram's own style entry, so a diagram without the entry counts as off.
	 */
	public static boolean isInheritanceLineColor(UDiagram diagram) {
		return getBooleanStyle(diagram, "line.color.inheritance");
	}

	/**
	 * Color.decode accepts "#rrggbb" and the other forms of Integer.decode; malformed text throws
	 * NumberFormatException.
	 */
	public static Color decodeColor(String str) {
		return Color.decode(str);
	}

	/**
	 * Returns null when the presentation stores no entry for the key; otherwise the hex string is
	 * decoded and wrapped through the shared GraphicsFactory.
	 */
	public static ColorSpec getStyleColor(PresentationBase p, String key) {
		ColorSpec color = null;
		String c = p.getStyleMapFromKey(key);
		if (c == null)
			return null;
		GraphicsFactory f = GraphicsFactory.getInstance();
		color = f.createColorGraphic(decodeColor(c));
		return color;
	}

	/**
	 * Same conversion as getStyleColor, but from the effective value instead of the presentation's
	 * own entry.
	 */
	public static ColorSpec getValueColor(PresentationBase p, String key) {
		String c = p.getValueStringWithAuto(key);
		if (c == null)
			return null;

		GraphicsFactory f = GraphicsFactory.getInstance();
		return f.createColorGraphic(decodeColor(c));
	}

	public static void setFontColor(PresentationBase p, ColorSpec color) {
		setColorStyle(p, color, "font.color");
	}

	/**
	 * The presentation's own line color is removed first, and a root mind-map topic stops there.
	 * For other presentations the children are marked changed only while the diagram has
	 * line.color.inheritance set to true.
	 */
	public static void resetLineColor(IUPresentation p) {
		p.removeStyleMap("line.color");

		if (p instanceof IMMTopicPresentation) {
			if (((IMMTopicPresentation) p).isRoot())
				return;
		}

		if (StyleUtil.isInheritanceLineColor(p.getDiagram()))
			updateChildren(p);
	}

	/**
	 * A null color stores nothing, yet the child update below still runs.
	 */
	public static void setLineColor(IUPresentation p, ColorSpec color) {
		StyleUtil.setColorStyle(p, color, "line.color");

		if (p instanceof IMMTopicPresentation) {
			if (((IMMTopicPresentation) p).isRoot())
				return;
		}

		if (StyleUtil.isInheritanceLineColor(p.getDiagram()))
			StyleUtil.updateChildren(p);
	}

	/**
	 * An edge is swapped for its parent topic so the walk starts from that topic, and anything
	 * that is not a topic after the swap is ignored. For each descendant from getAllChildren, the
	 * topic and its edge are each marked changed only when they have no line color of their own.
	 */
	public static void updateChildren(IUPresentation p) {
		if (p instanceof IMMEdgePresentation)
			p = ((IMMEdgePresentation) p).getParentTopic();

		if (!(p instanceof IMMTopicPresentation))
			return;

		IMMTopicPresentation t = (IMMTopicPresentation) p;
		List children = t.getAllChildren();
		for (Iterator i = children.iterator(); i.hasNext();) {
			IMMTopicPresentation c = (IMMTopicPresentation) i.next();
			if (getLineColor(c) == null)
				c.setChanged();

			IMMEdgePresentation edge = c.getEdge();
			if (edge != null && getLineColor(edge) == null)
				edge.setChanged();
		}

	}

	/**
	 * Missing entries fall back to Dialog, PLAIN and 12; a stored size of -1 is replaced too,
	 * because getIntStyle also uses -1 for missing. Underline and strike-through read only the
	 * presentation's own entries and default to false.
	 */
	public static JFont getFont(PresentationBase p) {
		String name = getStyleString(p, "font.name");
		if (name == null) {
			name = "Dialog";
		}
		String style = getStyleString(p, "font.style");
		if (style == null) {
			style = "PLAIN";
		}
		int size = getIntStyle(p, "font.size");
		if (size == -1) {
			size = 12;
		}
		boolean underlined = getBooleanStyle(p, "font.underlined");
		boolean struckthrough = getBooleanStyle(p, "font.struckthrough");
		return new JFont(name, style, size, underlined, struckthrough);
	}

	/**
	 * Name, style, size and underline are removed when they equal the default from the diagram or
	 * the system, so the presentation goes on following those defaults. Strike-through is always
	 * stored.
	 */
	public static void setFont(PresentationBase p, JFont font) {
		String name = font.getFontName();
		String style = font.getFontStyle();
		String size = String.valueOf(font.getFontSize());
		String underlined = String.valueOf(font.isUnderlined());
		String struckthrough = String.valueOf(font.isStruckthrough());

		if (name.equals(getDefaultStyle(p, "font.name")))
			removeStyle(p, "font.name");
		else
			setStyle(p, "font.name", name);


		if (style.equals(getDefaultStyle(p, "font.style")))
			removeStyle(p, "font.style");
		else
			setStyle(p, "font.style", style);		

		// Example: size 12 against a default of "12" removes the entry, size 14 stores "14", and
		// size 0 is removed whatever the default is.
		if (size.equals(getDefaultStyle(p, "font.size"))
				|| Integer.valueOf(size).intValue() <= 0) {
			removeStyle(p, "font.size");
		} else {
			setStyle(p, "font.size", size);
		}

		if (underlined.equals(getDefaultStyle(p, "font.underlined")))
			removeStyle(p, "font.underlined");
		else
			setStyle(p, "font.underlined", underlined);

		setStyle(p, "font.struckthrough", struckthrough);

		// Only label presentations get the font object and a resize. Auto-resizing ones resize
		// fully; the others are marked changed and adjust only their height.
		if (p instanceof ILabelPresentation) {
			((ILabelPresentation) p).setJFont(font);
			if (p instanceof IMMTopicPresentation) {
				IMMTopicPresentation t = (IMMTopicPresentation) p;
				if (t.getAutoResize()) {
					t.resize();
					// The diagram is cast to UMindMapDiagram, so a topic's diagram must be a mind
					// map; layout restarts from the topic's position.
					if (t.getDiagram() != null) {
						((UMindMapDiagram) t.getDiagram())
								.startLayout(t.getPosition());
					}
				} else {
					t.setChanged();
					t.resizeWithAutoHeight();
				}
			} else if (p instanceof ITextPresentation) {
				ITextPresentation ti = (ITextPresentation) p;
				if (ti.getAutoResize()) {
					ti.resize();
				} else {
					ti.setChanged();
					ti.resizeWithAutoHeight();
				}
			}
		}
	}

	private static void removeStyle(PresentationBase p, String key) {
		p.removeStyleMap(key);
	}

	public static ColorSpec getFontColor(PresentationBase p) {
		return getStyleColor(p, "font.color");
	}

	public static ColorSpec getFontColorValue(PresentationBase p) {
		return getValueColor(p, "font.color");
	}

	/**
	 * Own entry only, unlike getDoubleStyle; a missing entry gives -1 and non-numeric text throws
	 * NumberFormatException.
	 */
	public static double getDoubleStyleValue(PresentationBase p, String key) {
		String keyV = null;
		keyV = p.getStyleMapFromKey(key);
		if (keyV == null)
			return -1;
		else
			return Double.valueOf(keyV).doubleValue();
	}

	public static String getStyleValue(PresentationBase p, String key) {
		return p.getStyleMapFromKey(key);
	}

	/**
	 * Own-entry counterpart of getIntStyle, with the same -1 for a missing value.
	 */
	public static int getStyleInt(PresentationBase p, String key) {
		String keyI = null;
		keyI = p.getStyleMapFromKey(key);
		if (keyI == null)
			return -1;
		else
			return Integer.valueOf(keyI).intValue();
	}

	public static ColorSpec getFillColor(PresentationBase p) {
		return getStyleColor(p, "fill.color");
	}

	/**
	 * The fill mode of a shape drawn for the presentation: 2 (fill with the fill color) when the
	 * presentation's style, its diagram's or the settings give a fill color, else 0.
	 */
	public static int getFillStyle(PresentationBase p) {
		return getFillColorValue(p) != null ? 2 : 0;
	}

	public static ColorSpec getFillColorValue(PresentationBase p) {
		return getValueColor(p, "fill.color");
	}

	public static ColorSpec getLineColor(PresentationBase p) {
		return getStyleColor(p, "line.color");
	}

	public static ColorSpec getLineColorValue(PresentationBase p) {
		return getValueColor(p, "line.color");
	}

	public static void setLineWidth(PresentationBase p, int width) {
		setStyle(p, "line.width", new Integer(width).toString());
	}

	public static void setArrowType(PresentationBase p, String type) {
		setStyle(p, "line.arrow.type", type);

	}

	public static String getArrowType(PresentationBase p) {
		return getStyleValue(p, "line.arrow.type");
	}

	public static void setLineType(PresentationBase p, String type) {
		setStyle(p, "line.type", type);
	}

	public static String getLineType(PresentationBase p) {
		return getStyleValue(p, "line.type");
	}

	public static String getShape(PresentationBase p) {
		return (getStyleString(p, "shape"));
	}

	/**
	 * Appends a comma and the visibility, so the stored list begins with an empty item: "" becomes
	 * ",privateattribute". Adding the same visibility twice stores it twice.
	 */
	public static void addAttributeFilter(PresentationBase p, String visibility){
		String filterBefore = getAttributeFilter(p);
		p.addStyleMap("attribute.filter_by_visibility", filterBefore + "," + visibility);
	}

	/**
	 * Rebuilds the list without any copy of the visibility and puts a comma before each kept item,
	 * the empty leading item included, so ",a,b" minus "a" becomes ",,b". Nothing is written when
	 * the visibility is absent.
	 */
	public static void removeAttributeFilter(PresentationBase p, String visibility){

		String[] filters = getAttributeFilter(p).split(",");
		String replace = "";
		if(containsString(filters, visibility)) {
			for(int c=0; c < filters.length; c++){
				if(!filters[c].equals(visibility)){
					replace += "," + filters[c];
				}
			}
			p.addStyleMap("attribute.filter_by_visibility", replace);
		}
	}

	/**
	 * A missing entry is created as an empty string, so this getter writes to the style map the
	 * first time it is used.
	 */
	public static String getOperationFilter(PresentationBase p){
		String associatePolicy = p.getStyleMapFromKey("operation.filter_by_visibility");
		if(associatePolicy == null){
			p.addStyleMap("operation.filter_by_visibility", "");
			return "";
		}
		return associatePolicy;
	}

	public static void addOperationFilter(PresentationBase p, String visibility){
		String filter = getOperationFilter(p);
		p.addStyleMap("operation.filter_by_visibility", filter + "," + visibility );
	}

	/**
	 * Same rebuild as removeAttributeFilter, applied to the operation filter key.
	 */
	public static void removeOperationFilter(PresentationBase p, String visibility){

		String[] filters = getOperationFilter(p).split(",");
		String replace = "";
		if(containsString(filters, visibility)) {
			for(int c=0; c < filters.length; c++){
				if(!filters[c].equals(visibility)){
					replace += "," + filters[c];
				}
			}
			p.addStyleMap("operation.filter_by_visibility", replace);
		}
	}

	/**
	 * A visibility counts as shown unless it is an exact, case-sensitive item of the
	 * comma-separated filter; an empty filter hides nothing.
	 */
	public static boolean isAttributeShown(PresentationBase p, String visibility){
		if(containsString(getAttributeFilter(p).split(","), visibility)){
			return false;
		}

		return true;
	}

	public static boolean isOperationShown(PresentationBase p, String visibility){
		if(containsString(getOperationFilter(p).split(","), visibility)){
			return false;
		}

		return true;
	}
	
	/**
	 * These visibility tokens must match exactly what callers pass to the add and remove filter
	 * methods.
	 */
	public static boolean isPrivateAttributeShown(PresentationBase p){
		return isAttributeShown(p,"privateattribute");
	}
	
	public static boolean isPrivateOperationShown(PresentationBase p){
		return isOperationShown(p,"privateoperation");
	}
	
	public static boolean isProtectedAttributeShown(PresentationBase p){
		return isAttributeShown(p,"protectedattribute");
	}
	
	public static boolean isProtectedOperationShown(PresentationBase p){
		return isOperationShown(p,"protectedoperation");
	}
	
	public static boolean isPackageAttributeShown(PresentationBase p){
		return isAttributeShown(p,"packageattribute");
	}
	
	public static boolean isPackageOperationShown(PresentationBase p){
		return isOperationShown(p,"packageoperation");
	}
	
	public static boolean isPublicAttributeShown(PresentationBase p){
		return isAttributeShown(p,"publicattribute");
	}
	
	public static boolean isPublicOperationShown(PresentationBase p){
		return isOperationShown(p,"publicoperation");
	}
	
	/**
	 * Creates the missing entry lazily in the same way getOperationFilter does.
	 */
	public static String getAttributeFilter(PresentationBase p){
		String associatePolicy = p.getStyleMapFromKey("attribute.filter_by_visibility" );
		if(associatePolicy == null){
			p.addStyleMap("attribute.filter_by_visibility", "");
			return "";
		}
		return associatePolicy;
	}	

	private static boolean containsString(String[] input, String search){
		for(int i = 0; i < input.length; i++)
			if(input[i].equals(search)){
				return true;
			}

		return false;
	}

	/**
	 * The line style a figure's shape draws (DrawableShape.setLineStyle): "line" gives 2 (solid),
	 * "dash1" gives 1 (dotted) and "dash2" gives 3 (dashed). Null or any other type gives 2.
	 */
	public static int getLineStyle(PresentationBase p) {
		String lineType = getLineType(p);
		if (lineType == null)
			return 2;
		else if (lineType.equals("line"))
			return 2;
		else if (lineType.equals("dash1"))
			return 1;
		else if (lineType.equals("dash2"))
			return 3;
		else
			return 2;
	}

	/**
	 * Same mapping as getLineStyle, but from the effective line type instead of the own entry.
	 */
	public static int getLineStyleWithAuto(PresentationBase p) {
		String lineType = getLineTypeWithAuto(p);
		if (lineType == null)
			return 2;
		else if (lineType.equals("line"))
			return 2;
		else if (lineType.equals("dash1"))
			return 1;
		else if (lineType.equals("dash2"))
			return 3;
		else
			return 2;
	}

	/**
	 * Gives 1 only for "startarrow" and "botharrow"; null and any other type give 0.
	 */
	public static int getStartArrowHeads(PresentationBase p) {
		String arrowType = getArrowType(p);
		if (arrowType == null)
			return 0;
		else if (arrowType.equals("noarrow"))
			return 0;
		else if (arrowType.equals("endarrow"))
			return 0;
		else if (arrowType.equals("startarrow"))
			return 1;
		else if (arrowType.equals("botharrow"))
			return 1;
		else
			return 0;
	}

	/**
	 * Gives 1 only for "endarrow" and "botharrow"; null and any other type give 0.
	 */
	public static int getEndArrowHeads(PresentationBase p) {
		String arrowType = getArrowType(p);
		if (arrowType == null)
			return 0;
		else if (arrowType.equals("noarrow"))
			return 0;
		else if (arrowType.equals("endarrow"))
			return 1;
		else if (arrowType.equals("startarrow"))
			return 0;
		else if (arrowType.equals("botharrow"))
			return 1;
		else
			return 0;
	}

	/**
	 * Returns -1 when no alpha value is found; a stored value is parsed as a float through the
	 * effective lookup.
	 */
	public static float getFillAlpha(IUPresentation p) {
		return getFloatStyle(p, "fill.color.alpha");
	}

	/**
	 * The diagram's default wins, and the system default is consulted only when the diagram has
	 * none.
	 */
	public static String getDefaultStyle(PresentationBase p, String key) {
		String ret = p.getDefaultStyleFromDiagram(key);
		if (ret == null)
			ret = p.getDefaultStyleFromSystem(key);
		return ret;
	}
}
