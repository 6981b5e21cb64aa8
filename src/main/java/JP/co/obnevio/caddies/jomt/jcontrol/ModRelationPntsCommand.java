/*
 * Reattaches one or both ends of a binary relation drawn on the current diagram to other
 * presentations, and updates its bend points, keeping the UML model in step. A caller fills the
 * public fields through the setters and then calls execute. execute returns early for a null or
 * unregistered presentation, optionally opens a document transaction, and picks a reconnect method
 * by the kind of model element behind the relation. Validity checks run before the matching
 * reconnect and abort the transaction with a message when the move is refused. Each reconnect
 * edits the model through its SimpleUml wrapper, rebinds the presentation's ends and may drop
 * other presentations of the same element from the diagram. Afterwards the model context may be
 * signalled, the view refreshed and new points applied before the transaction closes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AssociationGeometry;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelContext;
import unnamed.ModelDocument;

/**
 * All request state lives in public fields that the private helpers read during execute. Nothing
 * is reset after a run, so reusing an instance repeats earlier settings unless every field is set
 * again.
 */
public class ModRelationPntsCommand extends BaseCommand {
    
    
    /**
     * Relation whose ends or points change. A null value, or one the project document has not
     * registered, makes execute return before any transaction is begun.
     */
    public IBinaryRelationPresentation presentation = null;
    /**
     * New bend points, applied after any reconnect. Null leaves the points alone. For an
     * IMMLinkPresentation only the first entry is read, together with inclination, so an empty
     * array throws inside execute and the transaction is aborted by the outer catch.
     */
    public Pnt2d[] points = null;
    
    /**
     * New presentation for each end; null keeps that end. With both null no reconnect runs and
     * only points can change. For dependencies, generalizations, includes and extends the source
     * end maps to the supplier, parent or base element, and the target end to the client, child,
     * addition or extension.
     */
    public IJomtPresentation sourcePresentation = null;
    public IJomtPresentation targetPresentation = null;
    
    /**
     * Coordinates handed to setSourceEnd when the source end is rebound. reconnectMMLink applies
     * both coordinate pairs whatever ends were given, and reconnectComment always applies the
     * target pair, so in those cases an unchanged end needs its current coordinates here, or it
     * moves to whatever the fields hold, 0,0 by default.
     */
    public double sourceX;
    public double sourceY;
    
    /**
     * Counterpart of sourceX for the target end, read by setTargetEnd.
     */
    public double targetX;
    
    public double targetY;
    
    /**
     * When false, execute neither begins nor ends a transaction, so a caller can run it inside a
     * transaction of its own; the refusal and error paths call abortTransaction either way.
     */
    public boolean transactional = true;
    
    /**
     * Passed with points[0] to changeInclination, and read only for IMMLinkPresentation relations
     * when points is set.
     */
    public String inclination;
    
    
    public void setInclination(String inclination) {
        this.inclination = inclination;
    }
    public void setPresentation(IBinaryRelationPresentation p) {
        presentation = p;
    }
    
    
    public void setPoints(Pnt2d[] points) {
        this.points = points;
    }
    
    
    /**
     * Only stores the values; they take effect in execute, and only for an end whose presentation
     * is set, apart from the link and anchor cases noted on the fields.
     */
    public void setSourceEnd(double x, double y) {
        sourceX = x;
        sourceY = y;
    }
    
    
    public void setTargetEnd(double x, double y) {
        targetX = x;
        targetY = y;
    }
    
    
    public void setSourcePresentation(IJomtPresentation presentation) {
        sourcePresentation = presentation;
    }
    
    
    public void setTargetPresentation(IJomtPresentation presentation) {
        targetPresentation = presentation;
    }
    
    
    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }
    
    
    /**
     * Order matters. The guards at the top return before any transaction exists. Validation runs
     * before the model is edited. The reconnect runs before the parallel check and refresh that
     * read the new ends. Points are applied last, so they describe the relation at its final ends.
     */
    public void execute() {
        // Fetched before the outer try so every catch block can abort on the same document.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            
            // Both guards return before a transaction is begun, so there is nothing to undo.
            if (presentation == null) {
                return;
            }
            
            if (!doc.isRegistered(presentation)) {
                return;
            }
            
            // 片端だけを付け替える場合, 該当するタグ付き値があれば何もしない
            if ((sourcePresentation == null && targetPresentation != null) ||
                (targetPresentation == null && sourcePresentation != null)) {
                
                // Collects the tagged values that AssociationGeometry finds on the current diagram
                // for "true". A non-null property for any tag's name under the "activity." prefix
                // stops execute before a transaction opens, so nothing changes.
                UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
                List list = AssociationGeometry.findTaggedValues(diagram, "true");
                for (int i = 0; i < list.size(); i++) {
                    UTaggedValue tv = (UTaggedValue) list.get(i);
                    
                    Object found =
                        AppContext.properties.getStringWithDefault("activity." +
                                                                                                 tv
                                                                                                 .getTag()
                                                                                                 .getName());
                    if (found != null) {
                        return;
                    }
                }
            }
            
            // The inner try turns expected failures into a message or log entry plus an abort.
            // Anything else falls through to the outer catch.
            try {
                if (transactional) {
                    doc.beginTransaction();
                }
                // Called once, before any end or point of the presentation is changed.
                ModelDocument.prepareForChange(presentation);
                
                
                // Skipped when no new end is given, so a call that only sets points moves bends
                // without model edits, the parallel check or a refresh.
                if (sourcePresentation != null || targetPresentation != null) {
                    UModelElement model = presentation.getModel();
                    
                    // Dispatches on the model element behind the relation. Each branch that
                    // validates shows its own message key and aborts before the model is edited.
                    if (model instanceof UTransition) {
                        reconnectTransition((UTransition) model);
                        
                    } else if (model instanceof UAssociation) {
                        // Roles are picked out inside the association branch so that they get
                        // message handling instead of the plain association-end update.
                        if (model instanceof UAssociationRole) {
                            reconnectAssociationRole((UAssociationRole) model);
                        } else {
                            reconnectAssociation((UAssociation) model);
                        }
                        
                    } else if (model instanceof ULink) {
                        reconnectLink((ULink) model);
                        
                    } else if (model instanceof UGeneralization) {
                        // Checks the new parent or child against the element kind of the end that
                        // stays and against existing generalizations; see
                        // isGeneralizationLocationValid.
                        if (!isGeneralizationLocationValid()) {
                            
                            ErrorHandler
                                .showMessage("uml", "knob_bad_location.message");
                            doc.abortTransaction();
                            return;
                        }
                        reconnectGeneralization((UGeneralization) model);
                        
                    } else if (model instanceof UDependency) {
                        // Only usage dependencies are validated; other dependency kinds reconnect
                        // without a check.
                        if (model instanceof UUsage &&
                            (!isUsageValid())) {
                            
                            ErrorHandler
                                .showMessage("uml", "knob_bad_location.message");
                            doc.abortTransaction();
                            return;
                        }
                        reconnectDependency((UDependency) model);
                        
                    } else if (model instanceof UInclude) {
                        // Include and extend share the same self-relation test but report
                        // different message keys.
                        if (!isNotSelfRelated()) {
                            ErrorHandler
                                .showMessage("uml", "invalid_include.message");
                            doc.abortTransaction();
                            return;
                        }
                        reconnectInclude((UInclude) model);
                        
                    } else if (model instanceof UExtend) {
                        if (!isNotSelfRelated()) {
                            ErrorHandler
                                .showMessage("uml", "invalid_extend.message");
                            doc.abortTransaction();
                            return;
                        }
                        reconnectExtend((UExtend) model);
                        
                    } else if (model == null) {
                        
                        if (presentation instanceof INoteAnchorPresentation) {
                            if (isSameEndpoint()) {
                                
                                ErrorHandler
                                    .showMessage("uml", "knob_bad_location.message");
                                doc.abortTransaction();
                                return;
                            }
                            // The annotated comment is the model of the note presentation at the
                            // anchor's other side. If it is not a UComment, the ClassCastException
                            // is caught below and reported as a bad location.
                            reconnectComment(((UComment) (((INoteAnchorPresentation) presentation)
                                                          .getNotePresentation().getModel())));
                            
                            
                        } else if (presentation instanceof IMMLinkPresentation) {
                            if (isSameEndpoint()) {
                                
                                ErrorHandler
                                    .showMessage("uml", "knob_bad_location.message");
                                doc.abortTransaction();
                                return;
                            }
                            reconnectMMLink(((IMMLinkPresentation) presentation));
                        } else {
                            reconnectSimple();
                        }
                        
                    } else {
                        
                        // Any other element kind cannot be reconnected here, so the edit is
                        // refused.
                        ErrorHandler.showMessage("uml", "knob_bad_location.message");
                        doc.abortTransaction();
                        return;
                    }
                    
                    
                    // Runs after every accepted reconnect, including presentation-only ones, so
                    // both steps see the new ends.
                    validateParallelRelations(model);
                    updateDiagramView(model);
                }
                
                if (points != null) {
                    // A link gets a new inclination anchored at the first point instead of a full
                    // point list; every other relation takes the whole array.
                    if (presentation instanceof IMMLinkPresentation) {
                        ((IMMLinkPresentation) presentation)
                        .changeInclination(inclination, points[0]);
                    } else {
                        presentation.setPoints(points);
                    }
                }
                
                
                
                // Reached only on the normal path; each refusal above returns after
                // abortTransaction instead.
                if (transactional) {
                    doc.endTransaction();
                }
                
            } catch (BadTransactionException ex) {
                // Logged without a dialog, unlike the other two expected failures.
                ErrorHandler.logException(ex);
                doc.abortTransaction();
                
            } catch (UMLSemanticsException ex) {
                // The exception's message goes where the fixed message keys go in the other calls.
                ErrorHandler.showMessage("uml", ex.getMessage());
                doc.abortTransaction();
                
            } catch (ClassCastException ex) {
                // Raised by the casts of a new end's model to the type that end needs
                // (UStateVertex, UInstance, UUseCase, UClassifier, UClassifierRole,
                // UGeneralizableElement, UComment), so dropping an end on the wrong kind of
                // element is reported as a bad location.
                ErrorHandler.showMessage("uml", "knob_bad_location.message");
                doc.abortTransaction();
                
            }
            
            
        } catch (Exception e) {
            // Catches everything else, including failures in the tagged-value check and index
            // errors from an empty points array or interaction list. The trace is printed and
            // logged, and the transaction is aborted.
            e.printStackTrace();
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
    
    
    /**
     * Returns false when the moved end would land on the element already at the other end. The new
     * source is compared with the current target's model, and the new target with the current
     * source's model. Example: for an include from A to B, dropping the source on any presentation
     * of B returns false. When both ends move, each is compared with the old opposite end, not
     * with the other new end.
     */
    private boolean isNotSelfRelated() {
        IUPresentation oldSource = presentation.getSourcePresentation();
        IUPresentation oldTarget = presentation.getTargetPresentation();
        if (sourcePresentation != null) {
            if (sourcePresentation.getModel() == oldTarget.getModel()) {
                return false;
            }
        }
        if (targetPresentation != null) {
            if (targetPresentation.getModel() == oldSource.getModel()) {
                return false;
            }
        }
        return true;
    }
    
    
    
    
    /**
     * Rebinds an anchor that runs from a note to the element it annotates. The note side is never
     * swapped: a new source only moves the source end point.
     */
    private void reconnectComment(UComment model) {
        SimpleComment sComment = (
                                 SimpleComment) SimpleUmlUtil.getSimpleUml(
                                                                          model);
        if (sourcePresentation != null) {
            presentation.setSourceEnd(sourceX, sourceY);
        }
        if (targetPresentation != null) {
            // Re-dropping on the same target presentation skips the model update, and only the end
            // coordinates change.
            if (targetPresentation != presentation.getTargetPresentation()) {
                UModelElement targetModel;
                
                IUPresentation oldTarget = presentation.getTargetPresentation();
                // The old element is removed before the new one is added. When both are
                // presentations of one element, the element ends up annotated once instead of
                // being dropped.
                if (oldTarget != null) {
                    oldTarget.removeClient(presentation);
                    sComment.removeAnnotatedElement(oldTarget.getModel());
                }
                
                targetModel = targetPresentation.getModel();
                
                sComment.addAnnotatedElement(targetModel);
                
                
                presentation.setTargetPresentation(targetPresentation);
                
                targetModel.ensureWellFormed();
            }
        }
        
        // Applied even when only the source moved, so targetX and targetY must hold the current
        // target end in that case.
        presentation.setTargetEnd(targetX, targetY);
        
        model.ensureWellFormed();
    }
    
    
    /**
     * Compares by identity the ends the relation would have after the change: the new presentation
     * where given, otherwise the current one. Example: for an anchor from note N to class C,
     * dropping the target on N gives N and N and returns true.
     */
    private boolean isSameEndpoint() {
        IUPresentation source = presentation.getSourcePresentation();
        IUPresentation target = presentation.getTargetPresentation();
        
        if (sourcePresentation != null) {
            source = sourcePresentation;
        }
        if (targetPresentation != null) {
            target = targetPresentation;
        }
        if (source == target) {
            return true;
        }
        return false;
    }
    
    
    // 同じモデルの表示が異なる端点をつないでいれば表示状態を更新する
    private void validateParallelRelations(UModelElement thisModel) {
        
        
        ModelContext context = AppContext.modelContext;
        
        // Walks every presentation the model context collects. Note anchors and links are skipped,
        // as are non-binary presentations.
        IUPresentation[] presentations = DepthCalculator.collectPresentations(context);
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IBinaryRelationPresentation)) {
                continue;
            }
            if (presentations[i] instanceof INoteAnchorPresentation ||
                presentations[i] instanceof IMMLinkPresentation) {
                continue;
            }
            
            IBinaryRelationPresentation brp =
                (
                    IBinaryRelationPresentation) presentations[i];
            // Server 0 and server 1 are taken as this relation's two ends.
            IUPresentation source = brp.getServer(0);
            IUPresentation target = brp.getServer(1);
            
            // Each binary presentation of the same element is compared end by end, by model, with
            // this relation.
            List presens = brp.getModel().getPresentations();
            for (int j = 0; j < presens.size(); j++) {
                if (! (presens.get(j) instanceof
                       IBinaryRelationPresentation)) {
                    continue;
                }
                if ( (
                    (IBinaryRelationPresentation) presens.get(j))
                    .getServer(0).getModel() != source.getModel() ||
                    ( (IBinaryRelationPresentation) presens.get(j))
                    .getServer(1).getModel() != target.getModel()) {
                    // Flips the context's isEntity flag and fires a change event at the first
                    // mismatch, then returns, so one call signals at most once however many
                    // relations disagree.
                    context.setProperty("isEntity", !context.isEntity(), false);
                    context.fireChanged();
                    return;
                }
            }
            
            
            
            
        }
        
    }
    
    
    /**
     * Decides whether a usage dependency may move. An end dropped back on its own presentation
     * returns true at once, before the other end is looked at. A different presentation of the
     * same element is checked with isNotDuplicateRelation. A move to a new element is refused when
     * a usage with the resulting client and supplier already exists.
     */
    private boolean isUsageValid() {
        IUPresentation source = presentation.getSourcePresentation();
        IUPresentation target = presentation.getTargetPresentation();
        boolean same = false;
        if (sourcePresentation != null) {
            if (sourcePresentation == source) {
                return true;
            }
            if (sourcePresentation.getModel() == source.getModel()) {
                same = true;
            }
        }
        if (targetPresentation != null) {
            if (targetPresentation == target) {
                return true;
            }
            if (targetPresentation.getModel() == target.getModel()) {
                same = true;
            }
        }
        // Reached only when one new end shows the same element as the end it replaces.
        if (same) {
            return isNotDuplicateRelation();
        }
        
        
        // Source is the supplier side and target the client side. Example: usage client C,
        // supplier S; dropping the source on S2 when C already has a usage whose suppliers include
        // S2 makes hasUsageDependency(C, S2) true, and the move is refused.
        if (sourcePresentation != null) {
            if (sourcePresentation != source) {
                if (hasUsageDependency(target.getModel(),
                                       sourcePresentation.getModel())) {
                    return false;
                }
            }
        }
        if (targetPresentation != null) {
            if (targetPresentation != target) {
                if (hasUsageDependency(targetPresentation.getModel(),
                                       source.getModel())) {
                    return false;
                }
            }
        }
        
        
        return true;
    }
    
    
    /*
                 * 関係定義一意制約
                 */
    private boolean isNotDuplicateRelation() {
        IUPresentation source = presentation.getSourcePresentation();
        IUPresentation target = presentation.getTargetPresentation();
        // Every presentation of this element, including this one, is tested against the ends the
        // move would produce.
        List presens = presentation.getModel().getPresentations();
        if (sourcePresentation != null) {
            for (int i = 0; i < presens.size(); i++) {
                IUPresentation p = (IUPresentation) presens.get(i);
                
                IUPresentation pCon0 = p.getServer(0);
                IUPresentation pCon1 = p.getServer(1);
                
                // Either order counts as a duplicate. Example: S and S2 both show element s; if
                // another presentation of the usage already joins S2 and the current target,
                // moving this source to S2 returns false.
                if ( (pCon0 == sourcePresentation &&
                      pCon1 == target) ||
                    (pCon0 == target &&
                     pCon1 == sourcePresentation)) {
                    
                    return false;
                }
                
            }
        }
        if (targetPresentation != null) {
            for (int i = 0; i < presens.size(); i++) {
                IUPresentation p = (IUPresentation) presens.get(i);
                
                IUPresentation pCon0 = p.getServer(0);
                IUPresentation pCon1 = p.getServer(1);
                
                if ( (pCon0 == targetPresentation &&
                      pCon1 == source) ||
                    (pCon0 == source &&
                     pCon1 == targetPresentation)) {
                    
                    return false;
                }
                
            }
        }
        return true;
    }
    
    
    /**
     * True when m1 is the client of a UUsage whose supplier list contains m2. Other dependency
     * kinds are ignored, and an empty list gives false.
     */
    private boolean hasUsageDependency(UModelElement m1, UModelElement m2) {
        List oldModelDependency = m1.getClientDependencys();
        for (int i = 0; i < oldModelDependency.size(); i++) {
            Object obj = oldModelDependency.get(i);
            if (obj instanceof UUsage) {
                boolean contains = ( (UUsage) obj).getSupplier()
                    .contains(m2);
                if (contains) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * The source end is the parent (supertype) and the target end is the child (subtype). Each
     * moved end is checked against the element kind of the end that stays, then against an
     * existing generalization. An end dropped back on its own presentation returns true at once,
     * skipping any check of the other end. Example: parent Animal and child Dog, both classes;
     * dropping the parent on a package or use case presentation returns false, since Dog is
     * neither a package nor a use case.
     */
    private boolean isGeneralizationLocationValid() {
        IUPresentation source = presentation.getSourcePresentation();
        IUPresentation target = presentation.getTargetPresentation();
        // Nothing moves when both new ends equal the current ones.
        if (sourcePresentation != null && targetPresentation != null) {
            if (sourcePresentation == source &&
                targetPresentation == target) {
                return true;
            }
        }
        UGeneralization ug =
            (UGeneralization) presentation.getModel();
        
        if (sourcePresentation != null) {
            if (sourcePresentation == source) {
                return true;
            }
            // oldModel and key both hold the subtype, the end that stays while the parent moves.
            UGeneralizableElement oldModel = ug.getSubtype();
            UGeneralizableElement newModel =
                (UGeneralizableElement) sourcePresentation.getModel();
            UGeneralizableElement key = ug.getSubtype();
            UGeneralization existgg =
                findGeneralization(newModel, key);
            // Package-like parents need a child of the matching kind: a model under a model, a
            // subsystem under a subsystem, and a plain package, neither model nor subsystem, under
            // a plain package.
            if (sourcePresentation instanceof IPackagePresentation) {
                if (sourcePresentation instanceof IModelPresentation) {
                    if (! (
                           oldModel instanceof UModel)) {
                        return false;
                    }
                } else if (sourcePresentation instanceof
                           ISubsystemPresentation) {
                    if (! (
                           oldModel instanceof USubsystem)) {
                        return false;
                    }
                } else {
                    if (oldModel instanceof UModel ||
                        oldModel instanceof USubsystem) {
                        return false;
                    } else if (! (
                                oldModel instanceof UPackage)) {
                        return false;
                    }
                }
            } else if (sourcePresentation instanceof IClassifierPresentation) {
                // A use case parent accepts a use case child, and also a plain package child,
                // which returns true right after its own duplicate check. Any other classifier
                // parent needs a classifier child that is not a use case.
                if (sourcePresentation instanceof IUseCasePresentation) {
                    if (oldModel instanceof UModel ||
                        oldModel instanceof USubsystem) {
                        return false;
                    } else if (oldModel instanceof UPackage) {
                        /*
                                                 * 定義済の一般化関係と重複させない
                                                 */
                        if (existgg != null) {
                            if (existgg.getSupertype() == newModel &&
                                existgg.getSubtype() == key) {
                                return false;
                            }
                        }
                        return true;
                    } else if (! (
                                oldModel instanceof UUseCase)) {
                        return false;
                    }
                } else {
                    if (oldModel instanceof UUseCase) {
                        return false;
                    } else if (! (
                                oldModel instanceof UClassifier)) {
                        return false;
                    }
                }
            }
            /*
                         * 定義済の一般化関係と重複させない
                         */
            if (existgg != null) {
                if (existgg.getSupertype() == newModel &&
                    existgg.getSubtype() == key) {
                    return false;
                }
            }
            
        }
        
        // The target side mirrors the source side: oldModel and key are now the supertype that
        // stays, and newModel is the new child.
        if (targetPresentation != null) {
            
            if (targetPresentation == target) {
                return true;
            }
            UGeneralizableElement oldModel =
                ug.getSupertype();
            UGeneralizableElement newModel =
                (UGeneralizableElement) targetPresentation.getModel();
            UGeneralizableElement key = ug.getSupertype();
            UGeneralization existgg =
                findGeneralization(key, newModel);
            // A model or subsystem child needs a parent of the same kind. A plain package child is
            // accepted under a package or use case parent, after its duplicate check. A parent
            // that is some other classifier is refused; any other parent falls through to the
            // final duplicate check.
            if (targetPresentation instanceof IPackagePresentation) {
                if (targetPresentation instanceof IModelPresentation) {
                    if (! (
                           oldModel instanceof UModel)) {
                        return false;
                    }
                } else if (targetPresentation instanceof
                           ISubsystemPresentation) {
                    if (! (
                           oldModel instanceof USubsystem)) {
                        return false;
                    }
                    
                } else {
                    if (oldModel instanceof UPackage ||
                               oldModel instanceof UUseCase) {
                        /*
                                                 * 定義済の一般化関係と重複させない
                                                 */
                        if (existgg != null) {
                            if (existgg.getSupertype() == key &&
                                existgg.getSubtype() == newModel) {
                                return false;
                            }
                        }
                        return true;
                    } else if (oldModel instanceof UClassifier) {
                        return false;
                    }
                }
            } else if (targetPresentation instanceof IClassifierPresentation) {
                if (targetPresentation instanceof IUseCasePresentation) {
                    if (! (
                           oldModel instanceof UUseCase)) {
                        return false;
                    }
                } else {
                    if (! (
                           oldModel instanceof UClassifier)) {
                        return false;
                    } else if (oldModel instanceof UUseCase) {
                        return false;
                    }
                }
            }
            /*
                         * 定義済の一般化関係と重複させない
                         */
            if (existgg != null) {
                if (existgg.getSupertype() == key &&
                    existgg.getSubtype() == newModel) {
                    return false;
                }
            }
            
        }
        
        return true;
    }
    
    
    /**
     * Looks for a generalization joining src and des. It first scans src's generalizations for one
     * whose supertype equals des, then src's specializations for one whose subtype equals des. The
     * first hit is returned; null means none. The callers only reject a hit whose supertype and
     * subtype match the new pairing.
     */
    private UGeneralization findGeneralization(UGeneralizableElement src, UGeneralizableElement des) {
        List gg = src.getGeneralizations();
        for (int i = 0; i < gg.size(); i++) {
            UGeneralization old = (UGeneralization) gg.get(i);
            if (old.getSupertype().equals(des)) {
                return old;
            }
        }
        List specs = src.getSpecializations();
        for (int i = 0; i < specs.size(); i++) {
            UGeneralization old = (UGeneralization) specs.get(i);
            if (old.getSubtype().equals(des)) {
                return old;
            }
        }
        return null;
    }
    
    
    /**
     * Only generalizations and dependencies (usages included) trigger a refresh. A missing current
     * view is skipped.
     */
    public void updateDiagramView(UModelElement source) {
        DiagramView dw = AppContext.viewManager.getCurrentDiagramView();
        if (dw != null && (source instanceof UGeneralization ||
            source instanceof UDependency)) {
            dw.refresh();
        }
    }
    
    
    /**
     * The new end's model must be a UStateVertex. The model end is set before the presentation end
     * is rebound, and the whole transition is checked last.
     */
    private void reconnectTransition(UTransition trans) {
        SimpleTransition sTrans = (
                                  SimpleTransition) SimpleUmlUtil.getSimpleUml(
                                                                              trans);
        
        if (sourcePresentation != null) {
            sTrans.setSource((
                             UStateVertex) sourcePresentation.getModel());
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
        }
        
        if (targetPresentation != null) {
            sTrans.setTarget((
                             UStateVertex) targetPresentation.getModel());
            presentation.setTargetPresentation(targetPresentation);
            
            
            presentation.setTargetEnd(targetX, targetY);
        }
        
        trans.ensureWellFormed();
    }
    
    
    
    /**
     * Source maps to the parent and target to the child. When an end moves to a different element,
     * other presentations of this generalization are removed from the current diagram first, since
     * they would show the old ends.
     */
    private void reconnectGeneralization(UGeneralization gen) {
        SimpleGeneralization sg = (
                                  SimpleGeneralization) SimpleUmlUtil.getSimpleUml(
                                                                              gen);
        
        // Captured before any change, so both comparisons and onEndsChanged see the original ends
        // even after setParent.
        UGeneralizableElement supertype = gen.getSupertype();
        UGeneralizableElement subtype = gen.getSubtype();
        
        if (sourcePresentation != null) {
            
            if (supertype != sourcePresentation.getModel()) {
                removeOtherGeneralizationPresentations(gen);
            }
            
            
            UGeneralizableElement eachParent =
                (
                    UGeneralizableElement) sourcePresentation.getModel();
            
            sg.setParent(eachParent);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            
            // Both the new parent and the current child are checked, because the change touches
            // both ends' generalization lists.
            eachParent.ensureWellFormed();
            gen.getSubtype().ensureWellFormed();
            
        }
        
        if (targetPresentation != null) {
            
            if (subtype != targetPresentation.getModel()) {
                removeOtherGeneralizationPresentations(gen);
            }
            
            UGeneralizableElement eachChild =
                (
                    UGeneralizableElement) targetPresentation.getModel();
            
            sg.setChild(eachChild);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            
            eachChild.ensureWellFormed();
            gen.getSupertype().ensureWellFormed();
        }
        
        // Called after both ends are set and before the generalization itself is checked.
        onEndsChanged(supertype, subtype);
        
        gen.ensureWellFormed();
    }
    
    

    /**
     * Does nothing here. It receives the original supertype and subtype, and a subclass may
     * override it to react to the change.
     */
    public void onEndsChanged(UModelElement old0, UModelElement old1) {
    }
    
    
    /**
     * Removes every other presentation of the generalization from the current diagram and clears
     * its ends. This command's own presentation is kept. Each entry is cast to
     * IGeneralizationPresentation, so a list holding another kind throws ClassCastException.
     */
    public void removeOtherGeneralizationPresentations(UGeneralization gen) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = gen.getPresentations();
        // Runs from the last index down, so if removePresentation drops entries from this list,
        // the ones not yet visited keep their indexes.
        for (int i = presens.size(); i > 0; i--) {
            IGeneralizationPresentation p =
                (
                    IGeneralizationPresentation) presens.get(i - 1);
            if (p == presentation) {
                continue;
            }
            SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
            sdiagram.removePresentation(p);
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
    }
    
    /**
     * Same pattern as for generalizations: walks the list backwards from its starting size and
     * keeps only this command's presentation on the diagram.
     */
    public void removeOtherIncludePresentations(UInclude include) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = include.getPresentations();
        int sz = presens.size();
        for (int i = sz; i > 0; i--) {
            IncludePresentation p =
                (
                    IncludePresentation) presens.get(i - 1);
            if (p == presentation) {
                continue;
            }
            SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
            sdiagram.removePresentation(p);
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
    }
    
    /**
     * Same pattern for extend presentations; each entry must be an ExtendPresentation.
     */
    public void removeOtherExtendPresentations(UExtend extend) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = extend.getPresentations();
        int sz = presens.size();
        for (int i = sz; i > 0; i--) {
            ExtendPresentation p =
                (
                    ExtendPresentation) presens.get(i - 1);
            if (p == presentation) {
                continue;
            }
            SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
            sdiagram.removePresentation(p);
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
    }
    
    
    /**
     * 関連の, このコマンドの対象以外の表示を図から取り除く
     */
    public void removeOtherAssociationPresentations(UAssociation newA) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = newA.getPresentations();
        // Walks backwards for the same reason as the other removal methods, skipping this
        // command's presentation.
        for (int i = presens.size(); i > 0; i--) {
            IAssociationPresentation p =
                (IAssociationPresentation) presens.get(i - 1);
            if (p == presentation) {
                continue;
            }
            
            SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
            sdiagram.removePresentation(p);
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
        
    }
    
    
    /**
     * Only association path presentations are removed; other presentations of the association
     * class stay. For each other path, its anchors are removed and unlinked, and the class box an
     * anchor points to is removed too, unless this command's own path also anchors to that box.
     */
    public void removeAssociationClassPresentations(UAssociationClass newAssocClass) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = newAssocClass.getPresentations();
        for (int i = presens.size(); i > 0; i--) {
            IJomtPresentation p =
                (IJomtPresentation) presens.get(i - 1);
            
            if (p instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation rel =
                    (IAssociationPathPresentation) p;
                if (rel == presentation) {
                    continue;
                }
                SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
                
                List anchors = rel.getAssociationClassAnchorPresentations();
                if (anchors != null && anchors.size() > 0) {
                    for (int j = 0; j < anchors.size(); j++) {
                        IAssociationClassAnchorPresentation anchor =
                            (IAssociationClassAnchorPresentation) anchors.get(j);
                        IAssociationClassPresentation ac =
                            (IAssociationClassPresentation) anchor.getAssociationClassPresentation();
                        // Keeps a class box that is shared with the path being reconnected.
                        if (ac != null && !isAssociationClassLinked(this.presentation, ac)) {
                            sdiagram.removePresentation(ac);
                        }
                        sdiagram.removePresentation(anchor);
                        anchor.setAssociationClassPresentation(null);
                        anchor.setAssociationPathPresentation(null);
                    }
                }
                
                sdiagram.removePresentation(rel);
                rel.setSourcePresentation(null);
                rel.setTargetPresentation(null);
            }
            
        }
    }
    
    
    /**
     * True only when brp is an association path with an anchor whose class presentation equals ac.
     * Any other kind of relation gives false.
     */
    private boolean isAssociationClassLinked(IBinaryRelationPresentation brp,
                                             IAssociationClassPresentation ac) {
        IAssociationPathPresentation path = null;
        if (brp instanceof IAssociationPathPresentation) {
            path = (IAssociationPathPresentation) brp;
        }
        
        if (path == null) {
            return false;
        }
        
        List anchors = path.getAssociationClassAnchorPresentations();
        if (anchors != null && anchors.size() > 0) {
            for (int j = 0; j < anchors.size(); j++) {
                IAssociationClassAnchorPresentation anchor =
                    (IAssociationClassAnchorPresentation) anchors.get(j);
                
                IAssociationClassPresentation acTemp =
                    (IAssociationClassPresentation) anchor.getAssociationClassPresentation();
                
                if (acTemp != null && acTemp.equals(ac)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Same backwards removal for dependency presentations, keeping this command's presentation.
     */
    public void removeOtherDependencyPresentations(UDependency newDep) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        List presens = newDep.getPresentations();
        for (int i = presens.size(); i > 0; i--) {
            IDependencyPresentation p =
                (
                    IDependencyPresentation) presens.get(i - 1);
            if (p == presentation) {
                continue;
            }
            SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);
            sdiagram.removePresentation(p);
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
    }
    
    
    /**
     * Connection 0 is the source end and connection 1 the target end. Each moved end gets the new
     * instance, and that instance is checked. Unlike the other reconnects, no other presentations
     * are removed.
     */
    private void reconnectLink(ULink link) {
        if (sourcePresentation != null) {
            SimpleLinkEnd sle = (SimpleLinkEnd)
                                SimpleUmlUtil.getSimpleUml(link.getConnection(0));
            UInstance newModel =
                (UInstance) sourcePresentation.getModel();
            sle.setInstance(newModel);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            newModel.ensureWellFormed();
        }
        
        if (targetPresentation != null) {
            SimpleLinkEnd sle = (SimpleLinkEnd)
                                SimpleUmlUtil.getSimpleUml(link.getConnection(1));
            UInstance newModel =
                (UInstance) targetPresentation.getModel();
            sle.setInstance(newModel);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            newModel.ensureWellFormed();
        }
        
        link.ensureWellFormed();
    }
    
    
    /**
     * Source maps to the supplier and target to the client. The new element is passed to
     * setSupplier or setClient, and the presentation end is rebound.
     */
    private void reconnectDependency(UDependency dep) {
        SimpleDependency simpleDep =
            (SimpleDependency) SimpleUmlUtil.getSimpleUml(dep);
        
        if (sourcePresentation != null) {
            // Other presentations are dropped only when the new element is not already a supplier,
            // so a move to another presentation of a current supplier keeps them.
            if (!dep.getSupplier().contains(sourcePresentation.getModel())) {
                removeOtherDependencyPresentations(dep);
            }
            
            UModelElement eachParent =
                sourcePresentation.getModel();
            simpleDep.setSupplier(eachParent);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            eachParent.ensureWellFormed();
        }
        
        if (targetPresentation != null) {
            if (!dep.getClient().contains(targetPresentation.getModel())) {
                removeOtherDependencyPresentations(dep);
            }
            
            UModelElement eachChild =
                targetPresentation.getModel();
            simpleDep.setClient(eachChild);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            eachChild.ensureWellFormed();
        }
        dep.ensureWellFormed();
    }
    
    
    /**
     * Source maps to the base use case and target to the addition. A move to a different element
     * first removes the other include presentations. A non-use-case end throws ClassCastException,
     * which is reported as a bad location.
     */
    private void reconnectInclude(UInclude include) {
        SimpleInclude simpleInc =
            (SimpleInclude) SimpleUmlUtil.getSimpleUml(include);
        
        
        if (sourcePresentation != null) {
            if (include.getBase() != sourcePresentation.getModel()) {
                removeOtherIncludePresentations(include);
            }
            
            
            UUseCase eachParent =
                (UUseCase) sourcePresentation.getModel();
            simpleInc.setBase(eachParent);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            eachParent.ensureWellFormed();
        }
        
        
        
        if (targetPresentation != null) {
            if (include.getAddition() != targetPresentation.getModel()) {
                removeOtherIncludePresentations(include);
            }
            
            
            UUseCase eachChild =
                (UUseCase) targetPresentation.getModel();
            simpleInc.setAddition(eachChild);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            eachChild.ensureWellFormed();
        }
        
        include.ensureWellFormed();
    }
    
    /**
     * Source maps to the base use case and target to the extension, with the same removal rule and
     * use-case cast as reconnectInclude.
     */
    private void reconnectExtend(UExtend extend) {
        SimpleExtend simpleExt =
            (SimpleExtend) SimpleUmlUtil.getSimpleUml(extend);
        
        
        if (sourcePresentation != null) {
            if (extend.getBase() != sourcePresentation.getModel()) {
                removeOtherExtendPresentations(extend);
            }
            
            
            UUseCase eachParent =
                (UUseCase) sourcePresentation.getModel();
            simpleExt.setBase(eachParent);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            eachParent.ensureWellFormed();
        }
        
        
        
        if (targetPresentation != null) {
            if (extend.getExtension() != targetPresentation.getModel()) {
                removeOtherExtendPresentations(extend);
            }
            
            
            UUseCase eachChild =
                (UUseCase) targetPresentation.getModel();
            simpleExt.setExtension(eachChild);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            eachChild.ensureWellFormed();
        }
        
        extend.ensureWellFormed();
    }
    
    
    /**
     * The target end (connection 1) is handled before the source end (connection 0). A move to a
     * different classifier removes other presentations of the association first; for an
     * association class, its other paths and their class boxes are removed.
     */
    private void reconnectAssociation(UAssociation assoc) {
        if (targetPresentation != null) {
            // Holds connection 1, the target end, despite the local name.
            UAssociationEnd end0 = assoc.getConnection(1);
            SimpleAssociationEnd sae =
                (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(end0);
            if (end0.getType() != targetPresentation.getModel()) {
                if (assoc instanceof UAssociationClass) {
                    // A refusal returns from this method only. execute still runs its later steps
                    // and ends the transaction.
                    if (!canAttachAssociationClass(assoc, targetPresentation)) {
                        return;
                    }
                    removeAssociationClassPresentations((UAssociationClass) assoc);
                } else {
                    removeOtherAssociationPresentations(assoc);
                }
            }
            UClassifier clazz = (UClassifier) targetPresentation.getModel();
            sae.setType(clazz);
            // The end also takes the new classifier's namespace, so the end and its type stay in
            // the same namespace.
            sae.setNamespace(clazz.getNamespace(), end0);
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            
            
            clazz.ensureWellFormed();
        }
        
        if (sourcePresentation != null) {
            UAssociationEnd end0 = assoc.getConnection(0);
            SimpleAssociationEnd sas =
                (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(end0);
            if (end0.getType() != sourcePresentation.getModel()) {
                if (assoc instanceof UAssociationClass) {
                    if (!canAttachAssociationClass(assoc, sourcePresentation)) {
                        return;
                    }
                    removeAssociationClassPresentations((UAssociationClass) assoc);
                } else {
                    removeOtherAssociationPresentations(assoc);
                }
            }
            UClassifier clazz = (UClassifier) sourcePresentation.getModel();
            sas.setType(clazz);
            sas.setNamespace(clazz.getNamespace(), end0);
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            clazz.ensureWellFormed();
        }
        
        assoc.ensureWellFormed();
    }
    
    
    /**
     * 付け替え先が既にこの関連の表示であればエラーを表示して false を返す
     */
    private boolean canAttachAssociationClass(UAssociation assoc, IJomtPresentation p) {
        List presens = assoc.getPresentations();
        if (presens.contains(p)) {
            ErrorHandler.showMessage("uml", "knob_bad_location.message");
            return false;
        }
        return true;
    }
    
    
    /**
     * In a collaboration diagram, the messages of the collaboration's first interaction are
     * gathered so they can follow a moved end. An empty interaction list throws there, which the
     * outer catch in execute handles.
     */
    private void reconnectAssociationRole(UAssociationRole aRole) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        List elements = null;
        if (diagram instanceof UCollaborationDiagram) {
            UInteraction interaction = (UInteraction)
                                       ((UCollaborationDiagram) diagram).getCollaboration().
                                       getInteractions()
                                       .get(0);
            elements = interaction.getMessages();
        }
        // Read before any end changes, because rebinding one end can change whether the role is a
        // self-association.
        boolean isSelfAssociation = aRole.isSelfAssociationRole();
        if (sourcePresentation != null) {
            UClassifierRole newSource = (UClassifierRole)
                                        sourcePresentation.getModel();
            // The old role is read before setSourcePresentation replaces it.
            UClassifierRole oldSource = (UClassifierRole)
                                        presentation.getSourcePresentation().getModel();
            presentation.setSourcePresentation(
                                              sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
            // Only a move to a different classifier role edits the model. Dropping on another
            // presentation of the same role changes only the presentation end.
            if (newSource != oldSource) {
                SimpleAssociationEnd ae = (SimpleAssociationEnd)
                                          SimpleUmlUtil.getSimpleUml(aRole.getConnection(0));
                ae.setType(newSource);
                SimpleAssociationRole s_aRole = (SimpleAssociationRole) SimpleUmlUtil
                    .getSimpleUml(aRole);
                // Without a collaboration diagram the list is null, and messages are left
                // untouched.
                if (elements != null) {
                    if (isSelfAssociation) {
                        updateSelfMessages(s_aRole, elements, newSource, true);
                    } else {
                        s_aRole.removeRelationOfMsgWhileChangeSourceTarget(elements, oldSource, newSource);
                    }
                }
                newSource.ensureWellFormed();
            }
        }
        
        if (targetPresentation != null) {
            UClassifierRole newTarget = (UClassifierRole)
                                        targetPresentation.getModel();
            UClassifierRole oldTarget = (UClassifierRole)
                                        presentation.getTargetPresentation().getModel();
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
            if (newTarget != oldTarget) {
                SimpleAssociationEnd ae = (SimpleAssociationEnd)
                                          SimpleUmlUtil.getSimpleUml(aRole.getConnection(1));
                ae.setType(newTarget);
                SimpleAssociationRole s_aRole = (SimpleAssociationRole) SimpleUmlUtil
                    .getSimpleUml(aRole);
                if (elements != null) {
                    if (isSelfAssociation) {
                        updateSelfMessages(s_aRole, elements, newTarget, false);
                    } else {
                        s_aRole.removeRelationOfMsgWhileChangeSourceTarget(elements, oldTarget, newTarget);
                    }
                }
                newTarget.ensureWellFormed();
            }
        }
        
        aRole.ensureWellFormed();
        // Renumbers all messages once both ends have settled.
        if (diagram instanceof UCollaborationDiagram) {
            SimpleCollaborationDiagram sd =
                new SimpleCollaborationDiagram(
                                               doc, diagram);
            sd.setAllMessageIndex();
        }
    }
    
    /**
     * newMsgs holds the interaction messages not on this role. Each role message is then passed,
     * with the direction read from its first presentation, to the wrapper's self-relation update;
     * isSource tells which end moved. A role message with no presentations throws an index error.
     */
    public void updateSelfMessages(SimpleAssociationRole s_aRole, List elements, UClassifierRole newer, boolean isSource) {
        List roleMsgs = s_aRole.getAllMessages();
        List newMsgs = new ArrayList();
        
        for(Object o : elements) {
            if (!roleMsgs.contains(o)) {
                newMsgs.add(o);
            }
        }
        
        for(UMessage s_msg : (List<UMessage>)roleMsgs) {
            IMessageCLPresentation s_msgPre = (IMessageCLPresentation) s_msg.getPresentations().get(0);
            boolean direction = s_msgPre.getDirection();
            s_aRole.removeSelfRelationOfMsgWhileChangeSourceTarget(
                                                                  elements, roleMsgs, newMsgs, s_msg, newer,
                                                                  isSource, direction);
        }
    }
    
    
    /**
     * For relations without a model element, only the presentation ends and their coordinates
     * change.
     */
    private void reconnectSimple() {
        if (sourcePresentation != null) {
            presentation.setSourcePresentation(sourcePresentation);
            presentation.setSourceEnd(sourceX, sourceY);
        }
        
        if (targetPresentation != null) {
            presentation.setTargetPresentation(targetPresentation);
            presentation.setTargetEnd(targetX, targetY);
        }
        
    }
    
    
    /**
     * The parameter is the same object as the field, already cast. New end presentations are bound
     * where given.
     */
    private void reconnectMMLink(IMMLinkPresentation presentation) {
        if (sourcePresentation != null) {
            presentation.setSourcePresentation(sourcePresentation);
        }
        if (targetPresentation != null) {
            presentation.setTargetPresentation(targetPresentation);
        }
        
        // Both end points are set whatever ends were given, so the caller's coordinates for an
        // unchanged end must be current.
        presentation.setSourceEnd(sourceX, sourceY);
        presentation.setTargetEnd(targetX, targetY);
        
        // Clears both inclinations. execute may then set a new one from points[0] and inclination.
        presentation.setStartInclination(null);
        presentation.setEndInclination(null);
    }
    
}
