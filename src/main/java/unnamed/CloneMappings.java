package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one duplication in the project tree has made: which original each copy stands for, and
 * the reverse, the relations copied with them and the elements that stand in for an original
 * instead of its plain copy. It also copies the parts of an element that go with its copy: its
 * attributes, operations and relations, and its stereotypes, constraints and tagged values.
 * The copies are made in the model store SimpleUmlUtil works in.
 */
public class CloneMappings {

    /** Original element to its copy. */
    private Map copies = new HashMap();

    /** Copy to the original it was made from. */
    private Map originals = new HashMap();

    /** Copied relation (association, generalization, dependency) to the original relation. */
    private Map relations = new HashMap();

    /** Original element to the element that takes its place in the copies' relations. */
    private Map replacements = new HashMap();

    /**
     * @return the map from each original to its copy
     */
    public Map getCopies() {
        return copies;
    }

    /**
     * @return the map from each copy to its original
     */
    public Map getOriginals() {
        return originals;
    }

    /**
     * @return the map from each copied relation to the original relation
     */
    public Map getRelations() {
        return relations;
    }

    /**
     * @return the map from an original to the element its copies' relations point to instead of
     *     its plain copy
     */
    public Map getReplacements() {
        return replacements;
    }

    /**
     * Gives the copy of a classifier the attributes and operations of the original, with the same
     * names, types, parameters and settings, and the copy of a use case its extension points. When
     * the copy is made next to the original (a duplication in the same project), it also gets the
     * original's associations, the generalizations to its parents and its dependencies, and for a
     * use case its includes and extends on either side, so it relates to the same elements; the
     * cloning command redirects or removes afterwards those that point to elements copied too.
     *
     * @param original the original classifier
     * @param copy its copy
     * @param isDupMoment true when the copy is a duplicate made next to the original
     */
    public void copyMapping(UClassifier original, UClassifier copy, boolean isDupMoment) {
        // Copies are made in the store SimpleUmlUtil works in.
        ModelDocument store = SimpleUmlUtil.getEntityStore();
        copy.setAbstract(original.isAbstract());
        List features = original.getStructuralFeatures();
        for (int i = 0; i < features.size(); i++) {
            // Only UAttribute features are copied; other structural features are skipped.
            if (features.get(i) instanceof UAttribute) {
                UAttribute attribute = (UAttribute) features.get(i);
                SimpleAttribute simple = new SimpleAttribute(store);
                UAttribute copied = simple.createAttribute(copy, attribute.getType(),
                        attribute.getNameString());
                // Type and name are given at creation. copyAttributes then carries the other
                // settings, and visibility is set through the wrapper.
                copied.copyAttributes(attribute);
                simple.setVisibility(attribute.getVisibility());
                copyProperties(copied, attribute);
            }
        }
        List operations = original.getBehavioralFeatures();
        for (int i = 0; i < operations.size(); i++) {
            UOperation operation = (UOperation) operations.get(i);
            UOperation copied = new SimpleOperation(store).createOperation(copy,
                    operation.getNameString());
            copied.copyAttributes(operation);
            copied.setAbstract(operation.isAbstract());
            List parameters = operation.getParameters();
            for (int p = 0; p < parameters.size(); p++) {
                UParameter parameter = (UParameter) parameters.get(p);
                JSimpleParameter simple = new JSimpleParameter(store);
                // Each parameter is made with its type and then given the original's settings and
                // name, in the original's order.
                UParameter copiedParameter = simple.createParameter(copied, parameter.getType());
                copiedParameter.copyAttributes(parameter);
                simple.setName(parameter.getNameString());
            }
            copyProperties(copied, operation);
        }
        // The extension points of a non-use case are an empty list. For a use case, the copy is
        // cast to UUseCase, so the copy of a use case must be a use case.
        List points = original instanceof UUseCase ? ((UUseCase) original).getExtensionPoints()
                : new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            SimpleExtensionPoint simple = new SimpleExtensionPoint(store);
            // The point is made for the copy and added to it, then named after the original point.
            new SimpleUseCase(store, (UUseCase) copy)
                    .addExtensionPoint(simple.createExtensionPoint((UUseCase) copy));
            simple.setName(((UModelElement) points.get(i)).getNameString());
        }
        // Only a duplicate made next to the original takes the relations. A copy made elsewhere
        // keeps only its features.
        if (!isDupMoment) {
            return;
        }
        copyRelations(original, copy, store);
    }

    /*
     * Copies the associations, the generalizations to the parents, the dependencies and, for a
     * use case, the includes and extends of the original onto the copy, each recorded in the
     * relations map.
     */
    private void copyRelations(UClassifier original, UClassifier copy, ModelDocument store) {
        // The loops walk arrays taken before any relation is made, so they see only the relations
        // the original had at the start.
        Object[] ends = original.getAssociationEnds().toArray();
        for (int i = 0; i < ends.length; i++) {
            UAssociation association = ((UAssociationEnd) ends[i]).getAssociation();
            // Association classes are copied as classifiers of their own, and an association of
            // the original with itself has both ends here: each is copied once.
            if (association == null || association instanceof UClassifier
                    || relations.containsValue(association)
                    || association.getConnections().size() != 2) {
                // Associations with other than two ends are skipped too.
                continue;
            }
            UClassifier[] types = new UClassifier[2];
            // An end typed by the original points to the copy; the other ends keep their type. A
            // self-association thus becomes one of the copy with itself.
            for (int n = 0; n < 2; n++) {
                UClassifier type = association.getConnection(n).getType();
                types[n] = type == original ? copy : type;
            }
            UAssociation copied = new SimpleAssociation(store).createAssociation(types);
            new SimpleModelElement(store, copied).setName(association.getNameString());
            copyProperties(copied, association);
            for (int n = 0; n < 2; n++) {
                // Ends are matched by index, and each original end is recorded in copies with its
                // copied end.
                mapConnection(association.getConnection(n), copied.getConnection(n));
            }
            // Recording the original lets the containsValue check skip the second end of a
            // self-association.
            relations.put(copied, association);
        }
        Object[] generalizations = original.getGeneralizations().toArray();
        for (int i = 0; i < generalizations.length; i++) {
            UGeneralization generalization = (UGeneralization) generalizations[i];
            // Only generalizations to parents are copied, so the copy becomes a child of the same
            // supertypes. The original's children are left as they are.
            UGeneralization copied = new SimpleGeneralization(store)
                    .createGeneralization(generalization.getSupertype(), copy);
            relations.put(copied, generalization);
        }
        Object[] dependencies = original.getClientDependencys().toArray();
        for (int i = 0; i < dependencies.length; i++) {
            UDependency dependency = (UDependency) dependencies[i];
            // A dependency with no supplier is skipped. Of several suppliers, only the first is
            // copied.
            if (dependency.getSupplier().isEmpty()) {
                continue;
            }
            UModelElement supplier = (UModelElement) dependency.getSupplier().get(0);
            // A usage stays a usage; every other dependency becomes a plain dependency.
            UDependency copied = dependency instanceof UUsage
                    ? new SimpleUsage(store).createUsage(copy, supplier)
                    : new SimpleDependency(store).createDependency(copy, supplier);
            new SimpleModelElement(store, copied).setName(dependency.getNameString());
            relations.put(copied, dependency);
        }
        if (original instanceof UUseCase) {
            copyUseCaseRelations((UUseCase) original, (UUseCase) copy, store);
        }
    }

    /*
     * Copies the includes and extends of a use case, on either side, onto its copy.
     */
    private void copyUseCaseRelations(UUseCase original, UUseCase copy, ModelDocument store) {
        Object[] includes = original.getInclude().toArray();
        for (int i = 0; i < includes.length; i++) {
            UInclude include = (UInclude) includes[i];
            // An include of the use case in itself becomes an include of the copy in itself.
            relations.put(new SimpleInclude(store).createInclude(copy,
                    include.getAddition() == original ? copy : include.getAddition()), include);
        }
        Object[] included = original.getAdditionInvs().toArray();
        for (int i = 0; i < included.length; i++) {
            UInclude include = (UInclude) included[i];
            // An include of the use case in itself was copied above.
            if (include.getBase() != original) {
                relations.put(new SimpleInclude(store).createInclude(include.getBase(), copy),
                        include);
            }
        }
        Object[] extending = original.getExtend().toArray();
        for (int i = 0; i < extending.length; i++) {
            UExtend extend = (UExtend) extending[i];
            // The copy extends the same base. An extend of the original on itself becomes one of
            // the copy on itself.
            relations.put(new SimpleExtend(store).createExtend(
                    extend.getBase() == original ? copy : extend.getBase(), copy), extend);
        }
        Object[] extended = original.getExtendBaseInv().toArray();
        for (int i = 0; i < extended.length; i++) {
            UExtend extend = (UExtend) extended[i];
            // Extends of the original on itself were copied above, so they are skipped here.
            if (extend.getExtension() != original) {
                relations.put(new SimpleExtend(store).createExtend(copy, extend.getExtension()),
                        extend);
            }
        }
    }

    /**
     * Gives an association end of a copy the settings of the original end: name, navigability,
     * multiplicity, aggregation, visibility, scope, changeability, stereotypes, constraints and
     * tagged values.
     *
     * @param original the end of the original association
     * @param copy the matching end of the copy
     */
    public void mapConnection(UAssociationEnd original, UAssociationEnd copy) {
        ModelDocument store = SimpleUmlUtil.getEntityStore();
        SimpleAssociationEnd from = new SimpleAssociationEnd(store, original);
        SimpleAssociationEnd to = new SimpleAssociationEnd(store, copy);
        to.setName(from.getName());
        to.setNavigableType(from.getNavigableType());
        // The multiplicity is carried over as its range string.
        to.setMultiplicity(from.getMultiplicityRangeString());
        to.setAggregation(from.getAggregation());
        to.setVisibility(from.getVisibility());
        to.setTargetScope(from.getTargetScope());
        to.setChangeable(from.getChangeable());
        copyProperties(copy, original);
        copies.put(original, copy);
    }

    /**
     * Gives the copy the stereotypes, constraints and tagged values of the original, each made
     * anew for the copy with the same name or value.
     *
     * @param copy the copy
     * @param original the original
     */
    public static void copyProperties(UModelElement copy, UModelElement original) {
        ModelDocument store = SimpleUmlUtil.getEntityStore();
        List stereotypes = original.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            JSimpleStereotype simple = new JSimpleStereotype(store);
            // Each stereotype is made anew on the copy and named after the original's, so the copy
            // and the original share no stereotype.
            simple.createStereotype(copy);
            simple.setName(((UStereotype) stereotypes.get(i)).getNameString());
        }
        List constraints = original.getConstraints();
        for (int i = 0; i < constraints.size(); i++) {
            SimpleConstraint simple = new SimpleConstraint(store);
            // Constraints are made anew on the copy; only their names are carried over.
            simple.createConstraint(copy);
            simple.setName(((UConstraint) constraints.get(i)).getNameString());
        }
        List taggedValues = original.getTaggedValue();
        SimpleModelElement simple = new SimpleModelElement(store, copy);
        for (int i = 0; i < taggedValues.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);
            // A tagged value without a tag is skipped, since it has no name to set.
            if (taggedValue.getTag() == null) {
                continue;
            }
            // A missing value is copied as an empty string.
            String value = taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
            simple.setTaggedValue(taggedValue.getTag().getName(), value);
        }
    }
}
