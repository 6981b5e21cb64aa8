/*
 * Moves selected state-diagram presentations by an offset and adds their state vertices to a
 * target composite state, all in one document transaction. The setters must be called before
 * execute: the presentation list, the offset, and a composite state or a start point. execute
 * removes vertices that a selected ancestor already covers, collects every presentation of the
 * related model elements and sorts them by depth. On activity diagrams it then cancels moves that
 * would leave the swimlane area, snaps the offset to the lanes under the start point and records
 * their partitions. Inside the transaction it moves everything, re-parents vertices, updates
 * partitions, and resizes the enclosing composite and all swimlanes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.ErrorHandler;
import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CompositeStateFactory;
import unnamed.DepthCalculator;
import unnamed.ModelDocument;
import unnamed.SwimlaneIndependent;
import unnamed.SwimlaneUtil;

public class MoveStateCommand extends BaseCommand {
    
    /**
     * Selection as handed in; its first element must be an IUPresentation whose diagram is a
     * UStateChartDiagram, because execute and crossesSwimlanes cast it that way.
     */
    private List presentations;
    
    private Pnt2d startPoint;
    
    /**
     * Shared with the caller: snapToSwimlanes changes this object in place with set, so the vector
     * passed to setOffset carries the adjusted value afterwards.
     */
    private Vec2d offset;
    
    /**
     * Each selected vertex is added to this composite; when the composite has a container, its
     * first presentation is resized after the move.
     */
    private UCompositeState compositeState;
    
    /**
     * Partition of the vertical lane under the start point. Like toPartition, it is set only on
     * activity diagrams when a lane is found there, and it is passed to addToPartitions.
     */
    private UPartition fromPartition;
    
    /**
     * Partition of the horizontal lane under the start point.
     */
    private UPartition toPartition;
    
    /**
     * Computed from the original selection; when true the offset is not snapped and vertex
     * partitions are not updated.
     */
    private boolean crossesSwimlanes = false;
    
    /**
     * Built in execute: the presentations that are actually moved, sorted by depth, with nested
     * vertices removed and selected rectangles and lines appended.
     */
    private List movedPresentations;
    
    private ModelDocument editDoc;
    
    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }
    
    public void setStartPoint(Pnt2d startPoint) {
        this.startPoint = startPoint;
    }
    
    public void setOffset(Vec2d offset) {
        this.offset = offset;
    }
    
    public void setCompositeState(UCompositeState compositeState) {
        this.compositeState = compositeState;
    }
    
    /**
     * Nothing happens when the selection is empty or when neither a composite state nor a start
     * point is set.
     */
    public void execute() {
        if (presentations == null || presentations.isEmpty() || (compositeState == null && startPoint == null)) {
            return;
        }
        
        UStateChartDiagram diag = (UStateChartDiagram) ((IUPresentation) presentations.get(0)).getDiagram();
        
        editDoc = AppContext.projectManager.getProject().doc;
        
        // Drops each vertex whose enclosing composite is also selected, so that only the outermost
        // selected vertex is re-parented.
        List statePresentations = removeNestedVertices(presentations);
        
        List transferredStates = CompositeStateFactory.getRelatedElements(statePresentations);
        
        // Every presentation of each related model element is collected, not only the selected
        // ones.
        movedPresentations = new ArrayList();
        for (Iterator iterator = transferredStates.iterator(); iterator.hasNext();) {
            UModelElement object = (UModelElement) iterator.next();
            List tempPresentationsList = object.getPresentations();
            movedPresentations.addAll(tempPresentationsList);
        }
        
        for (Iterator iterator = statePresentations.iterator(); iterator.hasNext();) {
            IUPresentation uPresentation = (IUPresentation) iterator.next();
            if (uPresentation instanceof INotePresentation) {
                movedPresentations.add(uPresentation);
            }
        }
        
        movedPresentations = filterPresentations(movedPresentations);

        // Pruned again against the full moved set, so a vertex is dropped when the first
        // presentation of any enclosing composite is also being moved.
        movedPresentations = new ArrayList(Arrays.asList(DepthCalculator.sortByDepth((IUPresentation[]) movedPresentations.toArray(new IUPresentation[0]))));
        movedPresentations = removeNestedVertices(movedPresentations);
        
        // Selected rectangles and lines that filtering or pruning removed are appended at the end,
        // each at most once.
        for (int i = 0; i < statePresentations.size(); i++) {
            IUPresentation p = (IUPresentation) statePresentations.get(i);
            if (p instanceof IRectPresentation || p instanceof ILinePresentation) {
                if (!movedPresentations.contains(p)) {
                    movedPresentations.add(p);
                }
            }
        }

        // Checks the original selection, including nested vertices.
        crossesSwimlanes = crossesSwimlanes(presentations);

        if (diag instanceof UActivityDiagram) {
            // When no vertex is selected, both coordinates stay at Double.MAX_VALUE, so the bounds
            // check below returns false and snapping leaves the offset as it is.
            Pnt2d simPoint = topLeftOfVertices();
            // The whole move is cancelled, before any transaction starts, when the shifted
            // top-left would fall left of or above the swimlane area.
            if (SwimlaneUtil.getSwimlaneArea((UActivityDiagram) diag) != null
                    && isOutOfBounds(simPoint, (UActivityDiagram) diag)) {
                return;
            }

            // The vertical lane drives the x snap and the from partition, and the horizontal lane
            // drives the y snap and the to partition; either may be null.
            ISwimlanePresentation fromLane = SwimlaneUtil.findVerticalSwimlane((UActivityDiagram) diag, startPoint);
            ISwimlanePresentation toLane = SwimlaneUtil.findHorizontalSwimlane((UActivityDiagram) diag, startPoint);

            if (fromLane != null || toLane != null) {
                // Snapping must happen before the transaction, because every presentation is then
                // moved by the adjusted offset.
                if (!crossesSwimlanes) {
                    snapToSwimlanes(fromLane, toLane, simPoint);
                }
                if (fromLane != null) {
                    fromPartition = fromLane.getPartition();
                }
                if (toLane != null) {
                    toPartition = toLane.getPartition();
                }
            }
        }

        try {
            editDoc.beginTransaction();
            
            // Every presentation moves by the same offset, in depth order.
            for (Iterator iterator = movedPresentations.iterator(); iterator.hasNext();) {
                IJomtPresentation presentation = (IJomtPresentation) iterator.next();
                movePresentation(presentation, offset);
            }
            
            // Only vertices left in the pruned selection are re-parented; nested vertices stay
            // inside their moved ancestor.
            for (Iterator iterator = statePresentations.iterator(); iterator.hasNext();) {
                IUPresentation pre = (IUPresentation) iterator.next();
                if (!(pre instanceof IStateVertexPresentation)) {
                    continue;
                }
                IStateVertexPresentation vertexPresentation = (IStateVertexPresentation) pre;
                UStateVertex vertex = (UStateVertex) vertexPresentation.getModel();

                CompositeStateFactory.addToComposite(editDoc, compositeState, vertex);
  
                // A swimlane-independent vertex still joins the composite but keeps its
                // partitions.
                if (pre instanceof SwimlaneIndependent && ((SwimlaneIndependent) pre).isSwimlaneIndependent()) {
                    continue;
                }

                if (diag instanceof UActivityDiagram && !crossesSwimlanes) {
                    UPartition fromLanNew = SwimlaneUtil.findPartition((UActivityDiagram) diag, vertex);
                    UPartition toLaneNew = SwimlaneUtil.findOtherPartition((UActivityDiagram) diag, vertex);

                    // Passes the vertex's current partitions together with those recorded at the
                    // start point; the last argument is null.
                    CompositeStateFactory.addToPartitions(editDoc, presentations, fromLanNew, toLaneNew, fromPartition, toPartition, vertex, null);
                }
            }

            // Only a composite that has a container gets its first presentation prepared for
            // change and resized.
            if (compositeState.getContainer() != null) {
                List stateCompositesPre = compositeState.getPresentations();
                ICompositeStatePresentation super_pCompositeState = (ICompositeStatePresentation) stateCompositesPre.get(0);
                ModelDocument.prepareForChange(super_pCompositeState);
                super_pCompositeState.resize();
            }

            List diagramPresentations = diag.getPresentations();
            // Every swimlane on the diagram is resized, not only the ones the move touched.
            for (int i = 0; i < diagramPresentations.size(); i++) {
                if (diagramPresentations.get(i) instanceof ISwimlanePresentation) {
                    ((ISwimlanePresentation) diagramPresentations.get(i)).resize();
                }
            }
            editDoc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            editDoc.abortTransaction();
        }
    }

    /**
     * Public hook that delegates to DepthCalculator; execute calls it on the collected
     * presentations before sorting them by depth.
     */
    public List filterPresentations(List pres) {
        return DepthCalculator.filterPresentations(pres);
    }
    
    /**
     * Only activity diagrams have swimlanes, so for any other state chart diagram this returns
     * false.
     */
    private boolean crossesSwimlanes(List presentations) {
        UStateChartDiagram diag =
        (UStateChartDiagram) ((IUPresentation) presentations.get(0)).getDiagram();

        if (!(diag instanceof UActivityDiagram)) {
            return false;
        }

        return SwimlaneUtil.crossesSwimlanes(presentations, (UActivityDiagram) diag);
    }

    /**
     * Raises each axis of the offset so that the moved top-left lands no further left than the
     * vertical lane and no higher than the horizontal lane. Example: top-left x is 100, offset.x
     * is -30 and the lane x is 80. Since 70 < 80, x becomes -30 + (80 - 70) = -20 and the left
     * edge lands on 80.
     */
    private void snapToSwimlanes(ISwimlanePresentation fromLane, ISwimlanePresentation toLane, Pnt2d simPoint) {
        double fromx = simPoint.x;
        double fromy = simPoint.y;

        double x = offset.x;
        double y = offset.y;

        if (fromLane != null) {
            if (fromx + offset.x < fromLane.getLocation().x) {
                x = offset.x + (fromLane.getLocation().x - (fromx + offset.x));
                offset.set(x, y);
            }
        }
        if (toLane != null) {
            if (fromy + offset.y < toLane.getLocation().y) {
                y = offset.y + (toLane.getLocation().y - (fromy + offset.y));
                offset.set(x, y);
            }
        }
    }
    
    /**
     * True when the shifted top-left lies left of or above the minimum corner of the swimlane
     * area; the right and bottom edges are not tested. Example: area minimum (20, 40), top-left
     * (50, 60) and offset (-40, 0) give x = 10 < 20, so the result is true.
     */
    private boolean isOutOfBounds(Pnt2d topLeft, UActivityDiagram uDiag) {
        double x = topLeft.x + offset.x;
        double y = topLeft.y + offset.y;

        double xMax = 0;
        double yMax = 0;
        double xMin = SwimlaneUtil.getSwimlaneArea(uDiag).getMinX();
        double yMin = SwimlaneUtil.getSwimlaneArea(uDiag).getMinY();
        if (x < xMin || y < yMin) {
            return true;
        }
        return false;
    }
    
    /**
     * Takes minimum x and minimum y separately over the selected vertex presentations, so the
     * point need not be any one vertex's corner; binary relations are skipped.
     */
    private Pnt2d topLeftOfVertices() {
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;

        List temp = getStateVertexPresentations();

        for (int i = 0; i < temp.size(); i++) {
            IJomtPresentation p = (IJomtPresentation) temp.get(i);
            if (p instanceof IBinaryRelationPresentation) {
                continue;
            }

            Pnt2d pnt = p.getLocation();
            if (pnt.x < minx) {
                minx = pnt.x;
            }
            if (pnt.y < miny) {
                miny = pnt.y;
            }
        }
        return new Pnt2d(minx, miny);
    }
    
    /**
     * Reads the original selection, not the pruned list, and keeps only state vertex
     * presentations.
     */
    private List getStateVertexPresentations() {
        List s = new ArrayList();
        Object[] older = presentations.toArray();

        for (int i = 0; i < older.length; i++) {
            IJomtPresentation p = (IJomtPresentation) older[i];
            if (p instanceof IStateVertexPresentation) {
                s.add(p);
            }
        }
        return s;
    }
    
    /**
     * For each vertex, walks up the container chain and removes the vertex if the first
     * presentation of any ancestor is in the list. The walk stops at the first ancestor whose own
     * container is null, so that outermost state is never tested. Example: V in A, A in B, B in
     * the top state T; A and then B are checked, and T is not. Each vertex must have a container,
     * and each checked composite must have a presentation.
     */
    private List removeNestedVertices(List pressCompStates) {
        List retList = new ArrayList(pressCompStates);
        for (Iterator iterator = pressCompStates.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if (object instanceof IStateVertexPresentation) {
                IStateVertexPresentation pPreVertex = (IStateVertexPresentation) object;
                UStateVertex stVertex = (UStateVertex) pPreVertex.getModel();
                UCompositeState parentState = stVertex.getContainer();
                while (true) {
                    if (parentState.getContainer() == null) {
                        break;
                    }
                    if (pressCompStates.contains((IStateVertexPresentation) parentState.getPresentations().get(0))) {
                        retList.remove(object);
                        break;
                    } else {
                        parentState = parentState.getContainer();
                    }
                }
            }
        }
        return retList;
    }
    
    private void movePresentation(IJomtPresentation pPresentation, Vec2d offset) {
        pPresentation.move(offset);
    }
}
