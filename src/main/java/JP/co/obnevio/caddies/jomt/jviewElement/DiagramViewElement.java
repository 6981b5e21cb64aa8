/*
 * Keeps a tree of figures in step with the presentations of one UDiagram. initDiagram stores the
 * diagram and calls rebuildLayers. That builds a background box layer and a grid layer over the
 * presentations' combined bounds, then adds one figure per presentation. Later, entityStoreChanged
 * replays each model edit unit: kind 0 units add figures, kind 2 units remove them, and kind 1
 * units on this diagram grow the bounds and refresh hyperlink marks; registered DiagramListeners
 * are told afterwards. addPresentation picks the figure class through an ordered instanceof chain,
 * and the shown, active and highlighted flags decide whether figures take hits. mainLayer and
 * gridLayer exist only after rebuildLayers, so the bounds and layer methods need it to have run.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.undo.StateEditable;

import unnamed.ActionNode;
import unnamed.ActionStateElement;
import unnamed.ActivationElement;
import unnamed.ArtifactElement;
import unnamed.AppContext;
import unnamed.AssociationClassAnchorElement;
import unnamed.AssociationClassElement;
import unnamed.AssociationElement;
import unnamed.BoundsUtil;
import unnamed.BoxFigure;
import unnamed.ChoicePresentationHandler;
import unnamed.ClassifierFigure;
import unnamed.ClassifierRoleElement;
import unnamed.CombinedFragmentFigure;
import unnamed.ComponentElement;
import unnamed.ComponentInstanceElement;
import unnamed.CompositeStateElement;
import unnamed.DefaultRectElement;
import unnamed.DeepHistoryElement;
import unnamed.DependencyElement;
import unnamed.DependencyViewElement;
import unnamed.DiagramListener;
import unnamed.DiagramView;
import unnamed.EdgeFigureBase;
import unnamed.EditRecord;
import unnamed.NodeUserData;
import unnamed.EntityStoreListener;
import unnamed.ExtendElement;
import unnamed.FinalStateElement;
import unnamed.ForkJoinElement;
import unnamed.GeneralizationElement;
import unnamed.GridLayerElement;
import unnamed.ImageElement;
import unnamed.IncludeElement;
import unnamed.IndexRangeEvent;
import unnamed.InitialStateElement;
import unnamed.InteractionUseElement;
import unnamed.JunctionPointElement;
import unnamed.LineElement;
import unnamed.LinkElement;
import unnamed.MMBoundaryElement;
import unnamed.MMLinkElement;
import unnamed.MMTopicElement;
import unnamed.MergeDecisionElement;
import unnamed.MessageCLElement;
import unnamed.MessageElement;
import unnamed.ModelElement;
import unnamed.NodeElement;
import unnamed.NodeInstanceElement;
import unnamed.NoteAnchorElement;
import unnamed.NoteElement;
import unnamed.ObjectClassFigure;
import unnamed.ObjectElement;
import unnamed.ObjectFlowStateFigure;
import unnamed.ObjectLinkElement;
import unnamed.PackageElement;
import unnamed.PresentationFigure;
import unnamed.ShallowHistoryElement;
import unnamed.SimpleStateFigure;
import unnamed.StateInvariantFigure;
import unnamed.StubStateElement;
import unnamed.SubactivityStateView;
import unnamed.SubmachineStateElement;
import unnamed.SubsystemElement;
import unnamed.SwimlaneFig;
import unnamed.TerminationElement;
import unnamed.TextElement;
import unnamed.TransitionPresentationView;
import unnamed.UsageElement;
import unnamed.UseCaseElement;
import unnamed.EdgeFigure;

public class DiagramViewElement extends EdgeFigureBase implements EntityStoreListener {

    private static Map registry = new HashMap();

    /**
     * DiagramListeners, called in the order they were added each time notifyListeners runs; the
     * same listener may be added more than once.
     */
    private List listeners = new ArrayList();

    /**
     * Background box sized to bounds. It is null until the first rebuildLayers and is replaced by
     * a new box on each rebuild.
     */
    private BoxFigure mainLayer = null;

    /**
     * Combined bounds of the shown presentations. rebuildLayers recomputes it from scratch, while
     * updateBounds only merges more parts into it. It is null before the first rebuild, and
     * isVisibleIn then answers false.
     */
    private Rectangle2d bounds = null;

    /**
     * Created by the first rebuildLayers only and kept across later rebuilds.
     */
    private GridLayerElement gridLayer = null;

    /**
     * Last value given to setHighlighted; setShown reapplies it to the figures.
     */
    private boolean highlighted = false;

    /**
     * Together with active, decides whether newly made figures are interactive; pseudo-state
     * figures also take their visibility from it alone.
     */
    public boolean shown = true;

    /**
     * Read when figures are created and by setShown; changing it does not touch existing figures.
     */
    public boolean active;

    private int state = 0;

    private UDiagram diagram;

    /**
     * Scratch list for addPresentation, which puts the new part in, passes the list to
     * updateBounds, then takes the part out again.
     */
    public List presentationList = new ArrayList();

    /**
     * Event handed to every listener after an entity store change; initDiagram replaces it with a
     * fresh one.
     */
    private IndexRangeEvent changeRecord = new IndexRangeEvent(this);


    /**
     * Order matters: rebuildLayers reads the diagram field, so the diagram must be stored before
     * the layers are built.
     */
    public void initDiagram(UDiagram diagram) {
        changeRecord = new IndexRangeEvent(this);

        setDiagram(diagram);

        // build layers and add parts using diagram
        rebuildLayers();
    }

    /**
     * The layer getters read mainLayer directly, so callers can check this first; it turns true
     * after the first rebuildLayers.
     */
    public boolean hasMainLayer() {
        return mainLayer != null;
    }

    /**
     * Only stores the diagram; no figures change until rebuildLayers or a later edit event.
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Walks the edit units in order, collecting kind 1 presentations whose diagram is this one
     * (compared by identity). Each unit is then dispatched, which adds or removes figures for kind
     * 0 and kind 2. For example, units [kind 1 P, kind 2 P] first collect P, then drop it and
     * remove its figure, so no bounds or marks are computed for a deleted part.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        // model change
        EditRecord[] editUnits = evt.getEntityEditUnit();

        List changedPresentations = new ArrayList();
        for (int i = 0; i < editUnits.length; i++) {
            if (editUnits[i].getKind() == 1) {
                StateEditable obj = editUnits[i].getEntity();
                if (obj instanceof IUPresentation) {
                    if (((IUPresentation) obj).getDiagram() == diagram) {
                        changedPresentations.add(obj);
                    }
                }
            } else if (editUnits[i].getKind() == 2) {
                StateEditable obj = editUnits[i].getEntity();
                if (changedPresentations.contains(obj)) {
                    changedPresentations.remove(obj);
                }
            }
            // Every unit is dispatched, whatever its kind, after the collection step for that
            // unit.
            dispatchEditUnit(editUnits[i]);
        }

        // Kind 0 parts are absent from this list because addPresentation has already merged their
        // bounds.
        updateBounds(changedPresentations);
        // Marks are refreshed after the bounds, for each collected part; findElements locates the
        // figures to update.
        for (int i = 0; i < changedPresentations.size(); i++) {
            updateHyperlinkMarks((IUPresentation) changedPresentations.get(i));
        }

        // Listeners are called once per event, even when no unit concerned this diagram.
        notifyListeners(changeRecord);
    }

    /**
     * Shows the hyperlink mark on the figures of a box as its hyperlinks and the settings say.
     */
    private void updateHyperlinkMarks(IUPresentation part) {
        // Only box presentations carry the mark; line-like parts are skipped.
        if (!(part instanceof IRectPresentation)) {
            return;
        }
        // Every figure found for the part is updated, which is normally one.
        for (Iterator iter = findElements(part).iterator(); iter.hasNext(); ) {
            EdgeFigureBase gFig = (EdgeFigureBase) iter.next();
            gFig.updateHyperlinkMark((IRectPresentation) part);
        }
    }

    /**
     * Units of any other kind, including kind 1, do nothing here.
     */
    public void dispatchEditUnit(EditRecord e) {
        if (e.getKind() == 0)
            registerEditUnit(e);
        if (e.getKind() == 2)
            unregisterEditUnit(e);
    }

    private void unregisterEditUnit(EditRecord e) {
        // remove presentation from element observer
        StateEditable key = e.getEntity();
        // Entities that are not presentations are ignored.
        if (key instanceof IUPresentation) {
            removePresentation((IUPresentation) key);
        }
    }

    /**
     * Adds a figure for a newly created presentation, but only when it belongs to this diagram and
     * has no figure yet.
     */
    private void registerEditUnit(EditRecord e) {
        StateEditable key = e.getEntity();
        if (key instanceof IUPresentation) {
            IUPresentation part = (IUPresentation) key;
            // Unlike the kind 1 test above, this compares diagrams with equals. A presentation
            // shown already (an editor opened inside the transaction that added it) keeps its
            // one figure.
            if (part.getDiagram() != null && part.getDiagram().equals(diagram)
                    && findElements(part).isEmpty()) {
                addPresentation(part);
            }
        }
    }

    /**
     * Picks the figure class by testing the part against the presentation interfaces in a fixed
     * order. A part matching several of them gets the figure of the earliest test, so moving a
     * branch changes which figure is made. Parts matching none return without being observed or
     * added. A successful add also grows the bounds to cover the part.
     */
    public void addPresentation(IUPresentation part) {
        EdgeFigureBase gFig = null;

        if (part instanceof IClassifierPresentation) {
            gFig = createClassifierElement((IClassifierPresentation) part);
        } else if (part instanceof IObjectClassPresentation) {
            gFig = createObjectClassElement((IObjectClassPresentation) part);
        } else if (part instanceof IComponentInstancePresentation) {
            gFig = createComponentInstanceElement((IComponentInstancePresentation) part);
        } else if (part instanceof INodeInstancePresentation) {
            gFig = createNodeInstanceElement((INodeInstancePresentation) part);
        } else if (part instanceof IPackagePresentation) {
            gFig = createPackageElement((IPackagePresentation) part);
        } else if (part instanceof IAssociationPresentation) {
            gFig = new AssociationElement((IAssociationPresentation) part);
        } else if (part instanceof IGeneralizationPresentation) {
            gFig = new GeneralizationElement((IGeneralizationPresentation) part);
        } else if (part instanceof IDependencyPresentation) {
            gFig = createDependencyElement((IDependencyPresentation) part);
        } else if (part instanceof INotePresentation) {
            gFig = createNoteElement((INotePresentation) part);
        } else if (part instanceof IImagePresentation) {
            // An image whose image data is null gets no figure at all.
            if (null == ((IImagePresentation) part).getImage().getImageData())
                return;
            gFig = new ImageElement((IImagePresentation) part);
        } else if (part instanceof IExtendPresentation) {
            gFig = new ExtendElement((IExtendPresentation) part);
        } else if (part instanceof IIncludePresentation) {
            gFig = new IncludeElement((IIncludePresentation) part);
        } else if (part instanceof INoteAnchorPresentation) {
            gFig = new NoteAnchorElement((INoteAnchorPresentation) part);
        } else if (part instanceof ITextPresentation) {
            gFig = createTextElement((ITextPresentation) part);
        } else if (part instanceof IRectPresentation) {
            gFig = createRectElement((IRectPresentation) part);
        } else if (part instanceof ITransitionPresentation) {
            gFig = new TransitionPresentationView((ITransitionPresentation) part);
        } else if (part instanceof IMessagePresentation) {
            gFig = new MessageElement((IMessagePresentation) part);
        } else if (part instanceof ILinkPresentation) {
            gFig = new LinkElement((ILinkPresentation) part);
        } else if (part instanceof IObjectLinkPresentation) {
            gFig = new ObjectLinkElement((IObjectLinkPresentation) part);
        } else if (part instanceof ILinePresentation) {
            gFig = new LineElement((ILinePresentation) part);
        } else if (part instanceof IAssociationClassAnchorPresentation) {
            gFig = new AssociationClassAnchorElement((IAssociationClassAnchorPresentation) part);
        } else if (part instanceof IMMEdgePresentation) {
            gFig = new EdgeFigure((IMMEdgePresentation) part);
        } else if (part instanceof IMMLinkPresentation) {
            gFig = new MMLinkElement((IMMLinkPresentation) part);
        } else {
            // Unsupported presentation kinds are left off the diagram.
            return;
        }

        // add as observer for entity status
        part.addObserver(gFig);

        // add figure to this diagram
        addChild(gFig);
        // Runs after addChild because updateHyperlinkMarks finds the figure through the children
        // list.
        updateHyperlinkMarks(part);

        // update GraphLayer bounds
        presentationList.add(part);
        // The part is put in the scratch list only for this call, so the bounds are widened by
        // this part alone.
        updateBounds(presentationList);
        presentationList.remove(part);
    }

    /**
     * Usage presentations get a UsageElement; every other dependency gets a DependencyElement.
     */
    private EdgeFigureBase createDependencyElement(IDependencyPresentation part) {
        DependencyViewElement gFig = null;
        if (part instanceof IUsagePresentation) {
            gFig = new UsageElement((IUsagePresentation) part);
        } else {
            gFig = new DependencyElement(part);
        }
        return gFig;
    }

    /**
     * Interactivity is fixed from shown and active at creation; later setHighlighted calls
     * override it. Notes and texts get flag 64, whereas box figures get 128.
     */
    public EdgeFigureBase createNoteElement(INotePresentation part) {
        EdgeFigureBase gFig = new NoteElement(part);
        gFig.setInteractive(shown && active);

        gFig.setFlags(64);
        return gFig;
    }

    /**
     * Topic presentations get an MMTopicElement, other texts a TextElement; both are set up the
     * same way as notes.
     */
    private EdgeFigureBase createTextElement(ITextPresentation part) {
        EdgeFigureBase gFig = null;
        if (part instanceof IMMTopicPresentation) {
            gFig = new MMTopicElement((IMMTopicPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(64);
            gFig.setFlags(64);
        } else {
            gFig = new TextElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(64);
        }
        return gFig;
    }

    /**
     * Stub, simple and composite states are tested first and routed to their own builders.
     * Initial, final, junction, choice, history, fork, join, merge and decision figures only take
     * visibility from shown, keeping their default interactivity and flags. Swimlane, classifier
     * role, object, activation and termination figures become interactive when shown and active
     * and get flag 128. The next six kinds get neither setting. Any other box presentation falls
     * back to a DefaultRectElement, so each box part gets a figure.
     */
    private EdgeFigureBase createRectElement(IRectPresentation part) {
        EdgeFigureBase gFig = null;
        if (part instanceof IStubStatePresentation) {
            gFig = createStubStateElement((IStubStatePresentation) part);
        } else if (part instanceof ISimpleStatePresentation) {
            gFig = createSimpleStateElement((ISimpleStatePresentation) part);
        } else if (part instanceof ICompositeStatePresentation) {
            gFig = createCompositeStateElement((ICompositeStatePresentation) part);
        } else if (part instanceof IInitialStatePresentation) {
            gFig = new InitialStateElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IFinalStatePresentation) {
            gFig = new FinalStateElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IJunctionPointPresentation) {
            gFig = new JunctionPointElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IChoicePresentation) {
            gFig = new ChoicePresentationHandler(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IShallowHistoryPresentation) {
            gFig = new ShallowHistoryElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IDeepHistoryPresentation) {
            gFig = new DeepHistoryElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IForkPresentation) {
            // Fork and join share one figure class, as merge and decision do below.
            gFig = new ForkJoinElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IJoinPresentation) {
            gFig = new ForkJoinElement(part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IMergePresentation) {
            gFig = new MergeDecisionElement((IMergePresentation) part);
            gFig.setVisible(this.shown);
        } else if (part instanceof IDecisionPresentation) {
            gFig = new MergeDecisionElement((IDecisionPresentation) part);
            gFig.setVisible(this.shown);
        } else if (part instanceof ISwimlanePresentation) {
            gFig = new SwimlaneFig(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IClassifierRolePresentation) {
            gFig = new ClassifierRoleElement((IClassifierRolePresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IObjectPresentation) {
            gFig = new ObjectElement((IObjectPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IActivationPresentation) {
            gFig = new ActivationElement((IActivationPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof ITerminationPresentation) {
            gFig = new TerminationElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IMessageCLPresentation) {
            gFig = new MessageCLElement((IMessageCLPresentation) part);
        } else if (part instanceof ICombinedFragmentPresentation) {
            gFig = new CombinedFragmentFigure((ICombinedFragmentPresentation) part);
        } else if (part instanceof IStateInvariantPresentation) {
            gFig = new StateInvariantFigure((IStateInvariantPresentation) part);
        } else if (part instanceof IMMBoundaryPresentation) {
            gFig = new MMBoundaryElement((IMMBoundaryPresentation) part);
        } else if (part instanceof IFramePresentation) {
            gFig = new PresentationFigure((IFramePresentation) part);
        } else if (part instanceof IInteractionUsePresentation) {
            gFig = new InteractionUseElement((IInteractionUsePresentation) part);
        } else {
            gFig = new DefaultRectElement(part);
        }
        return gFig;
    }

    /**
     * Subactivity and submachine states get their own figures and any other composite state a
     * CompositeStateElement; all three are set up alike.
     */
    private EdgeFigureBase createCompositeStateElement(ICompositeStatePresentation part) {
        EdgeFigureBase gFig = null;
        if (part instanceof ISubactivityStatePresentation) {
            gFig = new SubactivityStateView(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof ISubmachineStatePresentation) {
            gFig = new SubmachineStateElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else {
            gFig = new CompositeStateElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        }

        return gFig;
    }

    /**
     * create element
     */
    public EdgeFigureBase createSimpleStateElement(ISimpleStatePresentation part) {
        // Action states and object flow states get their own figures and any other simple state a
        // SimpleStateFigure; each is interactive when shown and active and gets flag 128.
        EdgeFigureBase gFig = null;
        if (part instanceof IActionStatePresentation) {
            gFig = new ActionStateElement((IActionStatePresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IObjectFlowStatePresentation) {
            gFig = new ObjectFlowStateFigure((IObjectFlowStatePresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else {
            gFig = new SimpleStateFigure(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        }

        return gFig;
    }

    /**
     * Same interactivity and flag 128 as the other box figures.
     */
    private EdgeFigureBase createStubStateElement(IStubStatePresentation part) {
        EdgeFigureBase gFig = new StubStateElement(part);
        gFig.setInteractive(shown && active);

        gFig.setFlags(128);

        return gFig;
    }

    /**
     * Models and subsystems get their own figures and any other package a PackageElement; all are
     * set up alike.
     */
    private EdgeFigureBase createPackageElement(IPackagePresentation part) {
        EdgeFigureBase gFig = null;
        if (part instanceof IModelPresentation) {
            gFig = new ModelElement((IModelPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof ISubsystemPresentation) {
            gFig = new SubsystemElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else {
            gFig = new PackageElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        }

        return gFig;
    }

    /**
     * Node instances use the box figure setup: interactive when shown and active, flag 128.
     */
    private EdgeFigureBase createNodeInstanceElement(INodeInstancePresentation part) {
        EdgeFigureBase gFig = new NodeInstanceElement(part);
        gFig.setInteractive(shown && active);

        gFig.setFlags(128);

        return gFig;
    }

    /**
     * Component instances use the same box figure setup.
     */
    private EdgeFigureBase createComponentInstanceElement(IComponentInstancePresentation part) {
        EdgeFigureBase gFig = new ComponentInstanceElement(part);
        gFig.setInteractive(shown && active);

        gFig.setFlags(128);

        return gFig;
    }

    /**
     * Object class figures use the same box figure setup.
     */
    private EdgeFigureBase createObjectClassElement(IObjectClassPresentation part) {
        EdgeFigureBase gFig = new ObjectClassFigure(part);
        gFig.setInteractive(shown && active);
        gFig.setFlags(128);
        return gFig;
    }

    /**
     * create element
     */
    private EdgeFigureBase createClassifierElement(IClassifierPresentation part) {
        // Use cases, artifacts, components, nodes and association classes are tested in that order
        // before the general ClassifierFigure fallback; every branch applies the same
        // interactivity and flag 128.
        EdgeFigureBase gFig = null;
        if (part instanceof IUseCasePresentation) {
            gFig = new UseCaseElement((IUseCasePresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IArtifactPresentation) {
            gFig = new ArtifactElement((IArtifactPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IComponentPresentation) {
            gFig = new ComponentElement((IComponentPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof INodePresentation) {
            gFig = new NodeElement(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else if (part instanceof IAssociationClassPresentation) {
            gFig = new AssociationClassElement((IAssociationClassPresentation) part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        } else {
            gFig = new ClassifierFigure(part);
            gFig.setInteractive(shown && active);
            gFig.setFlags(128);
        }

        return gFig;
    }

    /**
     * remove element
     */
    public void removePresentation(IUPresentation part) {
        // Takes each figure found for the part out of the tree and stops it observing the part.
        // The bounds are not reduced; only rebuildLayers recomputes them.
        List elements = findElements(part);
        if (elements == null) {
            return;
        }
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            EdgeFigureBase gFig = (EdgeFigureBase) iter.next();

            removeChild(gFig);
            part.deleteObserver(gFig);
        }
    }

    /**
     * Detaches every figure from its presentation's observer list while leaving the figures in the
     * tree; children with no user data or no presentation are skipped.
     */
    public void unlinkObservers() {
        List list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            ActionNode node = (ActionNode) list.get(i);
            if (node instanceof EdgeFigureBase) {
                NodeUserData handler = (NodeUserData) node.getUserData();
                if (handler != null && handler.getPresentation() != null) {
                    handler.getPresentation().deleteObserver((Observer) node);
                }
            }
        }
    }

    /**
     * Scans all children linearly and returns a new list, empty when nothing matches.
     */
    public List findElements(IUPresentation part) {
        List founds = new ArrayList();
        List list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            ActionNode node = (ActionNode) list.get(i);

            // The presentation is matched by identity, not equals. Every EdgeFigureBase child is
            // assumed to have an NodeUserData.
            if (node instanceof EdgeFigureBase &&
                    part == ((NodeUserData) node.getUserData()).getPresentation()) {
                founds.add(node);
            }
        }
        return founds;

    }

    /**
     * build the main and grid layers and add the diagram's presentations
     */
    public void rebuildLayers() {
        // Recomputed from all of the diagram's presentations, starting from null rather than the
        // old bounds, so this is the one place where the bounds can shrink.
        bounds = BoundsUtil.union((Rectangle2D) null, diagram.getPresentations());

        // The old background box comes out first, so only one main layer is ever among the
        // children.
        if (mainLayer != null) {
            removeChild(mainLayer);
        }
        mainLayer = new BoxFigure(bounds);
        mainLayer.setFillMode(6);
        mainLayer.setSelectable(false);
        // The grid layer copies this same depth when it is first created.
        mainLayer.setDepth(Integer.MAX_VALUE);
        mainLayer.setEditable(false);

        addChild(mainLayer);

        // Later rebuilds keep the existing grid, whose bounds then follow through updateBounds
        // when parts are added.
        if (gridLayer == null) {
            gridLayer = new GridLayerElement();
            gridLayer.setStyle(1);
            gridLayer.setDepth(mainLayer.getDepth());

            // Needs bounds, set above, and runs before the grid joins the children.
            updateGridBounds();
            addChild(gridLayer);
        }

        // add parts using diagram
        addDiagramPresentations(diagram);
    }

    /**
     * add diagram children
     */
    private void addDiagramPresentations(UDiagram diagram) {
        // Presentations that have neither a diagram nor a model are removed from the diagram
        // instead of being shown. Parts that already have a figure are skipped, so rebuilding does
        // not duplicate figures.
        List<IUPresentation> children = diagram.getPresentations();
        for (int i = 0; i < children.size(); i++) {
            IUPresentation uml = children.get(i);
            if (uml.getDiagram() == null && uml.getModel() == null) {
                diagram.removePresentation(uml);
                // Stepping back one index makes the loop read the same position again after the
                // removal.
                i--;
            } else if (findElements(uml).isEmpty()) {
                addPresentation(uml);
            }
        }
    }

    /**
     * add DiagramListener
     *
     * @param listener DiagramListener
     */
    public void addListener(DiagramListener listener) {
        // No duplicate check; adding a listener twice gets it called twice.
        listeners.add(listener);
    }

    /**
     * remove DiagramListener
     *
     * @param listener DiagramListener
     */
    public void removeListener(DiagramListener listener) {
        // Removes only the first matching entry.
        listeners.remove(listener);
    }

    /**
     * notify listener
     */
    public synchronized void notifyListeners(IndexRangeEvent event) {
        // Runs on the calling thread while holding this object's lock; an exception from one
        // listener leaves the later ones uncalled.
        for (int i = 0; i < listeners.size(); i++) {
            ((DiagramListener) listeners.get(i)).diagramChanged(event);
        }

    }

    /**
     * Notifications from observed objects are ignored here.
     */
    public void update(Observable o, Object arg) {
        return;
    }

    /**
     * layer y
     */
    public double getLayerY() {
        // This getter and the three below read mainLayer directly, so they need rebuildLayers to
        // have run first.
        return mainLayer.getY();
    }

    /**
     * layer x
     */
    public double getLayerX() {
        return mainLayer.getX();
    }

    /**
     * layer width
     */
    public double getLayerWidth() {
        return mainLayer.getWidth();
    }

    /**
     * layer height
     */
    public double getLayerHeight() {
        return mainLayer.getHeight();
    }

    /**
     * update DiagramBounds relative to updated Part
     *
     * @param parts
     */
    public void updateBounds(List parts) {
        // Merges the given parts into the current bounds and pushes the result to both layers. It
        // fails if mainLayer has not been built yet.
        bounds = BoundsUtil.union(bounds, parts);
        mainLayer.setBounds(bounds);
        updateGridBounds();
    }


    /**
     * update grid visibility from the grid mode of the current diagram view
     */
    public void updateGridMode() {
        // With no current diagram view the grid is hidden.
        boolean modeStat = false;
        DiagramView dgeditor = AppContext.viewManager.getCurrentDiagramView();
        if (dgeditor != null) {
            modeStat = dgeditor.getViewInfo().isGridMode();
        }
        // Needs the grid layer from rebuildLayers.
        gridLayer.setVisible(modeStat);
    }

    /**
     * update grid layer bounds
     */
    public void updateGridBounds() {
        // The grid gets the same bounds as the main layer.
        gridLayer.setBounds(bounds);
    }


    /**
     * Only stores the flag; existing figures keep their interactivity until setHighlighted or
     * setShown applies it.
     */
    public void setActive(boolean b) {
        active = b;
    }

    /**
     * sets the flag on this diagram and on all its figures
     * @param b
     */
    public void setHighlighted(boolean b) {
        // Sets the interactivity of every EdgeFigureBase child to b, without regard to shown or
        // active.
        highlighted = b;
        List G = getChildren();
        Iterator it = G.iterator();
        while (it.hasNext()) {
            ActionNode node = (ActionNode) it.next();
            if (node instanceof EdgeFigureBase) {
                ((EdgeFigureBase) node).setInteractive(b);
            }
        }
    }

    public void setShown(boolean shown) {
        // Hiding the diagram changes no figures. Showing it reapplies the highlight only when the
        // diagram is also active and highlighted.
        this.shown = shown;
        // the figures made while it was hidden (a drop, a paste) take the hits as the others
        if (shown && active && highlighted) {
            setHighlighted(true);
        }
    }

    public boolean isShown() {
        return this.shown;
    }

    /**
     * layer figure
     */
    public ActionNode getMainLayer() {
        // Null before the first rebuildLayers.
        return mainLayer;
    }

    /**
     * With no bounds the diagram counts as not visible. An empty rectangle counts as visible.
     * Otherwise a throwaway box over the bounds is tested for intersection with r.
     */
    public boolean isVisibleIn(Rectangle2d r) {
        if (bounds == null) {
            return false;
        }
        BoxFigure box = new BoxFigure(bounds);
        if (!r.isEmpty() && !box.intersects(r)) {
            return false;
        }
        return true;
    }

    /**
     * get layer for grid
     */
    public GridLayerElement getGridLayer() {
        // Null until the first rebuildLayers.
        return gridLayer;
    }

    /**
     * get bounds
     *
     * @return bounds
     */
    public Rectangle2d getBounds() {
        // May be null before the first rebuildLayers.
        return bounds;
    }

    /**
     * graph elements of this diagram
     */
    public List getGraphElements() {
        // Builds a new list on each call, holding only the EdgeFigureBase children in child order.
        List list = new ArrayList();
        for (int i = 0; i < getChildren().size(); i++) {
            ActionNode fig = (ActionNode) getChildren().get(i);
            if (fig instanceof EdgeFigureBase) {
                list.add(fig);
            }
        }
        return list;
    }

    /**
     * Delegates unchanged to the base class.
     */
    public void updateChild(ActionNode node) {
        super.updateChild(node);
    }

}
