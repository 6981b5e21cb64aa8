/*
 * Draws a UML classifier on a diagram in one of three layouts, chosen from the presentation's
 * notation type: a stereotype icon (type 1, when icon notation is available), an alternative
 * notation (type 2), or the full box with name, ID, attribute and operation compartments. Each
 * refresh first runs initFigures. It lazily creates the box, labels and separator lines, resizes
 * the attribute and operation label lists to match the visible model features, and rebinds each
 * label to the feature at its position. Only then does the chosen layout place the children, using
 * 15-unit rows and paddings of 4 and 10 measured from the presentation's location. Observer
 * updates re-run this refresh and carry the whole-figure selection across it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class ClassifierFigure extends FigureBase {
    /**
     * Shows the alias name as an ID; it is created once by ensureIdLabel and then placed or hidden
     * by layoutIdLabel.
     */
    private ActionLabel idLabel;
    /**
     * One ActionLabel per visible attribute, in feature order, with primary-key attributes
     * appended when their visibility is on; rebindFeatures binds position n to feature n, so the
     * feature a label refers to can change after each sync.
     */
    private List attributeFigs;
    /**
     * One ActionLabel per visible operation, in feature order, rebound by position on every sync
     * like the attribute labels.
     */
    private List operationFigs;
    /**
     * Two separators: index 0 sits at the top of the attribute compartment, index 1 at the top of
     * the operation compartment.
     */
    private SeparatorLine compartmentLines[];
    /**
     * The box drawn in full notation; it also carries the whole-figure selection whenever no icon
     * shape exists.
     */
    private DrawableShape bodyRect;
    /**
     * Icon figure for the stereotype in notation type 1; it is null in full notation because
     * setAllVisible(true) removes it.
     */
    private RectFigureBase stereotypeFig;
    /**
     * Set by initFigures before syncing; true when either label list's size differs from its
     * current feature count, and syncFigures then drops a stale selection in a list whose own
     * count did not change.
     */
    private boolean membersChanged = false;
    /**
     * Snapshot taken before syncing: true when both label lists were empty, which keeps a first
     * member added to an unselected figure from being auto-selected.
     */
    private boolean noMembers = true;

    public ClassifierFigure(IClassifierPresentation presentation) {
        super(presentation);
    }

    /**
     * Applies the state to the box and, when one exists, to the icon shape, then rebuilds the
     * layout so the change is drawn.
     */
    public void setSelected(boolean z) {
        bodyRect.setSelected(z);
        // drawn as its stereotype's icon (an actor), the icon's frame holds the selection
        if (shapeFig != null) {
            shapeFig.setSelected(z);
        }
        refreshFigure();
    }

    /**
     * Depth is copied first so that updateZOrder inside initFigures computes child depths from the
     * current value; initFigures must finish before any layout, because the layouts read the label
     * lists, their bindings and the separator lines it creates.
     */
    public void refreshFigure() {
        setDepth(presentation.getDepth());
        initFigures();

        // notation type 1 draws the stereotype icon instead of the compartments
        if (presentation.getNotationType() == 1
                && PresentationRules.isIconNotationAvailable(presentation.getModel())) {
            layoutAsStereotyped();
        } else if (presentation.getNotationType() == 2 && isAltNotationAvailable()) {
            layoutAltNotation();
        } else {
            layoutFull();
        }
        finishLayout();
    }

    /**
     * Observer callback; an invalid presentation is skipped entirely and the previous drawing
     * stays as it was.
     */
    public void update(Observable observable, Object o) {
        if (!presentation.isValid()) {
            return;
        }

        // Records whether the figure as a whole was selected before the refresh: the icon shape
        // when one exists, otherwise the box, since the refresh may recreate or reset those
        // figures.
        boolean flag = false;
        if (shapeFig != null && shapeFig.isSelected()) {
            flag = true;
        } else if (shapeFig == null && bodyRect.isSelected()) {
            flag = true;
        }

        refreshFigure();

        // The whole-figure selection is only put back when it was set before the refresh.
        if (flag)
            updateSelectionState();
    }

    /**
     * Gives up when a name, member, operation or attribute label holds the selection, so an item
     * selected inside the figure is not overridden; with an icon shape, the shape takes the
     * selection and the box is cleared.
     */
    private void updateSelectionState() {
        if (nameLabel.isSelected() || hasSelectedMember() || hasSelectedOperation() || hasSelectedAttribute()) {
            return;
        }

        if (shapeFig == null) {
            bodyRect.setSelected(true);
        } else {
            shapeFig.setSelected(true);
            bodyRect.setSelected(false);
        }
    }

    /**
     * Returns true at the first selected label; an empty list gives false.
     */
    private boolean hasSelectedAttribute() {
        for (int i = 0; i < attributeFigs.size(); i++)
            if (((ActionLabel) attributeFigs.get(i)).isSelected())
                return true;

        return false;
    }

    private boolean hasSelectedOperation() {
        for (int i = 0; i < operationFigs.size(); i++)
            if (((ActionLabel) operationFigs.get(i)).isSelected())
                return true;

        return false;
    }

    private boolean hasSelectedMember() {
        for (int i = 0; i < memberFigs.size(); i++)
            if (((ActionLabel) memberFigs.get(i)).isSelected())
                return true;

        return false;
    }

    /**
     * The lists are created lazily so the size checks below also work on the first call.
     */
    public void initFigures() {
        if (attributeFigs == null)
            attributeFigs = new ArrayList(0);
        if (operationFigs == null)
            operationFigs = new ArrayList(0);

        // Both flags are computed from the label lists as they stood before this call's sync, so
        // they describe the previous state; membersChanged compares those sizes with freshly
        // filtered feature counts.
        membersChanged = membersCountChanged();
        noMembers = attributeFigs.isEmpty() && operationFigs.isEmpty();

        // The box must exist before the name label, which registers itself as a listener on it.
        ensureBodyRect();
        ensureNameLabel();
        ensureIdLabel();
        ensureCommonFigures();
        ensureCompartmentLines();

        // Syncing runs before configureFigures, configureFlags and updateZOrder, so newly created
        // labels receive styles, hit modes and depths in the same pass.
        syncAttributes();
        syncOperations();
        syncCommonFigures();

        configureFigures();
        configureFlags();
        updateZOrder();
    }

    /**
     * Built only on the first call; later calls leave the label alone, and layoutIdLabel refreshes
     * its font and text.
     */
    private void ensureIdLabel() {
        NodeUserData holder = (NodeUserData) getUserData();
        if (idLabel == null) {
            idLabel = AppContext.figureFactory.createLabel(holder);
            addChild(idLabel);

            idLabel.setAlignment(1);
            idLabel.setLineWidth(0.0F);
            idLabel.setEditable(false);

            int i = 0 | 0x40 | 0x40000000;
            idLabel.setFlags(i);
            idLabel.setFont(presentation.getFont());

            // Starts fixed and disabled; setAllVisible later enables it together with its
            // visibility.
            idLabel.setMovable(false);
            idLabel.setEnabled(false);
        }
    }

    /**
     * The label count is matched first, then every label is rebound by position.
     */
    private void syncAttributes() {
        List features = collectAttributeFeatures();
        syncFigures(attributeFigs, features);
        rebindFeatures(attributeFigs, features);
    }

    /**
     * Returns the visible structural features in model order, followed by the primary-key
     * attributes not already among them, in tag order; for example, visible [a, b] with keys [b,
     * k] gives [a, b, k].
     */
    private List collectAttributeFeatures() {
        List features = filterVisibleFeatures(((UClassifier) ((NodeUserData) getUserData()).getElement())
                .getStructuralFeatures());

        // append the primary key attributes that are not listed yet
        if (((ClassifierPresentation) presentation).getPrimaryKeyVisibility()) {
            // Keys may be hidden or inherited, so they are looked up separately and appended after
            // the visible features.
            Iterator keyIter = getPrimaryKeyAttributes().iterator();
            while (keyIter.hasNext()) {
                UAttribute attribute = (UAttribute) keyIter.next();
                if (!features.contains(attribute)) {
                    features.add(attribute);
                }
            }
        }
        return features;
    }

    /**
     * Reads the "primarykey" tagged value as a comma-separated list of attribute IDs and resolves
     * each one against the classifier and all its supertypes. The result is empty when the tag,
     * its body or its parts are absent; IDs matching no attribute are dropped, and the tag's order
     * is kept.
     */
    private List getPrimaryKeyAttributes() {
        List attributes = new ArrayList();
        UModelElement model = presentation.getModel();
        UTaggedValue tag = SimpleModelElement.getTaggedValue(model, "primarykey");
        if (tag == null) {
            return attributes;
        }

        String body = tag.getValue().getBody();
        String parts[] = body != null ? StringUtil.split(body, ",") : null;

        if (parts == null || parts.length <= 0) {
            return attributes;
        }

        // The classifier itself goes first, so it is searched ahead of its supertypes.
        ArrayList classifiers = new ArrayList();
        classifiers.add(model);

        collectSupertypes((UClassifier) model, classifiers);

        for (int i = 0; i < parts.length; i++) {
            UAttribute attribute = findAttributeById(parts[i], classifiers);
            if (attribute != null) {
                attributes.add(attribute);
            }
        }

        return attributes;
    }

    /**
     * Searches the classifiers in list order and returns the first structural feature whose ID
     * equals s, or null when none matches.
     */
    private UAttribute findAttributeById(String s, List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            List<UAttribute> attributes = ((UClassifier) iterator.next()).getStructuralFeatures();
            for (UAttribute attribute : attributes) {
                if ((attribute).getId().equals(s)) {
                    return attribute;
                }
            }
        }

        return null;
    }

    /**
     * Depth-first walk over the generalizations that appends each classifier supertype once; the
     * contains check skips repeated visits in diamond hierarchies and ends cycles. Example:
     * starting from [A], with A extending B then C and B extending C, the list becomes [A, B, C].
     */
    private void collectSupertypes(UClassifier classifier, List list) {
        List<UGeneralization> generalizations = classifier.getGeneralizations();
        for (UGeneralization generalization : generalizations) {
            UGeneralizableElement supertype = generalization.getSupertype();
            if (supertype instanceof UClassifier) {
                if (!list.contains(supertype)) {
                    list.add(supertype);
                    collectSupertypes((UClassifier) supertype, list);
                }
            }
        }
    }

    /**
     * The same two steps as for attributes, applied to the visible behavioral features.
     */
    private void syncOperations() {
        List features = getOperationFeatures();
        syncFigures(operationFigs, features);
        rebindFeatures(operationFigs, features);
    }

    private List getOperationFeatures() {
        return filterVisibleFeatures(((UClassifier) ((NodeUserData) getUserData()).getElement()).getBehavioralFeatures());
    }

    /**
     * Makes the label list as long as the feature list and adjusts the selection to match.
     */
    private void syncFigures(List figures, List features) {
        int featuresCount = features.size();
        int figuresCount = figures.size();
        // i is the selected label's index taken before any change; when both counts are equal but
        // the other list changed size, that label is simply deselected.
        int i = indexOfSelectedFigure(figures);

        // Surplus labels are removed from the tail so the remaining indices stay valid; for
        // example, 5 labels and 3 features removes index 4, then 3.
        if (featuresCount < figuresCount) {
            for (int n = 0; n < figuresCount - featuresCount; n++) {
                removeChild((ActionLabel) figures.get(figuresCount - 1 - n));
                figures.remove(figuresCount - 1 - n);
            }
        } else if (featuresCount > figuresCount) {
            // New labels go in at the first feature not yet bound to a label, so existing labels
            // stay next to the features they showed; with several new features, each one is
            // inserted at that same index.
            int newIdx = indexOfNewFeature(figures, features);
            int grip_flags = 0 | 0x40;

            for (int n = 0; n < featuresCount - figuresCount; n++) {
                ActionLabel label = AppContext.figureFactory.createLabel();
                if (newIdx >= 0)
                    figures.add(newIdx, label);
                addChild(label);
                label.setLineWidth(0.0F);
                label.setHitMode(1);
                label.setLineStyle(2);
                label.setFillMode(2);
                label.setFlags(grip_flags);
                // The previously selected label gives up its selection to the new one.
                if (i >= 0)
                    ((ActionLabel) figures.get(i)).setSelected(false);
                if (isEditable()) {
                    label.setSelected(true);
                    label.setFocused(true);
                }
                // A new label keeps selection and focus only when the figure is editable and,
                // beforehand, the box, the name or a label in this list was selected or the figure
                // already had members; otherwise it starts unselected.
                if (!isEditable() || (!bodyRect.isSelected() && !nameLabel.isSelected() && i < 0 && noMembers)) {
                    label.setSelected(false);
                    label.setFocused(false);
                }
            }
        } else if (i >= 0 && membersChanged) {
            ((ActionLabel) figures.get(i)).setSelected(false);
        }
    }

    /**
     * Compares the current label counts with freshly filtered feature counts, which repeats both
     * feature lookups, including the primary-key search.
     */
    private boolean membersCountChanged() {
        boolean attrsChanged = attributeFigs.size() != collectAttributeFeatures().size();
        boolean opsChanged = operationFigs.size() != getOperationFeatures().size();
        return attrsChanged || opsChanged;
    }

    /**
     * Collects the features some label is already bound to, then returns the index of the first
     * feature outside that set, or -1 when every feature is bound. Example: labels bound to [a, c]
     * with features [a, b, c] give 1.
     */
    private int indexOfNewFeature(List figures, List features) {
        List bound = new ArrayList(0);

        Iterator figureIter = figures.iterator();
        while (figureIter.hasNext()) {
            ActionLabel member = (ActionLabel) figureIter.next();
            UElement element = ((NodeUserData) member.getUserData()).getElement();
            if (features.contains(element)) {
                bound.add(element);
            }
        }

        Iterator featureIter = features.iterator();
        while (featureIter.hasNext()) {
            UFeature feature = (UFeature) featureIter.next();
            if (!bound.contains(feature))
                return features.indexOf(feature);
        }

        return -1;
    }

    /**
     * Returns -1 when no label is selected.
     */
    private int indexOfSelectedFigure(List figures) {
        for (int i = 0; i < figures.size(); i++) {
            if (((ActionLabel) figures.get(i)).isSelected())
                return i;
        }

        return -1;
    }

    /**
     * Binds label n to feature n with a fresh NodeUserData; features must be at least as long as
     * the label list, which syncFigures arranges just before this call.
     */
    private void rebindFeatures(List figures, List features) {
        for (int i = 0; i < figures.size(); i++) {
            ActionLabel label = (ActionLabel) figures.get(i);
            UModelElement element = (UModelElement) features.get(i);
            label.setUserData(new NodeUserData(element, presentation));
        }
    }

    /**
     * Keeps the model order and only the features the presentation reports as visible; an empty
     * input gives an empty list.
     */
    private List filterVisibleFeatures(List features) {
        List visible = new ArrayList(features.size());

        Iterator iter = features.iterator();
        do {
            if (!iter.hasNext()) {
                break;
            }

            UFeature feature = (UFeature) iter.next();
            if (presentation.isFeatureVisible(feature)) {
                visible.add(feature);
            }
        } while (true);

        return visible;
    }

    /**
     * Created once; each line starts with two placeholder points that layoutAttributes and
     * layoutOperations later move in place.
     */
    private void ensureCompartmentLines() {
        if (compartmentLines == null) {
            compartmentLines = new SeparatorLine[2];

            for (int i = 0; i < 2; i++) {
                compartmentLines[i] = new SeparatorLine();
                Pnt2d[] pnt2ds = {new Pnt2d(), new Pnt2d()};
                compartmentLines[i].setPoints(pnt2ds);
                addChild(compartmentLines[i]);
            }
        }
    }

    /**
     * The name label shares the figure's user data, so it refers to the same element, and it
     * listens to the box.
     */
    private void ensureNameLabel() {
        if (nameLabel == null) {
            nameLabel = AppContext.figureFactory.createLabel();

            nameLabel.setAlignment(1);
            nameLabel.setUserData(getUserData());
            nameLabel.setLineWidth(0.0F);

            int i = 0 | 0x40 | 0x80;
            nameLabel.setFlags(i);
            bodyRect.addListener((PresentationListener) nameLabel);

            addChild(nameLabel);
        }
    }

    /**
     * The box holds the figure's user data and listens both to itself and to this figure.
     */
    private void ensureBodyRect() {
        NodeUserData holder = (NodeUserData) getUserData();
        if (bodyRect == null) {
            int i = 0 | 4 | 1;

            bodyRect = new DrawableShape();
            bodyRect.setFlags(i);
            bodyRect.setResizable(true);
            bodyRect.setUserData(holder);
            bodyRect.setLineType(2);
            bodyRect.addListener((PresentationListener) bodyRect);
            bodyRect.addListener((PresentationListener) this);

            addChild(bodyRect);
        }
    }

    /**
     * Keeps the icon figure in step with the current stereotype. An icon whose type no longer
     * matches is unregistered from the shape and dropped, and in notation type 1 a new one is
     * created and registered as a listener on the shape.
     */
    private void updateStereotypeFigure() {
        ensureShapeFigure();

        NodeUserData holder = (NodeUserData) getUserData();

        if (!stereotypeMatchesFigure() && stereotypeFig != null) {
            shapeFig.removeListener((PresentationListener) stereotypeFig);
            removeChild(stereotypeFig);
            stereotypeFig = null;
        }

        if (1 == presentation.getNotationType() && stereotypeFig == null) {
            stereotypeFig = createStereotypeFigure();
            stereotypeFig.setLineStyle(2);
            stereotypeFig.setUserData(holder);
            stereotypeFig.setProportional(true);
            shapeFig.addListener((PresentationListener) stereotypeFig);

            addChild(stereotypeFig);
        }
    }

    /**
     * True only in notation type 1, when the existing icon figure's class is the one for the
     * stereotype string; a null icon figure gives false.
     */
    private boolean stereotypeMatchesFigure() {
        String stereotype = presentation.getStereotypeString();

        if (stereotype != null && presentation.getNotationType() == 1) {

            if (stereotype.equals("interface") && stereotypeFig instanceof InterfaceFigure
                    || stereotype.equals("actor") && stereotypeFig instanceof ActorFigure || stereotype.equals("control")
                    && stereotypeFig instanceof ControlFigure || stereotype.equals("boundary")
                    && stereotypeFig instanceof BoundaryFigure || stereotype.equals("entity")
                    && stereotypeFig instanceof RectFigure || stereotype.equals("information")
                    && stereotypeFig instanceof InformationFigure) {

                return true;
            }
        }

        return false;
    }

    /**
     * Picks the icon class from the name of the element's first stereotype; returns null when
     * there is no stereotype or name, the notation type is not 1, or the name is not listed.
     * "process" shares the "information" class, and "entity" uses a plain rectangle figure.
     */
    private RectFigureBase createStereotypeFigure() {
        RectFigureBase figure = null;
        List list = ((UClassifier) ((NodeUserData) getUserData()).getElement()).getStereotypes();
        if (list == null || list.size() == 0) {
            return figure;
        }

        UStereotype stereotype = (UStereotype) list.get(0);
        String name = stereotype.getNameString();
        if (name == null || presentation.getNotationType() != 1)
            return figure;

        if (name.equals("interface"))
            figure = new InterfaceFigure(presentation);
        else if (name.equals("actor"))
            figure = new ActorFigure(presentation);
        else if (name.equals("control"))
            figure = new ControlFigure(presentation);
        else if (name.equals("boundary"))
            figure = new BoundaryFigure(presentation);
        else if (name.equals("entity"))
            figure = new RectFigure(presentation);
        else if (name.equals("information"))
            figure = new InformationFigure(presentation);
        else if (name.equals("process"))
            figure = new InformationFigure(presentation);
        return figure;
    }

    /**
     * Sets the box's fill colour and styles, then applies the same line style and fill mode to the
     * name, every member label and both separators; it runs after the sync, so new labels are
     * included.
     */
    public void configureFigures() {
        bodyRect.setLineStyle(2);
        bodyRect.setFillColor(StyleUtil.getFillColorValue(presentation));
        bodyRect.setFillMode(2);
        bodyRect.setDrawStyle(7);

        setChildStyles(2, 2);

        nameLabel.setLineStyle(2);
        nameLabel.setFillMode(2);

        for (int i = 0; i < attributeFigs.size(); i++) {
            ActionLabel label = (ActionLabel) attributeFigs.get(i);
            label.setLineStyle(2);
            label.setFillMode(2);
        }

        for (int i = 0; i < operationFigs.size(); i++) {
            ActionLabel label = (ActionLabel) operationFigs.get(i);
            label.setLineStyle(2);
            label.setFillMode(2);
        }

        for (int i = 0; i < compartmentLines.length; i++) {
            compartmentLines[i].setLineStyle(2);
        }
    }

    /**
     * In icon notation, the icon takes the presentation's fill colour, just as the box does in
     * full notation.
     */
    private void configureStereotypeFigure() {
        stereotypeFig.setDrawStyle(7);
        stereotypeFig.setFillMode(2);
        stereotypeFig.setFillColor(StyleUtil.getFillColorValue(presentation));
        shapeFig.setFillMode(2);
    }

    /**
     * Runs on every initFigures call, so labels added by a sync get the same hit mode as the
     * existing ones.
     */
    public void configureFlags() {
        bodyRect.setHitMode(3);
        setGroupHitMode(1);
        nameLabel.setHitMode(1);

        for (int n = 0; n < attributeFigs.size(); n++) {
            ActionLabel label = (ActionLabel) attributeFigs.get(n);
            label.setHitMode(1);
        }

        for (int n = 0; n < operationFigs.size(); n++) {
            ActionLabel label = (ActionLabel) operationFigs.get(n);
            label.setHitMode(1);
        }
    }

    private void configureSecondaryFigure() {
        stereotypeFig.setHitMode(2);
        shapeFig.setHitMode(1);
    }

    /**
     * Child depths are offsets from the figure depth: the box one less, labels, separators and
     * secondary figures two less, and the icon figure at the figure's own depth.
     */
    public void updateZOrder() {
        int i = getDepth();

        bodyRect.setDepth(i - 1);
        nameLabel.setDepth(i - 2);
        setSecondaryDepth(i - 2);
        setLinesDepth(i - 2);
        setAttributesDepth(i - 2);
        setOperationsDepth(i - 2);
        setStereotypeDepth(i);
    }

    private void setOperationsDepth(int i) {
        for (int n = 0; n < operationFigs.size(); n++) {
            ActionLabel label = (ActionLabel) operationFigs.get(n);
            label.setDepth(i);
        }
    }

    private void setAttributesDepth(int i) {
        for (int n = 0; n < attributeFigs.size(); n++) {
            ActionLabel label = (ActionLabel) attributeFigs.get(n);
            label.setDepth(i);
        }
    }

    private void setLinesDepth(int i) {
        for (int n = 0; n < compartmentLines.length; n++) {
            compartmentLines[n].setDepth(i);
        }
    }

    /**
     * In icon notation this runs after updateZOrder, so the shape ends at one less than the figure
     * depth and the icon at two less, replacing the values set there.
     */
    private void setShapeDepth() {
        shapeFig.setDepth(getDepth() - 1);
        stereotypeFig.setDepth(getDepth() - 2);
    }

    /**
     * レイアウト
     */
    private void layoutFull() {
        // Visibility is reset first: this removes icon-mode figures left over from notation type
        // 1, and the compartment layouts below can still hide their own parts when their
        // visibility is off.
        setAllVisible(true);

        layoutBody();
        layoutDecorations();
        layoutNameLabel();
        layoutIdLabel();
        layoutAttributes();
        layoutOperations();
    }

    /**
     * The box takes its bounds straight from the presentation.
     */
    private void layoutBody() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();

        bodyRect.setBounds(location.x, location.y, width, height);

        // active classes are drawn with a double border
        if (((UClassifier) presentation.getModel()).isActive())
            bodyRect.setLineType(3);
        else
            bodyRect.setLineType(2);
    }

    /**
     * Stacks the operation compartment below the attributes. Example: location y 100, no
     * stereotypes and two visible attributes put the separator at 161 and operation rows at 165,
     * 180 and so on, each 15 high and inset 10 on both sides.
     */
    private void layoutOperations() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double attributesBottom = getAttributesBottom();// 操作欄の上端

        double opt = attributesBottom + 4.0D; // 現在の位置,初期値は上端から余白の幅だけ下
        double x = location.x + 10D; // 左右にの幅分空けて小さくする
        double w = width - 20D;
        double h = 15.0D;

        if (presentation.getAllOperationVisibility()) {
            Pnt2d line[] = compartmentLines[1].getPoints();
            line[0].set(location.x, attributesBottom);
            line[1].set(location.x + width, attributesBottom);
            compartmentLines[1].setPoints(line);
            compartmentLines[1].setVisible(true);
            List vPresentation = presentation.getOperationInfos();

            if (operationFigs.size() == 0)
                return;

            // Rows follow the presentation's operation infos by index, so operationFigs must hold
            // at least as many labels as there are infos.
            for (int n = 0; n < vPresentation.size(); n++) {
                Font fnt = null;
                List info = (List) vPresentation.get(n);
                ActionLabel label = (ActionLabel) operationFigs.get(n);
                IClassifierPresentation presLocal = presentation;
                String s = presLocal.getDummyDrawingMethodStr(info);
                // Element 5 of an info is a Boolean that selects italic; element 4 is the scope,
                // and classifier scope is drawn underlined, the UML mark for static members.
                boolean italic = ((Boolean) info.get(5)).booleanValue();
                if (italic) {
                    fnt = presentation.getFont().deriveFont(Font.ITALIC);
                } else {
                    fnt = presentation.getFont().deriveFont(Font.PLAIN);
                }
                label.setText(s);
                label.setName(TextUtil.operationName(info));
                label.setFont(fnt);
                label.setVisible(true);
                label.setSelectable(true);
                label.setEnabled(true);
                label.setBounds(x, opt, w, h);
                opt += h;

                String defScope = (String) info.get(4);
                if (defScope.equals("Classifier")) {
                    label.setUnderline(true);
                } else {
                    label.setUnderline(false);
                }

                attributesBottom += 15.0D;
            }

        } else {
            // Hidden labels are also disabled and deselected, so no invisible label keeps the
            // selection.
            compartmentLines[1].setVisible(false);
            for (int n = 0; n < operationFigs.size(); n++) {
                ActionLabel member = (ActionLabel) operationFigs.get(n);
                member.setVisible(false);
                member.setSelectable(false);
                member.setEnabled(false);
                member.setSelected(false);
            }
        }
    }

    /**
     * Returns the y of the separator above the operations: the end of the attribute rows plus 4
     * padding, or the name bottom when attributes are hidden, which moves the operation
     * compartment up.
     */
    private double getAttributesBottom() {
        double attributesBottom = 0.0D;
        if (presentation.getAllAttributeVisibility()) {
            attributesBottom = getAttributesHeight() + 4.0D;
        } else {
            attributesBottom = getNameBottom();
        }
        return attributesBottom;
    }

    /**
     * Returns a y coordinate, not a height: the name bottom plus 4 padding, plus 15 per attribute
     * info when attributes are visible. Example: name bottom 123 with two attributes gives 157.
     */
    private double getAttributesHeight() {
        double attributeHeight = 0.0D;
        attributeHeight = getNameBottom() + 4.0D;

        if (presentation.getAllAttributeVisibility()) {
            double singleAttribute = 15.0D;
            List attributes = presentation.getAttributeInfos();
            for (int i = 0; i < attributes.size(); i++) {
                attributeHeight += singleAttribute; // 属性欄の一行の高さ
            }
        }
        return attributeHeight;
    }

    /**
     * Draws the attribute separator at the name bottom and stacks 15-high rows starting 4 below
     * it; for example, a name bottom of 123 gives rows at 127 and 142.
     */
    private void layoutAttributes() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double nameBottom = getNameBottom(); // 属性欄の上端

        double opt = nameBottom + 4.0d; // 現在の位置,初期値は上端から余白の幅だけ下
        double x = location.x + 10.0d; // 左右にの幅分空けて小さくする
        double w = width - 20.0d;
        double h = 15.0D;

        if (presentation.getAllAttributeVisibility()) {
            // 線を引く
            Pnt2d line[] = compartmentLines[0].getPoints();
            line[0].set(location.x, nameBottom);
            line[1].set(location.x + width, nameBottom);
            compartmentLines[0].setPoints(line);

            compartmentLines[0].setVisible(true);
            List vPresentation = presentation.getAttributeInfos();
            // Only the classifier's own structural features; they separate its attributes from
            // primary keys appended from supertypes.
            List vModel = ((UClassifier) ((NodeUserData) getUserData()).getElement()).getStructuralFeatures();

            for (int n = 0; n < vPresentation.size(); n++) {
                String info[] = (String[]) vPresentation.get(n);
                ActionLabel label = (ActionLabel) attributeFigs.get(n);
                IClassifierPresentation presLocal = presentation;
                String s = presLocal.getDummyDrawingAttrStr(info);

                label.setText(s);
                label.setName(TextUtil.attributeName(info));
                label.setFont(presentation.getFont());
                label.setVisible(true);
                label.setSelectable(true);
                label.setEnabled(true);
                label.setBounds(x, opt, w, h);
                opt += h;

                String defScope = info[4];
                if (defScope.equals("Classifier")) {
                    label.setUnderline(true);
                } else {
                    label.setUnderline(false);
                }
                nameBottom += 15.0D;

                // attributes not owned by this classifier (e.g. inherited primary keys) stay inactive
                if (!vModel.contains(((NodeUserData) label.getUserData()).getElement())) {
                    label.setEnabled(false);
                    label.setSelected(false);
                }
            }
        } else {
            compartmentLines[0].setVisible(false);
            for (int n = 0; n < attributeFigs.size(); n++) {
                ActionLabel member = (ActionLabel) attributeFigs.get(n);
                member.setVisible(false);
                member.setSelectable(false);
                member.setEnabled(false);
                member.setSelected(false);
            }
        }
    }

    /**
     * Bottom of the name area: 4 top padding, the stereotype lines, one 15-high name row and 4
     * more padding. Example: y 100 with no stereotype height gives 123.
     */
    private double getNameBottom() {
        double nameBottom = 0.0D;
        ClassifierPresentation presLocal = (ClassifierPresentation) ((NodeUserData) getUserData()).getPresentation();
        Pnt2d location = presLocal.getLocation();
        nameBottom = location.y + 4D + presLocal.getStereotypesHeight() + 15D + 4D;
        return nameBottom;
    }

    private void layoutNameLabel() {
        if (!this.isNameShown()) {
            // A hidden name gets empty bounds at the origin, so its old area stops counting in
            // intersectsBounds.
            nameLabel.setBounds(0.0D, 0.0D, 0.0D, 0.0D);
            nameLabel.setVisible(false);
            return;
        }
        ClassifierPresentation presLocal = (ClassifierPresentation) ((NodeUserData) getUserData()).getPresentation();
        Pnt2d location = presLocal.getLocation();
        double width = presLocal.getWidth();

        nameLabel.setVisible(true);
        nameLabel.setText(presLocal.getLabel());
        nameLabel.setName(presLocal.getName());
        // The name font is set from the italic flag before it is read.
        presLocal.setClassNameFont(presLocal.isClassNameItalic());
        nameLabel.setFont(presLocal.getNameFont());

        // The name row starts right below the stereotype lines, is 15 high and is inset 10 on each
        // side.
        double x = location.x + 10D;
        double y = location.y + 4D + presLocal.getStereotypesHeight();
        nameLabel.setBounds(x, y, width - 20D, 15D);
    }

    private void layoutIdLabel() {
        // When the ID is hidden, the label gets empty bounds; otherwise it is centred on the
        // presentation's x centre, so centre 200 with ID width 60 gives x 170.
        if (!this.isIdShown()) {
            idLabel.setBounds(0.0D, 0.0D, 0.0D, 0.0D);
            idLabel.setVisible(false);
            return;
        }

        idLabel.setVisible(true);
        idLabel.setFont(presentation.getFont());
        idLabel.setText(presentation.getAliasName());

        double x = presentation.getCenterX() - presentation.getIDWidth() / 2D;
        double y;

        // With the name shown, the ID sits 15 above the figure's top; without it, the ID takes the
        // name's place below the stereotype lines.
        if (this.isNameShown()) {
            y = presentation.getMinY() - 15D;
        } else {
            y = getStereotypeBottom();
        }

        double width = presentation.getIDWidth();
        double height = presentation.getIDHeight();
        idLabel.setBounds(x, y, width, height);
    }

    private double getStereotypeBottom() {
        return presentation.getLocation().y + 4D + presentation.getStereotypesHeight();
    }

    /**
     * Top of the compartment area: the presentation's y plus 4 padding.
     */
    public double getCompartmentTop() {
        return presentation.getLocation().y + 4D;
    }

    /**
     * With true, drops the icon-mode figures so they are rebuilt when icon notation returns, then
     * shows the box, ID, separators and member labels. With false, as in icon notation and
     * hideAll, it keeps those figures and only hides and disables the full-notation parts.
     */
    private void setAllVisible(boolean flag) {
        if (flag && stereotypeFig != null) {
            removeChild(stereotypeFig);
            stereotypeFig = null;
        }

        if (flag && extraFig != null) {
            removeChild(extraFig);
            extraFig = null;
        }

        if (flag && shapeFig != null) {
            removeChild(shapeFig);
            shapeFig = null;
        }

        setIdLabelVisible(flag);

        bodyRect.setVisible(flag);
        bodyRect.setSelectable(flag);
        bodyRect.setEnabled(flag);

        compartmentLines[0].setVisible(flag);
        compartmentLines[1].setVisible(flag);

        for (int i = 0; i < attributeFigs.size(); i++) {
            ActionLabel member = (ActionLabel) attributeFigs.get(i);
            member.setVisible(flag);
            member.setSelectable(flag);
            member.setEnabled(flag);
        }

        for (int j = 0; j < operationFigs.size(); j++) {
            ActionLabel member = (ActionLabel) operationFigs.get(j);
            member.setVisible(flag);
            member.setSelectable(flag);
            member.setEnabled(flag);
        }

        setChildrenVisible(flag);
    }

    public void hideAll() {
        setAllVisible(false);
        setStereotypeVisible(false);
    }

    /**
     * Skips the work when initFigures has not yet created the ID label.
     */
    private void setIdLabelVisible(boolean flag) {
        if (idLabel != null) {
            idLabel.setVisible(flag);
            idLabel.setSelectable(flag);
            idLabel.setEnabled(flag);
        }
    }

    /**
     * Showing also discards extraFig; the icon figure, when present, follows the flag.
     */
    private void setStereotypeVisible(boolean flag) {
        if (flag && extraFig != null) {
            removeChild(extraFig);
            extraFig = null;
        }

        if (stereotypeFig != null) {
            stereotypeFig.setVisible(flag);
        }
    }

    private void layoutAsStereotyped() {
        IClassifierPresentation pres = presentation;
        // Order matters: the icon figures must exist before setAllVisible(false) hides the box
        // parts without removing them, and before the shape and icon are sized below.
        updateStereotypeFigure();
        setStereotypeVisible(true);
        setDepthVisible(true);
        setAllVisible(false);

        Pnt2d location = pres.getLocation();
        shapeFig.setLocation(location.x, location.y);
        shapeFig.setWidth(pres.getWidth());
        shapeFig.setHeight(pres.getHeight());
        stereotypeFig.refresh();

        // With both name and ID enabled, only the name is drawn under the icon.
        if (this.isNameShown() && this.isIdShown()) {
            idLabel.setVisible(false);
        }

        double nameWidth = TextMetrics.stringWidth(pres.getNameFont(), pres.getLabel());
        nameLabel.setText(pres.getLabel());
        nameLabel.setName(pres.getName());

        // With only the ID enabled, the alias replaces the name text when it is non-empty, and the
        // name label stays visible to carry it.
        if (this.isIdShown() && !this.isNameShown()) {
            idLabel.setVisible(false);
            if (pres.getAliasName() != null && !pres.getAliasName().equals("")) {
                nameLabel.setText(pres.getAliasName());
            }
            nameLabel.setVisible(true);
        }

        pres.setClassNameFont(pres.isClassNameItalic());
        nameLabel.setFont(pres.getNameFont());

        // The name is centred on the figure and fills the bottom 15 units of the presentation
        // bounds; for example, x 100, width 80 and a name width of 40 give x 120. The width is
        // measured from the label text, not the alias.
        double x = location.x + pres.getWidth() / 2D - nameWidth / 2D;
        double y = pres.getMaxY() - 15D;
        nameLabel.setBounds(x, y, nameWidth, 15D);

        // These run last because they need the icon figure created above.
        configureStereotypeFigure();
        configureSecondaryFigure();
        setShapeDepth();
    }

    /**
     * An empty rectangle counts as a hit. Otherwise the test uses the box when visible, else the
     * icon shape, plus the name label's bounds; when neither shape is visible, the result is
     * false.
     */
    public boolean intersectsBounds(Rectangle2d rectangle) {
        if (rectangle.isEmpty()) {
            return true;
        }

        DrawableShape rectFigureBase = null;
        if (bodyRect.isVisible()) {
            rectFigureBase = bodyRect;
        } else if (shapeFig != null && shapeFig.isVisible()) {
            rectFigureBase = shapeFig;
        }

        return rectFigureBase != null
                && (rectangle.intersects(rectFigureBase.getX(), rectFigureBase.getY(), rectFigureBase.getWidth(),
                        rectFigureBase.getHeight())
                        || rectangle.intersects(nameLabel.x, nameLabel.y, nameLabel.width, nameLabel.height));
    }

    /**
     * The name is shown by default when the property is absent.
     */
    private boolean isNameShown() {
        if (AppContext.properties.getStringWithDefault("view.diagram.show_name") == null)
            return true;
        return AppContext.properties.getBooleanWithDefault("view.diagram.show_name");
    }

    /**
     * There is no explicit fallback here; the result is whatever the properties default gives.
     */
    private boolean isIdShown() {
        return AppContext.properties.getBooleanWithDefault("view.diagram.show_id");
    }
}
