package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import unnamed.ModelDocument;

/**
 * The controller of an association: it makes an association between classifiers, one end for
 * each, keeping the classifiers' lists of association ends in step.
 */
public class SimpleAssociation extends SimpleModelElement {

    /**
     * @param entityStore the model store the association is made in
     */
    public SimpleAssociation(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the association is in
     * @param association the association to work on
     */
    public SimpleAssociation(ModelDocument entityStore, UAssociation association) {
        super(entityStore, association);
    }

    /**
     * Makes an association with one end for each classifier, in the given order (end 0 is the
     * first classifier's), owned by the namespace of the first classifier, registers the
     * association and its ends in the model store and makes it the one worked on. The ends keep
     * their defaults (unnamed, "unspecified navigable", no aggregation).
     *
     * @param classifiers the classifiers the association joins; one may be given twice, for an
     *     association of a classifier with itself
     * @return the new association
     */
    public UAssociation createAssociation(UClassifier[] classifiers) {
        UAssociationImp association = new UAssociationImp();
        entityStore.register(association);
        // Ends come before the namespace. An empty array gives an association with no ends and no
        // owner.
        addEnds(association, classifiers);
        if (classifiers.length > 0) {
            // The first classifier decides the owner, which is null when that classifier has none.
            setNamespace(classifiers[0].getNamespace(), association);
        }
        setElement(association);
        return association;
    }

    /**
     * Gives a new association one end for each classifier, in the given order, each registered
     * in the model store and listed by its classifier.
     *
     * @param association the association, registered in the model store
     * @param classifiers the classifiers it joins
     */
    protected void addEnds(UAssociation association, UClassifier[] classifiers) {
        // A classifier given twice gets two ends, both in its list, one for each side of a
        // self-association.
        for (int i = 0; i < classifiers.length; i++) {
            UAssociationEndImp end = new UAssociationEndImp();
            entityStore.register(end);
            // Both sides of each link are set: the end names the association and its classifier,
            // the association lists the end, and the classifier lists the end. Only the
            // classifier, which already existed, is prepared.
            end.setAssociation(association);
            end.setType(classifiers[i]);
            association.addConnection(end);
            ModelDocument.prepareForChange(classifiers[i]);
            classifiers[i].addAssociationEnd(end);
        }
    }

    /**
     * Removes the association as SimpleModelElement does, after its ends have left the
     * classifiers they are attached to.
     */
    public void remove() {
        // The ends leave their classifiers while the element is still the association;
        // super.remove then drops the association.
        removeEnds(entityStore, (UAssociation) element);
        super.remove();
    }

    /**
     * Takes each end of the association off the classifier it is attached to (with its
     * qualifiers) and out of the model store; the association keeps its list of ends, for its
     * own removal to follow.
     *
     * @param entityStore the model store
     * @param association the association
     */
    static void removeEnds(ModelDocument entityStore, UAssociation association) {
        // Copied into an array, so the loop runs over a fixed set of ends even if removing one
        // changes the association's list.
        Object[] ends = association.getConnections().toArray();
        for (int i = 0; i < ends.length; i++) {
            // A controller of its own for each end, so the element this one works on stays the
            // association.
            new SimpleAssociationEnd(entityStore, (UAssociationEnd) ends[i]).remove();
        }
    }
}
