/*
 * Draws an object on a diagram in one of three notations chosen from the presentation's notation
 * type. These are a box with an underlined name label, a separator and one label per slot; a
 * stereotype icon with the name label under it; or the icon notation. refreshFigure drives each
 * redraw: layoutComponents creates missing parts, matches the attribute labels to the slots and
 * applies styles and depths, then one layout method places the parts from the presentation's
 * location and size. update reruns the refresh and then restores the selection.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ObjectClassFigure extends PresentationFigure2 {
	/**
	 * The outer box in box notation. It must exist before createBodyFigure, which registers the
	 * name label as a listener on it.
	 */
	private DrawableShape nameFigure;
	/**
	 * One label per slot of the object, in slot order. Labels are added or trimmed by
	 * adjustAttributeCount and tied to their slot by syncAttributes.
	 */
	private List attributeFigures;
	private SeparatorLine separatorLine;
	/**
	 * The stereotype icon figure, rebuilt by syncStereotype when its class no longer fits the
	 * stereotype name. stereotypePresentation holds the icon's size and location.
	 */
	private RectFigureBase stereotypeFigure;
	private IObjectClassPresentation stereotypePresentation;

	public ObjectClassFigure(IObjectClassPresentation presentation) {
		super(presentation);
	}

	/**
	 * Selecting the figure selects its box, which shows the handles.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selection is passed to the box, and the figure is redrawn.
		setNameVisible(selected);
	}

	public void setNameVisible(boolean param) {
		nameFigure.setSelected(param);
		refreshFigure();
	}

	public void update(Observable o, Object arg) {
		// Notifications from a presentation that is no longer valid are ignored.
		if (!this.presentation.isValid()) {
			return;
		}
		// Records whether the icon figure, or the box when there is no icon, was selected.
		// refreshFigure may remove the icon figure, so the flag is taken first.
		boolean flag = false;
		if (iconFigure != null) {
			flag = iconFigure.isSelected();
		} else {
			if (iconFigure == null) {
				flag = nameFigure.isSelected();
			}
		}
		refreshFigure();
		if (flag) {
			showVisibleCompartments();
		}
	}

	public void refreshFigure() {
		setDepth(this.presentation.getDepth());
		layoutComponents();
		// Notation type 1 with a base class that allows icon notation gives the stereotype icon.
		// Type 2 gives the icon notation when canUseIconNotation allows it. Every other case,
		// including a refused icon, falls back to the box.
		if ((presentation.getNotationType() == 1)
				&& PresentationRules
						.isIconNotationAvailable(((IObjectClassPresentation) presentation)
								.getBaseClass())) {
			layoutIconicStereotype();
		} else if ((presentation.getNotationType() == 2)
				&& canUseIconNotation()) {
			layoutIconNotation();
		} else {
			layoutClassBox();
		}
		updateFigure();
	}

	public void hideCompartments() {
		setStereotypeBoxVisible(false);
		setCompartmentsVisible(false);
	}

	private void showVisibleCompartments() {
		// Selection is left alone when the name label or any attribute label is selected.
		// Otherwise the box is selected, or, when an icon exists, the icon is selected and the box
		// deselected.
		if (nameLabel.isSelected()) {
			return;
		}
		for (int i = 0; i < attributeFigures.size(); i++) {
			if (((ActionLabel) attributeFigures.get(i)).isSelected()) {
				return;
			}
		}
		if (iconFigure == null) {
			nameFigure.setSelected(true);
		} else {
			iconFigure.setSelected(true);
			nameFigure.setSelected(false);
		}
	}

	public void adjustDepth() {
		// Parts sit relative to the figure depth. For example, depth 10 puts the box at 9 and the
		// labels, separator and stereotype at 8.
		int depth = getDepth();
		nameFigure.setDepth(depth - 1);
		nameLabel.setDepth(depth - 2);
		separatorLine.setDepth(depth - 2);
		for (int i = 0; i < attributeFigures.size(); i++) {
			((ActionLabel) attributeFigures.get(i)).setDepth(depth - 2);
		}
		setStereotypeDepth(depth - 2);
		setDecorationDepth(depth);
	}

	public void applyDefaultDepths() {
		nameFigure.setLayer(3);
		nameLabel.setLayer(1);
		for (int i = 0; i < attributeFigures.size(); i++) {
			((ActionLabel) attributeFigures.get(i)).setLayer(1);
		}
		setStereotypeLayer(1);
	}

	private void configureStereotypes() {
		stereotypeFigure.setLayer(2);
		iconFigure.setLayer(1);
	}

	private void placeStereotypeFigures() {
		iconFigure.setDepth(getDepth() - 1);
		stereotypeFigure.setDepth(getDepth() - 2);
	}

	private void layoutClassBox() {
		// The name label sits 10 in from each side and 4 below the top, moved down by the
		// stereotype height when stereotypes show, and is 15 high. The separator is 23 below the
		// top and rows start 4 below it. For example, location (100, 50) and width 120 give a name
		// at (110, 54) sized 100x15, a separator at y 73 and rows at y 77, 92 and so on.
		Pnt2d pnt = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();
		// Showing the compartments also removes any stereotype, extra or icon figure left over
		// from another notation.
		setCompartmentsVisible(true);
		nameFigure.setBounds(pnt.x, pnt.y, width, height);
		nameFigure.setLineType(2);
		UClassifier classifier = ((IObjectClassPresentation) presentation)
				.getBaseClass();
		// An active classifier draws the box with line type 3 instead of 2.
		if ((classifier != null) && classifier.isActive()) {
			nameFigure.setLineType(3);
		}
		nameLabel.setText(presentation.getLabel());
		nameLabel.setName(presentation.getName());
		nameLabel.setFont(presentation.getFont());
		double x = pnt.x + 10;
		double y = pnt.y + 4;
		if (presentation.getStereotypeVisibility()) {
			y += presentation.getStereotypesHeight();
		}
		double w = width - (10 * 2);
		double h = 15;
		nameLabel.setBounds(x, y, w, h);
		double top = pnt.y + 19 + 4;
		if (presentation.getStereotypeVisibility()) {
			top += presentation.getStereotypesHeight();
		}
		y = top + 4;
		x = pnt.x + 10;
		w = width - (10 * 2);
		h = 15;
		if (((IObjectClassPresentation) presentation)
				.getAllAttributeVisibility()) {
			Pnt2d pts[] = separatorLine.getPoints();
			pts[0].set(pnt.x, top);
			pts[1].set(pnt.x + width, top);
			separatorLine.setPoints(pts);
			separatorLine.setVisible(true);
			List attrLinkList = ((IObjectClassPresentation) presentation)
					.getAttributeLinkInfos();
			// Only shown rows move y down. Hidden rows are also deselected, so a hidden label does
			// not stay selected.
			for (int i = 0; i < attrLinkList.size(); i++) {
				// Element 1 of each info is the value tested and used as the label name. The label
				// at the same index is used, so there must be at least as many labels as infos.
				String ali[] = (String[]) attrLinkList.get(i);
				if (isAttributeVisible(ali[1])) {
					ActionLabel label = (ActionLabel) attributeFigures.get(i);
					String line = ((IObjectClassPresentation) presentation)
							.getDummyDrawingAttrLinkStr(ali);
					label.setText(line);
					label.setName(ali[1]);
					label.setFont(presentation.getFont());
					label.setVisible(true);
					label.setSelectable(true);
					label.setEditable(true);
					label.setBounds(x, y, w, h);
					y += h;
				} else {
					ActionNode label1 = (ActionNode) attributeFigures.get(i);
					label1.setVisible(false);
					label1.setSelectable(false);
					label1.setEditable(false);
					label1.setSelected(false);
				}
			}
		} else {
			separatorLine.setVisible(false);
			for (int i = 0; i < attributeFigures.size(); i++) {
				ActionNode label1 = (ActionNode) attributeFigures.get(i);
				label1.setVisible(false);
				label1.setSelectable(false);
				label1.setEditable(false);
				label1.setSelected(false);
			}
		}
		presentation.resize();
	}

	/**
	 * 属性が表示の対象か否かをチェックする。
	 * @param value 属性
	 */
	private boolean isAttributeVisible(String value) {
		// When no-value attributes are hidden, a null or empty value hides the row; otherwise
		// every row shows.
		if (!((IObjectClassPresentation) presentation)
				.getNoValueAttributeVisibility()) {
			if (value == null) {
				return false;
			} else if (value.equals("")) {
				return false;
			}
		}
		return true;
	}

	public void layoutComponents() {
		// The order matters: the box must exist before the name label registers on it, and every
		// part must exist before styles and depths are applied.
		createNameCompartment();
		createBodyFigure();
		createSeparator();
		syncAttributes();
		createDecorations();
		ObjectClassPresentation holder = ((ObjectClassPresentation) ((NodeUserData) getUserData())
				.getPresentation());
		applyClassifier(holder.getBaseClass());
		applyDefaultStyle();
		applyDefaultDepths();
		adjustDepth();
		applyClassifierLabel(holder.getBaseClass());
	}

	public void syncAttributes() {
		UObject object = (UObject) ((NodeUserData) getUserData()).getElement();
		// With no classifiers, every label is removed. When the first classifier is not a
		// UClassifier, the labels are left as they are.
		if (attributeFigures == null) {
			attributeFigures = new ArrayList(0);
		}
		if ((object.getAllClassifiers() == null)
				|| (object.getAllClassifiers().size() == 0)) {
			int listSize = attributeFigures.size();
			for (int i = 0; i < listSize; i++) {
				// Removal runs from the end so the indexes still to be used stay valid.
				removeChild((ActionNode) attributeFigures
						.get(listSize - 1 - i));
				attributeFigures.remove(listSize - 1 - i);
			}
		} else {
			if (object.getAllClassifiers().get(0) instanceof UClassifier) {
				List attrList = object.getAllSlots();
				adjustAttributeCount(attrList.size(), attributeFigures.size());
				for (int i = 0; i < attributeFigures.size(); i++) {
					ActionLabel lab = (ActionLabel) attributeFigures
							.get(i);
					UModelElement feature = (UModelElement) attrList
							.get(i);
					// Each call gives each label a new holder tying it to its slot and this
					// presentation.
					NodeUserData holder = new NodeUserData(feature,
							presentation);
					lab.setUserData(holder);
				}
			}
		}
	}

	public void adjustAttributeCount(int reqSize, int presSize) {
		// Trims labels from the end or appends new ones until the count equals reqSize. For
		// example, 5 labels and 3 slots removes indexes 4 and 3, and 2 labels and 4 slots appends
		// two.
		if (reqSize < presSize) {
			for (int i = 0; i < presSize - reqSize; i++) {
				removeChild((ActionNode) attributeFigures
						.get(presSize - 1 - i));
				attributeFigures.remove(presSize - 1 - i);
			}
		} else if (reqSize > presSize) {
			int flag = 0;
			flag |= 0x40 | 0x40000000;
			for (int i = 0; i < reqSize - presSize; i++) {
				ActionLabel label = AppContext.figureFactory.createLabel();
				attributeFigures.add(label);
				addChild(label);
				label.setRotation(0.0F);
				label.setLayer(1);
				label.setLineStyle(2);
				label.setFillMode(2);
				label.setFlags(flag);
				// A new label starts selected and active only when the figure has focus and its
				// box is selected.
				if (hasFocus()) {
					if (nameFigure.isSelected()) {
						label.setSelected(true);
						label.setActive(true);
					}
				}
			}
		}
	}

	public void createSeparator() {
		// The separator is created once with two placeholder points, which layoutClassBox later
		// moves to the box edges.
		if (separatorLine == null) {
			separatorLine = new SeparatorLine();
			Pnt2d pts[] = new Pnt2d[2];
			pts[0] = new Pnt2d();
			pts[1] = new Pnt2d();
			separatorLine.setPoints(pts);
			addChild(separatorLine);
		}
	}

	public void createBodyFigure() {
		// The name label is created once and shares the figure's user data.
		if (nameLabel == null) {
			nameLabel = AppContext.figureFactory.createLabel();
			nameLabel.setAutoResize(true);
			nameLabel.setAlignment(1);
			nameLabel.setUserData(getUserData());
			nameLabel.setRotation(0.0F);
			// an instance's name is underlined, as the other instance figures draw it
			nameLabel.setUnderline(true);
			int flags = 0 | 0x40 | 0x80;
			nameLabel.setFlags(flags);
			nameFigure.addListener(nameLabel);
			addChild(nameLabel);
		}
	}

	public void createNameCompartment() {
		NodeUserData holder = (NodeUserData) getUserData();
		// The box is created once. It tags the shared user data with the role "object" and
		// registers itself and this figure as listeners.
		if (nameFigure == null) {
			nameFigure = new DrawableShape();
			holder.setRole("object");
			nameFigure.setUserData(holder);
			int flag = 0;
			flag |= 4 | 1;
			nameFigure.setFlags(flag);
			nameFigure.setResizable(true);
			nameFigure.setLineType(2);
			nameFigure.addListener(nameFigure);
			nameFigure.addListener(this);
			addChild(nameFigure);
		}
	}

	private void syncStereotype() {
		// Drops a stereotype figure whose class no longer fits, then builds and sizes a new one. A
		// name other than the five handled leaves no figure.
		ensureIconFigure();
		NodeUserData holder = (NodeUserData) getUserData();
		if (!isStereotypeFigureCurrent() && (stereotypeFigure != null)) {
			removeChild(stereotypeFigure);
			stereotypeFigure = null;
		}
		if ((stereotypeFigure == null)
				&& (presentation.getStereotypeModel() != null)) {
			stereotypePresentation = new ObjectClassPresentation();
			sizeStereotypeIcon();
			stereotypeFigure = createStereotypeFigure();
			stereotypeFigure
					.setIndex(2);
			stereotypeFigure.setUserData(holder);
			stereotypeFigure.setProportional(true);
			iconFigure.addListener(stereotypeFigure);
			addChild(stereotypeFigure);
		}
	}

	private boolean isStereotypeFigureCurrent() {
		UStereotype stereotype = presentation.getStereotypeModel();
		// The figure counts as current only under notation type 1, with a class matching the name;
		// for example, "actor" needs an ActorFigure and "entity" a RectFigure.
		if (stereotype != null) {
			String stName = stereotype.getNameString();
			if ((stName != null)
					&& (presentation.getNotationType() == 1)
					&& (((stName.equals("interface")) && (stereotypeFigure instanceof InterfaceFigure))
							|| ((stName.equals("actor")) && (stereotypeFigure instanceof ActorFigure))
							|| ((stName.equals("control")) && (stereotypeFigure instanceof ControlFigure))
							|| ((stName.equals("boundary")) && (stereotypeFigure instanceof BoundaryFigure))
							|| ((stName.equals("entity")) && (stereotypeFigure instanceof RectFigure)))) {
				return true;
			}
		}
		return false;
	}

	private RectFigureBase createStereotypeFigure() {
		RectFigureBase fig = null;
		UStereotype stereotype = presentation.getStereotypeModel();
		if (stereotype != null) {
			String stName = stereotype.getNameString();
			// Returns null for any other name, or when the notation type is not 1.
			if ((stName != null)
					&& (presentation.getNotationType() == 1)) {
				if (stName.equals("interface")) {
					fig = new InterfaceFigure(stereotypePresentation);
				} else if (stName.equals("actor")) {
					fig = new ActorFigure(stereotypePresentation);
				} else if (stName.equals("control")) {
					fig = new ControlFigure(stereotypePresentation);
				} else if (stName.equals("boundary")) {
					fig = new BoundaryFigure(stereotypePresentation);
				} else if (stName.equals("entity")) {
					fig = new RectFigure(stereotypePresentation);
				}
			}
		}
		return fig;
	}

	private void sizeStereotypeIcon() {
		UStereotype stereotype = presentation.getStereotypeModel();
		if (stereotype != null) {
			String stName = stereotype.getNameString();
			// Each stereotype has a fixed icon size; for example, an actor is 40x70 and an
			// interface 20x35.
			if (stName.equals("actor")) {
				stereotypePresentation
						.setWidth(40.0);
				stereotypePresentation
						.setHeight(70.0);
			} else if (stName.equals("boundary")) {
				stereotypePresentation
						.setWidth(50.0);
				stereotypePresentation
						.setHeight(50.0);
			} else if (stName.equals("control")) {
				stereotypePresentation
						.setWidth(38.0);
				stereotypePresentation
						.setHeight(52.0);
			} else if (stName.equals("entity")) {
				stereotypePresentation
						.setWidth(38.0);
				stereotypePresentation
						.setHeight(52.0);
			} else if (stName.equals("interface")) {
				stereotypePresentation
						.setWidth(20.0);
				stereotypePresentation
						.setHeight(35.0);
			}
		}
	}

	private void locateStereotypeIcon() {
		Pnt2d pnt = presentation.getLocation();
		UStereotype stereotype = presentation.getStereotypeModel();
		if (stereotype != null) {
			String stName = stereotype.getNameString();
			double width = presentation.getWidth();
			// Puts the icon at the top edge, a fixed offset left of the box's centre. For example,
			// x 100 and width 120 place an actor at x 142 (160 - 18).
			if (stName.equals("actor")) {
				stereotypePresentation.setLocation(new Pnt2d((pnt.x + (width / 2))
						- 18.0, pnt.y));
			} else if (stName.equals("boundary")) {
				stereotypePresentation
						.setLocation(new Pnt2d((pnt.x + (width / 2))
								- 20.0,
								pnt.y));
			} else if (stName.equals("control")) {
				stereotypePresentation.setLocation(new Pnt2d((pnt.x + (width / 2))
						- 20.0, pnt.y));
			} else if (stName.equals("entity")) {
				stereotypePresentation.setLocation(new Pnt2d((pnt.x + (width / 2))
						- 20.0, pnt.y));
			} else if (stName.equals("interface")) {
				stereotypePresentation
						.setLocation(new Pnt2d((pnt.x + (width / 2))
								- 11.5,
								pnt.y));
			}
		}
	}

	public void applyDefaultStyle() {
		nameFigure.setLineStyle(
				2);
		// The fill colour comes from StyleUtil for this presentation.
		nameFigure.setFillColor(StyleUtil.getFillColorValue(presentation));
		nameFigure.setFillMode(2);
		nameFigure.setDrawStyle(7);
		nameLabel.setLineStyle(
				2);
		nameLabel.setFillMode(2);
		for (int i = 0; i < attributeFigures.size(); i++) {
			ActionLabel label = (ActionLabel) attributeFigures
					.get(i);
			label.setLineStyle(2);
			label.setFillMode(2);
		}
		separatorLine.setLineStyle(
				2);
		setStereotypeColors(
				2,
				2);
	}

	private void layoutStereotypeText() {
		stereotypeFigure.setLineStyle(7);
		stereotypeFigure.setIndex(2);
		stereotypeFigure.setFillColor(StyleUtil.getFillColorValue(presentation));
		iconFigure.setFillMode(2);
	}

	private void setCompartmentsVisible(boolean param) {
		// Only showing removes the other notations' figures; hiding keeps them.
		if (param && (stereotypeFigure != null)) {
			removeChild(stereotypeFigure);
			stereotypeFigure = null;
		}
		if (param && (extraFigure != null)) {
			removeChild(extraFigure);
			extraFigure = null;
		}
		if (param && (iconFigure != null)) {
			removeChild(iconFigure);
			iconFigure = null;
		}
		nameFigure.setVisible(param);
		nameFigure.setSelectable(param);
		nameFigure.setEditable(param);
		separatorLine.setVisible(param);
		for (int i = 0; i < attributeFigures.size(); i++) {
			ActionNode label = (ActionNode) attributeFigures
					.get(i);
			label.setVisible(param);
			label.setSelectable(param);
			label.setEditable(param);
		}
		// Stereotypes stay hidden whenever the presentation hides them, whatever param is.
		if (!((IObjectClassPresentation) presentation).getStereotypeVisibility()) {
			setStereotypeVisible(false);
		} else {
			setStereotypeVisible(param);
		}
	}

	private void setStereotypeBoxVisible(boolean param) {
		if (param && (extraFigure != null)) {
			removeChild(extraFigure);
			extraFigure = null;
		}
		if (stereotypeFigure != null) {
			stereotypeFigure.setVisible(param);
		}
	}

	private void layoutIconicStereotype() {
		// syncStereotype runs first so that the figure the later steps use is built and sized.
		// Then the box parts are hidden, the icon is placed, the icon figure spans the
		// presentation and the name label is laid out.
		syncStereotype();
		setIconNotation(true);
		setStereotypeBoxVisible(true);
		setCompartmentsVisible(false);
		locateStereotypeIcon();
		layoutHeaderBounds();
		stereotypeFigure.refresh();
		layoutBodyText();
		layoutStereotypeText();
		configureStereotypes();
		placeStereotypeFigures();
	}

	private void layoutBodyText() {
		Pnt2d pnt = presentation.getLocation();
		nameLabel.setText(presentation.getLabel());
		nameLabel.setName(presentation.getName());
		nameLabel.setFont(presentation.getFont());
		double x = pnt.x + 10;
		double w = presentation.getMaxY() - 15;
		double y = presentation.getWidth() - (10 * 2);
		double h = 15;
		// The bounds passed are x 10 in from the left, maxY minus 15, the width minus 20 and a
		// height of 15.
		nameLabel.setBounds(x, w, y, h);
	}

	private void layoutHeaderBounds() {
		Pnt2d pnt = presentation.getLocation();
		iconFigure.setLocation(pnt.x, pnt.y);
		iconFigure.setWidth(presentation.getWidth());
		iconFigure.setHeight(presentation.getHeight());
	}

	public boolean isVisibleIn(Rectangle2d rect) {
		// An empty rectangle counts as visible. Otherwise the box is tested, or the icon when the
		// box is hidden, and then the name label's bounds. The figure is not visible when neither
		// the box nor the icon shows.
		if (!rect.isEmpty()) {
			DrawableShape fig = null;
			if (nameFigure.isVisible()) {
				fig = nameFigure;
			} else {
				if ((iconFigure != null) && iconFigure.isVisible()) {
					fig = iconFigure;
				}
			}
			if (fig == null) {
				return false;
			}
			if (!rect.intersects(fig.getX(), fig.getY(), fig.getWidth(),
					fig.getHeight())) {
				if (!rect
						.intersects(nameLabel.x, nameLabel.y, nameLabel.width,
								nameLabel.height)) {
					return false;
				}
			}
		}
		return true;
	}

}
