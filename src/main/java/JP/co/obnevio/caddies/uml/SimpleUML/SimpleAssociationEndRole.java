/*
 * Specialises the association-end wrapper for collaborations. It keeps a second, typed reference
 * to the end role, builds end roles that link a classifier role to an association role, and checks
 * that each end role shares its association role's namespace.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

public class SimpleAssociationEndRole extends SimpleAssociationEnd {

    private UAssociationEndRole uAssociationEndRole;

    public SimpleAssociationEndRole() {
    }

    public SimpleAssociationEndRole ( ModelDocument store ) {
        super( store );
    }

    public SimpleAssociationEndRole ( ModelDocument store, UAssociationEndRole element ) {
        super( store );
        setElement( element );
    }

    /**
     * Updates the role field before the base setElement updates aEnd, so that both fields refer to
     * the same end role.
     */
    public void setElement( UElement element ) {
        if ( element instanceof UAssociationEndRole || element == null ) {
            uAssociationEndRole = ( UAssociationEndRole ) element;
        }
        super.setElement( element );
    }

    /**
     * Links the new end the same way as createAssociationEnd, but with a classifier role as its
     * type and an association role as its association, and without setting a visibility.
     */
    public UAssociationEndRole createAssociationEndRole ( UNamespace namespace,
            UAssociationRole associationRole, UClassifierRole classifierRole ) {
        UAssociationEndRole endRole = new UAssociationEndRoleImp();
        entityStore.register( endRole );
        setElement( endRole );
        setNamespace( namespace, endRole );

        endRole.setType( classifierRole );
        ModelDocument.prepareForChange( classifierRole );
        classifierRole.addAssociationEnd( endRole );

        ModelDocument.prepareForChange( associationRole );
        associationRole.addConnection( endRole );
        endRole.setAssociation( associationRole );

        return endRole;
    }

    /**
     * Detaches the end through remove before unregistering it from the document.
     */
    public void removeElementFromEntityStore() {
        remove();
        entityStore.unregister( uAssociationEndRole );
    }

    /**
     * Only a namespace is accepted as the new parent; any other element is ignored.
     */
    public void changeMergeParent( UElement from ) {
        if ( from instanceof UNamespace ) {
            UNamespace namespace = ( UNamespace ) from;
            setNamespace( namespace, uAssociationEndRole );
        }
    }

    /**
     * The base validate, called last, runs this class's overriding validateNamespace instead of
     * the base version.
     */
    public void validate() {
        validateBase();

        validateAvailableQualifier();

        validateCollabolationMultiplicity();

        validateNamespaceOwnership();

        super.validate();
    }

    /**
     * The end role must be in the same namespace as its association role, and that association
     * role must be registered.
     */
    public void validateNamespace() {
        UAssociation association = uAssociationEndRole.getAssociation();
        if ( !entityStore.isRegistered( association ) ) {
            entityStoreErrorMsg( uAssociationEndRole, "AssociationRole" );
        }
        if ( association.getNamespace() != uAssociationEndRole.getNamespace() ) {
            invalidReferenceErrorMsg( uAssociationEndRole, "namespace" );
        }
    }



    private void validateBase() {
    }

    private void validateAvailableQualifier() {
    }

    private void validateCollabolationMultiplicity() {
    }

}
