/*
 * Drop-target mode for a diagram canvas: while something is dragged over it, it highlights the
 * rectangle under the pointer and scrolls near the edges. On drop, a single external file goes to
 * FileDnDMode, and model elements or mind-map topics dragged inside the program become figures.
 * Local drops go through dropElements, which either filters the editor's selection with
 * isAcceptable and fires a presentation or topic command, or opens MindmapConvertDialog for topics
 * and runs AdvancedConvertToUMLCommand. targetPresentation, set by updateTarget during the drag,
 * is the container those commands receive, and highlightRect draws it. Most paths end in
 * finishDrop, which completes the drop, clears that state through reset, then calls the onDropEnd
 * hook.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionUseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicDnDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.TransferHandler;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import unnamed.DiagramStateUtil;
import unnamed.ErrorHandler;
import unnamed.ModelElementTransferable;

import unnamed.CompositeStateFactory;
import unnamed.CompoundEdit;
import unnamed.CursorUtil;
import unnamed.ResourceManager;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.DiagramView2;
import unnamed.MindmapConvertDialog;
import unnamed.NodeUserData;
import unnamed.ActionNode;
import unnamed.CursorManager;
import unnamed.ProjectActions;
import unnamed.ProjectManager;
import unnamed.DiagramEditor;
import unnamed.BaseApplication;
import unnamed.BoundsUtil;
import unnamed.DrawableShape;
import unnamed.ThemeManager;
import unnamed.AppContext;

public class DiagramDnDMode extends DiagramMode implements DropTargetListener {

    /**
     * Outline drawn on the canvas over the current drop target; its bounds are zeroed whenever
     * there is no target, so nothing shows.
     */
    public DrawableShape highlightRect;

    /**
     * Rectangle under the pointer found by updateTarget during an element drag;
     * createPresentations and convertToUml pass it on as the container, and reset sets it back to
     * null.
     */
    public IRectPresentation targetPresentation = null;

    /**
     * Last drag location in raw canvas pixels, not model coordinates; dragOver's local of the same
     * name holds the converted model point instead.
     */
    public Pnt2d dragPoint;

    /**
     * Created on first use by autoScroll and then reused for every drag event.
     */
    private Vec2d scrollVector;

    public DropTarget dropTarget;

    private DataFlavor fileListFlavor;

    public DiagramDnDMode() {

        // The outline starts with zero size, so adding it to the canvas in dragEnter shows nothing
        // until a target is found.
        highlightRect = new DrawableShape(0.0, 0.0, 0.0, 0.0);
        highlightRect.setLineColor(ThemeManager.PRESET_COLORS[2]);
        highlightRect.setLineWidth(2);
        highlightRect.setFillColor(ThemeManager.PRESET_COLORS[0]);
        dragPoint = new Pnt2d();
        fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * The superclass setup runs first; the DropTarget then registers this mode as the listener for
     * copy and move drops on the canvas.
     */
    public void initDropTarget(DiagramView aView) {
        super.initDropTarget(aView);

        java.awt.Component panel = canvas;
        dropTarget = new DropTarget(panel, DnDConstants.ACTION_COPY_OR_MOVE,
                this);
    }

    /**
     * Adds the highlight shape each time a drag enters; dragExit removes it again, along with all
     * other canvas shapes, through canvas.clear.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        dragPoint.x = dtde.getLocation().getX();
        dragPoint.y = dtde.getLocation().getY();
        canvas.addShape(highlightRect);
        canvas.resetCursor();
    }

    public void dragExit(DropTargetEvent dte) {
        canvas.clear();
    }

    /**
     * Used for file drags: the highlight follows the rectangle under the point, but unlike
     * updateTarget this leaves targetPresentation unchanged.
     */
    private void applyDropTarget(Pnt2d dragPoint) {
        IRectPresentation target =
                getTargetPresentation(findRectPresentations(dragPoint));
        setHighlight(target);
    }

    /**
     * Accepts every drag as copy or move, then picks how to find a target: file lists use the
     * rectangle under the point, while anything else uses the editor's current selection after
     * filterElements.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        CursorUtil.showDropCursor(canvas);
        Pnt2d dragPoint = toDragPoint(dtde);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            applyDropTarget(dragPoint);
        } else {
            Set selectedPresentations =
                    filterElements(ProjectActions.getInstance()
                            .getSelectedPresentations());
            // With no acceptable selection the method ends here, so neither autoscrolling nor the
            // dragPoint update happens for this event.
            if (selectedPresentations.isEmpty()) {
                return;
            }
            List selectedList = new ArrayList(selectedPresentations);
            highlightDropTarget(selectedList, dragPoint);
            onDragList(selectedList, dragPoint);
        }
        // Autoscroll is given the raw pixel location, since it compares against the canvas size in
        // pixels rather than model coordinates.
        autoScroll(new Pnt2d(dtde.getLocation().getX(), dtde
                .getLocation().getY()));
        canvas.resetCursor();
        this.dragPoint.x = dtde.getLocation().getX();
        this.dragPoint.y = dtde.getLocation().getY();
    }

    private void highlightDropTarget(List selectedList, Pnt2d dragPoint) {
        updateTarget(selectedList, dragPoint);
    }

    /**
     * Hook for subclasses, called while a list of elements is dragged.
     */
    public void onDragList(List selectedList, Pnt2d dragPoint) {
    }

    /**
     * Scrolls the diagram when the pointer comes near one of its edges.
     */
    private void autoScroll(Pnt2d dragPoint) {
        // A 35-pixel band along each edge triggers scrolling, and each axis moves at most 55
        // pixels per event before scaling.
        double scrEdgeVal = 35d;
        double leftEdge = scrEdgeVal;
        double topEdge = scrEdgeVal;
        double rightEdge =
                diagramView.getCanvas().getWidth() - scrEdgeVal;
        double bottomEdge =
                diagramView.getCanvas().getHeight() - scrEdgeVal;
        double curX = dragPoint.getX();
        double curY = dragPoint.getY();

        boolean needScroll = false;
        if (scrollVector == null) {
            scrollVector = new Vec2d();
        }
        scrollVector.set(0.0, 0.0);
        // The offset past the band gives the speed: with a canvas 800 wide, rightEdge is 765, so x
        // 790 gives 25, while x 900 gives 135, which is capped at 55.
        if (curX < leftEdge) {
            scrollVector.x = Math.max(curX - leftEdge, -55.0);
            needScroll = true;
        } else if (curX > rightEdge) {
            scrollVector.x = Math.min(curX - rightEdge, 55.0);
            needScroll = true;
        }

        if (curY < topEdge) {
            scrollVector.y = Math.max(curY - topEdge, -55.0);
            needScroll = true;
        } else if (curY > bottomEdge) {
            scrollVector.y = Math.min(curY - bottomEdge, 55.0);
            needScroll = true;
        }

        // The vector is halved and divided by the view's scale; at scale 2.0 the 25-pixel example
        // becomes 6.25, so the camera moves the same on screen whatever the zoom.
        if (needScroll) {
            scrollVector.scale(0.5d / diagramView
                    .getCoordinateTransform().getScale());
            diagramView.moveCamera(scrollVector);
            diagramView.refresh();
        }
    }

    /**
     * Leaves the target as it is when no element is droppable or the current model itself is
     * dragged. Otherwise it finds the rectangle at the point for those elements, and only a change
     * of target moves the highlight.
     */
    public void updateTarget(List elemList, Pnt2d point) {
        if (!hasDropableElement(elemList)) {
            return;
        }
        if (containsModel(elemList)) {
            return;
        }
        IRectPresentation target =
                BoundsUtil.findRectPresentation(diagramView
                        .getDiagram(), elemList, point);
        // When both are null the check fails and the highlight is zeroed again, which is harmless.
        if (targetPresentation != null && target == targetPresentation) {
            return;
        }
        targetPresentation = target;
        setHighlight(targetPresentation);
    }

    private void setHighlight(IRectPresentation target) {
        // The highlight copies the target's location and its rectangle's width and height.
        if (target != null) {
            highlightRect.setBounds(target.getLocation().x,
                    target.getLocation().y,
                    target.getRect().width,
                    target.getRect().height);
        } else {
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Compares by identity with the project's current model; with no current model, or a null
     * list, the answer is false.
     */
    public boolean containsModel(List list) {
        UModel model = ProjectManager.getCurrentModel();
        if (model == null) {
            return false;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) == model) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasDropableElement(List elements) {

        // The list must not be null; only classifiers, packages, instances and statechart,
        // activity or sequence diagrams make a drag count as droppable.
        for (Object obj : elements) {
            if (obj instanceof UClassifier || obj instanceof UStateChartDiagram
                    || obj instanceof USequenceDiagram
                    || obj instanceof UPackage
                    || obj instanceof UInstance) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drags from another process can only be files, so they go to dropFiles; drags within this
     * program carry model elements or topics.
     */
    public void drop(DropTargetDropEvent dtde) {
        if (!dtde.isLocalTransfer()) {
            dropFiles(dtde);
        } else {
            dropElements(dtde);
        }
    }

    /**
     * The editor's selection is the default payload. Topics carried by the drop replace it, and a
     * null set sends them down the conversion branch below.
     */
    public void dropElements(DropTargetDropEvent dtde) {
        DiagramEditor editor = AppContext.viewManager.getDiagramEditor();
        Set selectedSet = editor.getSelectedElementSet();
        List selectedList = editor.getSelectedList();
        // Topics dragged out of a mind map's editor come with the drop.
        List draggedTopics = getDraggedTopics(dtde);
        if (!draggedTopics.isEmpty()) {
            selectedSet = null;
            selectedList = draggedTopics;
        }
        // Topics dropped on a mind map, their own or another, are not converted to UML there.
        if (DiagramStateUtil.isMindMap(diagramView.getDiagram())
                && (selectedSet == null || selectedSet.isEmpty())) {
            finishDrop(dtde);
            return;
        }
        DiagramViewElement view =
                ((DiagramView2) diagramView.getFrame()).getCurrentView().getElement();

        // The current view is hidden while the figures are made and shown again on every exit path
        // below.
        updateDragState(null, true);
        view.setShown(false);
        if (selectedSet != null && selectedSet.size() != 0) {
            // Filtering can empty the set, for instance when only the current model or unsupported
            // kinds were dragged, and then the drop ends with nothing created.
            selectedSet = filterElements(selectedSet);
            selectedSet = removeSequenceDiagrams(selectedSet);
            if (selectedSet.size() == 0) {
                finishDrop(dtde);
                view.setShown(true);
                return;
            }
            createPresentations(dtde, selectedSet);

        } else {
            if (selectedList == null || selectedList.size() == 0) {
                finishDrop(dtde);
                view.setShown(true);
                return;
            }
            // The conversion dialog is parented to the main window's frame; convertToUml reads its
            // choices after show returns.
            JFrame frame =
                    (JFrame) AppContext.viewManager
                            .getMainWindow().getCursorManager().getFrame();
            MindmapConvertDialog dialog =
                    new MindmapConvertDialog(frame, selectedList);
            dialog.setLocationRelativeTo(frame);
            dialog.show();
            convertToUml(toDropPoint(dtde), dialog);
        }

        finishDrop(dtde);
        view.setShown(true);
        // The figures made while the view was hidden were made without the mouse's hits.
        view.setHighlighted(true);
    }

    /**
     * Removes sequence diagrams from the set when the language is "J".
     */
    private Set removeSequenceDiagrams(Set objects) {

        // Iterates over an array copy so that removing from the set during the loop is allowed.
        if (ResourceManager.getEdition().equals("J")) {
            Object[] objArray = objects.toArray();
            for (int i = 0; i < objArray.length; i++) {
                if (objArray[i] instanceof USequenceDiagram) {
                    objects.remove(objArray[i]);
                }
            }
        }
        return objects;
    }

    /**
     * Order matters: graphics are updated and the drop completed before reset clears the highlight
     * and target, and subclasses see onDropEnd last.
     */
    public void finishDrop(DropTargetDropEvent dtde) {

        diagramView.updateGraphics();
        dtde.dropComplete(true);
        reset();
        onDropEnd();
    }

    /**
     * Only copies are accepted for files, and only a list of exactly one file is handed on; other
     * flavors are rejected.
     */
    public void dropFiles(DropTargetDropEvent dtde) {

        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            List fileList = getFileList(dtde, fileListFlavor);
            // For zero or several files the drop is completed at once, without finishDrop, so
            // reset and onDropEnd do not run on this path.
            if (!isSingleFile(dtde, fileList)) {
                dtde.dropComplete(true);
                return;
            }
            dropSingleFile(dtde, fileList);
        } else {
            dtde.rejectDrop();
        }
        finishDrop(dtde);
    }

    /**
     * Hook for subclasses, called when a drop has finished.
     */
    public void onDropEnd() {
    }

    /**
     * A null topic list from the dialog means nothing is converted. Otherwise the selected and
     * unselected topics, all topics, the conversion choice, the copy flag, the diagram, the
     * current target and the drop point go into one command run by the application.
     */
    private void convertToUml(Pnt2d point, MindmapConvertDialog dialog) {

        List selectedList = dialog.getSelectedTopics();
        if (selectedList == null) {
            return;
        }

        List notSelectedLst = dialog.getUnselectedTopics();
        List mindMapTopLst = dialog.getAllTopics();
        String packageName = dialog.getConversionChoice();
        boolean isCopyToClip = dialog.isCopyToModel();

        AdvancedConvertToUMLCommand command =
                new AdvancedConvertToUMLCommand();
        command.configure(selectedList,
                notSelectedLst,
                mindMapTopLst,
                packageName,
                diagramView.getDiagram(),
                targetPresentation,
                point, isCopyToClip);
        BaseApplication.getInstance().invokeCommand(command);
    }

    public void createPresentations(DropTargetDropEvent dtde, Set selectedSet) {
        if (DiagramStateUtil.isMindMap(diagramView.getDiagram())) {
            createTopics(dtde, selectedSet);
            return;
        }
        // a simple state dropped on becomes a composite state in the same step of undo
        CompoundEdit compound = new CompoundEdit();
        compound.begin();
        // The command kind depends on what is dropped and where, but each one gets the same
        // targets, diagram, model point and container.
        CreateModelPresentationCommand command = newPresentationCommand(selectedSet, dtde);
        command.setTargets(selectedSet);
        command.setDiagram(diagramView.getDiagram());
        command.setLocation(toDropPoint(dtde));
        command.setContainer(targetPresentation);
        fireCommand(new CommandEvent(diagramView.getCanvas(),
                0,
                "CreateModelPresentation",
                command,
                0));
        compound.end();
        updateDragState(null, true);
    }

    /**
     * Elements dropped on a mind map become topics under the topic they are dropped on, or the
     * root, each with a hyperlink to its element and its kind's icon; the root's new topics go
     * right and left in turn.
     */
    private void createTopics(DropTargetDropEvent dtde, Set dropped) {
        // A rectangle that is not a topic leaves the parent null.
        IRectPresentation droppedOn =
            getTargetPresentation(findRectPresentations(toDropPoint(dtde)));
        CreateMMTopicDnDCommand command = new CreateMMTopicDnDCommand();
        command.setItems(dropped);
        command.setDiagram(diagramView.getDiagram());
        command.setParentTopic(droppedOn instanceof IMMTopicPresentation
                ? (IMMTopicPresentation) droppedOn : null);
        command.setWithIcons(true);
        command.setAlternateSides(true);
        // The editor dropped on becomes the current one, which the command works in.
        AppContext.viewManager.getDiagramEditor().setActiveView(diagramView,
                diagramView.getCanvas());
        fireCommand(new CommandEvent(diagramView.getCanvas(), 0, "CreateMMTopicDnD", command, 0));
        updateDragState(null, true);
    }

    /**
     * The command that shows dropped elements: diagrams dropped on a statechart become submachine
     * states, on an activity diagram subactivity states, in the composite state at the drop
     * point, on a sequence diagram interaction uses; anything else is shown as it is.
     */
    private CreateModelPresentationCommand newPresentationCommand(Set dropped,
            DropTargetDropEvent dtde) {
        // One statechart-type element in the set is enough to pick the submachine command for the
        // whole set, while a sequence diagram on a sequence diagram returns an interaction use
        // immediately.
        UDiagram diagram = diagramView.getDiagram();
        boolean diagrams = false;
        for (Object element : dropped) {
            diagrams |= element instanceof UStateChartDiagram;
            if (element instanceof USequenceDiagram && diagram instanceof USequenceDiagram) {
                return new CreateInteractionUseCommand();
            }
        }
        // A set with no statechart, or a target diagram that is not a statechart, gets the plain
        // command.
        if (!diagrams || !(diagram instanceof UStateChartDiagram)) {
            return new CreateModelPresentationCommand();
        }
        // An activity diagram target gets the subactivity command, which must be a
        // CreateSubmachineStateCommand subtype for this assignment to compile. The composite state
        // is found or created at the drop point, with an empty list as the second argument.
        CreateSubmachineStateCommand command = diagram instanceof UActivityDiagram
                ? new CreateSubactivityStateCommand() : new CreateSubmachineStateCommand();
        command.container = CompositeStateFactory.findOrCreateComposite(
                (UStateChartDiagram) diagram, new ArrayList(), toDropPoint(dtde));
        return command;
    }

    /**
     * Converts the event's pixel location into model coordinates through the view's converter.
     */
    public Pnt2d toDropPoint(DropTargetDropEvent dtde) {
        Point p = dtde.getLocation();
        double x = converter.toModelX(p.x);
        double y = converter.toModelY(p.y);
        return new Pnt2d(x, y);
    }

    public Pnt2d toDragPoint(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();
        double x = converter.toModelX(p.x);
        double y = converter.toModelY(p.y);
        return new Pnt2d(x, y);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Builds a new set, so the caller's set is never changed; entries that are not model elements,
     * or that isAcceptable refuses, are left out.
     */
    public Set filterElements(Set selected) {
        Set filtered = new HashSet();
        for (Object obj : selected) {
            if (obj instanceof UModelElement) {
                UModelElement mElem = (UModelElement) obj;
                if (isAcceptable(mElem)) {
                    filtered.add(mElem);
                }
            }
        }
        return filtered;
    }

    /**
     * The checks run in order and the first matching type decides. The current model is always
     * refused, and a mind map accepts its four kinds before any diagram-type rule is reached.
     */
    public boolean isAcceptable(Object obj) {
        if (obj == ProjectManager.getCurrentModel()) {
            return false;
        }

        String typeStr = diagramView.getDiagram().getDiagramType();
        if (DiagramStateUtil.isMindMap(diagramView.getDiagram())) {
            // what a topic can stand for: a classifier, a package, a diagram or an operation
            return obj instanceof UClassifier || obj instanceof UPackage
                    || obj instanceof UDiagram || obj instanceof UOperation;
        }
        if (obj instanceof USequenceDiagram) {
            return diagramView.getDiagram() instanceof USequenceDiagram;
        }
        if (obj instanceof UStateChartDiagram) {
            // a statechart dropped on a statechart, an activity diagram on an activity diagram
            return (obj instanceof UActivityDiagram) == (diagramView.getDiagram() instanceof UActivityDiagram)
                    && diagramView.getDiagram() instanceof UStateChartDiagram;
        }
        // Nodes are only accepted on deployment diagrams; for example, a node dropped on a "Class
        // Diagram" is refused.
        if (obj instanceof UNode) {
            if (typeStr.equals("Deployment Diagram")) {
                return true;
            } else {
                return false;
            }
        }
        if (obj instanceof UComponent) {
            if (typeStr.equals("Deployment Diagram")) {
                return true;
            } else if (typeStr.equals("Component Diagram")) {
                return true;
            } else {
                return false;
            }
        }
        if (obj instanceof UArtifact) {
            if (typeStr.equals("Component Diagram")) {

                return true;
            } else {
                return false;
            }
        }
        // A model is tested before the package rule, and is allowed only on use-case and class
        // diagrams.
        if (obj instanceof UModel) {
            if (typeStr.equals("UseCase Diagram")
                    || typeStr.equals(("Class Diagram"))) {

                return true;
            } else {
                return false;
            }
        }
        if (obj instanceof UPackage) {
            if (obj instanceof USubsystem) {
                if (typeStr.equals("Class Diagram")
                        || typeStr.equals("UseCase Diagram")) {

                    return true;
                } else {
                    return false;
                }
            }
            if (typeStr.equals("Class Diagram")
                    || typeStr.equals(("UseCase Diagram"))) {

                return true;
            } else {
                return false;
            }
        }

        // Any remaining classifier is accepted on every diagram type except deployment, where it
        // needs the interface stereotype.
        if (obj instanceof UClassifier) {
            if (typeStr.equals("Deployment Diagram")) {

                if (isInterface(obj)) {
                    return true;
                }
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Matches only a stereotype named exactly "interface", case-sensitively; elements without a
     * stereotype are false.
     */
    private boolean isInterface(Object obj) {
        if (obj instanceof UModelElement) {
            UModelElement element = (UModelElement) obj;
            UStereotype stereotype = element.getStereotype();
            if (stereotype != null
                    && stereotype.getNameString().equals(
                    "interface")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the drop state and the canvas shapes, then repaints and relayouts the canvas.
     */
    private void reset() {
        highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        targetPresentation = null;
        canvas.clear();
        canvas.repaint();
        canvas.updateBounds();
        canvas.revalidate();
    }

    private boolean containsFlavor(DataFlavor[] flavors, DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the transferable lacks the flavor or reading it throws; isSingleFile
     * treats null as not a single file.
     */
    private List getFileList(DropTargetDropEvent dtde, DataFlavor flavor) {
        List ret = null;
        Transferable trans = dtde.getTransferable();

        if (containsFlavor(trans.getTransferDataFlavors(), flavor)) {
            try {
                ret = (List) trans.getTransferData(flavor);
            } catch (UnsupportedFlavorException ufe) {
                ufe.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * True only for a list of size one; for example, two dropped files give false.
     */
    private boolean isSingleFile(DropTargetDropEvent event, List fileList) {
        if (fileList == null || fileList.isEmpty()) {

            return false;
        }
        if (fileList.size() > 1) {

            return false;
        }
        return true;
    }

    /**
     * Delegates to a fresh FileDnDMode with the first file, the rectangle under the drop point,
     * and the point in model coordinates.
     */
    private void dropSingleFile(DropTargetDropEvent event, List fileList) {
        FileDnDMode mode = new FileDnDMode();
        Pnt2d dropPnt = toDropPoint(event);
        mode.dropFile(event, (File) fileList.get(0), getTargetPresentation(
                findRectPresentations(dropPnt)), dropPnt);
    }

    /**
     * Lets the inherited selectPresentation pick one node from the candidates and casts its
     * result.
     */
    private IRectPresentation getTargetPresentation(List list) {
        return (IRectPresentation) selectPresentation(list);
    }

    /**
     * Returns the nodes at the point whose presentation is a rectangle but not a frame.
     */
    private List findRectPresentations(Pnt2d point) {
        // Each candidate node's user data holds its presentation; frames are skipped even when
        // they are rectangles.
        List nodes = findPresentations(point, 1, false);
        List validNodes = new ArrayList();
        for (ActionNode node : (List<ActionNode>) nodes) {
            NodeUserData uData = (NodeUserData) node.getUserData();
            IUPresentation pre = uData.getPresentation();
            if (pre instanceof IFramePresentation) {
                continue;
            }
            if (!(pre instanceof IRectPresentation)) {
                continue;
            }
            validNodes.add(node);
        }
        return validNodes;

    }

    // The topics of a mind map dragged out of their editor onto another editor.

    /**
     * A drag of selected topics that leaves the canvas of a mind map becomes a drag and drop
     * between editors: the editor dropped on converts the topics (dropElements), the mind map
     * staying the current editor, whose selection the drop reads.
     */
    public void mouseDragged(MouseEvent e) {
        // Nothing happens while the pointer is still inside the canvas, when the diagram is not a
        // mind map, or when no topic is selected.
        if (canvas.contains(e.getPoint()) || !DiagramStateUtil.isMindMap(diagramView.getDiagram())
                || !hasSelectedTopics()) {
            return;
        }
        // The handler is installed once and then reused; its transferable captures the selection
        // when each drag starts.
        if (canvas.getTransferHandler() == null) {
            canvas.setTransferHandler(new TransferHandler() {
                public int getSourceActions(JComponent c) {
                    return COPY;
                }

                protected Transferable createTransferable(JComponent c) {
                    return new ModelElementTransferable(
                            Arrays.asList(diagramView.getSelectedPresentations()));
                }
            });
        }
        canvas.getTransferHandler().exportAsDrag(canvas, e, TransferHandler.COPY);
        // The drag leaves the canvas: the outline of the move it began goes.
        canvas.clear();
        e.consume();
    }

    /*
     * The mind-map topics the drop carries (ModelElementTransferable), none for other drops.
     */
    private static List getDraggedTopics(DropTargetDropEvent dtde) {
        List topics = new ArrayList();
        if (!dtde.isDataFlavorSupported(ModelElementTransferable.ELEMENTS_FLAVOR)) {
            return topics;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List dragged = (List) dtde.getTransferable()
                    .getTransferData(ModelElementTransferable.ELEMENTS_FLAVOR);
            for (int i = 0; i < dragged.size(); i++) {
                if (dragged.get(i) instanceof IMMTopicPresentation) {
                    topics.add(dragged.get(i));
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // The flavor was offered: what it gives is read in this program's own process.
            ErrorHandler.logException(e);
        }
        return topics;
    }

    /**
     * True as soon as any selected presentation is a mind-map topic.
     */
    private boolean hasSelectedTopics() {
        UPresentation[] selected = diagramView.getSelectedPresentations();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof IMMTopicPresentation) {
                return true;
            }
        }
        return false;
    }
}
