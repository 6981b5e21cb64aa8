/*
 * Turns a collection of model elements or mind map topics into new child topics under one parent,
 * each with an edge and a hyperlink of type model named by the item's id. execute resolves the
 * document, view, diagram and parent, falling back to the current view's mind map and its root. It
 * then runs createTopics inside a transaction, unless setTransactional(false) hands that to the
 * caller. createTopics chooses each topic's side from the position, balanced and alternateSides
 * settings and records what it made in the created lists and in topicByElement; afterwards the
 * view is moved around the first new topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.MindMapUtil;
import unnamed.ReferenceFinder;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.PresentationMover;

/**
 * マインドマップのトピックを生成するクラス。
 */
public class CreateMMTopicDnDCommand extends BaseCommand {

    /** 親トピック */
    private IMMTopicPresentation parentTopic;

    /**
     * Items to turn into topics; must be set before execute, which returns at once when the
     * collection is empty.
     */
    private Collection items;
    
    /**
     * Target mind map; when it is null, execute takes the current view's diagram if that diagram
     * is a mind map.
     */
    private UMindMapDiagram diagram;

    /**
     * New topics in creation order; the first one drives the second layout run and the final view
     * move.
     */
    private List createdTopics;
    
    /**
     * Edges made for the new topics, in the same order as createdTopics.
     */
    private List createdEdges;
    
    /**
     * Hyperlinks made for the new topics, in the same order as createdTopics.
     */
    private List createdHyperlinks;

    /**
     * Side forced on topics placed under the root. The empty string means no forced side, and the
     * value is ignored when the root was substituted for a missing parent.
     */
    private String defaultPosition;
    
    /** モデル */
    private ModelDocument document = null;
    
    /**
     * True once execute has replaced a missing parent with the diagram root; it blocks
     * defaultPosition.
     */
    private boolean usingRoot;
    
    /**
     * True by default; false leaves begin, commit and abort to the caller.
     */
    private boolean transactional;
    
    /**
     * When true, the side counter advances after each item so root children alternate; when false,
     * every item gets the side chosen for index 0.
     */
    private boolean alternateSides;
    
    /**
     * When true, applyIcon adds an icon matching the item's kind to each new topic.
     */
    private boolean withIcons;
    
    /**
     * Swaps the alternation so the first root child goes left instead of right.
     */
    private boolean balanced;
    
    /**
     * Maps each item to the topic made for it; an item that appears twice maps to the later topic.
     */
    private Map topicByElement;
 
    /**
     * コンストラクタ。
     */
    public CreateMMTopicDnDCommand() {
        createdTopics = new ArrayList();
        createdEdges = new ArrayList();
        createdHyperlinks = new ArrayList();
        defaultPosition = "";
        usingRoot = false;
        transactional = true;
        alternateSides = false;
        withIcons = false;
        balanced = false;
        topicByElement = new HashMap();
    }
    
    /**
     * Returns the field itself, so callers also see entries added by later execute calls.
     */
    public Map getTopicByElement() {
    	return topicByElement;
    }
    
    public void setBalanced(boolean balanced) {
        this.balanced = balanced;
    }
    
    public void setWithIcons(boolean withIcons) {
        this.withIcons = withIcons;
    }
    
    public void setAlternateSides(boolean alternateSides) {
        this.alternateSides = alternateSides;
    }

    public void setTransactional(boolean value) {
        this.transactional = value;
    }
    
    /**
     * 親トピックを設定します。
     */
    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    /**
     * トピックにする要素を設定します。
     */
    public void setItems(Collection items) {
        this.items = items;
    }
    
    public void setDiagram(UDiagram diagram) {
        this.diagram = (UMindMapDiagram) diagram;
    }
    
    public void setPosition(String position) {
        defaultPosition = position;
    }

    /**
     * コマンドを実行します。
     */
    public void execute() {
        try {
            document = AppContext.projectManager.getProject().doc;
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();

            if (document == null || view == null) {
                return;
            }
            
            if (items.isEmpty()) {
                return;
            }
         
            if (diagram == null) {
                UDiagram dgm = view.getDiagram();
                if (! DiagramStateUtil.isMindMap(dgm)) {
                    return;
                }

                diagram = (UMindMapDiagram) dgm;
            }
            // Without a parent the root is used, and usingRoot then makes createTopics ignore
            // defaultPosition.
            if (parentTopic == null) {
                parentTopic = diagram.getRoot();
                usingRoot = true;
            }
            
            if (!AppContext.isBusy()) {
                if (view instanceof DiagramView) {
                    view.refresh();
                } else {
                    view.clearSelection();
                }
            }

            try {
                if (transactional) {
                    // トランザクションを開始
                    document.beginTransaction();
                }
                
                createTopics();

                // The parent is prepared for change after createTopics has already added its
                // children.
                ModelDocument.prepareForChange(parentTopic);
                
                // A second layout run uses the side of the first new topic, after createTopics has
                // already run one layout per item.
                if (!createdTopics.isEmpty()) {
                    String pos = ((IMMTopicPresentation) createdTopics
                            .get(0)).getPosition();
                    diagram.startLayout(pos);
                }

                if (transactional) {
                // トランザクションをコミット
                    AppContext.viewManager.setUpdating(true);
                    document.endTransaction();
                    AppContext.viewManager.setUpdating(false);
                }
                
                layoutAroundFirst();
                
            } catch (UMLSemanticsException use) {
                // Semantic errors are shown to the user, while the other two kinds are only
                // logged.
                ErrorHandler.showErrorMessage("uml", use.getMessage());
                // Rollback runs only when this command opened the transaction.
                if (transactional) {
                    document.abortTransaction();
                }
            } catch (BadTransactionException bte) {
                ErrorHandler.logException(bte);
                if (transactional) {
                    document.abortTransaction();
                }
            } catch (IllegalModelTypeException ime) {
                ErrorHandler.logException(ime);
                if (transactional) {
                    document.abortTransaction();
                }
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    } 

    private void createTopics()
        throws IllegalModelTypeException {
        // Side counter for root children; it advances only when alternateSides is set.
        int i = 0;
        Iterator it = items.iterator();
        // label and id live outside the loop, so an item that is neither a model element nor a
        // topic reuses the previous item's values, or null for the first item.
        String label = null;
        String id = null;
        while (it.hasNext()) {
            IMMTopicPresentation pres = null;
            UModelElement me = null;
            Object item = it.next();
            if (item instanceof UModelElement) {
                me = (UModelElement) item;
                label = me.getNameString();
                id = me.getId();
            } else if (item instanceof IMMTopicPresentation) {
                pres = (IMMTopicPresentation) item;
                label = pres.getLabel();
                id = pres.getId();
            }

            IMMTopicPresentation newChildTopic = new MMTopicPresentation();
            IMMEdgePresentation newEdge = new MMEdgePresentation();
            parentTopic.addChildren(newChildTopic);
            newEdge.setDiagram(diagram);
            newEdge.setParentTopic(parentTopic);
            newChildTopic.setParent(parentTopic);

            newChildTopic.setText(label);
            newChildTopic.setDiagram(diagram);
            newChildTopic.setEdge(newEdge);

            if (withIcons) {
                applyIcon(item, newChildTopic);
            }
            
            // Example with no forced side and alternateSides on, for three items: balanced off
            // gives right, left, right, and balanced on gives left, right, left.
            if (parentTopic.isRoot()) {
                if (!usingRoot && !defaultPosition.equals("")) {
                    // 右か左かでの外部指定。
                    // この場合は、ルート上の生成の場合のみ
                    newChildTopic.setPosition(defaultPosition);
                } else if (balanced) {
                	if (i % 2 == 0) {
                		newChildTopic.setPosition("left");
                	} else {
                		newChildTopic.setPosition("right");
                	}
                } else {
                    if (i % 2 == 0) {
                        newChildTopic.setPosition("right");
                    } else {
                        newChildTopic.setPosition("left");
                    }
                }
                
                MindMapUtil.updateRoot(diagram);
            } else {
                // ルート以外の親トピック下への生成
                newChildTopic.setPosition(parentTopic.getPosition());
            }

            Hyperlink link = ReferenceFinder.createHyperlink(newChildTopic);
            
            link.setType(
                "model");
            link.setName(id);
            
            // A new SimpleDiagram wrapper is built for every item.
            SimpleDiagram diaImpl = new SimpleDiagram(document, diagram);

            document.register(newChildTopic);
            diaImpl.addPresentation(newChildTopic, null);

            document.register(newEdge);
            diaImpl.addPresentation(newEdge, null);

            String position = newChildTopic.getPosition();
            // Layout runs once per item with that item's side, before the depth below is set.
            diagram.startLayout(position);

            // Depth is one step below the parent's, as in the other topic commands.
            newChildTopic.setDepth(parentTopic.getDepth() - 1);
                
            createdTopics.add(newChildTopic);
            createdEdges.add(newEdge);
            createdHyperlinks.add(link);

            // The topic is resized after its text, icons and depth are in place.
            newChildTopic.resize();
            topicByElement.put(item, newChildTopic);
            
            if (alternateSides) {
                i++;
            }
        }
    }
    
    /**
     * Picks at most one icon key by item type, checking classifier subtypes before the stereotype.
     * The stereotypes entity, control, boundary, actor and interface each have a key, any other
     * stereotype adds no icon, and no stereotype gives the plain class icon. Packages split into
     * model and package, diagrams are matched by their type string, and an unmatched diagram type
     * adds nothing.
     */
    private void applyIcon(Object item, IMMTopicPresentation topic) {
        if (item instanceof UClassifier) {
            if (item instanceof UUseCase) {
                topic.addIcon("uml_usecase_usecase");
            } else if (item instanceof UArtifact) {
                topic.addIcon("uml_component_artifact");
            } else if (item instanceof UAssociationClass) {
                topic.addIcon("uml_class_association_class");
            } else if (item instanceof UComponent) {
                topic.addIcon("uml_component_component");
            } else if (item instanceof UNode) {
                topic.addIcon("uml_deployment_node");
            } else if (item instanceof USubsystem) {
                topic.addIcon("uml_class_subsystem");
            } else {
                String stereotype
                    = ((UModelElement) item).getStereotypeString();
                if (stereotype != null) {
                    if (stereotype.equals("entity")) {
                        topic.addIcon("uml_class_entity");
                    } else if (stereotype.equals("control")) {
                        topic.addIcon("uml_class_control");
                    } else if (stereotype.equals("boundary")) {
                        topic.addIcon("uml_class_boundary");
                    } else if (stereotype.equals("actor")) {
                        topic.addIcon("uml_usecase_actor");
                    } else if (stereotype.equals("interface")) {
                        topic.addIcon("uml_class_interface");
                    }
                } else {
                    topic.addIcon("uml_class_class");
                }
            }
        } else if (item instanceof UPackage) {
            if (item instanceof UModel) {
                topic.addIcon("uml_class_model");
            } else {
                topic.addIcon("uml_class_package");
            }
        } else if (item instanceof UDiagram) {
            String type = ((UDiagram) item).getDiagramType();
            if (type.equals("Class Diagram")) {
                topic.addIcon("uml_dgm_class");
            } else if (type.equals("UseCase Diagram")) {
                topic.addIcon("uml_dgm_usecase");
            } else if (type.equals("StateChart Diagram")) {
                topic.addIcon("uml_dgm_statechart");
            } else if (type.equals("Activity Diagram")) {
                topic.addIcon("uml_dgm_activity");
            } else if (type.equals("Sequence Diagram")) {
                topic.addIcon("uml_dgm_sequence");
            } else if (type.equals("Collaboration Diagram")) {
                topic.addIcon("uml_dgm_collaboration");
            } else if (type.equals("Component Diagram")) {
                topic.addIcon("uml_dgm_component");
            } else if (type.equals("Deployment Diagram")) {
                topic.addIcon("uml_dgm_deployment");
            } else if (type.equals("MindMap")) {
                topic.addIcon("uml_mindmap_dgm");
            }
        } else if (item instanceof UOperation) {
            topic.addIcon("uml_class_ope");
        } else if (item instanceof IMMTopicPresentation) {
            topic.addIcon("uml_mindmap_topic");
        }
    }
    
    /**
     * Centers on the first entry of createdTopics through the coordinate transform and
     * PresentationMover; nothing happens without a created topic or a current view.
     */
    private void layoutAroundFirst() {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        if (createdTopics.isEmpty() || editor == null) {
            return;
        } else {
            IMMTopicPresentation newChild
                = (IMMTopicPresentation) createdTopics.get(0);
            double x = editor.getCoordinateTransform()
                .convertX(newChild.getCenterX());
            double y = editor.getCoordinateTransform()
                .convertY(newChild.getCenterY());
            new PresentationMover(editor).move(
                    new IUPresentation[] {newChild}, x, y);
        }
    }
    
}
