package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import javax.swing.undo.StateEditable;

import unnamed.MergeConflictResolver;
import unnamed.ModelDocument;

/**
 * The controller of a diagram.
 */
public class SimpleDiagram extends SimpleModelElement {

    /** The diagram worked on. */
    protected UDiagram diagram;

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the diagram to work on
     */
    public SimpleDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore);
        // setElement sets both the diagram field and the superclass's element.
        setElement(diagram);
    }

    /**
     * Sets the diagram to work on. The element reaches the superclass as well, so both refer to
     * the same diagram.
     *
     * @param element the diagram
     */
    public void setElement(UElement element) {
        // Any other element reaches only the superclass. The diagram field keeps the last diagram
        // set.
        if (element instanceof UDiagram) {
            this.diagram = (UDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Returns the element the diagram belongs to: the namespace that owns it. The diagrams of
     * state machines and collaborations belong to the element whose behaviour they show, which
     * is reached from that element (its behaviour or its collaborations), not from the diagram;
     * for such a diagram, and for a diagram not yet placed, the result is null.
     *
     * @return the owning element, or null
     */
    public UModelElement getParent() {
        return diagram.getNamespace();
    }

    /**
     * Sets the type of the diagram worked on, by which the editors and the templates know it.
     *
     * @param type the diagram type, such as "MindMap" or "Activity Diagram"
     */
    public void setDiagramType(String type) {
        ModelDocument.prepareForChange(diagram);
        diagram.setDiagramType(type);
    }

    /**
     * Makes a diagram of the kind of the one worked on, owned by the namespace, with its frame,
     * registers it in the model store and works on it from then on.
     *
     * @param namespace the owner: a package or a classifier
     * @return the new diagram, without a name
     */
    public UDiagram createDiagram(UNamespace namespace) {
        return createDiagram(namespace, true);
    }

    /**
     * Makes a diagram of the kind of the one worked on (a plain diagram when none is), owned by
     * the namespace, registers it in the model store and works on it from then on.
     *
     * @param namespace the owner: a package or a classifier
     * @param withFrame whether the diagram gets its frame; false when the frame comes with the
     *     presentations copied onto it
     * @return the new diagram, without a name
     */
    public UDiagram createDiagram(UNamespace namespace, boolean withFrame) {
        UDiagram created;
        try {
            // The new diagram is of the same class as the one worked on, so its kind is kept. With
            // no diagram worked on, it is a plain UDiagramImp.
            created = diagram == null ? new UDiagramImp()
                    : (UDiagram) diagram.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Every diagram kind has a public constructor without arguments; should one lack it,
            // a plain diagram is made.
            created = new UDiagramImp();
        }
        entityStore.register(created);
        // addNewFrameIfNeed works on the diagram field, so the new diagram becomes the one worked
        // on, and gets its namespace, before the frame is added.
        setElement(created);
        setNamespace(namespace, created);
        if (withFrame) {
            addNewFrameIfNeed();
        }
        return created;
    }

    /**
     * Returns the namespace that owns the diagram, or null for a diagram not placed in one.
     */
    public UNamespace getNamespace() {
        return diagram.getNamespace();
    }

    /**
     * Puts the presentation on the diagram as the presentation of the model element: the
     * diagram holds the presentation, the presentation shows the element on the diagram, and the
     * element knows it among its presentations.
     *
     * @param presentation the presentation, registered in the model store
     * @param model the element it shows, or null for a presentation of no element
     * @throws IllegalModelTypeException when the presentation cannot show an element of that
     *     kind (the changes made are left for the caller's transaction to abort)
     */
    public void addPresentation(IUPresentation presentation, UModelElement model)
            throws IllegalModelTypeException {
        // The diagram and the presentation are each prepared before they change. The presentation
        // is linked to the diagram and the model before its validity is checked. On a throw these
        // links stay for the caller's transaction to abort.
        ModelDocument.prepareForChange(diagram);
        diagram.addPresentation(presentation);
        ModelDocument.prepareForChange(presentation);
        presentation.setDiagram(diagram);
        presentation.setModel(model);
        // A presentation of no model element (a note anchor, a group of generalizations, an
        // image) is only held by the diagram, and so is a frame, whose model is the diagram.
        if (model != null && model != diagram) {
            ModelDocument.prepareForChange(model);
            model.addPresentation(presentation);
        }
        if (presentation instanceof JomtPresentation
                && !((JomtPresentation) presentation).isValidModel(model)) {
            throw new IllegalModelTypeException();
        }
        // A state put on the diagram without a size (an object node, a submachine state ...)
        // takes the size its name needs; the state or lane it goes in grows round it once it is
        // placed (not at the origin, where it is until then).
        if (presentation instanceof IStateVertexPresentation
                && presentation instanceof ILabelPresentation
                && ((ILabelPresentation) presentation).getWidth() == 0.0
                && ((ILabelPresentation) presentation).getHeight() == 0.0) {
            ILabelPresentation label = (ILabelPresentation) presentation;
            label.setSize(label.getDefaultWidth(), label.getDefaultHeight());
        }
    }

    /**
     * Takes the presentation off the diagram and out of the model store: it no longer shows its
     * model element, and its links to the presentations it hangs on and to those hanging on it
     * are cut. The model element stays in the model.
     *
     * @param presentation a presentation of the diagram
     */
    public void removePresentation(IUPresentation presentation) {
        // Everything presentation.remove() changes is prepared first: this diagram, the
        // presentation's own diagram, its model and the presentation itself. It leaves the model
        // store only after it is removed.
        ModelDocument.prepareForChange(diagram);
        if (presentation.getDiagram() != null) {
            // The presentation leaves the diagram it is on, which may be another view's.
            ModelDocument.prepareForChange(presentation.getDiagram());
        }
        UModelElement model = presentation.getModel();
        if (model != null) {
            ModelDocument.prepareForChange(model);
        }
        ModelDocument.prepareForChange(presentation);
        presentation.remove();
        entityStore.unregister(presentation);
    }

    /**
     * Removes the diagram with all it is made of (MergeResolverBase.collectWhole): the
     * presentations drawn on it and the elements of the behaviour it draws leave the model store,
     * and the elements that stay (the namespace that owned them, the element whose behaviour the
     * state machine was, ...) no longer hold them.
     */
    public void remove() {
        // The map is an identity set, with Boolean.TRUE as the mark. Parts are matched by
        // identity, not by equals.
        Map parts = new IdentityHashMap();
        List whole = new MergeConflictResolver().collectWhole(diagram, entityStore.getRoot());
        for (int i = 0; i < whole.size(); i++) {
            parts.put(whole.get(i), Boolean.TRUE);
        }
        // Every entity that stays is redirected away from the parts while they are all still
        // registered. The parts leave the store only after that.
        for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (!parts.containsKey(entity)) {
                ImportModelCommand.redirect(entity, Collections.EMPTY_MAP, parts);
            }
        }
        for (int i = 0; i < whole.size(); i++) {
            // Every part collected must be a StateEditable, or this cast throws.
            entityStore.unregister((StateEditable) whole.get(i));
        }
    }

    /**
     * Adds a frame to the diagram when it has none: every diagram but a mind map is drawn in a
     * frame (UML 2), whose model is the diagram itself and whose label is the diagram's name.
     * The frame is sized round what the diagram shows, at least to its default size.
     *
     * @return true when a frame was added, false when the diagram has one or needs none
     */
    public boolean addNewFrameIfNeed() {
        // A mind map gets no frame, and a diagram with a frame gets no second one. Calling this
        // twice adds one frame at most.
        if (diagram instanceof UMindMapDiagram || getFramePresentation(diagram) != null) {
            return false;
        }
        FramePresentation frame = new FramePresentation();
        // The new frame is not prepared; only the diagram, which existed before, is prepared
        // before its list changes.
        entityStore.register(frame);
        frame.setModel(diagram);
        frame.setDiagram(diagram);
        // Behind what the diagram shows, whose depths are 0 or less (DepthCalculator.minDepth).
        frame.setDepth(1);
        ModelDocument.prepareForChange(diagram);
        diagram.addPresentation(frame);
        // The frame is sized only after it is on the diagram, because it is sized round what the
        // diagram shows.
        frame.resize();
        return true;
    }

    /**
     * Grows the frame of each diagram the presentations are on round what the diagram shows, as
     * a frame is sized when it is added; a frame that holds them already is left as it is. The
     * model store calls it where a transaction ends, so a frame grown round presentations placed,
     * moved or resized is put back with them by undo.
     *
     * @param entities the entities changed in the transaction
     */
    public static void resizeFrames(List entities) {
        // An identity set, so a diagram with many changed presentations has its frame checked
        // once.
        Set diagrams = Collections.newSetFromMap(new IdentityHashMap());
        for (int i = 0; i < entities.size(); i++) {
            Object entity = entities.get(i);
            // Frames themselves do not count, nor do presentations on no diagram.
            if (entity instanceof IUPresentation && !(entity instanceof IFramePresentation)
                    && ((IUPresentation) entity).getDiagram() != null) {
                diagrams.add(((IUPresentation) entity).getDiagram());
            }
        }
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            IFramePresentation frame = getFramePresentation((UDiagram) it.next());
            // A frame is prepared and resized only when its computed size differs from its size.
            // With resize width 300 and width 300, and the heights equal, nothing is recorded.
            if (frame != null && (frame.getResizeWidth() != frame.getWidth()
                    || frame.getResizeHeight() != frame.getHeight())) {
                ModelDocument.prepareForChange(frame);
                frame.resize();
            }
        }
    }

    /**
     * @param diagram the diagram
     * @return the frame drawn on the diagram, or null when it has none
     */
    public static IFramePresentation getFramePresentation(UDiagram diagram) {
        // The first frame found is returned. addNewFrameIfNeed never adds a second one.
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IFramePresentation) {
                return (IFramePresentation) presentations.get(i);
            }
        }
        return null;
    }

    /**
     * Moves the comments (notes) shown on the diagram that its namespace owns along with the
     * diagram, to the namespace it moves to in a merge.
     *
     * @param parent the diagram's new owner
     */
    public void changeCommentParent(UModelElement parent) {
        UNamespace oldNamespace = diagram.getNamespace();
        // Nothing moves when the parent is not a namespace, when the diagram has no namespace, or
        // when the namespace does not change.
        if (!(parent instanceof UNamespace) || oldNamespace == null || oldNamespace == parent) {
            return;
        }
        Object[] presentations = diagram.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = ((IUPresentation) presentations[i]).getModel();
            // Only comments owned by the old namespace move. Comments owned elsewhere keep their
            // owner.
            if (model instanceof UComment && model.getNamespace() == oldNamespace) {
                setNamespace((UNamespace) parent, model);
            }
        }
    }
}
