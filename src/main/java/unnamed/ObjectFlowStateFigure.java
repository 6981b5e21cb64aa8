/*
 * Draws a UML object flow state as a composite figure: the inherited iconFigure, a box
 * (mainFigure), a name label, a bracketed state label and, in icon notation, a stereotype icon
 * such as an actor or boundary shape. Each refresh re-reads the presentation and makes sure the
 * child figures exist. It then picks one of three layouts from the notation type and the
 * classifier's stereotype; each layout shows either the box or the icon and removes the other.
 * Stereotype names set the icon's class, width and height through four parallel if-chains.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;
import java.util.Observable;

public class ObjectFlowStateFigure extends PresentationFigure2 {
    
    public DrawableShape mainFigure;
    private RectFigureBase stereotypeFigure;
    public ActionLabel stateLabel;
    private IObjectFlowStatePresentation stereotypePresentation;

    public ObjectFlowStateFigure(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    /**
     * Selecting the figure selects its box, which shows the handles.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelection(selected);
    }

    /**
     * Passes the flag to the box when it exists and then rebuilds the whole figure, so every
     * selection change runs a full refresh.
     */
    public void updateSelection(boolean selected) {
        if (mainFigure != null) {
            mainFigure.setSelected(selected);
        }
        refreshFigure();
    }

    /**
     * Notation 1 with a stereotype icon takes the icon layout. Notation 2 takes the inherited icon
     * notation when canUseIconNotation allows it. Any other case shows the plain box and its state
     * name. Depth is copied from the presentation first, so the layers set in createFigures start
     * from it.
     */
    public void refreshFigure() {
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        setDepth(of.getDepth());
        createFigures();
        if (presentation.getNotationType() == 1 &&
            PresentationRules.hasStereotypeIcon(of.getObjectFlowState())) {
            layoutIconFigure();
        } else if (presentation.getNotationType() == 2 &&
               canUseIconNotation()) {
            layoutIconNotation();
        } else {
            layoutWithoutIcon();
            updateStateName();
        }
        updateFigure();
    }

    private void layoutIconFigure() {
        // ensureIcon must come before setIconVisible, which only shows a stereotype figure that
        // already exists; setMainVisible(false) then drops the box.
        ensureIcon();
        setIconVisible(true);
        setMainVisible(false);
        applyBounds();
        updateNameFigure();
        setStateLabelVisible(true);
        Pnt2d location = presentation.getLocation();
        // Centres the icon on the top edge: a boundary icon 40 wide in a box at x 10 that is 100
        // wide gets x = 10 + (100 - 40) / 2 = 40.
        stereotypePresentation.setLocation(new Pnt2d(location.x +
                (presentation.getWidth() - getStereotypeWidth()) / 2,
                location.y));
        stereotypeFigure.clearChildren();
        configureIcon();
        layoutBounds();
        updateZOrder();
    }

    // Icon width for the classifier's stereotype
    private double getStereotypeWidth() {
        UClassifier classifier = getClassifier();
        // Any other stereotype, or no classifier, gives 0; the same names are handled in
        // getIconHeight, createStereotypeFigure and isIconMatching.
        double w = 0;
        if (classifier != null) {
            String stereotypeName = classifier.getStereotypeString();
            if ("interface".equals(stereotypeName))
                w = 20;
            else if ("actor".equals(stereotypeName))
                w = 20;
            else if ("control".equals(stereotypeName))
                w = 25;
            else if ("boundary".equals(stereotypeName))
                w = 40;
            else if ("entity".equals(stereotypeName))
                w = 25;
            else if ("information".equals(stereotypeName))
                w = 30;
        }
        return w;
    }

    private void applyBounds() {
        // The iconFigure takes the presentation's full bounds, so in icon layout it covers the
        // area the box would have used.
        Pnt2d location = presentation.getLocation();
        iconFigure.setPosition(location.x, location.y);
        iconFigure.setWidth(presentation.getWidth());
        iconFigure.setHeight(presentation.getHeight());
    }

    public void layoutIconNotation() {
        super.layoutIconNotation();
        // Places the state label below the figure, using the bottom-relative branch of
        // computeLabelY.
        setStateLabelVisible(true);
    }

    public void hideCompartments() {
        // Removes both the box and the stereotype icon; the iconFigure itself is left in place.
        setMainVisible(false);
        setIconVisible(false);
    }

     private void setIconVisible(boolean visible) {
        // Showing the icon removes the box and disables the figure; hiding it only removes the
        // stereotype figure, which ensureIcon rebuilds when needed.
        if (visible) {
            ensureIconFigure();
            setIconNotation(true);
            clearMainFigure();
            if (stereotypeFigure != null) {
                stereotypeFigure.setVisible(visible);
            }
            setEnabled(false);
        } else {
            removeIcon();
        }
    }

    private void setMainVisible(boolean visible) {
        // Showing the box first removes the stereotypes and the stereotype icon, so the box and
        // the icon are not shown together; hiding it discards the box, and createMainFigure builds
        // a new one on the next refresh.
        if (visible) {
            ensureIconFigure();
            clearStereotypes();
            removeIcon();

            if (mainFigure != null) {
                mainFigure.setVisible(visible);
                mainFigure.setEditable(visible);
                mainFigure.setResizable(visible);
            }
        } else {
            clearMainFigure();
        }

        setEnabled(visible);
    }

    private void clearMainFigure() {
        // Nulling the field makes createMainFigure build a fresh box on the next createFigures,
        // and makes updateSelection and updateMainBounds skip the box until then.
        if (mainFigure != null) {
            removeChild(mainFigure);
            mainFigure = null;
        }
    }

    private void updateZOrder() {
        // The iconFigure sits one layer below the maximum, and the icon sits two below.
        iconFigure.setDepth(getDepth() - 1);
        stereotypeFigure.setDepth(getDepth() - 2);
    }

    private void layoutBounds() {
        // The iconFigure and this figure share priority 1, and the stereotype icon gets 2.
        int zone = 1;
        iconFigure.setPriority(zone);
        stereotypeFigure.setPriority(2);
        setPriority(zone);
    }

    private void configureIcon() {
        // The icon gets line style 7 and index 2, and its style comes from the presentation's fill
        // colour, the same value configureMainFigure gives the box.
        stereotypeFigure.setLineStyle(7);
        stereotypeFigure.setIndex(2);
        stereotypeFigure.setStyleOf(StyleUtil.getFillColorValue(presentation));
        iconFigure.setStrokeStyle(2);
    }

    private void updateMainBounds() {
        // Copies the presentation's location and size onto the box and re-enables editing and
        // resizing: location (10, 20) and size 100 by 50 give bounds x 10, y 20, w 100, h 50.
        if (mainFigure != null) {
            IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
            Pnt2d pos = of.getLocation();
            double w = of.getWidth();
            double h = of.getHeight();
            mainFigure.setVisible(true);
            mainFigure.setEditable(true);
            mainFigure.setResizable(true);
            mainFigure.setBounds(pos.x, pos.y, w, h);
        }
    }

    /**
     * Drops an icon whose figure class no longer matches the classifier's stereotype. A new icon
     * is built only for notation 1 with a stereotype icon, and it listens to the iconFigure.
     */
    private void ensureIcon() {
        ensureIconFigure();
        if (!isIconMatching()) {
            removeIcon();
        }
        // A matching icon is kept, so this block only runs on first use or after a mismatch
        // removed the old icon; without notation 1 and a stereotype icon the icon stays null.
        if (stereotypeFigure == null) {
            if (presentation.getNotationType() == 1) {
                UObjectFlowState ofs = (UObjectFlowState) presentation.getModel();
                if (PresentationRules.hasStereotypeIcon(ofs)) {
                    NodeUserData root = (NodeUserData) getUserData();
                    stereotypeFigure = createStereotypeFigure();
                    stereotypeFigure.setIndex(2);
                    // The icon gets its own NodeUserData built from the root's, with role object.
                    NodeUserData data = new NodeUserData(root);
                    data.setRole("object");
                    stereotypeFigure.setUserData(data);
                    iconFigure.addListener((PresentationListener) stereotypeFigure);
                    addChild(stereotypeFigure);
                }
            }
        }
    }

    private RectFigureBase createStereotypeFigure() {
        // Returns null when the notation isn't 1, there is no classifier or the stereotype has no
        // icon. For notation 1, stereotypePresentation is replaced and sized before the name is
        // checked: boundary gives 40 by 25, and an unknown name gives 0 by 0.
        RectFigureBase fig = null;
        UClassifier classifier = getClassifier();
        if (presentation.getNotationType() == 1) {
            stereotypePresentation = new ObjectFlowStatePresentation();
            double w = getStereotypeWidth();
            double h = getIconHeight();
            stereotypePresentation.setSize(w, h);
            if (classifier != null) {
                String stereotypeName = classifier.getStereotypeString();
                if ("interface".equals(stereotypeName)) {
                    fig = new InterfaceFigure(stereotypePresentation);
                } else if ("actor".equals(stereotypeName)) {
                    fig = new ActorFigure(stereotypePresentation);
                } else if ("control".equals(stereotypeName)) {
                    fig = new ControlFigure(stereotypePresentation);
                } else if ("boundary".equals(stereotypeName)) {
                    fig = new BoundaryFigure(stereotypePresentation);
                } else if ("entity".equals(stereotypeName)) {
                    // Entity uses the plain rectangle figure, which isIconMatching checks as
                    // RectFigure.
                    fig = new RectFigure(stereotypePresentation);
                } else if ("information".equals(stereotypeName)) {
                    fig = new InformationFigure(stereotypePresentation);
                }
            }
    	}
    	return fig;
    }

    // Icon height for the classifier's stereotype
    private double getIconHeight() {
        UClassifier classifier = getClassifier();
        // Heights are 20 for interface and information, 25 for actor, control, boundary and
        // entity, and 0 otherwise.
        double h = 0;
        if (classifier != null) {
            String stereotypeName = classifier.getStereotypeString();
            if ("interface".equals(stereotypeName))
                h = 20;
            else if ("actor".equals(stereotypeName))
                h = 25;
            else if ("control".equals(stereotypeName))
                h = 25;
            else if ("boundary".equals(stereotypeName))
                h = 25;
            else if ("entity".equals(stereotypeName))
                h = 25;
            else if ("information".equals(stereotypeName))
                h = 20;
        }
        return h;
    }

    private boolean isIconMatching() {
        // Returns false for no classifier, an unknown stereotype or a null icon, since instanceof
        // is false on null; in each of these cases ensureIcon drops the current icon.
        UClassifier classifier = getClassifier();
        if (classifier != null) {
            String stereotypeName = classifier.getStereotypeString();
            if ("interface".equals(stereotypeName)) {
                return stereotypeFigure instanceof InterfaceFigure;
            } else if ("actor".equals(stereotypeName)) {
                return stereotypeFigure instanceof ActorFigure; 
            } else if ("control".equals(stereotypeName)) {
                return stereotypeFigure instanceof ControlFigure; 
            } else if ("boundary".equals(stereotypeName)) {
                return stereotypeFigure instanceof BoundaryFigure; 
            } else if ("entity".equals(stereotypeName)) {
                return stereotypeFigure instanceof RectFigure; 
            } else if ("information".equals(stereotypeName)) {
                return stereotypeFigure instanceof InformationFigure; 
            }
        }
        return false;
    }

    private void removeIcon() {
        if (stereotypeFigure != null) {
            removeChild(stereotypeFigure);
            stereotypeFigure = null;
        }
    }

    private UClassifier getClassifier() {
        // The presentation must be an IObjectFlowStatePresentation with an object flow state; the
        // result is null when that state has no classifier-in-state type.
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) presentation;
        UObjectFlowState ofs = of.getObjectFlowState();
        UClassifierInState cis = ofs.getType();
        if (cis != null) {
            return cis.getType();
        }
        return null;
    }

    public void update(Observable o, Object arg) {
        // An invalid presentation is ignored. Otherwise the selection is recorded from the
        // iconFigure, or from the box when there is no iconFigure, because refreshFigure may
        // discard and rebuild the box; the selection is re-applied afterwards.
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        if (!(of.isValid())) {
            return;
        }
        boolean selected = false;
        if (iconFigure != null && iconFigure.isSelected()) {
            selected = true;
        } else if (iconFigure == null && mainFigure.isSelected()) {
            selected = true;
        }
        refreshFigure();
        if (selected) {
            selectFigure();
        }
    }

    private void selectFigure() {
        // No selection is re-applied while nameLabel is selected.
        if (!nameLabel.isSelected()) {
	    // Selection goes to the box only when there is no iconFigure.
	    if (iconFigure == null) {
                mainFigure.setSelected(true);
	    } else {
		iconFigure.setSelected(true);
	    }
    	}
    }

    /**
     * Order matters: iconFigure must exist before the main figure and name box register on it. The
     * main figure must exist before stateLabel listens to it. The last three steps dereference all
     * of them.
     */
    public void createFigures() {
        ensureIconFigure();
        createMainFigure();
        createStateNameFigure();
        createLabelFigure();
        createDecorations();
        applyClassifier(getClassifier());
        configureMainFigure();
        layoutMainFigure();
        updateLayers();
    }

    private void createLabelFigure() {
        // Built once and reused on later refreshes; it listens to the box, so createMainFigure
        // must already have run. It takes alignment 1, depth -2, alpha 0 and the same flag bits as
        // nameLabel.
        if (stateLabel == null) {
            stateLabel = AppContext.figureFactory.createLabel();
            stateLabel.setAlignment(1);
            stateLabel.setDepth(-2);
            stateLabel.setAlpha(0);
            stateLabel.setFlags(0 | 0x40 | 0x80);
            mainFigure.addListener((PresentationListener) stateLabel);
            addChild(stateLabel);
        }
    }

    private void createStateNameFigure() {
        // Same setup as the state label, except that it is filled and listens to the iconFigure
        // rather than the box.
        if (nameLabel == null) {
            nameLabel = AppContext.figureFactory.createLabel();
            nameLabel.setFilled(true);
            nameLabel.setAlignment(1);
            nameLabel.setDepth(-2);
            nameLabel.setAlpha(0);
            nameLabel.setFlags(0 | 0x40 | 0x80);
            iconFigure.addListener((PresentationListener) nameLabel);
            addChild(nameLabel);
        }
    }

    private void createMainFigure() {
        NodeUserData root = (NodeUserData) getUserData();
        // The flags are 4 | 1, which is 5. The box registers as a listener on itself and on the
        // iconFigure, and it shares the root user data, so it maps to the same model element as
        // the whole figure.
        if (mainFigure == null) {
	    int flags = 0 | 4 | 1;
            mainFigure = new DrawableShape();
            mainFigure.setFlags(flags);
            mainFigure.setFilled(true);
            mainFigure.setUserData(root);
            mainFigure.setDepth(-1);
            mainFigure.setLayer(2);
            mainFigure.addListener((PresentationListener) mainFigure);
            iconFigure.addListener((PresentationListener) mainFigure);
            addChild(mainFigure);
        }
    }

    public void configureMainFigure() {
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        // Runs on every refresh: the box gets the presentation's fill colour, stroke style 2 and
        // handle size 7, and both labels get fill index 2 and stroke style 2.
        mainFigure.setFillIndex(2);
        mainFigure.setFillColor(StyleUtil.getFillColorValue(of));
        mainFigure.setStrokeStyle(2);
        mainFigure.setHandleSize(7);
        iconFigure.setStrokeStyle(2);
        nameLabel.setFillIndex(2);
        nameLabel.setStrokeStyle(2);
        stateLabel.setFillIndex(2);
        stateLabel.setStrokeStyle(2);
    }

    public void layoutMainFigure() {
        int zone = 1;
        // The box gets priority 3, above the iconFigure, the labels and this figure, which all get
        // 1.
        int mainZone = 3;

        iconFigure.setPriority(zone);
        mainFigure.setPriority(mainZone);
        nameLabel.setPriority(zone);
        stateLabel.setPriority(zone);
        setPriority(zone);
    }

    public void updateLayers() {
        // The iconFigure sits on top at z, the main figure at z - 1, and the name box, state label
        // and shadow at z - 2.
        int z = getDepth();

        iconFigure.setDepth(z);
        mainFigure.setDepth(z - 1);
        nameLabel.setDepth(z - 2);
        stateLabel.setDepth(z - 2);
        setStereotypeDepth(z - 2);
        setDecorationDepth(z);
    }

    public void layoutWithoutIcon() {
        // Box path: show the box, copy the presentation bounds onto it, then apply the
        // classifier's label.
        setMainVisible(true);
        updateMainBounds();
        applyClassifierLabel(getClassifier());
    }

    public void updateStateName() {
        // Places the name label, then the state label using the below-the-stereotypes branch of
        // computeLabelY.
        updateNameFigure();
        setStateLabelVisible(false);
    }

    private void setStateLabelVisible(boolean visible) {
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        // The text comes from the first in-state, so a state named Ready shows as [Ready]. No
        // state, or a null or empty name, hides the label and clears its user data. The visible
        // flag only chooses the y position.
        UState stateElement = getFirstInState();
        String name;
        if (stateElement != null) {
            name = stateElement.getNameString();
        } else {
            name = "";
        }
        if (name != null && !name.equals("")) {
            stateLabel.setText("[" + name + "]");
            stateLabel.setName(name);
            stateLabel.setFont(of.getFont());
            Pnt2d pos = of.getLocation();
            // The width is measured from the presentation label, not from the bracketed state
            // text, and the label is centred: x 10, box width 100 and text width 40 give x = 10 +
            // 50 - 20 = 40.
            double fw = TextMetrics.stringWidth(of.getFont(), of.getLabel());
	    double w = fw;
            double x = pos.x + presentation.getWidth() / 2.0 - w / 2.0;
            double y = computeLabelY(visible);
            double h = 15.0;
            stateLabel.setBounds(x, y, w, h);
	    stateLabel.setUserData(new NodeUserData(stateElement, of));
            stateLabel.setVisible(true);
            stateLabel.setEditable(true);
            stateLabel.setResizable(true);
        } else {
 	    stateLabel.setUserData((Object) null);
            stateLabel.setVisible(false);
            stateLabel.setEditable(false);
            stateLabel.setResizable(false);
        }
    }

    private double computeLabelY(boolean visible) {
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        double y = 0;
        double labelHeight = 15.0;
        double labelMargin = 5.0;
        // With visible set, y is measured from the bottom: maxY 80 and name height 12 give 80 + 12
        // - 15 = 77. Otherwise the label sits below the stereotypes and the name: minY 20,
        // stereotype height 0 and name height 12 give 20 + 0 + 12 + 5 = 37.
        if (visible) {
            y = presentation.getMaxY() +
                    TextMetrics.stringHeight(of.getFont(), of.getName()) -
                    labelHeight;
        } else {
            y = of.getMinY() + presentation.getStereotypesHeight() +
                    TextMetrics.stringHeight(of.getFont(), of.getName()) +
                    labelMargin;
        }
        return y;
    }

    private UState getFirstInState() {
        // The user data's element must be a UObjectFlowState. The result is null unless its type
        // is a classifier-in-state with at least one in-state, and only the first in-state is
        // used.
        UObjectFlowState ofs = (UObjectFlowState) ((NodeUserData) getUserData()).getElement();
        UClassifier classifier = ofs.getType();
        if (classifier instanceof UClassifierInState) {
            UClassifierInState cis = (UClassifierInState) classifier;
            List list = cis.getInStates();
            if (list.size() > 0) {
                return (UState) list.get(0);
            }
        }
        return null;
    }

    private Rectangle2d computeNameBounds() {
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        double fw = TextMetrics.stringWidth(of.getFont(), of.getLabel());
        double h = 15.0;
        Pnt2d pos = of.getLocation();
        // By default the label is inset 10 on each side and placed 5 below the stereotypes: x 10
        // and width 100 give x 20 and width 80.
        double x = pos.x + 10;
        double y = pos.y + of.getStereotypesHeight() + 5;
        double w = of.getWidth() - 20;
		if (presentation.getNotationType() == 1 &&
			PresentationRules.hasStereotypeIcon(of.getObjectFlowState())) {
			// With a stereotype icon, the name is centred in the bottom 15 pixels: location (10,
			// 20), size 100 by 60 and text width 40 give x 40, y 65, width 40.
			x = pos.x + (of.getWidth() - fw) / 2;
			y = pos.y + of.getHeight() - h;
			w = fw;
		}
        return new Rectangle2d(x, y, w, h);
    }

    private void updateNameFigure() {
        NodeUserData root = (NodeUserData) getUserData();
        UObjectFlowState ofs = (UObjectFlowState) root.getElement();
        IObjectFlowStatePresentation of = (IObjectFlowStatePresentation) root.getPresentation();
        UClassifier classifier = ofs.getType();
        nameLabel.setText(of.getLabel());
        // The label's name is the classifier's name only for a classifier-in-state type and is
        // empty otherwise; its user data pairs the classifier with the presentation.
        String name = "";
        if (classifier instanceof UClassifierInState) {
            name = classifier.getNameString();
        }
        nameLabel.setName(name);
        nameLabel.setFont(of.getFont());
        nameLabel.setBounds(computeNameBounds());
	nameLabel.setUserData(new NodeUserData(classifier, of));
    }

    public double getStereotypeX(UStereotype stereotype) {
        Pnt2d pos = presentation.getLocation();
	// Stereotype text starts 15 in from the left edge when a stereotype icon is drawn, and 10
	// otherwise.
	if ( presentation.getNotationType() == 1 &&
                 PresentationRules.hasStereotypeIcon(((IObjectFlowStatePresentation) presentation).getObjectFlowState())) {
            return pos.x + 15;
        } else {
            return pos.x + 10;
        }
    }

}
