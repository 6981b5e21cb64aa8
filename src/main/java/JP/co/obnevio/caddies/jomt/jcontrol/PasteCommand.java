package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.PresentationClipboard;
import unnamed.MindMapUtil;
import unnamed.ModelQueries;
import unnamed.JointOperationUtil;
import unnamed.DiagramCanvas;
import unnamed.DiagramView2;
import unnamed.ResourceManager;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.EdgeUtil;
import unnamed.BaseCommand;
import unnamed.ImageData;
import unnamed.DepthCalculator;
import unnamed.EditorTable;
import unnamed.PasteLinkHelper;
import unnamed.SwimlaneUtil;
import unnamed.ModelKindChecks;
import unnamed.CompoundEdit;
import unnamed.CompositeStateFactory;
import unnamed.BoundsUtil;
import unnamed.EditorHost;
import unnamed.TransitionNoteUtil;
import unnamed.IndependentPresentation;
import unnamed.UseCaseDescriptionCellEditor;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.StyleUtil;
import unnamed.SequenceDiagramLayout;

public class PasteCommand extends BaseCommand {

    private Map clonedModels = new HashMap();

    /** The element each copied element is pasted as, shared by all its pasted presentations. */
    private Map pastedModels = new HashMap();

    private Pnt2d pasteLocation = null;

    private ModelDocument modelEditor = null;

    private PresentationClipboard clipboard = null;

    /** The editor the paste goes into: the current one when it began. */
    private DiagramView pasteView = null;

    private String pasteLocationText = null;

    private Vec2d pasteOffset = null;
    
    private boolean enabled = true;

	/**
     *
     * @param location Pnt2d
     */
    public void setPasteLocation (Pnt2d location) {
        pasteLocation = location;
    }

    /**
     * @param pasteLocationText "x,y" location of the paste
     */
    public void setArgument(String pasteLocationText) {
        this.pasteLocationText = pasteLocationText;
    }

    public void execute () {
        try {
            if (this.pasteLocationText != null) {
                // The text must be "x,y": "120.5,40" gives (120.5, 40). Without a comma, or with a
                // value that is not a number, an exception is thrown and the outer catch logs it,
                // which aborts the paste.
                double x = Double.valueOf(this.pasteLocationText.substring(0, this.pasteLocationText.indexOf(','))).doubleValue();
                double y = Double.valueOf(this.pasteLocationText.substring(this.pasteLocationText.indexOf(',') + 1)).doubleValue();
                this.setPasteLocation(new Pnt2d(x, y));
            }

            Object view = AppContext.viewManager.getDiagramEditor().getActiveView();
            // A host with an editor table takes precedence, and none of the diagram checks below
            // apply to it.
            if (view instanceof EditorHost) {
                pasteIntoEditor((EditorHost) view);
                return;
            }

            modelEditor = AppContext.projectManager.getProject().doc;
            if (modelEditor == null) {
                return;
            }
            DiagramView view2 = AppContext.viewManager.getCurrentDiagramView();
            if (view2 == null) {
                return;
            }

			clipboard = AppContext.clipboard;
			if (clipboard == null) {
				return;
			}

            UDiagram diagram = view2.getDiagram();
            if (diagram == null) {
                return;
            }
            if (diagram.isReadOnly()) {
                return;
            }
            
            // When the clipboard holds outside content, only that content is pasted and the method
            // returns. Clipboard presentations are pasted only when there is no such content.
            if (clipboard.hasContents()) {
            	Transferable trans = clipboard.getTransferable(null);
            	if (trans != null) {
					// Flavors are tried in a fixed order: string, then file list, then image. A
					// transferable offering several flavors is handled by the first match.
					if (trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						// Text is accepted only on a mind map, and not when the language code is
						// "J". In every other case nothing is pasted.
						if (!(DiagramStateUtil.isMindMap(diagram)) || ResourceManager.getEdition().equals("J")) {
							return;
						}
						String label = (String) trans.getTransferData(DataFlavor.stringFlavor);
						BaseCommand command = new CreateTopicsCommand();
						command.setArgument(label);
						addSubCommand(command);
					} else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                		List list = (List) trans.getTransferData(DataFlavor.javaFileListFlavor);
						// Only the first file is used. An empty list throws, and the outer catch
						// logs it.
						File file = (File) list.get(0);
						IRectPresentation pres = findRectPresentation(view2);
						DnDFileCommand command = new DnDFileCommand();
						command.setTargetPresentation(pres);
						// Passing null presentations skips the partition rule in
						// computePasteLocation, so the transformed default point is used.
						command.setLocation(computePasteLocation(view2, null));
						command.setFile(file);
						command.setImageData(null);
						addSubCommand(command);
					} else if (trans.isDataFlavorSupported(DataFlavor.imageFlavor)) {
						Image image = (Image) trans.getTransferData(DataFlavor.imageFlavor);
						ImageData id = AppContext.componentFactory.createImageFromImage(image);
						// A null ImageData is reported as an image too big to paste.
						if (id == null) {
							ErrorHandler.showMessage("app", "too_big_cannot_paste.message");
							return;
						}
						IRectPresentation pres = findRectPresentation(view2);
						DnDFileCommand command = new DnDFileCommand();
						command.setTargetPresentation(pres);
						command.setLocation(computePasteLocation(view2, null));
						command.setFile(null);
						command.setImageData(id);
						addSubCommand(command);
                	}
                }
                return;
            }

            if (!isPasteAllowed(diagram)) {
                return;
            }

            pasteElements();
        	clipboard = AppContext.clipboard;
            afterPaste();
        } catch (Exception ex) {
			AppLogger.debug("PasteCommand#execute() : exception = " + ex);
            ErrorHandler.logException(ex);
        }
    }
    
    private IRectPresentation findRectPresentation(DiagramView view) {
		UPresentation[] presentations = view.getSelectedPresentations();
		for (int i = 0; i <  presentations.length; i++) {
			UPresentation p = presentations[i];
			if (p instanceof IRectPresentation) {
				return (IRectPresentation) p;
			}
		}
		return null;
    }
    
    private void afterPaste() {
        
	}
    
    /**
     *
     * @param diagram UDiagram
     * @return boolean
     */
    private boolean isPasteAllowed (UDiagram diagram) {
        String sourceType = clipboard.getSourceType();
        String targetType = diagram.getDiagramType();

        if (sourceType == null) {
            return false;
        }

        // The sub-process check runs before the type rules and may show an error dialog on its
        // own.
        if (!checkSubProcessRelation()) {
            return false;
        }

        if (ResourceManager.getEdition().equals("J") && DiagramStateUtil.isMindMap(diagram)) {
            return false;
        }
        
        // Activity class and process diagrams accept only their own source type. Those two source
        // types are refused on every other diagram. Otherwise the types must match, except that
        // class and use case diagrams accept each other.
        if (ModelKindChecks.isActivityClassDiagram(diagram)) {
            return sourceType.equals("jude.atlie.activity_class_diagram");
        } else if (ModelKindChecks.isProcessDiagram(diagram)) {
            return sourceType.equals("jude.atlie.process_diagram");
        } else if (sourceType.equals("jude.atlie.process_diagram")
                   || sourceType.equals("jude.atlie.activity_class_diagram")) {
            return false;
        } else if (sourceType.equals(targetType)
                   || (sourceType.equals("Class Diagram")
                       && targetType.equals("UseCase Diagram"))
                   || (targetType.equals("Class Diagram")
                       && sourceType.equals("UseCase Diagram"))) {
            return true;
        } else {
            return false;
        }
	}

    private boolean checkSubProcessRelation() {
        IUPresentation[] presentations = DepthCalculator.collectPresentations(DepthCalculator.getClipboardRoots(clipboard), false);
        for (int i = 0; i < presentations.length; ++i) {
            IUPresentation presentation = presentations[i];
            // Pasting is refused, with an error dialog, when any pasted sub-process has the active
            // activity diagram's graph among its classifier's sub-graphs. Checking stops at the
            // first such case.
            if (ModelKindChecks.isSubProcess(presentation.getModel())) {
                UClassifier subProcessClass = ModelQueries.getClassifierOf(presentation.getModel());
                List subProcessList = ModelQueries.getSubGraphs(subProcessClass);

                DiagramView activeView = AppContext.viewManager.getCurrentDiagramView();
                UDiagram activeDiagram = activeView.getDiagram();
                if (activeDiagram instanceof UActivityDiagram) {
                    if (subProcessList.contains(((UActivityDiagram) activeDiagram).getActivityGraph())) {
                        ErrorHandler.showErrorMessage("Invalid Process",
                                                    "Can't copy a SubProcess to its relation ProcessDiagram.");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void pasteIntoEditor(EditorHost host) {
        EditorTable table = (EditorTable) host.getEditorTable();
        if (table != null) {
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();
            // Nothing happens unless both a row and a column are selected, which getSelected*
            // reports as -1 when absent.
            if (row != -1 && column != -1) {
                Object obj = table.getCellEditor(row, column);
                if (obj instanceof UseCaseDescriptionCellEditor) {
                    UseCaseDescriptionCellEditor editor = (UseCaseDescriptionCellEditor) obj;
                    editor.getTextArea().paste();
                }
            }
        }
	}

    private void pasteElements() {
		DiagramView view = pasteView = AppContext.viewManager.getCurrentDiagramView();
		UDiagram diagram = view.getDiagram();
		UPresentation[] selectedPresentations = view.getSelectedPresentations();
		DiagramViewElement viewElement = ((DiagramView2) view.getFrame()).getCurrentView().getElement();
		boolean isShown = viewElement.isShown();
		// The view element stays hidden during the paste, and the state saved here is restored at
		// the end.
		viewElement.setShown(false);
		view.clearSelection();

		IUPresentation[] presentations = DepthCalculator.collectPresentations(DepthCalculator.getClipboardRoots(this.clipboard), false);
		// Offset, then move, then filter. Every collected presentation is moved, but only the
		// filtered subset is added to the diagram.
		this.computePasteOffset(view, diagram, presentations);
		this.movePastedPresentations(diagram, presentations);
		IUPresentation[] pastedPresentations = this.filterForDiagram(diagram, presentations);
		DiagramCanvas canvas = view.getCanvas();

		CompoundEdit compound = new CompoundEdit();
		compound.begin();
		try {
			// Cloning, registering and linking run inside one transaction. Layout runs after
			// endTransaction but still inside the compound edit.
			modelEditor.beginTransaction();
			List pastedList = new ArrayList();
			pastedList.addAll(this.collectPastedPresentations(pastedPresentations));
			addPastedPresentations(pastedPresentations, selectedPresentations);
			modelEditor.endTransaction();

			if (DiagramStateUtil.isMindMap(diagram)) {
				MindMapUtil.layoutMindMap((UMindMapDiagram) diagram);
			} else {
				MindMapUtil.layoutDiagram(diagram, pastedPresentations);
			}
			compound.end();
			canvas.repaint();
			canvas.validate();
			canvas.refreshFigures();
			canvas.updateBounds();
		} catch (IllegalModelTypeException ex) {
			AppLogger.debug("PasteCommand#execute() : exception = " + ex);
			ErrorHandler.logException(ex);
		} catch (BadTransactionException ex) {
			AppLogger.debug("PasteCommand#execute() : exception = " + ex);
			ErrorHandler.logException(ex);
		} catch (UMLSemanticsException e) {
			// UML semantics errors are shown to the user. The other two exception types are only
			// logged.
			ErrorHandler.showErrorMessage("uml", e.getMessage());
			modelEditor.abortTransaction();
		} finally {
			modelEditor.abortTransaction();
		}
		viewElement.setShown(isShown);
	}

    private void computePasteOffset(DiagramView view,
                                    UDiagram diagram,
                                    IUPresentation[] presentations) {
        // This overwrites pasteLocation with the resolved point, and attachToContainers later
        // reads it. It must run before movePastedPresentations, while the clipboard bounds are
        // still unmoved.
        pasteLocation = computePasteLocation(view, presentations);
        Rectangle2D presentationBounds = DepthCalculator.getBounds(presentations);
        // The offset moves the top-left of the clipboard bounds onto the paste point. With bounds
        // at (200, 120) and a point of (50, 50), the offset is (-150, -70).
        this.pasteOffset = new Vec2d(pasteLocation.x - presentationBounds.getX(),
                                     pasteLocation.y - presentationBounds.getY());
        // On a sequence diagram that receives a classifier role, the y component is zeroed, so the
        // paste shifts only horizontally. With the example above, the offset becomes (-150, 0).
        if (diagram instanceof USequenceDiagram) {
            for (int i = 0; i < presentations.length; ++i) {
                if (presentations[i] instanceof IClassifierRolePresentation) {
                    this.pasteOffset.set(this.pasteOffset.x, 0.0);
                    return;
                }
            }
        }
    }
 
    /**
     * Null input returns null. Otherwise the view is scrolled so the pasted bounds are visible,
     * and the selection is cleared before and after.
     */
    private List collectPastedPresentations(IUPresentation[] presentations) {
        if (presentations == null) {
            return null;
        }
        List rects = new ArrayList();
        for (int i = 0; i < presentations.length; ++i) {
            rects.add(presentations[i]);
        }

        Rectangle2d bounds = DepthCalculator.getBounds(rects);
        // java.awt.Rectangle.setRect widens to whole pixels. For example, (10.4, 5.6, 20.2, 3.1)
        // becomes x 10, y 5, width 21, height 4, so the scrolled-to area still covers the pasted
        // bounds.
        Rectangle r = new Rectangle();
        r.setRect(bounds.getX(),
                  bounds.getY(),
                  bounds.getWidth(),
                  bounds.getHeight());

        DiagramView view = pasteView;
        DiagramCanvas canvas = view.getCanvas();
        view.clearSelection();
        view.ensureVisible(r, 1);
        List collected = canvas.getSelectedNodes();
        view.clearSelection();
        return collected;
    }

    private Pnt2d computePasteLocation(DiagramView view,
                                       IUPresentation[] presentations) {
        // An explicit location always wins. Otherwise the default (50, 50) is mapped through the
        // view's coordinate transform. The exception is an activity diagram with partitions that
        // receives partitions or swimlane-dependent vertices, which gets (50, 50) untransformed.
        if (pasteLocation == null) {
            Point defaultPaintLocation = new Point(50, 50);

            if (view.getDiagram() instanceof UActivityDiagram) {
                UActivityDiagram diagram = (UActivityDiagram) view.getDiagram();
                List partitions = diagram.getActivityGraph().getPartitions();
                if (partitions != null && !partitions.isEmpty()
                    && this.hasPartitionOrVertex(presentations)) {
                    return new Pnt2d(defaultPaintLocation.x, defaultPaintLocation.y);
                }
            }
            CoordinateTransform baseTransform = view.getCoordinateTransform();

            return new Pnt2d(baseTransform.toModelX(defaultPaintLocation.x),
                             baseTransform.toModelY(defaultPaintLocation.y));
        } else {
            return pasteLocation;
        }
    }

    private boolean hasPartitionOrVertex(IUPresentation[] presentations) {
    	if (presentations == null) {
    		return false;
    	}
    	
    	boolean result = false;
    	for (int i = 0; i < presentations.length; ++i) {
    		UModelElement element = presentations[i].getModel();
    		// Returns true at the first state vertex or partition whose presentation is not
    		// swimlane-independent. Null input gives false.
    		if (element instanceof UStateVertex || element instanceof UPartition) {
    			if (presentations[i] instanceof IndependentPresentation &&
    					((IndependentPresentation) presentations[i]).isSwimlaneIndependent()) {
    				// do nothing.
    			} else {
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }

    /**
     *
     * @throws IllegalModelTypeException
     */
    private void addPastedPresentations(IUPresentation[] subset,
                                        IUPresentation[] target)
        throws IllegalModelTypeException {

		List allPresentations = new ArrayList();
		copyPresentationModels(subset, allPresentations, target);

        UDiagram targetDiagram = pasteView.getDiagram();
 
		SimpleDiagram simple = new SimpleDiagram(modelEditor, targetDiagram);

		for (int i = 0; i < allPresentations.size(); i++) {
			UPresentation presentation = (UPresentation) allPresentations.get(i);
			// Only terminations set aside by copyPresentationModels are in this list. Each gets
			// the message its pasted message line shows: the copy (pastedModels), or the
			// message itself when its line is not pasted with it.
			if (presentation instanceof TerminationPresentation) {
				UMessage mess = (UMessage) presentation.getModel();
				UMessage clonedMessage = (UMessage) (pastedModels.containsKey(mess)
					? pastedModels.get(mess) : mess);
				presentation.setModel(clonedMessage);
				modelEditor.register(presentation);
				simple.addPresentation(presentation, clonedMessage);
			}
		}
		linkCopiedElements(targetDiagram, subset);
	  
        // Pasted items are placed into containers at the point only when the location came from
        // setText.
        if (this.pasteLocationText != null) {
            this.attachToContainers(targetDiagram, subset);
        }

    }

    private void attachToContainers(UDiagram diagram, IUPresentation[] subset) {

        List allPresentations = Arrays.asList(subset);
        // Interaction and mind map diagrams are left as they are.
        if (diagram instanceof UInteractionDiagram) {
        } else if (diagram instanceof UStateChartDiagram) {
            UCompositeState parent =
                CompositeStateFactory.findOrCreateComposite((UStateChartDiagram) diagram,
                                                            allPresentations,
                                                            this.pasteLocation);
            Iterator i = allPresentations.iterator();
            while (i.hasNext()) {
                JomtPresentation presentation = (JomtPresentation) i.next();
                if (!(presentation instanceof StateVertexPresentation)) {
                    continue;
                }
                UStateVertex sv = (UStateVertex) presentation.getModel();
                UCompositeState topState = ((UStateChartDiagram) diagram).getStateMachine().getTop();
                // Only vertices still directly in the top state are moved into the found
                // composite, and only when that composite is not the top state itself.
                if (sv.getContainer() == topState && parent != topState) {
                    CompositeStateFactory.addToComposite(this.modelEditor,
                                                         parent,
                                                         sv);
                }

                // Swimlane-independent presentations are kept out of partitions.
                if (diagram instanceof UActivityDiagram) {
                    if (presentation instanceof IndependentPresentation) {
                        IndependentPresentation indp = (IndependentPresentation) presentation;
                        if (indp.isSwimlaneIndependent()) {
                            continue;
                        }
                    }

                    UActivityDiagram activityDiagram = (UActivityDiagram) diagram;

                    // For vertical
                    {
                        ISwimlanePresentation targetSwimlane = SwimlaneUtil
                                                               .findVerticalSwimlane(activityDiagram, this.pasteLocation);
                        UPartition parent2 = SwimlaneUtil
                                             .findPartition(activityDiagram, sv);
                        // A vertex whose current partition's first presentation is also pasted
                        // stays in that partition.
                        if (parent2 != null
                           && allPresentations.contains(parent2
                               .getPresentations().get(0))) {
                        } else {
                            UPartition targetPartition = null;
                            if (targetSwimlane != null) {
                                targetPartition = targetSwimlane.getPartition();
                                List allSwimlanes = SwimlaneUtil.collectLanes(activityDiagram, false);
                                ISwimlanePresentation leftSwimlane = (ISwimlanePresentation) allSwimlanes.get(0);
                                targetPartition = targetSwimlane.getPartition();

                                // When the target is the first entry of getVerticalSwimlanes and
                                // the point lies left of its minimum x, the vertex is pushed right
                                // by the gap. With minX 100 and x 60, it moves 40.
                                if (leftSwimlane == targetSwimlane
                                   && this.pasteLocation.x < targetSwimlane.getMinX()) {
                                    presentation.move(new Vec2d(targetSwimlane.getMinX() - this.pasteLocation.x, 0.0));
                                }
                                CompositeStateFactory.addToPartitions(this.modelEditor,
                                                                      allPresentations,
                                                                      parent2,
                                                                      null,
                                                                      targetPartition,
                                                                      null,
                                                                      sv,
                                                                      null);
                                targetSwimlane.resize();
                            }
                        }
                    }

                    // For horizontal
                    {
                        ISwimlanePresentation targetSwimlane = SwimlaneUtil
                                                               .findHorizontalSwimlane(activityDiagram, this.pasteLocation);
                        UPartition parent2 = SwimlaneUtil
                                             .findOtherPartition(activityDiagram, sv);
                        if (parent2 != null
                           && allPresentations.contains(parent2
                               .getPresentations().get(0))) {
                        } else {
                            UPartition targetPartition = null;
                            if (targetSwimlane != null) {
                                targetPartition = targetSwimlane.getPartition();
                                List allSwimlanes = SwimlaneUtil.collectLanes(activityDiagram, true);
                                ISwimlanePresentation upSwimlane = (ISwimlanePresentation) allSwimlanes.get(0);
                                targetPartition = targetSwimlane.getPartition();

                                // The same rule applies vertically. With minY 80 and y 50, the
                                // vertex moves down 30.
                                if (upSwimlane == targetSwimlane
                                   && this.pasteLocation.y < targetSwimlane.getMinY()) {
                                    presentation.move(new Vec2d(0.0, targetSwimlane.getMinY() - this.pasteLocation.y));
                                }
                                CompositeStateFactory.addToPartitions(this.modelEditor,
                                                                      allPresentations,
                                                                      null,
                                                                      parent2,
                                                                      null,
                                                                      targetPartition,
                                                                      sv,
                                                                      null);
                                targetSwimlane.resize();
                            }
                        }
                    }
                } else {
                    // do nothing.
                }
            }
        } else if (diagram instanceof UMindMapDiagram) {
        } else {
            // Only presentations without a container are attached, and only to a parent they
            // accept as legal. A label parent is resized afterwards.
            IRectPresentation parent = BoundsUtil
                                       .findParentPresentation(diagram, allPresentations, this.pasteLocation);
            if (parent != null) {
                Iterator i = allPresentations.iterator();
                while (i.hasNext()) {
                    JomtPresentation presentation = (JomtPresentation) i.next();
                    if (presentation.getContainer() != null) {
                        continue;
                    }
                    if (presentation.isLegalParent(parent)) {
                        BoundsUtil.attachToParent(this.modelEditor,
                                                  diagram,
                                                  null,
                                                  parent,
                                                  presentation,
                                                  this.pasteLocation);
                    }
                }
                if (parent instanceof LabelPresentation) {
                    ((LabelPresentation) parent).resize();
                }
            }
        }
    }

    private void copyPresentationModels(IUPresentation[] subset,
                                        List allPresentations,
                                        IUPresentation[] target)
        throws IllegalModelTypeException {

        DiagramView view = pasteView;
        UDiagram diagram = view.getDiagram();
        SimpleDiagram simple = new SimpleDiagram(modelEditor, diagram);
 
        for (int i = 0; i < subset.length; i++) {
            IUPresentation presentation = subset[i];
            // Destroy-message terminations are left out of cloning here. addPastedPresentations
            // handles them afterwards, because each one needs the clone of its message to exist in
            // clonedModels first.
            if (presentation instanceof TerminationPresentation) {
                UMessage mess = (UMessage) presentation.getModel();
                if (mess.isDestroyMsg()) {
                    allPresentations.add(presentation);
                    continue;
                }
            }
            cloneModelUnlessNote(diagram, presentation);
			modelEditor.register(presentation);
			simple.addPresentation(presentation, presentation.getModel());
        }
		// This must follow the loop, which fills clonedModels.
		this.restoreActionStateLinks(subset);

        if (diagram instanceof UActivityDiagram) {
			PasteLinkHelper.getInstance().linkActivityPresentations(
				subset, (UActivityDiagram) diagram, clonedModels, modelEditor, true);
        }
        
        if (DiagramStateUtil.isMindMap(diagram)) {
            this.layoutMindMapTopics(subset, view, target);
            MindMapUtil.layoutMindMap((UMindMapDiagram) diagram);
        }

    }

    private void layoutMindMapTopics(IUPresentation[] subset,
                                     DiagramView view,
                                     IUPresentation[] target) {
        UDiagram diagram = view.getDiagram();
        if (!DiagramStateUtil.isMindMap(diagram)) {
            return;
        }

        SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UMindMapDiagram mindMap = (UMindMapDiagram) diagram;
        IMMTopicPresentation root = mindMap.getRoot();
        IMMTopicPresentation parent = root;
        // The last mind map topic in the target presentations becomes the parent. When there is
        // none, the root is used.
        for (int i = 0; i < target.length; i++) {
            if (target[i] instanceof IMMTopicPresentation) {
                parent = (IMMTopicPresentation) target[i];
            }
        }

        // Set Parent.
        for (int i = 0; i < subset.length; i++) {
            if (subset[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation immtpres = (IMMTopicPresentation) subset[i];
                // A pasted centre topic cannot stay centred under a new parent, so it is moved to
                // the right.
                if (immtpres.getPosition().equals("center")) {
                    immtpres.setPosition("right");
                }
                immtpres.setFixHorizontalPosition(false);
                if (immtpres.getParent() == null) {
                    parent.addChildren(immtpres);
                    immtpres.setParent(parent);
                    if (parent.isRoot()) {
                        // Under the root, the side depends on the count after adding. With a
                        // "left_and_right" arrangement, an even count such as 4 gives left and an
                        // odd count such as 5 gives right. Any other arrangement always gives
                        // right.
                        int size = parent.getAllChildrenTopicNumber();
                        String arrange = EdgeUtil.getLayoutStyle(root);
                        if (size % 2 == 0 && arrange.equals("left_and_right")) {
                            immtpres.setPosition("left");
                        } else {
                            immtpres.setPosition("right");
                        }
                    } else {
                        // Under a non-root parent, the topic takes the parent's side, and all its
                        // descendants follow it.
                        immtpres.setPosition(parent.getPosition());
                    }
                    List allChilds = immtpres.getAllChildren();
                    for (Iterator it = allChilds.iterator(); it.hasNext();) {
                        IMMTopicPresentation child = (IMMTopicPresentation) it.next();
                        child.setPosition(immtpres.getPosition());
                    }

                    // A topic without an edge gets a new one. If creating it fails, the trace is
                    // printed and the topic stays without an edge.
                    if (immtpres.getEdge() == null) {
                        try {
                            IMMEdgePresentation edgePres = new MMEdgePresentation();
                            simple.addPresentation(edgePres, null);
                            edgePres.setParentTopic(parent);
                            modelEditor.register(edgePres);
                            immtpres.setEdge(edgePres);
                        } catch (IllegalModelTypeException e) {
                			e.printStackTrace();
                        }
                    }
                }
            } else if (subset[i] instanceof IMMEdgePresentation) {
                IMMEdgePresentation presEdge = (IMMEdgePresentation) subset[i];
                // Edges without a parent topic are hung on the chosen parent. Below the root,
                // their line color is reset when the diagram inherits line colors.
                if (presEdge.getParentTopic() == null) {
                    presEdge.setDiagram(diagram);
                    presEdge.setParentTopic(parent);
                    if (parent != root) {
						boolean isInherit = StyleUtil.getBooleanStyle(diagram, "line.color.inheritance");
						if (isInherit) {
							StyleUtil.resetLineColor(presEdge);
						}
                    }
                }
            }
        }

        // After setting Parent , startLayout.
        for (int i = 0; i < subset.length; i++) {
            if (subset[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation immtpres = (IMMTopicPresentation) subset[i];
                immtpres.setDiagram(diagram);
                // Auto-resizing topics are resized and their side is laid out. Others are marked
                // changed and resized by height.
                if (immtpres.getAutoResize()) {
                    immtpres.resize();
                    ((UMindMapDiagram) diagram)
                        .startLayout(immtpres.getPosition());
                } else {
                    immtpres.setChanged();
                    immtpres.resizeWithAutoHeight();
                }
            }
        }

        mindMap.startLayout();
    }

    private void cloneModelUnlessNote(UDiagram dpres, IUPresentation presentation)
        throws
        IllegalModelTypeException {

        // Note anchors and text presentations keep their original models.
        if (presentation instanceof NoteAnchorPresentation) {
            return;
        }
        if (presentation instanceof TextPresentation) {
            return;
        }
        cloneAndRegisterModel(dpres, presentation);
    }

    public List extractModels(IUPresentation[] presentations) {
        List models = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            // Presentations without a model are skipped, so the result may be shorter than the
            // input.
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     *
     * @param presentations IUPresentation[]
     * @return IUPresentation[]
     */
    public IUPresentation[] filterForDiagram(UDiagram diagram,
                                             IUPresentation[] presentations) {
        // An activity diagram that is also a UStateChartDiagram takes this first branch.
        if (diagram instanceof UStateChartDiagram) {
            return filterStateChartPresentations(diagram, presentations);
        } else if (diagram instanceof USequenceDiagram) {
            return filterOrphanActivations(diagram, presentations);
        } else if (diagram.getDiagramType().equals("Class Diagram")
                   || diagram.getDiagramType().equals("UseCase Diagram")) {
            return filterOutTopLevelModelPresentations(diagram, presentations);
        } else {
            return presentations;
        }
    }

	private IUPresentation[] filterOutTopLevelModelPresentations(UDiagram diagram,
																 IUPresentation[] presentations) {
		List dependentPresentations = new ArrayList();
		for (int i = 0; i < presentations.length; i++) {
			dependentPresentations.add(presentations[i]);
		}
		// Under a UModel namespace everything is kept. Otherwise, each top-level ModelPresentation
		// is dropped together with all its sub-elements.
		if (!(diagram.getNamespace() instanceof UModel)) {
			List childPresentations = new ArrayList();
			for (int i = 0; i < presentations.length; i++) {
				if (presentations[i] instanceof ModelPresentation) {
					ModelPresentation pres = (ModelPresentation) presentations[i];
					if (pres.getContainer() == null) {
						childPresentations.addAll(pres.getAllSubSubElements());
						childPresentations.add(presentations[i]);
					}
				}
			}

			dependentPresentations.removeAll(childPresentations);
		}

		IUPresentation[] outList = new UPresentation[0];
		return (UPresentation[]) dependentPresentations.toArray(outList);
	}

    private IUPresentation[] filterOrphanActivations(UDiagram dia,
                                                     IUPresentation[] presentations) {
        List dependentPresentations = new ArrayList(Arrays.asList(presentations));
        List models = this.extractModels(presentations);

        List orphans = new ArrayList();
        // An activation with no incoming or outgoing message among the pasted models is dropped
        // and isolated.
        this.collectIsolatedActivations(dependentPresentations, models, orphans);

        for (int i = 0; i < orphans.size(); i++) {
            dependentPresentations.remove(orphans.get(i));
        }

        IUPresentation[] outList = new UPresentation[0];
        return (UPresentation[]) dependentPresentations.toArray(outList);
    }

    private void collectIsolatedActivations(List presList, List models, List orphans) {
        for (int i = 0; i < presList.size(); i++) {
            UPresentation pres = (UPresentation) presList.get(i);
            if (pres instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) pres;
                boolean isFound = false;
                // check income messages.
                isFound = this.hasInMessageIn(models, ap, isFound);
                // check outcome messages.
                isFound = this.hasOutMessageIn(models, ap, isFound);
                if (isFound == false) {
                    orphans.add(pres);
                    ap.isolate();
                }
            }
        }
    }

    private boolean hasOutMessageIn(List models,
                                    IActivationPresentation activation,
                                    boolean isFound) {
        List messages = activation.getAllOutMessages();
        for (int j = 0; j < messages.size(); j++) {
            IMessagePresentation messPres = (IMessagePresentation) messages.get(j);
            UMessage mess = (UMessage) messPres.getModel();
            if (models.contains(mess)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    private boolean hasInMessageIn(List models,
                                   IActivationPresentation activation,
                                   boolean isFound) {
        List messages = activation.getAllIncomeMessages();
        for (int j = 0; j < messages.size(); j++) {
            IMessagePresentation messPres = (IMessagePresentation) messages.get(j);
            UMessage mess = (UMessage) messPres.getModel();
            if (models.contains(mess)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    public UPresentation[] filterStateChartPresentations(UDiagram diagram, IUPresentation[] subset) {
        
        ArrayList handleList = new ArrayList();
        List dependentPresentations = new ArrayList(Arrays.asList(subset));
        List models = this.extractModels(subset);

        if (diagram instanceof UStateChartDiagram) {
            this.collectStateChartTargets(diagram, subset, handleList, models);
        }
        this.removeDanglingPresentations(subset, handleList, dependentPresentations, models);

        UPresentation[] outList =
            new UPresentation[dependentPresentations.size()];
        for (int i = 0; i < dependentPresentations.size(); i++) {
            outList[i] = (UPresentation) dependentPresentations.get(i);
        }
        return outList;
    }

    private void removeDanglingPresentations(IUPresentation[] subset,
                                             List handleList,
                                             List dependentPresentations,
                                             List models) {
        // The dropped presentations' models leave the models list first, so the checks below treat
        // them as not pasted. A transition or dependency touching a dropped vertex is then dropped
        // as well.
        for (int i = 0; i < handleList.size(); i++) {
            IUPresentation pres = (UPresentation) handleList.get(i);
            UModelElement element = pres.getModel();
            dependentPresentations.remove(pres);
            models.remove(element);
        }

        // This loop walks the whole subset, including presentations already dropped above.
        // Removing one that is already gone leaves the list unchanged.
        for (int i = 0; i < subset.length; i++) {
            IUPresentation pres = subset[i];
            if (pres.getModel() instanceof UTransition) {
                UTransition trans = (UTransition) pres.getModel();
                UStateVertex source = trans.getSource();
                UStateVertex target = trans.getTarget();
                // A transition survives only if both its source and its target are among the
                // pasted models. Otherwise it is removed, isolated and stripped of its note
                // anchors.
                if (!models.contains(source) || !models.contains(target)) {
                    dependentPresentations.remove(pres);
                    // Symmetric deletion of a presentation and note modelAnchor.
                    this.detachNoteAnchors(dependentPresentations, pres);
                    pres.isolate();
                }
            } else if (pres.getModel() instanceof UDependency) {
                UDependency dep = (UDependency) pres.getModel();
                // Only the first client and the first supplier are checked.
                UModelElement client = (UModelElement) dep.getClient().get(0);
                UModelElement supplier = (UModelElement) dep.getSupplier().get(0);
                if (!models.contains(client) || !models.contains(supplier)) {
                    dependentPresentations.remove(pres);
                    // Symmetric deletion of a presentation and note modelAnchor.
                    this.detachNoteAnchors(dependentPresentations, pres);
                    pres.isolate();
                }
            } else if (pres instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) pres;
                IUPresentation pres1 = anchor.getServer(0);
                IUPresentation pres2 = anchor.getServer(1);
                // A note anchor is kept only if the models of both its servers, at index 0 and 1,
                // are pasted.
                if (!models.contains(pres1.getModel())
                   || !models.contains(pres2.getModel())) {
                    dependentPresentations.remove(pres);
                    pres.isolate();
                }
            }
        }
    }

    private void detachNoteAnchors(List dependentPresentations,
                                   IUPresentation pres) {
        List clients = pres.getClients();
        List noteAnchors = new ArrayList();
        for (int j = 0; j < clients.size(); ++j) {
            //Transition-NoteAnchor
            IUPresentation p1 = (IUPresentation) clients.get(j);
            if (p1 instanceof INoteAnchorPresentation) {
                INotePresentation notePre = ((INoteAnchorPresentation) p1)
                                              .getNotePresentation();
                if (notePre != null) {
                    notePre.removeClient(p1);
                }
                dependentPresentations.remove(p1);
                noteAnchors.add(p1);
            }
        }
        // Removal is deferred to this second loop so the client list is not changed while it is
        // being indexed.
        for (int j = 0; j < noteAnchors.size(); ++j) {
            pres.removeClient((IUPresentation) noteAnchors.get(j));
        }
    }

    private IUPresentation findPresentationByModelId(UModelElement element,
                                                     IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; ++i) {
            IUPresentation pres = presentations[i];
            if (pres.getModel().getId().equals(element.getId())) {
                return pres;
            }
        }
        return null;
    }

    private void collectStateChartTargets(UDiagram diagram,
                                          IUPresentation[] subset,
                                          List handleList,
                                          List models) {

        boolean initialRegist = false;
        boolean historyStateRegist = false;
        boolean stubStateRegist = false;
        boolean submachineStateRegist = false;
        boolean swimlaneRegist = false;

		ISwimlanePresentation defaultVerticalSwimlane = null;
		ISwimlanePresentation defaultHorizontalSwimlane = null;

        List verticalSwimlanes = new ArrayList();
        List horizontalSwimlanes = new ArrayList();
        List modelsOfHorizontalSwimlanes = new ArrayList();
        List modelsOfVerticalSwimlane = new ArrayList();

        List allPresentations = Arrays.asList(subset);

        UStateChartDiagram editor = (UStateChartDiagram) diagram;
        int initialStateCount = 0;
        int historyStateCount = 0;
        UCompositeState parent;
        // Without a text location, states go to the top state of the state machine. With one, the
        // composite under pasteLocation is found or created.
        if (this.pasteLocationText == null) {
            parent = editor.getStateMachine().getTop();
        } else {
            parent = CompositeStateFactory.findOrCreateComposite((UStateChartDiagram) diagram,
                                                                 allPresentations,
                                                                 this.pasteLocation);
        }
        SimpleCompositeState simple = new SimpleCompositeState(this.modelEditor,
                                                               parent);
        for (int i = 0; i < subset.length; i++) {
            UModelElement targetModel = subset[i].getModel();
            if (targetModel instanceof UPseudostate) {
                UPseudostate pseudostate = (UPseudostate) subset[i].getModel();
                UPseudostateKind kind = pseudostate.getKind();
                // A pseudostate whose container is also pasted is kept and is not counted toward
                // the initial or history totals below.
                if (models.contains(pseudostate.getContainer())) {
                    continue;
                } else if (kind.equals(UPseudostateKind.INITIAL)) {
                    // Every initial pseudostate after the first in this paste is dropped. Deep and
                    // shallow history share one count, so only one history pseudostate of either
                    // kind survives.
                    if (++initialStateCount > 1) {
                        if (!handleList.contains(subset[i])) {
                            handleList.add(subset[i]);
                        }
                    }
                }
                 if (kind.equals(UPseudostateKind.DEEP_HISTORY) ||
                     kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
                     if (++historyStateCount > 1) {
                         if (!handleList.contains(subset[i])) {
                             handleList.add(subset[i]);
                         }
                     }
                 }
                if (kind.equals(UPseudostateKind.INITIAL)) {
                     // An initial pseudostate is dropped when the target composite already has
                     // one. It is kept only when canPasteInitialState refuses, which happens when
                     // it is the composite's own initial state and the only clipboard item.
                     if (simple.hasInitialState(parent)) {
                         if (canPasteInitialState(simple, pseudostate)) {
                             initialRegist = true;
                             if (!handleList.contains(subset[i])) {
                                 handleList.add(subset[i]);

                                // On a process diagram, dropping the initial state also drops its
                                // first client and all of that client's servers.
                                if (ModelKindChecks.isProcessDiagram(diagram)) {
                                    IUPresentation graphPresentation = (IUPresentation) subset[i].getClients().get(0);
                                    if (!handleList.contains(graphPresentation)) {
                                        handleList.add(graphPresentation);
                                    }
                                    List presentationList = graphPresentation.getServers();
                                    for (int j = 0; j < presentationList.size(); ++j) {
                                        if (!handleList.contains(presentationList.get(j))) {
                                            handleList.add(presentationList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ((kind.equals(UPseudostateKind.DEEP_HISTORY)
                            || kind.equals(UPseudostateKind.SHALLOW_HISTORY))) {
                    if (simple.hasHistory(parent)) {
                        if (canPasteInitialState(simple, pseudostate)) {
                            historyStateRegist = true;
                            if (!handleList.contains(subset[i])) {
                                handleList.add(subset[i]);
                            }
                        }
                    }
                }
            } else if (targetModel instanceof UStubState) {
                // A stub state is kept only if its submachine state is pasted too and that
                // submachine is not drawn on this diagram.
                if (!isStubStateRelevant(models, (UStubState) targetModel, diagram)) {
                    handleList.add(subset[i]);
                    stubStateRegist = true;
                }
            } else if (targetModel instanceof USubmachineState) {
                UStateMachine sub = ((USubmachineState) targetModel).getSubmachine();
                // A submachine state whose submachine is drawn on this very diagram is dropped.
                if (sub != null && sub.getDiagram() == diagram) {
                    handleList.add(subset[i]);
                    submachineStateRegist = true;
                }
            } else if (subset[i] instanceof ISwimlanePresentation) {
                ISwimlanePresentation swimlane = (ISwimlanePresentation) subset[i];
                UPartition partition = (UPartition) swimlane.getModel();
                if (swimlane.isHorizontal()) {
                    horizontalSwimlanes.add(swimlane);
                    if (partition.getSuperPartition() == null) {
                        if (partition == SwimlaneUtil
                            .getRootPartition((UActivityDiagram) diagram, true)) {
                            defaultHorizontalSwimlane = swimlane;
                        }
                    }
                    List contents = partition.getContents();
                    for (int j = 0; j < contents.size(); ++j) {
                        IUPresentation presentation =
                            findPresentationByModelId((UStateVertex) contents
                                                      .get(j), subset);
                        // Partition contents are cast to UStateVertex, so a partition must hold
                        // only state vertices. Lookup is by model id; a content without a pasted
                        // presentation is not pasted, so there is nothing to drop.
                        if (presentation != null
                            && !modelsOfHorizontalSwimlanes.contains(presentation)) {
                            modelsOfHorizontalSwimlanes.add(presentation);
                        }
                    }
                } else {
                    verticalSwimlanes.add(swimlane);
                    if (partition.getSuperPartition() == null) {
                        if (partition == SwimlaneUtil
                            .getRootPartition((UActivityDiagram) diagram, false)) {
                            defaultVerticalSwimlane = swimlane;
                        }
                    }
                    List contents = partition.getContents();
                    for (int j = 0; j < contents.size(); ++j) {
                        IUPresentation presentation =
                            findPresentationByModelId((UStateVertex) contents
                                                      .get(j), subset);
                        if (presentation != null
                            && !modelsOfVerticalSwimlane.contains(presentation)) {
                            modelsOfVerticalSwimlane.add(presentation);
                        }
                    }
                }
            }
        }

		// swimlane
		if (verticalSwimlanes.size() > 0 && horizontalSwimlanes.size() > 0) {
			List horizontalPartitions =
				SwimlaneUtil.collectLanes((UActivityDiagram) diagram, true);
			List verticalPartitions =
				SwimlaneUtil.collectLanes((UActivityDiagram) diagram, false);
			if (horizontalPartitions.size() > 0 || verticalPartitions.size() > 0) {
				swimlaneRegist = true;
				handleList.addAll(horizontalSwimlanes);
				handleList.addAll(verticalSwimlanes);
			}
		} else if (verticalSwimlanes.size() > 0) {
			List tempPartitions =
				SwimlaneUtil.collectLanes((UActivityDiagram) diagram, false);
			if (tempPartitions.size() > 0) {
				swimlaneRegist = true;
				handleList.addAll(verticalSwimlanes);
				handleList.addAll(modelsOfVerticalSwimlane);
			}
		} else if (horizontalSwimlanes.size() > 0) {
			List tempPartitions =
				SwimlaneUtil.collectLanes((UActivityDiagram) diagram, true);
			if (tempPartitions.size() > 0) {
				swimlaneRegist = true;
				handleList.addAll(horizontalSwimlanes);
				handleList.addAll(modelsOfHorizontalSwimlanes);
			}
		}

        // The lane of a default partition is dropped in every case.
        if (defaultHorizontalSwimlane != null) {
            if (!handleList.contains(defaultHorizontalSwimlane)) {
                if (!handleList.contains(defaultHorizontalSwimlane)) {
                    handleList.add(defaultHorizontalSwimlane);
                }
            }
        }

        if (defaultVerticalSwimlane != null) {
            if (!handleList.contains(defaultVerticalSwimlane)) {
                if (!handleList.contains(defaultVerticalSwimlane)) {
                    handleList.add(defaultVerticalSwimlane);
                }
            }
        }

        // The surplus pseudostates dropped above did not set these flags, so they are set here and
        // the report covers those drops too.
        if (initialStateCount > 1) {
            initialRegist = true;
        }
        if (historyStateCount > 1) {
            historyStateRegist = true;
        }
        // When the command is disabled, the drops still happen but nothing is reported.
        if (isEnabled()) {
			PasteLinkHelper.getInstance().reportPasteStatus(
				initialRegist, historyStateRegist, stubStateRegist,
				submachineStateRegist, swimlaneRegist);
        }
    }


    private boolean isStubStateRelevant(List models,
                                        UStubState stubState,
                                        UDiagram diagram) {

        // The container is cast to USubmachineState, so a stub state must sit in one.
        USubmachineState parent = (USubmachineState) stubState.getContainer();
        if (!models.contains(parent)) {
            return false;
        }

        UStateMachine sub = parent.getSubmachine();
        if (sub != null && sub.getDiagram() == diagram) {
            return false;
        }

        return true;
    }

    /**
     *
     * @param simple SimpleCompositeState
     * @param state UStateVertex
     * @return boolean
     */
    public boolean canPasteInitialState(SimpleCompositeState simple,
                                        UStateVertex state) {
        // Returns false only when state is the composite's initial state and the clipboard holds
        // exactly one item.
        boolean status = true;
        if (simple.getInitialState() == state
            && this.clipboard.getCount() == 1) {
            status = false;
        }
        return status;
    }

    /**
     *
     * @param subset IUPresentation[]
     */
    public void movePastedPresentations(UDiagram diagram,
                                        IUPresentation[] subset) {
        // Activity and sequence diagrams are tested before the state chart branch. An activity
        // paste containing a swimlane is not moved here at all.
        if (diagram instanceof UActivityDiagram || diagram instanceof USequenceDiagram) {
			IUPresentation[] presentations = subset;
			if (containsNoSwimlanes(diagram, presentations)) {
				for (int i = 0; i < presentations.length; i++) {
					if (presentations[i] instanceof IMessagePresentation) {
						IMessagePresentation mp = (IMessagePresentation) presentations[i];
						// Self messages and fragments nested in an operand are not moved by the
						// offset.
						if (mp.isSelfMsgPresentation()) {
							continue;
						}
					} else if (presentations[i] instanceof ICombinedFragmentPresentation ||
							   presentations[i] instanceof IInteractionUsePresentation) {
						UInteractionFragment inf = (UInteractionFragment) presentations[i].getModel();
						if (inf.getEnclosingOperand() != null) {
							continue;
						}
					}
					((JomtPresentation) presentations[i]).move(pasteOffset);
				}
			}
        } else if (diagram instanceof UStateChartDiagram) {
            moveStateChartPresentations(subset);
        } else if (diagram.getDiagramType().equals("Class Diagram")
                   || diagram.getDiagramType().equals("UseCase Diagram") || diagram.getDiagramType().equals(
                "Component Diagram") || diagram.getDiagramType().equals(
                "Deployment Diagram")) {
            moveTopLevelPresentations(subset);
        } else {
            for (int i = 0; i < subset.length; ++i) {
                if (subset[i] instanceof JomtPresentation) {
                    JomtPresentation xyzpres = (JomtPresentation) subset[i];
                    xyzpres.move(pasteOffset);
                }
            }
		}

	}

	private boolean containsNoSwimlanes(UDiagram diagram,
										IUPresentation[] presentations) {
		boolean containsNoSwimlanes = true;
		for (int i = 0; i < presentations.length; i++) {
			// A sequence diagram never counts as containing swimlanes.
			if (diagram instanceof USequenceDiagram) {
				;
			} else if (diagram instanceof UActivityDiagram &&
					  (presentations[i] instanceof ISwimlanePresentation)) {
				containsNoSwimlanes = false;
				break;
			}
		}
		return containsNoSwimlanes;
	}

    /**
     *
     * @param subset IUPresentation[]
     */
    private void moveTopLevelPresentations(IUPresentation[] subset) {
        List models = new ArrayList(Arrays.asList(subset));
        for (int i = 0; i < subset.length; i++) {
            boolean status = true;
            if (subset[i] instanceof ClassifierPresentation ||
            		subset[i] instanceof PackagePresentation ||
					subset[i] instanceof IInstancePresentation) {
                // Classifiers, packages and instances whose container is also pasted are not
                // moved. Everything else is moved by the offset.
                if (models.contains(((JomtPresentation) subset[i]).getContainer())) {
                    status = false;
                }
            }
            if (status) {
                ((JomtPresentation) subset[i]).move(pasteOffset);
            }
        }
    }

    /**
     *
     * @param subset IUPresentation[]
     */
    private void moveStateChartPresentations(IUPresentation[] subset) {
        for (int i = 0; i < subset.length; ++i) {
            if (subset[i] instanceof JomtPresentation) {
                JomtPresentation pres = (JomtPresentation) subset[i];
                // Transitions and note anchors are moved, and other presentations get their
                // location shifted. (30, 40) with an offset of (20, -10) becomes (50, 30).
                if (subset[i].getModel() instanceof UTransition
                        || subset[i] instanceof INoteAnchorPresentation) {
                    pres.move(pasteOffset);
                } else {
                    Pnt2d locnew = pres.getLocation();
                    pres.setLocation(new Pnt2d(locnew.x + pasteOffset.x,
                                               locnew.y + pasteOffset.y));
                }
            }
        }
    }

    /**
     * Create the clone to the diagram.
     *
     * @param presentation UPresentation
     * @throws IllegalModelTypeException
     */
    private void cloneAndRegisterModel(UDiagram diagram,
                                         IUPresentation presentation)
        throws
        IllegalModelTypeException {
        if (presentation.getModel() == null) {
            return;
        }
        // Without a model, or when doCopyModel refuses, the presentation keeps its model and no
        // map entry is made.
        if (!SimpleUmlUtil.doCopyModel(diagram, presentation)) {
            return;
        }

        UModelElement cloned;
        UModelElement model = presentation.getModel();
        if (pastedModels.containsKey(model)) {
            presentation.setModel((UModelElement) pastedModels.get(model));
            return;
        }
        if (model instanceof UDependency) {
            cloned = PasteLinkHelper.cloneDependency((UDependency) model);
        } else {
            cloned = (UModelElement) presentation.getModel().clone();
        }
        this.createBaseDependency(cloned, presentation.getModel());
        // The map is filled in both directions, clone to source and source to clone, so a lookup
        // with either element returns the other. The map holds the clone, not the element returned
        // by resolveClonedElement.
        clonedModels.put(cloned, presentation.getModel());
        clonedModels.put(presentation.getModel(), cloned);
        // The element the presentation finally gets may differ from the clone. It is registered
        // with the editor only if the editor does not already contain it.
        UModelElement registered = PasteLinkHelper.getInstance().resolveClonedElement(diagram, cloned);
        presentation.setModel(registered);
        pastedModels.put(model, registered);
        if (!modelEditor.isRegistered(registered)) {
            modelEditor.register(registered);
        }
    }

    /**
     * Runs after every model has been cloned, because it needs clonedModels filled. By now each
     * presentation already carries its pasted model, so looking that model up in the two-way map
     * gives its counterpart. The annotating comment is read from the counterpart. Only joint
     * transitions that have such a comment are handled.
     */
    private void restoreActionStateLinks(IUPresentation[] allPresentations) {
        for (int i = 0; i < allPresentations.length; ++i) {
            IUPresentation presentation = allPresentations[i];
            if (!ModelKindChecks.isJointTransition(presentation.getModel())) {
                continue;
            }
            List targets = presentation.getServers();
            UTransition transition = (UTransition) presentation.getModel();
            UTransition clonedTransition = (UTransition) clonedModels.get(transition);
            UComment comment = TransitionNoteUtil.findAnnotatingComment(clonedTransition);
            if (comment == null) {
                continue;
            }
            for (Iterator j = targets.iterator(); j.hasNext();) {
                IUPresentation targetPresentation = (IUPresentation) j.next();
                UModelElement targetModel = targetPresentation.getModel();
                if (ModelKindChecks.isActionStateModel(targetModel)) {
                    TransitionNoteUtil.addDependenciesForState(transition,
                                                               (UActionState) targetModel,
                                                               true);
                    this.copyTransitionTaggedValues(clonedTransition, transition);
                    TransitionNoteUtil.createNoteForTransition(transition,
                                                               (IActionStatePresentation) targetPresentation);
                    INotePresentation clonedNote = (INotePresentation) comment.getPresentations().get(0);
                    UComment newComment = TransitionNoteUtil
                                                   .findAnnotatingComment(transition);
                    INotePresentation newNote = (INotePresentation) newComment
                                                .getPresentations().get(0);
                    newNote.setLocation(clonedNote.getLocation());
                    newNote.move(this.pasteOffset);
                }
            }
        }
    }

    private void copyTransitionTaggedValues(UTransition clonedTransition, UTransition transition) {
        List clonedDeps = clonedTransition.getClientDependencys();
        List deps = transition.getClientDependencys();
        // deps must have at least as many entries as clonedDeps, in matching order, because the
        // two lists are paired by index.
        for (int i = 0; i < clonedDeps.size(); ++i) {
            UDependency clonedDep = (UDependency) clonedDeps.get(i);
            UDependency dep = (UDependency) deps.get(i);
            String value = SimpleModelElement.getTaggedValue(clonedDep,
                                                             "jude.atlie.joint_property_expression")
                                             .getValue().getBody();
            new SimpleDependency(this.modelEditor, dep)
                .setTaggedValue("jude.atlie.joint_property_expression", value);
        }
    }

    private void createBaseDependency(UModelElement clone, UModelElement source) {
        // Sub-process is tested before call action, and call action before a plain action state,
        // so a model matching several gets only the first treatment. Both of the first two link
        // the clone to the source's classifier as a base and drop its reporter tag.
        if (ModelKindChecks.isSubProcess(clone)) {
            UActionState base = (UActionState) clone;
            UClassifier baseClassifier = ModelQueries.getClassifierOf(source);
            SimpleDependency dep = new SimpleDependency(this.modelEditor);
            dep.createDependency(base, baseClassifier);
            dep.setTaggedValue("jude.atlie.base", "true");

            SimpleModelElement clonedState = new SimpleModelElement(this.modelEditor, clone);
            clonedState.removeTaggedValue("jude.atlie.reporter");
        } else if (ModelKindChecks.isCallAction(clone)) {
            UActionState base = (UActionState) clone;
            UClassifier baseClassifier = ModelQueries.getClassifierOfCall(source);
            SimpleDependency dep = new SimpleDependency(this.modelEditor);
            dep.createDependency(base, baseClassifier);
            dep.setTaggedValue("jude.atlie.base", "true");

            SimpleModelElement clonedState = new SimpleModelElement(this.modelEditor, clone);
            clonedState.removeTaggedValue("jude.atlie.reporter");
        } else if (ModelKindChecks.isActionStateModel(clone)) {
            // Create dependency between ActionState and UOperation btw classes
            UOperation sourceOperation = JointOperationUtil
                                         .getOperation((UActionState) source);
            // A plain action state gets a base dependency only when its source has an operation.
            if (sourceOperation != null) {
				SimpleDependency dep = new SimpleDependency(this.modelEditor);
                dep.createDependency(clone, sourceOperation);
                dep.setTaggedValue("jude.atlie.base", "true");
            }
        }
	}

	public void linkCopiedElements(UDiagram diagram, IUPresentation[] presentations) {
		if (diagram instanceof UStateChartDiagram) {
			if (diagram instanceof UActivityDiagram) {
				PasteLinkHelper.getInstance().linkActivityDiagramPresentations(
					diagram, presentations, clonedModels, modelEditor);
			} else {
				PasteLinkHelper.getInstance().linkStateChartPresentations(
					diagram, presentations, clonedModels, modelEditor);
			}
			PasteLinkHelper.getInstance().linkStateTransitions(
				presentations, clonedModels, modelEditor);
		} else if (diagram instanceof UCollaborationDiagram) {
			PasteLinkHelper.getInstance().linkCollaborationPresentations(
				diagram, presentations, clonedModels, modelEditor);
		} else if (diagram instanceof USequenceDiagram) {
			PasteLinkHelper.getInstance().linkSequencePresentations(
				diagram, presentations, clonedModels, modelEditor, true);
		} else {
			PasteLinkHelper.getInstance().linkClassPresentations(
				diagram, presentations, clonedModels, modelEditor);
		}
		// Common linking and relinking run after the diagram-specific linking.
		PasteLinkHelper.getInstance().linkCommonPresentations(
			diagram, presentations, clonedModels, modelEditor);

		PasteLinkHelper.relinkPresentations(presentations);

		this.removeReporterTags(presentations);
		for (int i = 0; i < presentations.length; i++) {
			if (presentations[i] instanceof NotePresentation) {
				SimpleComment simple =
					(SimpleComment) SimpleUmlUtil.getSimpleUml(
						(UComment) presentations[i].getModel());
				SimpleDiagram simpleDiagram =
					(SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
				// Each pasted note is set to annotate the diagram's parent.
				simple.addAnnotatedElement(simpleDiagram.getParent());
			}
		}
		if (diagram instanceof UCollaborationDiagram) {
			SimpleCollaborationDiagram simple =
				new SimpleCollaborationDiagram(modelEditor, diagram);
			// Message indices are recomputed after the new messages are linked.
			simple.setAllMessageIndex();
		} else if (diagram instanceof USequenceDiagram) {
			SequenceDiagramLayout.arrangeMessages((USequenceDiagram) diagram);
		}
	}

	private void removeReporterTags(IUPresentation[] presentations) {
		for (int i = 0; i < presentations.length; i++) {
			if (presentations[i].getModel() == null) {
				continue;
			}
			if (ModelKindChecks.isCallAction(presentations[i].getModel()) ||
				ModelKindChecks.isSubProcess(presentations[i].getModel())) {
				new SimpleModelElement(modelEditor, presentations[i].getModel())
					.removeTaggedValue("jude.atlie.reporter");
			}
		}
	}
	
	public void setEnabled(boolean enabled) {
		// When false, collectStateChartTargets does not report what it dropped.
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
}
