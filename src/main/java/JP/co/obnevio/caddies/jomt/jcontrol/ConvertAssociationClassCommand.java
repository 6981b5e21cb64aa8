/*
 * Turns the association classes selected in the current diagram into either a plain association or
 * an ordinary class linked by two associations, all inside one document transaction. convertAll
 * gathers the selected boxes and lines, pairs each with its counterpart through the first anchor,
 * and hands the pair to convertToAssociation or replaceWithClass according to the mode set by
 * setArgument. Both paths build new association presentations and models through nested commands
 * that run without their own transactions. They copy end properties, stereotypes, constraints and
 * features from the old model, re-point or redraw its other presentations, and remove the old
 * model last.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.DepthCalculator;
import unnamed.RelationLayouter;
import unnamed.PresentationRules;
import unnamed.AppContext;

public class ConvertAssociationClassCommand extends ClassConvertCommand {
    /**
     * Set only through setArgument and read by convertAll: "association" selects
     * convertToAssociation, and any other value selects replaceWithClass.
     */
    private String conversionMode;
    /**
     * Captured when the command is built, so every conversion and registration below goes to the
     * project document current at that moment.
     */
    private ModelDocument document = AppContext.projectManager.getProject().doc;
    /**
     * Also captured at construction; createAssociation and createAssociationPresentation use this
     * diagram rather than the diagram of the converted presentation.
     */
    private UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();

    /**
     * A null mode is ignored and leaves the previous value, so a non-null mode must be set before
     * convertAll runs.
     */
    public void setArgument(String mode) {
        if (mode != null) {
            this.conversionMode = mode;
        }
    }

    /**
     * Converts each selected association class inside one transaction; if any step throws, the
     * exception is logged and the whole transaction is aborted, so no partial conversion stays in
     * the document.
     */
    public void convertAll() {
        try {
            try {
                // The nested commands below run with their own transactions turned off, so this
                // transaction is the only commit or rollback point.
                document.beginTransaction();
                Object[] selected = collectConvertibles();
                for (int i = 0; i < selected.length; i++) {
                    IAssociationClassPresentation presentation;
                    IAssociationPathPresentation path;
                    if (selected[i] instanceof IAssociationClassPresentation) {
                        presentation = (IAssociationClassPresentation) selected[i];
                        // A box shown without its line (dropped from the tree) has no anchor and
                        // no line here to convert: it is left as it is.
                        if (presentation.getAssociationClassAnchorPresentations().isEmpty()) {
                            continue;
                        }
                        // Only the first anchor is followed, so a box tied to several lines is
                        // converted through the line of its first anchor.
                        path = (IAssociationPathPresentation) ((IAssociationClassAnchorPresentation) presentation.getAssociationClassAnchorPresentations()
                                .get(0)).getAssociationPathPresentation();
                    } else {
                        // A selected line is taken to carry at least one anchor; its first anchor
                        // leads back to the box.
                        path = (IAssociationPathPresentation) selected[i];
                        presentation = (IAssociationClassPresentation) ((IAssociationClassAnchorPresentation) path.getAssociationClassAnchorPresentations()
                                .get(0)).getAssociationClassPresentation();
                    }
                    // The mode is compared here on every element, so an unset mode fails on the
                    // first element and aborts the transaction through the catch below.
                    if (conversionMode.equals("association")) {
                        // Conversion to a plain association is skipped for this element whenever
                        // this count equals 1.
                        if (ErrorHandler.countInfos("uml", "convert_associationclass_to_association.message") != 1) {
                            convertToAssociation(path);
                        }
                    } else {
                        replaceWithClass(presentation, path);
                    }
                }
                document.endTransaction();
            } catch (Exception e) {
                ErrorHandler.logException(e);
                document.abortTransaction();
            }
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Filters the current selection down to association class boxes and association paths, in
     * selection order; a null or empty selection gives an empty array, and convertAll then just
     * opens and commits an empty transaction.
     */
    private Object[] collectConvertibles() {
        UPresentation[] presentations = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        if (presentations == null || presentations.length == 0) {
            return new Object[0];
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < presentations.length; i++) {
            if ((presentations[i] instanceof IAssociationClassPresentation) ||
                    (presentations[i] instanceof IAssociationPathPresentation)) {
                list.add(presentations[i]);
            }
        }
        return list.toArray();
    }

    /**
     * Replaces the association class with a new class at the box's location and depth, and joins
     * that class to the line's source and target with two new associations. Stereotypes and
     * constraints go to both associations. Features, relations, other boxes, package membership
     * and class flags move to the new class before the old model is removed.
     */
    private void replaceWithClass(IAssociationClassPresentation presentation, IAssociationPathPresentation path) {
        IClassifierPresentation classifierPresentation = new ClassifierPresentation();
        ClassifierFactory.applyDefaults(classifierPresentation);
        classifierPresentation.setLocation(presentation.getLocation());
        classifierPresentation.setDepth(presentation.getDepth());
        // the old association class gets a free name, the new class takes over its original name
        String nameString;
        // Appends "0" until the name is free; for example, if "Order" and "Order0" are both taken,
        // the loop settles on "Order00".
        for (nameString = presentation.getModel().getNameString(); !isNameAvailable(nameString);
                nameString = new StringBuffer().append(nameString)
                        .append("0").toString()) {
        }
        CreateClassifierCommand command = new CreateClassCommand();
        // The original name is read here before the rename below, so the new class gets it while
        // the old association class moves to the free name and no longer clashes.
        command.setClassifierName(presentation.getModel().getNameString());
        ModelDocument.prepareForChange(presentation.getModel());
        presentation.getModel().setNameString(nameString);
        command.setPresentation((IUPresentation) classifierPresentation);
        command.setDiagram(presentation.getDiagram());
        // Nested commands run without their own transaction so that convertAll's single
        // transaction covers them.
        command.setUseTransaction(false);
        runCommand(command);
        IRectPresentation sourcePresentation = (IRectPresentation) path.getSourcePresentation();
        IRectPresentation targetPresentation = (IRectPresentation) path.getTargetPresentation();
        // The first association runs from the old line's source to the new class and the second
        // from the new class to the old line's target, so the line is split in two at the class.
        IAssociationPresentation association1 = createAssociationPresentation(sourcePresentation, classifierPresentation);
        IAssociationPresentation association2 = createAssociationPresentation(classifierPresentation, targetPresentation);
        createAssociation(sourcePresentation, classifierPresentation, association1);
        createAssociation(classifierPresentation, targetPresentation, association2);
        // Needs both associations already created by createAssociation, because it reads their
        // model ends.
        linkAssociationEnds(path, association1, association2, classifierPresentation.getName());
        UAssociationClass model = (UAssociationClass) path.getModel();
        copyStereotypesAndConstraints(model, (SimpleAssociation) SimpleUmlUtil.getSimpleUml((UAssociation) association1.getModel()));
        copyStereotypesAndConstraints(model, (SimpleAssociation) SimpleUmlUtil.getSimpleUml((UAssociation) association2.getModel()));
        UClassifier model1 = (UClassifier) classifierPresentation.getModel();
        SimpleClassifier simpleUml = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(model1);
        // Moves attributes and operations out of the old model; this has to happen before the old
        // model is removed at the end, or they would go with it.
        copyFeatures(model, model1, simpleUml);
        // Walks backwards so that, if re-pointing a relation takes it out of this client list, the
        // clients not yet visited keep their indexes.
        for (int i = presentation.getClients().size() - 1; i >= 0; i--) {
            IBinaryRelationPresentation client = (IBinaryRelationPresentation) presentation.getClients().get(i);
            // The relation whose model is the association class itself is skipped. It is split and
            // removed rather than re-pointed. A note anchor, which has no model, moves as well.
            if (!model.equals(client.getModel())) {
                moveRelationLabel(client, presentation, classifierPresentation);
            }
        }
        // Boxes for the same association class elsewhere get their own presentation of the new
        // class, or they would be left showing a removed model.
        relinkOtherPresentations(presentation, model, model1);
        IRectPresentation container = presentation.getContainer();
        // The new class is placed in the same package box as the old one, in both directions of
        // the link.
        if (container instanceof IPackagePresentation) {
            ModelDocument.prepareForChange(classifierPresentation);
            classifierPresentation.setContainer((IPackagePresentation) container);
            ((IPackagePresentation) container).addSubElement(classifierPresentation);
        }
        SimpleClassifier simpleUml1 = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(model);
        // The definition and the abstract, visibility, active, final and namespace settings are
        // copied onto the new class; only then is the old model removed, since it is still being
        // read up to this point.
        ModelDocument.prepareForChange(model1);
        model1.setDefinition((model.getDefinition()));
        simpleUml.setAbstract(simpleUml1.getAbstract());
        simpleUml.setVisibility(simpleUml1.getVisibility());
        simpleUml.setActive(simpleUml1.getActive());
        simpleUml.setFinal(simpleUml1.getFinal());
        simpleUml.setNamespace(model.getNamespace(), model1);
        simpleUml1.remove();
    }

    /**
     * For each box of the association class other than the converted one, creates a presentation
     * of the new class at the same location in that box's diagram. Every relation on that box
     * except the association class's own line is then re-pointed to the new presentation.
     */
    private void relinkOtherPresentations(IAssociationClassPresentation presentation,
            UAssociationClass uac, UClassifier classifier) {
        for (int i = 0; i < uac.getPresentations().size(); i++) {
            Object o = (uac.getPresentations().get(i));
            if (o instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation other = (IAssociationClassPresentation) o;
                List clients = other.getClients();
                if (!o.equals(presentation)) {

                    // CreateModelPresentationCommand takes a set of targets; here it holds just
                    // the new class, so the first presentation it returns is the one used below.
                    Set<UClassifier> set = new HashSet<UClassifier>();
                    set.add(classifier);
                    CreateModelPresentationCommand command = new CreateModelPresentationCommand();
                    command.setTargets(set);
                    command.setDiagram(other.getDiagram());
                    command.setLocation(other.getLocation());
                    command.setUseTransaction(false);
                    runCommand(command);
                    List list = command.getPresentations();
                    // Walks backwards for the same reason as in replaceWithClass: re-pointing may
                    // shrink this list.
                    for (int i1 = clients.size() - 1; i1 >= 0; i1--) {
                        IBinaryRelationPresentation client = (IBinaryRelationPresentation) clients.get(i1);
                        if (!uac.equals(client.getModel())) {
                            moveRelationLabel(client, other, (IClassifierPresentation) list.get(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stereotypes and constraints are re-added to the new class by name. Attributes and operations
     * are moved by changing their namespace.
     */
    private void copyFeatures(UAssociationClass uac, UClassifier classifier, SimpleClassifier simpleClassifier) {
        for (int i = 0; i < uac.getStereotypes().size(); i++) {
            simpleClassifier.addStereotype(((UStereotype) uac.getStereotypes().get(i)).getNameString());
        }
        for (int i = 0; i < uac.getConstraints().size(); i++) {
            simpleClassifier.addConstraint(((UConstraint) uac.getConstraints().get(i)).getNameString());
        }
        // Always reads index 0: the loop relies on setNamespace taking the feature out of the
        // association class's list, which is what lets the loop end.
        while (uac.getStructuralFeatures().size() > 0) {
            UAttribute attribute = (UAttribute) uac.getStructuralFeatures().get(0);
            ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(attribute)).setNamespace(classifier, attribute);
        }
        while (uac.getBehavioralFeatures().size() > 0) {
            UOperation operation = (UOperation) uac.getBehavioralFeatures().get(0);
            ((SimpleOperation) SimpleUmlUtil.getSimpleUml(operation)).setNamespace(classifier, operation);
        }
    }

    /**
     * Adds each stereotype and constraint of the association class to the association by name; the
     * association class's own lists are not changed.
     */
    private void copyStereotypesAndConstraints(UAssociationClass uac, SimpleAssociation association) {
        for (int i = 0; i < uac.getStereotypes().size(); i++) {
            association.addStereotype(((UStereotype) uac.getStereotypes().get(i)).getNameString());
        }
        for (int i = 0; i < uac.getConstraints().size(); i++) {
            association.addConstraint(((UConstraint) uac.getConstraints().get(i)).getNameString());
        }
    }

    /**
     * Both new associations first get copies of the old line's end A and end B. End A of the first
     * and end B of the second are then set to multiplicity "1" and navigable, which overwrites the
     * copied values. The two ends that meet the new class are named after it, for example
     * "OrderLine" becomes "orderLine".
     */
    private void linkAssociationEnds(IAssociationPathPresentation path, IAssociationPresentation association1, IAssociationPresentation association2, String s) {
        UAssociationEnd associationEndA = path.getAssociationEndA();
        UAssociationEnd associationEndB = path.getAssociationEndB();
        UAssociationEnd associationEndA1 = association1.getAssociationEndA();
        UAssociationEnd associationEndB1 = association1.getAssociationEndB();
        UAssociationEnd associationEndA2 = association2.getAssociationEndA();
        UAssociationEnd associationEndB2 = association2.getAssociationEndB();
        copyAssociationEnd(associationEndA, associationEndA1);
        copyAssociationEnd(associationEndB, associationEndB1);
        copyAssociationEnd(associationEndA, associationEndA2);
        copyAssociationEnd(associationEndB, associationEndB2);
        SimpleAssociationEnd simpleUml = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(associationEndA1);
        simpleUml.setMultiplicity("1");
        simpleUml.setNavigableType("navigable");
        SimpleAssociationEnd simpleUml1 = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(associationEndB2);
        simpleUml1.setMultiplicity("1");
        simpleUml1.setNavigableType("navigable");
        ModelDocument.prepareForChange(associationEndB1);
        ModelDocument.prepareForChange(associationEndA2);
        associationEndB1.setNameString(lowerFirstChar(s));
        associationEndA2.setNameString(lowerFirstChar(s));
    }

    /**
     * Lowers only the first character, for example "Item" becomes "item"; it needs at least one
     * character, because substring(0, 1) throws on an empty string.
     */
    private String lowerFirstChar(String s) {
        String s1 = s.substring(0, 1).toLowerCase();
        return new StringBuffer().append(s1).append(s.substring(1)).toString();
    }

    /**
     * Replaces the association class with one plain association between the same source and
     * target. It copies end A and end B, stereotypes, constraints and the line's name, and redraws
     * the class's other lines as the new association. The old model is removed only after all of
     * these reads.
     */
    private void convertToAssociation(IAssociationPathPresentation path) {
        IRectPresentation sourcePresentation = (IRectPresentation) path.getSourcePresentation();
        IRectPresentation targetPresentation = (IRectPresentation) path.getTargetPresentation();
        IAssociationPresentation association1 = createAssociationPresentation(sourcePresentation, targetPresentation);
        createAssociation(sourcePresentation, targetPresentation, association1);
        UAssociationEnd associationEndA = path.getAssociationEndA();
        UAssociationEnd associationEndB = path.getAssociationEndB();
        UAssociationEnd associationEndA1 = association1.getAssociationEndA();
        UAssociationEnd associationEndB1 = association1.getAssociationEndB();
        copyAssociationEnd(associationEndA, associationEndA1);
        copyAssociationEnd(associationEndB, associationEndB1);
        UAssociation model = (UAssociation) association1.getModel();
        UAssociationClass model1 = (UAssociationClass) path.getModel();
        SimpleAssociation simpleUml = (SimpleAssociation) SimpleUmlUtil.getSimpleUml(model);
        copyStereotypesAndConstraints(model1, simpleUml);
        // Must come before the removal below, because it walks the presentation list of the old
        // model.
        copyPathPresentations(path, model, model1);
        simpleUml.setName(path.getName());
        SimpleUmlUtil.getSimpleUml(path.getModel()).remove();
    }

    /**
     * For each other path of the association class, builds an association presentation with the
     * same bend points and ends and adds it to that path's own diagram under the new association
     * model.
     */
    private void copyPathPresentations(IAssociationPathPresentation path,
            UAssociation association, UAssociationClass uac) {
        for (int i = 0; i < uac.getPresentations().size(); i++) {
            Object o = uac.getPresentations().get(i);
            if ((o instanceof IAssociationPathPresentation) && !o.equals(path)) {
                IAssociationPathPresentation other = (IAssociationPathPresentation) o;
                IAssociationPresentation association1 = createAssociationPresentation((IClassifierPresentation) other.getSourcePresentation(), (IClassifierPresentation) other.getTargetPresentation());

                // The points are copied before the presentation is registered and linked, so
                // layout starts from the old line's shape.
                association1.setPoints(other.getPoints());

                SimpleDiagram diagram = new SimpleDiagram(document, other.getDiagram());
                document.register(association1);
                association1.setSourcePresentation((IClassifierPresentation) other.getSourcePresentation());
                association1.setTargetPresentation((IClassifierPresentation) other.getTargetPresentation());
                // Only rearranges the line when relation layout is switched on; otherwise the
                // copied points stand.
                refreshRelation(association1);
                try {
                    // A model type rejected here is printed and skipped, so the remaining paths
                    // are still redrawn.
                    diagram.addPresentation(association1, association);
                } catch (IllegalModelTypeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when automatic relation layout is disabled in the application context.
     */
    public static void refreshRelation(IBinaryRelationPresentation presentation) {
        if (!AppContext.relationLayout.isEnabled()) {
            return;
        }
        RelationLayouter.layout(presentation);
    }

    /**
     * Creates the association model and links the given presentation between source and target on
     * the command's diagram, with no user interaction and no transaction of its own.
     */
    private void createAssociation(IRectPresentation source,
            IRectPresentation target,
            IAssociationPresentation association) {
        CreateAssociationCommand command = new CreateAssociationCommand();
        command.setSourcePresentation(source);
        command.setTargetPresentation(target);
        command.setAssociationPresentation(association);
        command.setDiagram(diagram);
        command.setInteractive(false);
        runCommand(command);
    }

    /**
     * Copies the properties of end onto end1 through SimpleAssociationEnd wrappers: name,
     * navigability, multiplicity, aggregation, initial value, visibility, target scope,
     * definition, changeability and whether the end is derived.
     */
    private void copyAssociationEnd(UAssociationEnd end, UAssociationEnd end1) {
        SimpleAssociationEnd end2 = new SimpleAssociationEnd(document, end1);
        SimpleAssociationEnd end3 = new SimpleAssociationEnd(document, end);
        end2.setName(end3.getName());
        end2.setNavigableType(end3.getNavigableType());
        end2.setMultiplicity(end3.getMultiplicityRangeString());
        end2.setAggregation(end3.getAggregation());
        end2.setInitialValue(end3.getInitialValue());
        end2.setVisibility(end3.getVisibility());
        end2.setTargetScope(end3.getTargetScope());
        end2.setDefinition(end3.getDefinition());
        end2.setChangeable(end3.getChangeable());
        end2.setIsDerivedElement(end3.isDerivedElement());
        for (int i = 0; i < end.getQualifiers().size(); i++) {
            // Each qualifier is cloned so that the new end gets its own attribute rather than
            // sharing the old end's.
            end2.addQualifier((UAttribute) ((UAttribute) end.getQualifiers().get(i)).clone());
        }
        for (int i = 0; i < end.getConstraints().size(); i++) {
            // Constraints are re-added from their toString text, whereas
            // copyStereotypesAndConstraints uses getNameString.
            end2.addConstraint(((UConstraint) end.getConstraints().get(i)).toString());
        }
    }

    /**
     * Builds an unlinked association presentation; its name-direction flag comes from the
     * "uml.association_name_direction_visibility" property, and its source end is chosen by
     * setSourceEndFor.
     */
    private IAssociationPresentation createAssociationPresentation(IRectPresentation source, IRectPresentation target) {
        IAssociationPresentation association = new AssociationPresentation();
        association.setNameDirectionVisible(AppContext.properties.getBooleanWithDefault("uml.association_name_direction_visibility"));
        setSourceEndFor(association, source);
        setSourceEndFor(association, target);
        // Takes a depth one below the smallest depth already in the diagram, so no existing
        // element shares it.
        association.setDepth(DepthCalculator.minDepth(diagram) - 1);
        return association;
    }

    /**
     * Sets the source end to (0.5, 0.3) when needsOffsetSource accepts the rect, and to the centre
     * (0.5, 0.5) otherwise.
     */
    public void setSourceEndFor(IBinaryRelationPresentation presentation, IRectPresentation rect) {
        if (needsOffsetSource(rect)) {
            presentation.setSourceEnd(0.5, 0.3);
        } else {
            presentation.setSourceEnd(0.5, 0.5);
        }
    }

    /**
     * True only for a classifier presentation whose notation type is 1 and whose model
     * PresentationRules.isIconNotationAvailable accepts; every other rect gives false.
     */
    private boolean needsOffsetSource(IRectPresentation presentation) {
        if ((presentation instanceof IClassifierPresentation) && (presentation.getNotationType() == 1)) {
            return PresentationRules.isIconNotationAvailable(presentation.getModel());
        }
        return false;
    }

    /**
     * Re-attaches one end of a relation from owner to label, at the label's centre. The source end
     * is moved when owner is the relation's source, and the target end in every other case.
     */
    private void moveRelationLabel(IBinaryRelationPresentation presentation,
            IJomtPresentation owner,
            ILabelPresentation label) {
        Pnt2d[] allPoints = presentation.getAllPoints();
        Pnt2d[] pnt2ds = new Pnt2d[allPoints.length];
        for (int i = 0; i < allPoints.length; i++) {
            pnt2ds[i] = new Pnt2d(allPoints[i]);
        }
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setPresentation(presentation);
        // When a relation has owner at both ends, only its source end is moved here.
        if (presentation.getSourcePresentation().equals(owner)) {
            command.setSourcePresentation(label);
            command.setSourceEnd(0.5, 0.5);
        } else {
            command.setTargetPresentation(label);
            command.setTargetEnd(0.5, 0.5);
        }
        // Runs inside the caller's transaction, like the other nested commands.
        command.setTransactional(false);
        runCommand(command);
    }
}
