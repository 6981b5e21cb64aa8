/*
 * Wraps one UML association end, held in aEnd, so that editors can read and change it through the
 * model document. Each setter first calls ModelDocument.prepareForChange on every element it will
 * mutate, and most also notify observers of the owning association before writing the new value.
 * createAssociationEnd builds a new end and links it both ways to its classifier and association,
 * while remove undoes those links along with its qualifiers and specifications. setParameters and
 * getParameters move the properties into and out of a map under short keys, and validate reports
 * null properties and one-sided links. Most methods read aEnd, so setElement or
 * createAssociationEnd must run first.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import unnamed.AssociationGeometry;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.AppLogger;

public class SimpleAssociationEnd extends SimpleModelElement {

    /**
     * Typed view of the wrapped element; it keeps its old value when setElement receives an
     * element of another type.
     */
    private UAssociationEnd aEnd;

    public SimpleAssociationEnd () {
    }

    public SimpleAssociationEnd ( ModelDocument store ) {
        super( store );
    }

    public SimpleAssociationEnd ( ModelDocument store, UAssociationEnd element ) {
        super( store );
        setElement( element );
    }

    /**
     * Registers a new end with the document, makes it this wrapper's element, places it in ns with
     * private visibility, and then records the link on both sides: the end points to classifier
     * and ass, and classifier and ass list the end. Each of those two elements is prepared for
     * change just before it is mutated.
     */
    public UAssociationEnd createAssociationEnd ( UNamespace ns, UAssociation ass, UClassifier classifier ) {
        UAssociationEndImp imp = new UAssociationEndImp();
        entityStore.register( imp );
        setElement( imp );

        setNamespace( ns, imp );
        aEnd.setVisibility( UVisibilityKind.PRIVATE );
        aEnd.setType( classifier );
        ModelDocument.prepareForChange( classifier );
        classifier.addAssociationEnd( aEnd );
        ModelDocument.prepareForChange( ass );
        ass.addConnection( aEnd );
        aEnd.setAssociation( ass );
        return aEnd;
    }

    public void setElement( UElement element ) {
        // Only an association end or null replaces aEnd; any other element still reaches
        // super.setElement but leaves aEnd as it was.
        if ( element instanceof UAssociationEnd || element == null ) {
            aEnd = ( UAssociationEnd ) element;
        }
        super.setElement( element );
    }

    /**
     * Notifies observers of the owning association rather than of the end itself, so views of the
     * whole association refresh.
     */
    public void notifyObserverModels() {
        notify( aEnd.getAssociation() );
    }

    public void setNavigable( boolean navFlag ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        aEnd.setNavigable( navFlag );
    }

    public boolean getNavigable() {
        return aEnd.isNavigable();
    }

    public void setNavigableType( String type ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        aEnd.setNavigableType( type );
    }

    public String getNavigableType() {
        return aEnd.getNavigableType();
    }

    public java.util.List getQualifiers() {
        return aEnd.getQualifiers();
    }

    /**
     * The link is made by the attribute's SimpleAttribute wrapper, looked up from the model
     * element, through its setAssociationEnd; the end's qualifier list is not changed directly
     * here.
     */
    public void addQualifier( UAttribute attr ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        UAttribute _attr = attr;
        ModelDocument.prepareForChange( _attr );
        ( ( SimpleAttribute ) SimpleUmlUtil.getSimpleUml( _attr ) ).setAssociationEnd( aEnd );
    }

    /**
     * Breaks the link from both sides: the attribute leaves the end's qualifier list, and its own
     * association end is cleared.
     */
    public void removeQualifier( UAttribute attr ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        aEnd.removeQualifier( attr );
        ModelDocument.prepareForChange( attr );
        attr.setAssociationEnd( null );
    }

    /**
     * Does nothing when the kind equals the current one (see shouldChanged). Otherwise it sets the
     * kind on this end and resets the other end to NONE, so after the call the partner end holds
     * NONE.
     */
    public void setAggregation( UAggregationKind aggrKind ) {
        if ( shouldChanged( aggrKind ) ) {
            ModelDocument.prepareForChange( aEnd );
            notifyObserverModels();
            aEnd.setAggregation( aggrKind );

            UAssociation association = aEnd.getAssociation();
            UAssociationEnd partnerAssociationEnd = null;
            // Only connections 0 and 1 are considered: when aEnd is connection 1, connection 0 is
            // the partner; otherwise connection 1 is.
            if ( association.getConnection( 0 ) != aEnd ) {
                partnerAssociationEnd = association.getConnection( 0 );
            } else {
                partnerAssociationEnd = association.getConnection( 1 );
            }
            // A temporary wrapper lets the partner notify its association's observers in the same
            // way this end does.
            SimpleAssociationEnd partnerSimpleAssociationEnd =
                    new SimpleAssociationEnd( entityStore, partnerAssociationEnd );
            ModelDocument.prepareForChange( partnerAssociationEnd );
            partnerSimpleAssociationEnd.notifyObserverModels();
            partnerAssociationEnd.setAggregation( UAggregationKind.NONE );
        }
    }

    /**
     * Kinds are compared by their toString text, so two distinct objects with the same text count
     * as equal. If both are null there is no change; if exactly one is null there is a change.
     */
    private boolean shouldChanged( UAggregationKind aggregation ) {
        UAggregationKind current = aEnd.getAggregation();
        if ( current == null && aggregation == null ) {
            return false;
        }
        if ( current != null && aggregation != null
             && current.toString().equals( aggregation.toString() ) ) {
            return false;
        }
        return true;
    }

    public UAggregationKind getAggregation() {
        return aEnd.getAggregation();
    }

    public void setInitialValue( String value ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        // Stores the raw text as the body of an uninterpreted expression; getInitialValue reads
        // that same text back.
        UExpression exp = new UExpression( new UUninterpreted( value ) );
        aEnd.setInitialValue( exp );
    }

    /**
     * Returns null when no expression is set; otherwise it returns the text inside the
     * expression's body.
     */
    public String getInitialValue() {
        if ( aEnd.getInitialValue() != null ) {
            return aEnd.getInitialValue().getBody().getBody();
        } else {
            return null;
        }
    }

    public void setVisibility( UVisibilityKind visibility ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        aEnd.setVisibility( visibility );
    }

    public UVisibilityKind getVisibility() {
        return aEnd.getVisibility();
    }

    public void setTargetScope( UScopeKind scope ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        aEnd.setTargetScope( scope );
    }

    public UScopeKind getTargetScope() {
        return aEnd.getTargetScope();
    }

    public void setChangeable( UChangeableKind changeable ){
        ModelDocument.prepareForChange( aEnd );
        aEnd.setChangeable( changeable );
    }

    public UChangeableKind getChangeable(){
        return aEnd.getChangeable();
    }

    /**
     * Replaces the multiplicity with the single range lower..upper. Instead of notifying
     * observers, it prepares the association and marks it changed through setChanged.
     */
    public void setMultiplicity( int lower, int upper ) {
        ModelDocument.prepareForChange( aEnd );
        ModelDocument.prepareForChange( aEnd.getAssociation() );
        aEnd.getAssociation().setChanged();
        UMultiplicity muty = new UMultiplicity();
        UMultiplicityRange multRange = new UMultiplicityRange( lower, upper );
        muty.removeAllMultiplicityRanges();
        muty.addMultiplicityRange( multRange );
        aEnd.setMultiplicity( muty );
    }

    /**
     * An invalid string shows an error message and returns, which leaves the old multiplicity in
     * place, although the end has already been prepared and observers notified. Each parsed row
     * becomes one range: a one-element row {3} gives the range (3, 3), and a two-element row {0,
     * 5} gives (0, 5).
     */
    public void setMultiplicity( String str ) {
        ModelDocument.prepareForChange( aEnd );
        notifyObserverModels();
        if ( !UMultiplicityRange.checkMultiplicityRange( str ) ) {
            ErrorHandler.showErrorMessage( "uml", "invalid_multiplicity.message" );
            return;
        }
        UMultiplicity muty = new UMultiplicity();
        int[][] intStr = UMultiplicityRange.toMultiplicityRanges( str );
        for ( int i = 0; i < intStr.length; i++ ) {
            UMultiplicityRange multRange = null;
            if ( intStr[i].length == 1 ) {
                multRange = new UMultiplicityRange( intStr[i][0], intStr[i][0] );
            } else if ( intStr[i].length == 2 ) {
                multRange = new UMultiplicityRange( intStr[i][0], intStr[i][1] );
            } else {
                AppLogger.reportImpossibleAction();
            }
            muty.addMultiplicityRange( multRange );
        }
        aEnd.setMultiplicity( muty );
    }

    /**
     * Converts every range in the multiplicity to text, whereas getParamMultiplicity uses only the
     * first.
     */
    public String getMultiplicityRangeString() {
        java.util.List list = aEnd.getMultiplicity().getMultiplicityRanges();
        UMultiplicityRange[] ranges = new UMultiplicityRange[list.size()];
        list.toArray( ranges );
        return UMultiplicityRange.toRangeString( ranges );
    }

    public void setChangable() {
    }

    /**
     * Moves the end from its old classifier, if it has one, to the new one: the old classifier's
     * list is updated first, then the end's type, then the new classifier's list.
     */
    public void setType( UClassifier classifier ) {
        ModelDocument.prepareForChange( aEnd );
        UClassifier uml = aEnd.getType();
        if ( uml != null ) {
            ModelDocument.prepareForChange( uml );
            uml.removeAssociationEnd( aEnd );
        }
        aEnd.setType( classifier );
        ModelDocument.prepareForChange( classifier );
        classifier.addAssociationEnd( aEnd );
    }

    /**
     * Before super.remove runs, detaches the end from everything that refers to it: its type, its
     * qualifier attributes, the classifiers that list it as a participant, and its association.
     */
    public void remove() {
        ModelDocument.prepareForChange( aEnd );
        ModelDocument.prepareForChange( aEnd.getAssociation() );
        UClassifier umlTmp = aEnd.getType();
        if ( umlTmp != null ) {
            ModelDocument.prepareForChange( umlTmp );
            umlTmp.removeAssociationEnd( aEnd );
        }
        aEnd.setType( null );

        // The qualifiers are copied to an array so that each wrapper's remove runs while the loop
        // walks a fixed snapshot. Attributes without a wrapper are skipped, and
        // removeAllQualifiers then clears the list.
        Object[] atts = aEnd.getQualifiers().toArray();
        for ( int i = 0; i < atts.length; i++ ) {
            SimpleAttribute sa =
                    ( SimpleAttribute ) SimpleUmlUtil.getSimpleUml( ( UAttribute ) atts[i] );
            if ( sa != null ) {
                sa.remove();
            }
        }
        aEnd.removeAllQualifiers();

        // Each specification is cast to a classifier, which then drops this end from its
        // participants.
        atts = aEnd.getSpecifications().toArray();
        for ( int i = 0; i < atts.length; i++ ) {
            UClassifier c = ( UClassifier ) atts[i];
            ModelDocument.prepareForChange( c );
            c.removeParticipant( aEnd );
        }
        aEnd.removeAllSpecifications();

        aEnd.setAssociation( null );

        super.remove();
    }

    /**
     * The keys are "m1" for the multiplicity text, "n2" for the navigable type (the end is
     * navigable only when this is exactly "navigable"), "a3" aggregation, "v1" visibility, "i4"
     * initial value, "t1" target scope, "c0" changeable and "i44" the derived flag. A missing or
     * null entry leaves that property unchanged, and the whole map then goes to the superclass.
     */
    public void setParameters( java.util.Map hash ) {

        String string = ( String ) hash.get( "m1" );
        if ( string != null ) {
            setMultiplicity( string );
        }
        string = ( String ) hash.get( "n2" );
        if ( string != null ) {
            setNavigableType( string );
            setNavigable( string.equals( "navigable" ) );
        }
        UAggregationKind state = ( UAggregationKind ) hash.get( "a3" );
        if ( state != null ) {
            setAggregation( state );
        }
        UVisibilityKind kind = ( UVisibilityKind ) hash.get( "v1" );
        if ( kind != null ) {
            setVisibility( kind );
        }
        string = ( String ) hash.get( "i4" );
        if ( string != null ) {
            setInitialValue( string );
        }
        UScopeKind scopekind = ( UScopeKind ) hash.get( "t1" );
        if ( scopekind != null ) {
            setTargetScope( scopekind );
        }
        UChangeableKind changeable = ( UChangeableKind ) hash.get( "c0" );
        if ( changeable != null ) {
            setChangeable( changeable );
        }

        Boolean derive = ( Boolean ) hash.get( "i44" );
        if ( derive != null ) {
            setIsDerivedElement( derive );
        }

        super.setParameters( hash );
    }

    /**
     * Builds on the superclass map. "m1" and "n2" are always written: "m1" may be an empty string,
     * and String.valueOf turns a null navigable type into the text "null". "i44" is always written
     * too, because isDerivedElement returns a primitive that is boxed here.
     */
    public java.util.Map getParameters() {
        java.util.Map hash = super.getParameters();

        UVisibilityKind kind = getVisibility();
        if ( kind != null ) {
            hash.put( "v1", kind );
        }
        String initialValue = getInitialValue();
        if ( initialValue != null ) {
            hash.put( "i4", initialValue );
        }
        UScopeKind targetScope = getTargetScope();
        if ( targetScope != null ) {
            hash.put( "t1", targetScope );
        }
        UChangeableKind changeable = getChangeable();
        if ( changeable != null ) {
            hash.put( "c0", changeable );
        }
        String multiplicity = getParamMultiplicity();
        hash.put( "m1", multiplicity );
        hash.put( "n2", String.valueOf( getNavigableType() ) );

        UAggregationKind aggregation = getAggregation();
        if ( aggregation != null ) {
            hash.put( "a3", aggregation );
        }

        Boolean derive = isDerivedElement();
        if ( derive != null ) {
            hash.put( "i44", derive );
        }

        return hash;
    }

    /**
     * Returns only the first range as text, or an empty string when the multiplicity has no
     * ranges.
     */
    private String getParamMultiplicity() {
        String multiplicity = "";
        java.util.List list = aEnd.getMultiplicity().getMultiplicityRanges();
        if ( !list.isEmpty() ) {
            UMultiplicityRange ranges = ( UMultiplicityRange ) list.get( 0 );
            if ( ranges != null ) {
                multiplicity = UMultiplicityRange.toRangeString( ranges );
            }
        }
        return multiplicity;
    }

    /**
     * An end is derived when it has a tagged value named "derive" whose body is exactly "true"; a
     * missing tag or any other body gives false.
     */
    public boolean isDerivedElement() {
        UTaggedValue value = getTaggedValue( "derive" );
        if ( value == null ) {
            return false;
        } else if ( value.getValue().getBody().equals( "true" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the tag in a single form. True writes "derive" = "true" when the tag is missing or
     * holds another body. False removes an existing tag through a SimpleTaggedValue wrapper, and
     * does nothing when there is no tag.
     */
    public void setIsDerivedElement( Boolean isDerive ) {
        UTaggedValue value = getTaggedValue( "derive" );
        if ( value != null ) {
            if ( isDerive ) {
                if ( !value.getValue().getBody().equals( "true" ) ) {
                    setTaggedValue( "derive", "true" );
                }
            } else {
                SimpleTaggedValue tag = new SimpleTaggedValue( entityStore, value );
                tag.remove();
            }
        } else {
            if ( isDerive ) {
                setTaggedValue( "derive", "true" );
            }
        }
    }

    /**
     * Swaps the attribute with the one before it in the live qualifier list, so [a, b, c] with c
     * gives [a, c, b]. Matching is by identity. The first qualifier, or an attribute not in the
     * list, leaves the order unchanged and sends no notification.
     */
    public void upAttribute( UAttribute att ) {
        java.util.List<UAttribute> qualifiers = aEnd.getQualifiers();
        for ( int i = 0; i < qualifiers.size(); i++ ) {
            if ( qualifiers.get( i ) == att && i > 0 ) {
                ModelDocument.prepareForChange( aEnd );
                notifyObserverModels();
                qualifiers.set( i, qualifiers.get( i - 1 ) );
                qualifiers.set( i - 1, att );
                aEnd.setChanged();
                return;
            }
        }
    }

    /**
     * Mirror of upAttribute: swaps the attribute with the one after it, so [a, b, c] with a gives
     * [b, a, c]; the last qualifier stays where it is.
     */
    public void downAttribute( UAttribute att ) {
        java.util.List<UAttribute> qualifiers = aEnd.getQualifiers();
        for ( int i = 0; i < qualifiers.size(); i++ ) {
            if ( qualifiers.get( i ) == att && i < qualifiers.size() - 1 ) {
                ModelDocument.prepareForChange( aEnd );
                notifyObserverModels();
                qualifiers.set( i, qualifiers.get( i + 1 ) );
                qualifiers.set( i + 1, att );
                aEnd.setChanged();
                return;
            }
        }
    }

    public void removeElementFromEntityStore() {
    }

    public void resetMergeRelation( UElement oldModel, boolean merge, boolean theSame ) {
        super.resetMergeRelation( oldModel, merge, theSame );

        // After the superclass merge step, the types of this end and the old end are compared
        // through AssociationGeometry.isSameType, taking the merge flag into account.
        if ( oldModel instanceof UAssociationEnd ) {
            UAssociationEnd oldAss = ( UAssociationEnd ) oldModel;
            UClassifier aEndType = aEnd.getType();
            UClassifier oldAssType = oldAss.getType();
            // The merged end refers to another classifier: move this end over to it.
            if ( !AssociationGeometry.isSameType( aEndType, oldAssType, merge ) ) {
                oldAssType.removeAssociationEnd( oldAss );
                oldAss.setType( null );
                setType( oldAssType );
                setNamespace( oldAssType.getNamespace(), aEnd );
                UAssociation association = aEnd.getAssociation();
                // When this end is the association's connection 0, the association itself also
                // moves into the new type's namespace.
                if ( association != null && aEnd == association.getConnection( 0 ) ) {
                    ( ( SimpleModelElement ) SimpleUmlUtil.getSimpleUml( association ) )
                            .setNamespace( oldAssType.getNamespace(), association );
                }
            }
        }
    }

    public void changeMergeParent( UElement from ) {
    }

    /**
     * Runs the property checks, then the link checks, then the namespace check, then the
     * superclass checks; each one reports through the error-message helpers, and every one of them
     * runs.
     */
    public void validate() {
        validateInitialValue();
        validateVisibility();
        validateAggregation();
        validateChangeable();
        validateTargetScope();
        validateAssociationAndClassifier();
        validateNamespace();
        super.validate();
    }

    /**
     * Checks both directions of each link. The end must have an association and a type, both must
     * be registered in the document, and each must list the end among its connections or
     * association ends.
     */
    private void validateAssociationAndClassifier() {
        UAssociation association = aEnd.getAssociation();
        UClassifier classifier = aEnd.getType();
        if ( association == null ) {
            nullErrorMsg( aEnd, "association of AssociationEnd/AssociationEndRole" );
        }
        if ( classifier == null ) {
            nullErrorMsg( aEnd, "type of AssociationEnd/AssociationEndRole" );
        }
        if ( association != null && !entityStore.isRegistered( association ) ) {
            entityStoreErrorMsg( association,
                                 "association of AssociationEnd/AssociationEndRole" );
        }
        if ( classifier != null && !entityStore.isRegistered( classifier ) ) {
            entityStoreErrorMsg( classifier, "type of AssociationEnd/AssociationEndRole" );
        }
        if ( association != null && !association.getConnections().contains( aEnd ) ) {
            inverseErrorMsg( association, "association of AssociationEnd/AssociationEndRole" );
        }
        if ( classifier != null && !classifier.getAssociationEnds().contains( aEnd ) ) {
            inverseErrorMsg( classifier, "type of AssociationEnd/AssociationEndRole" );
        }

    }

    private void validateInitialValue() {
        if ( aEnd.getInitialValue() == null ) {
            nullErrorMsg( aEnd, "initialValue" );
        }
    }

    private void validateVisibility() {
        if ( aEnd.getVisibility() == null ) {
            nullErrorMsg( aEnd, "visibility" );
        }
    }

    private void validateAggregation() {
        if ( aEnd.getAggregation() == null ) {
            nullErrorMsg( aEnd, "aggregation" );
        }
    }

    private void validateChangeable() {
        if ( aEnd.getChangeable() == null ) {
            nullErrorMsg( aEnd, "changeable" );
        }
    }

    private void validateTargetScope() {
        if ( aEnd.getTargetScope() == null ) {
            nullErrorMsg( aEnd, "targetScope" );
        }
    }

    /**
     * Reports an error only when the end's namespace is a package other than the nearest package
     * that encloses its type. A missing type skips the check, and a namespace that is not a
     * package passes.
     */
    public void validateNamespace() {
        UNamespace namespace = aEnd.getNamespace();
        UPackage firstParentPackage = firstParentPackage();
        if ( firstParentPackage == null ) {
            return;
        }
        if ( ( namespace instanceof UPackage ) && namespace != firstParentPackage ) {
            inverseErrorMsg( firstParentPackage, "firstParentPackage" );
        }
    }

    /**
     * Climbs the namespaces from the type's namespace until it reaches a package; for example, a
     * type inside a class inside package P yields P. Returns null when the end has no type.
     */
    private UPackage firstParentPackage() {
        if ( aEnd.getType() == null ) {
            return null;
        }
        UNamespace parent = aEnd.getType().getNamespace();
        while ( !( parent instanceof UPackage ) ) {
            parent = parent.getNamespace();
        }
        return ( UPackage ) parent;
    }

}
