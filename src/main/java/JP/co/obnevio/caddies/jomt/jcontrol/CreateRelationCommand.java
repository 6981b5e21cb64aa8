package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * The base of the commands that draw a line between two presentations of a diagram (an
 * association, an include, an extend, a note anchor, a mind map link ...). The subclass makes the
 * model of the relation in createRelation; this class puts the line's presentation between the
 * source and the target presentation, on the diagram, as the presentation of that model, all in
 * one undoable transaction. When the model refuses the relation (a rule of UML is broken), the
 * program's message is shown and the transaction is aborted, so the model is left as it was.
 */
public abstract class CreateRelationCommand extends BaseCommand {

    /** The presentation the line starts at. */
    protected IRectPresentation sourcePresentation;

    /** The presentation the line ends at. */
    protected IRectPresentation targetPresentation;

    /** The line drawn for the relation. */
    protected IJomtPresentation relationPresentation;

    /** The diagram the line is drawn on. */
    protected UDiagram diagram;

    /**
     * True when the command is run for the user: it opens its own transaction and shows the
     * program's message when the relation is refused. A command run as part of another one that
     * holds the transaction is not interactive: it works in the caller's transaction and only
     * logs a refusal, leaving the abort to the caller.
     */
    private boolean interactive = true;

    /**
     * @param presentation the presentation the line starts at
     */
    public void setSourcePresentation(IRectPresentation presentation) {
        this.sourcePresentation = presentation;
    }

    /**
     * @param presentation the presentation the line ends at
     */
    public void setTargetPresentation(IRectPresentation presentation) {
        this.targetPresentation = presentation;
    }

    /**
     * Sets the line to draw for the relation: an association's line, or the line of whatever
     * relation the subclass makes (include, extend, note anchor ...).
     *
     * @param presentation the new line, not yet registered in the model store
     */
    public void setAssociationPresentation(IJomtPresentation presentation) {
        this.relationPresentation = presentation;
    }

    /**
     * @param diagram the diagram the line is drawn on
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * @param interactive false when the command runs inside a transaction of its caller
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Makes the model of the relation between the models of the source and the target
     * presentation, in the document.
     *
     * @param doc the document of the current project, in a transaction
     * @return the new (or reused) model element, or null when the relation has no model element
     *     of its own (a note anchor, a mind map link)
     */
    public abstract UModelElement createRelation(ModelDocument doc);

    /**
     * Makes the relation and draws its line. Nothing happens unless the line, both ends, the
     * diagram and the current project's document are there.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        if (relationPresentation == null || sourcePresentation == null
                || targetPresentation == null || diagram == null || doc == null) {
            return;
        }
        // The document is made the store of the model helpers before any model is made.
        SimpleUmlUtil.setEntityStore(doc);
        try {
            // When not interactive, the caller's transaction is used; none is begun here.
            if (interactive) {
                doc.beginTransaction();
            }
            UModelElement model = createRelation(doc);
            // A note anchor or a mind map link has no model, so there is nothing to check. The
            // namespace is checked before the relation itself.
            if (model != null) {
                UNamespace namespace = model.getNamespace();
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
                model.ensureWellFormed();
            }
            // Registered before it is joined to its ends and put on the diagram.
            doc.register(relationPresentation);
            connect();
            // A null model puts the line on the diagram with no model behind it.
            new SimpleDiagram(doc, diagram).addPresentation(relationPresentation, model);
            if (interactive) {
                doc.endTransaction();
            }
        } catch (UMLSemanticsException e) {
            refuse(doc, e.getMessage());
        } catch (UMLStructuralException e) {
            refuse(doc, e.getMessage());
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            // A non-interactive run leaves the abort to the caller, which owns the transaction.
            if (interactive) {
                doc.abortTransaction();
            }
        }
    }

    /*
     * Gives the refusal of the model to the user (or to the log, when not interactive) and takes
     * back what the command changed.
     */
    private void refuse(ModelDocument doc, String messageKey) {
        if (!interactive) {
            // Wrapped only to log the key; the caller's transaction is left open for the caller to
            // abort.
            ErrorHandler.logException(new UMLSemanticsException(messageKey));
            return;
        }
        // The model is restored before the message is shown.
        doc.abortTransaction();
        ErrorHandler.showErrorMessage("uml", messageKey);
    }

    /*
     * Joins the line to its two ends. A note anchor starts at whichever end is the note.
     */
    private void connect() {
        if (relationPresentation instanceof INoteAnchorPresentation) {
            // A note anchor is a line as well; it is tested first, as its source is the note.
            INoteAnchorPresentation anchor = (INoteAnchorPresentation) relationPresentation;
            // One of the two ends must be a note; otherwise the cast fails. The note becomes the
            // anchor's source whichever way it was drawn.
            if (sourcePresentation instanceof INotePresentation) {
                anchor.setSourcePresentation((INotePresentation) sourcePresentation);
                anchor.setTargetPresentation(targetPresentation);
            } else {
                anchor.setSourcePresentation((INotePresentation) targetPresentation);
                anchor.setTargetPresentation(sourcePresentation);
            }
            // Above everything on the diagram, as any new line is.
            anchor.setDepth(topDepth(diagram));
        } else if (relationPresentation instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) relationPresentation;
            line.setSourcePresentation(sourcePresentation);
            line.setTargetPresentation(targetPresentation);
            initRelationPresentation(line);
        }
    }

    /**
     * Readies a new line whose ends are set: it is put above everything the diagram shows (one
     * less than the smallest depth there), as a new element is, and its points are made again
     * from its ends.
     *
     * @param presentation the line
     */
    protected void initRelationPresentation(IBinaryRelationPresentation presentation) {
        presentation.setDepth(topDepth(diagram));
        // Only a line kept to right angles has its points rebuilt here.
        if (presentation.isRightAngleConstraint()) {
            presentation.updatePointsForRightAngle();
        }
    }

    /*
     * One less than the smallest depth of the presentations on the diagram; 0 on an empty one.
     */
    private static int topDepth(UDiagram diagram) {
        List presentations = diagram.getPresentations();
        // Starting at 1 caps the result at 0: depths 5 and 7 give 0, while depths 3 and -2 give
        // -3. Presentations that are not IJomtPresentation are skipped.
        int min = 1;
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IJomtPresentation) {
                min = Math.min(min, ((IJomtPresentation) presentations.get(i)).getDepth());
            }
        }
        return min - 1;
    }

    /**
     * Checks the model of a generalization just drawn: the generalization, and both its ends,
     * must keep the rules of UML.
     *
     * @param presentation the generalization's line, placed on its diagram
     * @throws UMLSemanticsException when a rule is broken
     */
    public static void checkWellFormed(IGeneralizationPresentation presentation) {
        // The generalization must have a model; an end is checked only when it has one.
        presentation.getModel().ensureWellFormed();
        IUPresentation parent = presentation.getSuperPresentation();
        IUPresentation child = presentation.getSubPresentation();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().ensureWellFormed();
        }
        if (child != null && child.getModel() != null) {
            child.getModel().ensureWellFormed();
        }
    }
}
