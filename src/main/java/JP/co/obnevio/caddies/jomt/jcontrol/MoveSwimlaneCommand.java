/*
 * Reorders swimlanes on a diagram by dragging one lane to a target point, inside a single document
 * transaction. Lanes form a chain through next and previous links. A horizontal lane moves down or
 * up and a vertical lane forward or backward, depending on how its minimum coordinate compares
 * with the target. Each move finds the farthest lane the target still reaches and aligns the
 * dragged lane with that lane's outer edge. The lanes passed over shift the other way by the
 * dragged lane's size, free items in those areas move with them, and the chain is relinked.
 * setSwimlane and setTargetPoint must both be called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

public class MoveSwimlaneCommand extends BaseCommand {
    
    /**
     * Set only through setSwimlane, which replaces it with a one-element list each time.
     */
    private List swimlanes = null;
    
    private Pnt2d targetPoint = null;
    
    private ModelDocument editDoc;
    
    public void setSwimlane(ISwimlanePresentation presentation) {
        swimlanes = new ArrayList();
        swimlanes.add(presentation);
    }
    
    public void setTargetPoint(Pnt2d point) {
        targetPoint = point;
    }
    
    public void execute() {
        if (swimlanes.size() <= 0 || targetPoint == null) {
            return;
        }
        editDoc = AppContext.projectManager.getProject().doc;
        // All lane and item moves form one transaction; a BadTransactionException rolls them all
        // back.
        try {
            editDoc.beginTransaction();
            moveSwimlanes(swimlanes);
            editDoc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            editDoc.abortTransaction();
        }
    }
    
    private void moveSwimlanes(List laneList) {
        for (int i = 0; i < laneList.size(); i++) {
            ISwimlanePresentation swimlane = (ISwimlanePresentation) laneList.get(i);
            // Horizontal lanes are stacked along y and vertical lanes along x. A lane whose
            // minimum equals the target takes the up or backward path.
            if (swimlane.isHorizontal()) {
                if (swimlane.getMinY() < targetPoint.y) {
                    moveLaneDown(swimlane);
                } else {
                    moveLaneUp(swimlane);
                }
            } else {
                if (swimlane.getMinX() < targetPoint.x) {
                    moveLaneForward(swimlane);
                } else {
                    moveLaneBackward(swimlane);
                }
            }
        }
    }
    
    /**
     * Moves a vertical lane right past the lanes up to the target. Example: lanes A [0,100], B
     * [100,250] and C [250,400], with A dragged to x = 300. The walk picks C, A moves by 400 - 100
     * = 300 to [300,400], and B and C shift by -100 to [0,150] and [150,300].
     */
    private void moveLaneForward(ISwimlanePresentation fromLane) {
        double moveXOffset = fromLane.getWidth();
        Vec2d vec = new Vec2d(-moveXOffset, 0.0);
        ISwimlanePresentation toLane = null, preLane = null;
        ISwimlanePresentation nextLane = fromLane.getNextLane();
        if (nextLane == null) {
            return;
        }
        ISwimlanePresentation tempSwimLane = nextLane;
        // Stops at the first lane that starts right of the target, so preLane ends as the last
        // lane starting at or before it. If even the next lane starts beyond the target, nothing
        // moves.
        while (tempSwimLane != null) {
            if ((tempSwimLane.getMinX() > targetPoint.x)) {
                break;
            }
            preLane = tempSwimLane;

            tempSwimLane = tempSwimLane.getNextLane();
        }
        if (preLane == null) {
            return;
        }

        toLane = preLane;
        // Aligns the dragged lane's right edge with toLane's right edge.
        vec.set(toLane.getMaxX() - fromLane.getMaxX(), 0.0);
        // The lanes passed over shift left by the dragged lane's width to close the gap it leaves.
        Vec2d vecWas0 = new Vec2d(-moveXOffset, 0.0);

        // Must run before any lane moves, because it builds its rectangles from the lanes' current
        // positions.
        moveContainedPresentations(fromLane, vec, nextLane, toLane, vecWas0);
        ISwimlanePresentation sl = fromLane.getNextLane();
        // fromLane moves with its next link cleared, and the link is restored right after, so the
        // lanes after it are detached during its move.
        fromLane.setNextLane(null);
        fromLane.move(vec);
        fromLane.setNextLane(sl);

        ISwimlanePresentation toNextlane = toLane.getNextLane();

        // toLane's next link is cut while nextLane moves, so the lanes beyond toLane are detached
        // from the chain being shifted.
        toLane.setNextLane(null);
        nextLane.move(vecWas0);

        toLane.setNextLane(toNextlane);

        // Joins fromLane's former neighbours to each other, then inserts fromLane after toLane.
        nextLane.setPreviousLane(fromLane.getPreviousLane());
        if (fromLane.getPreviousLane() != null) {
            fromLane.getPreviousLane().setNextLane(nextLane);
        }
        toLane.insertNextLane(fromLane);
    }
    
    /**
     * Moves a vertical lane left past the lanes back to the target. Example: A [0,100], B
     * [100,250] and C [250,400], with C dragged to x = 50. The walk picks A, C moves by 0 - 250 to
     * [0,150], and A and B shift by +150 to [150,250] and [250,400].
     */
    private void moveLaneBackward(ISwimlanePresentation fromLane) {
        double moveXOffset = fromLane.getWidth();
        Vec2d vec = new Vec2d(moveXOffset, 0.0);
        
        ISwimlanePresentation toLane = null, nextLane = null;
        ISwimlanePresentation preLane = fromLane.getPreviousLane();
        if (preLane == null) {
            return;
        }
        ISwimlanePresentation tempSwimLane = preLane;
        // Keeps stepping back while a lane's right edge is at or past the target; nextLane ends as
        // the leftmost such lane.
        while (tempSwimLane != null) {
            if (tempSwimLane.getMaxX() < targetPoint.x) {
                break;
            }
            nextLane = tempSwimLane;
            tempSwimLane = tempSwimLane.getPreviousLane();
        }
        if (nextLane == null) {
            return;
        }

        toLane = nextLane;

        // Aligns the dragged lane's left edge with toLane's left edge.
        vec.set(toLane.getMinX() - fromLane.getMinX(), 0.0);
        Vec2d vecWas0 = new Vec2d(moveXOffset, 0.0);
        moveContainedPresentations(fromLane, vec, toLane, preLane, vecWas0);
        ISwimlanePresentation sl = fromLane.getNextLane();
        fromLane.setNextLane(null);
        fromLane.move(vec);
        fromLane.setNextLane(sl);

        // preLane's next link is cut while toLane moves, so fromLane and the lanes after it are
        // detached from the shifted run.
        preLane.setNextLane(null);
        toLane.move(vecWas0);
        preLane.setNextLane(fromLane);
        // This second assignment is the one that remains, linking preLane to fromLane's old next
        // lane; fromLane is then inserted before toLane.
        preLane.setNextLane(fromLane.getNextLane());
        if (fromLane.getNextLane() != null) {
            fromLane.getNextLane().setPreviousLane(preLane);
        }
        toLane.insertPreviousLane(fromLane);
    }
    
    /**
     * Vertical-axis form of moveLaneForward: it uses the lane's span on y, aligns the bottom
     * edges, and shifts the lanes passed over up by that span.
     */
    private void moveLaneDown(ISwimlanePresentation fromLane) {
        double moveYOffset = fromLane.getSpan();
        Vec2d vec = new Vec2d(0.0, -moveYOffset);
        ISwimlanePresentation toLane = null;
        ISwimlanePresentation nextLane = fromLane.getNextLane();
        if (nextLane == null) {
            return;
        }
        ISwimlanePresentation tempSwimLane = nextLane;
        ISwimlanePresentation preLane = null;
        while (tempSwimLane != null) {
            if ((tempSwimLane.getMinY() > targetPoint.y)) {
                break;
            }
            preLane = tempSwimLane;
            tempSwimLane = tempSwimLane.getNextLane();
        }

        if (preLane == null) {
            return;
        }
        toLane = preLane;
        vec.set(0.0, toLane.getMaxY() - fromLane.getMaxY());
        Vec2d vecWas0 = new Vec2d(0.0, -moveYOffset);

        moveContainedPresentations(fromLane, vec, nextLane, toLane, vecWas0);
        ISwimlanePresentation sl = fromLane.getNextLane();
        fromLane.setNextLane(null);
        fromLane.move(vec);
        fromLane.setNextLane(sl);

        ISwimlanePresentation toNextlane = toLane.getNextLane();
        toLane.setNextLane(null);
        nextLane.move(vecWas0);
        toLane.setNextLane(toNextlane);
        nextLane.setPreviousLane(fromLane.getPreviousLane());
        if (fromLane.getPreviousLane() != null) {
            fromLane.getPreviousLane().setNextLane(nextLane);
        }
        toLane.insertNextLane(fromLane);
    }
    
    /**
     * Vertical-axis form of moveLaneBackward: it aligns the top edges and shifts the lanes passed
     * over down by the dragged lane's span.
     */
    private void moveLaneUp(ISwimlanePresentation fromLane) {
        double moveYOffset = fromLane.getSpan();
        Vec2d vec = new Vec2d(0.0, moveYOffset);
        ISwimlanePresentation toLane = null, nextLane = null;
        ISwimlanePresentation previousLane = fromLane.getPreviousLane();
        if (previousLane == null) {
            return;
        }
        ISwimlanePresentation tempSwimLane = previousLane;
        while (tempSwimLane != null) {
            if (tempSwimLane.getMaxY() < targetPoint.y) {
                break;
            }
            nextLane = tempSwimLane;
            tempSwimLane = tempSwimLane.getPreviousLane();
        }
        if (nextLane == null) {
            return;
        }
        toLane = nextLane;
        vec.set(0.0, toLane.getMinY() - fromLane.getMinY());
        Vec2d vecWas0 = new Vec2d(0.0, moveYOffset);
        moveContainedPresentations(fromLane, vec, toLane, previousLane, vecWas0);
        // Despite its name, this local holds fromLane's next lane, which is restored after the
        // move.
        ISwimlanePresentation preLane = fromLane.getNextLane();
        fromLane.setNextLane(null);
        fromLane.move(vec);
        fromLane.setNextLane(preLane);
        previousLane.setNextLane(null);
        toLane.move(vecWas0);
        previousLane.setNextLane(fromLane);
        previousLane.setNextLane(fromLane.getNextLane());
        if (fromLane.getNextLane() != null) {
            fromLane.getNextLane().setPreviousLane(previousLane);
        }
        
        toLane.insertPreviousLane(fromLane);
    }
    
    /**
     * Moves free-standing items located in fromLane's rectangle by varFrom, otherwise those in
     * the rectangle of the lanes passed over, toLane to lastLane, by varTo. Items in neither stay
     * put. Swimlanes, frames and state vertices are never moved here.
     */
    private void moveContainedPresentations(ISwimlanePresentation fromLane, Vec2d varFrom,
    ISwimlanePresentation toLane, ISwimlanePresentation lastLane, Vec2d varTo) {
        // Only each item's location point is tested. rectFrom is checked first, so an item whose
        // location lies in both areas moves with the dragged lane.
        Pnt2d p1 = fromLane.getLocation();
        Pnt2d p2 = toLane.getLocation();
        Rectangle2d rectFrom =
        new Rectangle2d(p1.x, p1.y, fromLane.getWidth(), fromLane.getHeight());
        Rectangle2d rectTo = new Rectangle2d(p2.x, p2.y, toLane.getWidth(), toLane.getHeight());
        rectTo.add(new Rectangle2d(lastLane.getLocation().x, lastLane.getLocation().y,
            lastLane.getWidth(), lastLane.getHeight()));
        List list = fromLane.getDiagram().getPresentations();
        // Scans every presentation on the diagram, not only those inside the lanes.
        for (int i = 0; i < list.size(); i++) {
            IUPresentation preCandidate = (IUPresentation) list.get(i);
            if (preCandidate instanceof ITextPresentation) {
                ITextPresentation textPre = (ITextPresentation) preCandidate;
                Pnt2d temp = textPre.getLocation();
                if (rectFrom.contains(temp)) {
                    textPre.move(varFrom);
                } else if (rectTo.contains(temp)) {
                    textPre.move(varTo);
                }
            } else if (preCandidate instanceof INotePresentation) {
                INotePresentation presentation = (INotePresentation) preCandidate;
                Pnt2d temp = presentation.getLocation();
                if (rectFrom.contains(temp)) {
                    presentation.move(varFrom);
                } else if (rectTo.contains(temp)) {
                    presentation.move(varTo);
                }
            } else if (preCandidate instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation presentation = (INoteAnchorPresentation) preCandidate;
                Pnt2d temp = presentation.getLocation();
                if (rectFrom.contains(temp)) {
                    presentation.move(varFrom);
                } else if (rectTo.contains(temp)) {
                    presentation.move(varTo);
                }

            } else if (preCandidate instanceof ITextPresentation) {
                ITextPresentation presentation = (ITextPresentation) preCandidate;
                Pnt2d temp = presentation.getLocation();
                if (rectFrom.contains(temp)) {
                    presentation.move(varFrom);
                } else if (rectTo.contains(temp)) {
                    presentation.move(varTo);
                }
            } else if (preCandidate instanceof ILinePresentation) {
                ILinePresentation lPre = (ILinePresentation) preCandidate;
                Pnt2d temp = lPre.getLocation();
                if (rectFrom.contains(temp)) {
                    lPre.move(varFrom);
                } else if (rectTo.contains(temp)) {
                    lPre.move(varTo);
                }

            } else if (preCandidate instanceof IRectPresentation
            && !(preCandidate instanceof ISwimlanePresentation)
            && !(preCandidate instanceof IFramePresentation)
            && !(preCandidate instanceof IStateVertexPresentation)) {
                IRectPresentation rectPre = (IRectPresentation) preCandidate;
                Pnt2d temp = rectPre.getLocation();
                
                // Rectangles moved with the dragged lane are also marked changed; those moved with
                // the lanes passed over are not.
                if (rectFrom.contains(temp)) {
                    rectPre.move(varFrom);
                    rectPre.setChanged();
                    
                } else if (rectTo.contains(temp)) {
                    rectPre.move(varTo);
                }
            }
        }
    }
}
