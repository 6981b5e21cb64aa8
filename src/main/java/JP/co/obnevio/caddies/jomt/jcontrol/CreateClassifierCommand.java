package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.BoundsUtil;
import unnamed.ClassifierFactory;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PresentationRules;

/**
 * Adds a classifier to a diagram: a new classifier of the kind the subclass makes
 * (createClassifier), in the package it is placed in on the diagram, else in the package nearest
 * the diagram, shown by a presentation on the diagram.
 * <p>
 * The presentation and the diagram can be given. Run from a palette without them, the command
 * works on the diagram of the current editor and makes a classifier presentation with the
 * defaults of the settings at the location given (the point the palette's tool was clicked at),
 * else at the top left of the part of the diagram the editor shows.
 */
public abstract class CreateClassifierCommand extends BaseCommand {

    /** How far in from the top left corner of the shown part a palette's classifier is put. */
    private static final double MARGIN = 20.0;

    /**
     * Null until set; execute then makes one with createPresentation and keeps it.
     */
    private IUPresentation presentation = null;

    /**
     * Null until set; execute then takes the current editor's diagram and keeps it.
     */
    private UDiagram diagram = null;

    /**
     * Null keeps the name that createClassifier gives.
     */
    private String classifierName = null;

    /**
     * True: execute opens the transaction itself, then ends it or aborts it.
     */
    private boolean useTransaction = true;

    /** Where a palette's classifier is put; null for the top left of the shown part. */
    private Pnt2d location = null;

    /** The container the classifier is placed in on the diagram; null for none. */
    private IRectPresentation rectPresentation = null;

    /**
     * @param presentation the presentation that shows the new classifier, not yet registered
     */
    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param diagram the diagram the classifier is added to
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * @param classifierName the name of the new classifier; without one it is named after its
     *     kind
     */
    public void setClassifierName(String classifierName) {
        this.classifierName = classifierName;
    }

    /**
     * @param location where the palette's classifier is put (its top left corner, in the
     *     diagram's coordinates), as the palette's tool gives the point clicked
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /**
     * @param rectPresentation the container (BoundsUtil.findParentPresentation) the classifier
     *     is placed in on the diagram: its presentation is held in the container, which grows to
     *     hold it, and the classifier goes into the package a package (a model or subsystem too)
     *     shows, else into the package nearest the diagram; null for none
     */
    public void setRectPresentation(IRectPresentation rectPresentation) {
        this.rectPresentation = rectPresentation;
    }

    /**
     * @param useTransaction false when the command runs inside a transaction of its caller
     */
    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    /**
     * Makes the classifier of the command's kind.
     *
     * @param doc the model store
     * @param namespace the namespace that owns it, or null
     * @return the new classifier, registered in the store
     */
    public abstract UClassifier createClassifier(ModelDocument doc, UNamespace namespace);

    /**
     * Adds the classifier and its presentation, in one transaction unless the caller runs one.
     * Without a project, or without a diagram and a current editor, nothing happens.
     */
    public void execute() {
        if (AppContext.projectManager.getProject() == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // A diagram that was given takes precedence over the editor's. The editor is still used to
        // place a palette's presentation.
        if (diagram == null && editor != null) {
            diagram = editor.getDiagram();
        }
        // Checked before any transaction is opened, so returning here leaves nothing to abort.
        if (doc == null || diagram == null) {
            return;
        }
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
            UNamespace namespace = simpleDiagram.getNamespace();
            // Walks up from the diagram's namespace to the first package. For example, a diagram
            // owned by a class inside package P gives P. The result is null when no package
            // encloses the diagram.
            while (namespace != null && !(namespace instanceof UPackage)) {
                namespace = namespace.getNamespace();
            }
            // A package the classifier is dropped into takes precedence over the diagram's
            // package. A container that shows no package leaves the namespace as found above.
            if (rectPresentation != null && rectPresentation.getModel() instanceof UPackage) {
                namespace = (UPackage) rectPresentation.getModel();
            }
            UClassifier classifier = createClassifier(doc, namespace);
            // Set after creation, replacing the default name.
            if (classifierName != null) {
                classifier.setNameString(classifierName);
            }
            // The presentation is made only now, because its kind and notation depend on the
            // classifier.
            if (presentation == null) {
                presentation = createPresentation(editor, classifier);
            }
            // Registered before it is added to the diagram and linked to the classifier.
            doc.register(presentation);
            simpleDiagram.addPresentation(presentation, classifier);
            // Resized once it shows the classifier, so its size fits the text it now holds.
            if (presentation instanceof ILabelPresentation) {
                ((ILabelPresentation) presentation).resize();
            }
            // The container grows last, after it holds the new presentation and, for a subsystem,
            // the elements it takes in.
            if (rectPresentation != null) {
                // A presentation held in a container must be an IJomtPresentation; the cast fails
                // otherwise.
                IJomtPresentation held = (IJomtPresentation) presentation;
                BoundsUtil.attachToParent(doc, diagram, null, rectPresentation, held, location);
                if (rectPresentation instanceof ISubsystemPresentation) {
                    ((ISubsystemPresentation) rectPresentation).addElementsDueToLocation(held);
                }
                ((ILabelPresentation) rectPresentation).resize();
            }
            // Ended only when every step went well. A step that throws one of the two exceptions
            // below aborts, so nothing of the new classifier stays.
            if (useTransaction) {
                doc.endTransaction();
            }
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Aborted only when this command opened the transaction; a caller's transaction is
            // left to the caller.
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        }
    }

    /**
     * Makes the presentation of a classifier added from a palette, once the classifier is made:
     * an artifact, node or use case presentation for an artifact, a node or a use case, else a
     * classifier presentation, with the defaults of the settings (drawn as its stereotype's icon
     * when that has one, as an actor's), at the location given, else at the top left of the part
     * of the diagram the editor shows.
     */
    private IUPresentation createPresentation(DiagramView editor, UClassifier classifier) {
        ClassifierPresentation newPresentation;
        if (classifier instanceof UArtifact) {
            newPresentation = new ArtifactPresentation();
        } else if (classifier instanceof UNode) {
            newPresentation = new NodePresentation();
        } else if (classifier instanceof UUseCase) {
            newPresentation = new UseCasePresentation();
        } else {
            newPresentation = new ClassifierPresentation();
        }
        ClassifierFactory.applyDefaults(newPresentation);
        // Set after the defaults, so the icon notation overrides the default notation.
        if (PresentationRules.isIconNotationAvailable(classifier)) {
            newPresentation.setNotationType(1);
        }
        if (location != null) {
            // A new point, so the presentation does not share the one that was given.
            newPresentation.setLocation(new Pnt2d(location.x, location.y));
            return newPresentation;
        }
        double x = MARGIN;
        double y = MARGIN;
        // The editor's origin is added only when the editor shows this diagram. For example,
        // origin (300, 120) gives (320, 140). A diagram not shown in the current editor gets (20,
        // 20).
        if (editor != null && editor.getDiagram() == diagram) {
            CoordinateTransform camera = editor.getCoordinateTransform();
            x += camera.getOriginX();
            y += camera.getOriginY();
        }
        newPresentation.setLocation(new Pnt2d(x, y));
        return newPresentation;
    }
}
