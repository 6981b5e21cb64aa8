/*
 * Holds one end of a UML association: its kinds and flags (visibility, navigability, ordering,
 * aggregation, changeability, target scope, multiplicity), its target classifier, its owning
 * association, and lists of qualifiers, specifications and link ends. Most setters mark the object
 * changed through setChanged; setOrderedXMI and setNavigableType do not. storeState writes the
 * fields into a Hashtable under short keys, and restoreState reads them back, leaving a field
 * alone when its key is absent, before handing the rest to the superclass. The XMI helpers find
 * the opposite end through the owning association's first two connections. The ensure methods
 * throw UML exceptions on rule breaches, and the remaining methods support comparison, copying and
 * grouping of related elements.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;
import unnamed.AssociationGeometry;

/**
 * UAssociationEndクラス
 */
public class UAssociationEndImp extends UModelElementImp implements
        UAssociationEnd {

	/**
	 * Fixed serialization id; readObject below fills linkEnds and navigableType when a stream
	 * leaves them null or empty.
	 */
	public static final long serialVersionUID = 2842182190444714548L;

	/*
     * aggregation     : UAggregationKind
     * changeable      : UChangeableKind
     * initialValue    : UExpression
     * multiplicity    : UMultiplicity
     * navigable       : boolean
     * ordered         : boolean
     * targetScope     : UScopeKind
     * visibility      : UVisibilityKind
     * 
     * association     : UAssociation
     * qualifier       : UAttribute
     * specification   : UClassifier
     * linkEnd         : ULinkEnd
     * type            : UClassifier
     */
    
    public UExpression initialValue = new UExpression();

    public UVisibilityKind visibility = UVisibilityKind.PUBLIC;

    public boolean navigable = false;
    
    /**
     * Free-text companion to navigable. It is compared by attributesEqual and copied by
     * copyAttributes, while navigable itself is not; setNavigable does not update it, so the two
     * can disagree.
     */
    public String navigableType = "unspecified navigable";

    public boolean ordered = false;

    public UAggregationKind aggregation = UAggregationKind.NONE;

    public UMultiplicity multiplicity = new UMultiplicity();

    public UChangeableKind changeable = UChangeableKind.NONE;

    public UScopeKind targetScope = UScopeKind.INSTANCE;

    /**
     * Qualifier attributes of this end. restoreState and clone replace the list object with the
     * result of StringUtil.copyList, so a list obtained earlier from getQualifiers is not the
     * field afterwards.
     */
    public List qualifier = new ArrayList(0);

    public List specification = new ArrayList(1);

    public List linkEnds = new ArrayList(0);

    public UClassifier type = null;

    public UAssociation association = null;
    
    
    /**
     * Replaces the field-initialised multiplicity with one that holds a single default range, so
     * getMultiplicityRanges has at least one entry for ensureMultiplicity to check.
     */
    public UAssociationEndImp() {
        super();
        multiplicity = new UMultiplicity();
        UMultiplicityRange m = new UMultiplicityRange();
        multiplicity.addMultiplicityRange(m);
    }
    
    public UExpression getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(UExpression initialValue) {
        this.initialValue = initialValue;
        setChanged();
    }

    public UVisibilityKind getVisibility() {
        return visibility;
    }

    public void setVisibility(UVisibilityKind visibility) {
        this.visibility = visibility;
        setChanged();
    }

    public boolean isNavigable() {

        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
        setChanged();
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
        setChanged();
    }

    /**
     * The match ignores case; any text other than "ordered" or "unordered" leaves the flag as it
     * was. A null argument throws NullPointerException, and unlike setOrdered this does not call
     * setChanged.
     */
    public void setOrderedXMI(String ordered) {
        if (ordered.equalsIgnoreCase("ordered")) {
            this.ordered = true;
        } else if (ordered.equalsIgnoreCase("unordered")) {
            this.ordered = false;
        }
    }

    /**
     * Reports the namespace of the opposite end: for connections [A, B], A gets B's namespace and
     * B gets A's. Any end that does not equal end0 gets end0's namespace. The association must
     * hold at least two connections, or get(1) fails; with no association the superclass namespace
     * is used.
     */
    public UElement getXMINamespace() {
        if (association == null) {
            return super.getXMINamespace();
        }
        
        List connections = association.getConnections();
        UAssociationEnd end0 = (UAssociationEnd) connections.get(0);
        UAssociationEnd end1 = (UAssociationEnd) connections.get(1);
        
        if (this.equals(end0)) {
            return end1.getNamespace();
        } else {
            return end0.getNamespace();
        }
    }

    
    public UAggregationKind getAggregation() {
        return aggregation;
    }

    public void setAggregation(UAggregationKind aggregation) {
        this.aggregation = aggregation;
        setChanged();
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        this.multiplicity = multiplicity;
        setChanged();
    }

    public UChangeableKind getChangeable() {
        return changeable;
    }

    public void setChangeable(UChangeableKind changeable) {
        this.changeable = changeable;
        setChanged();
    }

    /**
     * A null or empty string is ignored and does not call setChanged; otherwise a new kind is
     * built from the text.
     */
    public void setChangeable(String str) {
        if (str != null && str.length() > 0) {
            this.changeable = new UChangeableKind(str);
            setChanged();
        }
    }

    public UScopeKind getTargetScope() {
        return targetScope;
    }

    public void setTargetScope(UScopeKind targetScope) {
        this.targetScope = targetScope;
        setChanged();
    }

    public UAssociation getAssociation() {
        return association;
    }

    public void setAssociation(UAssociation association) {
        this.association = association;
        setChanged();
    }

    public List getQualifiers() {
        return this.qualifier;
    }
    
    /**
     * Returns the opposite end's qualifier list, the same list object that end's getQualifiers
     * returns, or null when there is no association. Like getXMINamespace, it needs at least two
     * connections.
     */
    public List getXMIQualifiers() {
    	if (association == null) {
    		return null;
    	}
    	
    	List connections = association.getConnections();
    	UAssociationEnd end0 = (UAssociationEnd) connections.get(0);
    	UAssociationEnd end1 = (UAssociationEnd) connections.get(1);
    	
    	if (this.equals(end0)) {
    		return end1.getQualifiers();
    	} else {
    		return end0.getQualifiers();
    	}
    }

    public void addQualifier(UAttribute qualifier) {
        this.qualifier.add(qualifier);
        setChanged();
    }

    public void removeQualifier(UAttribute qualifier) {
        this.qualifier.remove(qualifier);
        setChanged();
    }

    public void removeAllQualifiers() {
        this.qualifier.clear();
        setChanged();
    }

    
    public UClassifier getType() {
        return type;
    }

    public void setType(UClassifier type) {
        this.type = type;
        setChanged();
    }

    
    public List getSpecifications() {
        return specification;
    }

    public void addSpecification(UClassifier specification) {
        this.specification.add(specification);
        setChanged();
    }

    public void removeSpecification(UClassifier specification) {
        this.specification.remove(specification);
        setChanged();
    }

    public void removeAllSpecifications() {
        this.specification.clear();
        setChanged();
    }
    
    
    public List getAllLinkEnds() {
        return this.linkEnds;
    }

    public void addLinkEnd(ULinkEnd linkEnd) {
        this.linkEnds.add(linkEnd);
        setChanged();
    }

    public void removeLinkEnd(ULinkEnd linkEnd) {
        this.linkEnds.remove(linkEnd);
        setChanged();
    }

    public void removeAllLinkEnds() {
        this.linkEnds.clear();
        setChanged();
    }

    
    public void ensureWellFormed() {
        super.ensureWellFormed();
    }
    
    /**
     * An interface type throws a structural error. A data type is allowed only on a composite end;
     * for example, a data type with aggregation NONE throws a semantics error. A null type passes
     * both checks because instanceof is false for null.
     */
    public void ensureClassifierType() {
        UClassifier type = getType();
        String key = "structural_error.message";
        if ((type instanceof UInterface)) {
            throw new UMLStructuralException(key);
        }
        
        if ((type instanceof UDataType) && (!getAggregation().equals(UAggregationKind.COMPOSITE))) {
            throw new UMLSemanticsException("semantics_error.message");
        }
    }
    
    public void ensureMultiplicity() {
        // Only composite ends are checked. For a composite end every range must have an upper bound
        // of at most 1. For example, upper 1 passes and upper 2 throws. A null aggregation throws
        // NullPointerException.
        if (getAggregation().equals(UAggregationKind.COMPOSITE)) {
            List multiplicityRanges = getMultiplicity().getMultiplicityRanges();
            for (int i = 0; i < multiplicityRanges.size(); i++) {
                UMultiplicityRange range = (UMultiplicityRange) multiplicityRanges.get(i);
                String key = "semantics_error.message";
                if (range.getUpper() > 1) {
                    throw new UMLSemanticsException(key);
                }
            }
        }
    }
    
    /**
     * Null fields are skipped because Hashtable rejects null values; the booleans are autoboxed,
     * so they are always stored. The keys used here must match the ones restoreState reads.
     */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("n2", navigable);
        hash.put("n4", navigableType);
        hash.put("o1", ordered);

        if (visibility != null) {
        	hash.put("v1", visibility);
        }
        if (aggregation != null) {
        	hash.put("a3", aggregation);
        }
        if (multiplicity != null) {
        	hash.put("m1", multiplicity);
        }
        if (changeable != null) {
        	hash.put("c0", changeable);
        }
        if (targetScope != null) {
        	hash.put("t1", targetScope);
        }
        if (qualifier != null) {
            hash.put("q0", StringUtil.copyList(qualifier));
        }
        if (specification != null) {
            hash.put("s1", StringUtil.copyList(specification));
        }
        if (type != null) {
        	hash.put("t2", type);
        }
        if (association != null) {
        	hash.put("a2", association);
        }
        if (initialValue != null) {
        	hash.put("i4", initialValue);
        }
        if (linkEnds != null) {
            hash.put("l5", StringUtil.copyList(linkEnds));
        }
    }


    /**
     * setChanged runs first, and each field is replaced only when its key is present, so a partial
     * table overrides just what it carries. A value of the wrong type under a key throws
     * ClassCastException at its cast. The superclass state is restored last.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        UVisibilityKind kind = (UVisibilityKind) hash.get("v1");
        if (kind != null) {
            visibility = kind;
        }
        
        Boolean nav = (Boolean) hash.get("n2");
        if (nav != null) {
            navigable = nav.booleanValue();
        }

        String str = (String) hash.get("n4");
        if (str != null) {
            navigableType = str;
        }

        Boolean order = (Boolean) hash.get("o1");
        if (order != null) {
            ordered = order.booleanValue();
        }
        
        UAggregationKind agg = (UAggregationKind) hash.get("a3");
        if (agg != null) {
            aggregation = agg;
        }
        
        UMultiplicity mult = (UMultiplicity) hash.get("m1");
        if (mult != null) {
            multiplicity = mult;
        }
        
        UChangeableKind chen = (UChangeableKind) hash.get("c0");
        if (chen != null) {
            changeable = chen;
        }
        
        UScopeKind scope = (UScopeKind) hash.get("t1");
        if (scope != null) {
            targetScope = scope;
        }
        
        List lists = (List) hash.get("q0");
        if (lists != null) {
            qualifier = StringUtil.copyList(lists);
        }
        
        lists = (List) hash.get("s1");
        if (lists != null) {
            specification = StringUtil.copyList(lists);
        }
        
        lists = (List) hash.get("l5");
        if (lists != null) {
            linkEnds = StringUtil.copyList(lists);
        }
        
        UClassifier clfr = (UClassifier) hash.get("t2");
        if (clfr != null) {
            type = clfr;
        }
        
        UAssociation ass = (UAssociation) hash.get("a2");
        if (ass != null) {
            association = ass;
        }
        
        UExpression init = (UExpression) hash.get("i4");
        if (init != null) {
            initialValue = init;
        }
        
        super.restoreState(hash);
    }
    
    
    /**
     * Before cloning, a null initialValue or targetScope is replaced on this object itself, not
     * only on the copy. visibility, aggregation and changeable must be non-null, or their clone
     * calls throw NullPointerException. When multiplicity is null, the copy keeps whatever
     * super.clone left. type and association are not reassigned here.
     */
    public Object clone() {
        UAssociationEndImp c = (UAssociationEndImp) super.clone();
        
        if (initialValue == null) {
        	initialValue = new UExpression();
        }
        c.initialValue = (UExpression) initialValue.clone();
        c.visibility = (UVisibilityKind) visibility.clone();
        c.aggregation = (UAggregationKind) aggregation.clone();
        c.changeable = (UChangeableKind) changeable.clone();
        
        if (targetScope == null) {
        	targetScope = UScopeKind.INSTANCE;
        }
        c.targetScope = (UScopeKind) targetScope.clone();
        
        c.qualifier = StringUtil.copyList(qualifier);
        c.specification = StringUtil.copyList(specification);
        c.linkEnds = StringUtil.copyList(linkEnds);

        if (multiplicity != null) {
            c.multiplicity = (UMultiplicity) multiplicity.clone();
        }
        
        return c;
    }
    
    /**
     * マッチング処理に使用する型名を取得します。
     * 
     * @return マッチング処理に用いる型名
     */
    public String getSearchableTypeString() {
        // Fixed type name that matching uses for association ends.
        return "Role";
    }
    
    /**
     * After default field reading, a null linkEnds becomes an empty list. An empty or null
     * navigableType is derived from navigable: true gives "navigable" and false gives "non
     * navigable".
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (linkEnds == null) {
            linkEnds = new ArrayList(0);
        }
        
        if (navigableType == null || navigableType.equals("")) {
            navigableType = navigable ? "navigable" : "non navigable";
        }
    }
    
    /*
     * 等価性を判断する。
     */
    public boolean equivalent(UElement in) {
        // Both objects must have the same type name from StringUtil.getTypeName before in is cast;
        // then their types and their associations must both be equivalent. The superclass's
        // equivalent is not consulted.
        if (StringUtil.getTypeName(this).equals(StringUtil.getTypeName(in))) {
            UAssociationEnd role = (UAssociationEnd)in;
            return equivalentType(role) && equivalentAssociation(role);
        }
        return false;
    }

    /*
     * 第一候補となるRoleのTypeと第二候補のRoleのTypeが等価か調べる。
     */
    private boolean equivalentType(UAssociationEnd in) {
        // Two null types count as equivalent; exactly one null is not; otherwise the decision goes
        // to the type's own equivalent.
        if (getType() == null) {
            if (in.getType() == null) {
                return true;
            }
        } else {
            if (in.getType() == null) {
                return false;
            }
            if (getType().equivalent(in.getType())) {
                return true;
            }
        }
        return false;
    }

    /*
     * 第一候補となるRoleのAssociationと第二候補のRoleのAssociationが等しいか調べる。
     */
    private boolean equivalentAssociation(UAssociationEnd in) {
        // Same null rules as equivalentType, applied to the owning associations.
        if (getAssociation() == null) {
            if (in.getAssociation() == null) {
                return true;
            }
        } else {
            if (in.getAssociation() == null) {
                return false;
            }
            if (getAssociation().equivalent(in.getAssociation())) {
                return true;
            }            
        }
        return false;
    }
    
    /**
     * The association is added only by the end that is connection 0, compared by identity, so a
     * plain association is added once rather than once per end. Association classes are never
     * added here. Qualifiers are always appended.
     */
    public List getMergeSubset() {
        List mergeSubset = super.getMergeSubset();
        
        if (getAssociation() != null && !(getAssociation() instanceof UAssociationClass)) {
            if (getAssociation().getConnection(0) == this) {
                mergeSubset.add(getAssociation());
            }
        }
        
        if (getQualifiers() != null) {
            mergeSubset.addAll(getQualifiers());
        }
        
        return mergeSubset;
    }
    
    /**
     * type is appended even when it is null.
     */
    public List getXMIReferenceElements() {
        List typeList = super.getXMIReferenceElements();
        typeList.add(type);
        
        return typeList;
    }
    
    /**
     * association is appended even when null, followed by every specification and qualifier.
     */
    public List getXMISubset() {
        List xmiSubSet = super.getXMISubset();
        xmiSubSet.add(association);
        xmiSubSet.addAll(specification);
        xmiSubSet.addAll(qualifier);
        
        return xmiSubSet;
    }
    
    /**
     * After the superclass check passes, this compares the kinds, initial value and multiplicity
     * through AssociationGeometry.isEqual, then navigableType with null-safe equality, then
     * ordered. The navigable flag, type, association and qualifiers are not part of this
     * comparison.
     */
    public boolean attributesEqual(UElement element) {
        if (super.attributesEqual(element)) {
            UAssociationEnd a = (UAssociationEnd) element;
            
            if (!AssociationGeometry.isEqual(aggregation, a.getAggregation())) return false;
            if (!AssociationGeometry.isEqual(changeable, a.getChangeable())) return false;
            if (!AssociationGeometry.isEqual(initialValue, a.getInitialValue())) return false;
            if (!AssociationGeometry.isEqual(multiplicity, a.getMultiplicity())) return false;
            if (!AssociationGeometry.isEqual(targetScope, a.getTargetScope())) return false;
            if (!AssociationGeometry.isEqual(visibility, a.getVisibility())) return false;
            if (!(navigableType == null ? a.getNavigableType() == null : navigableType.equals(a.getNavigableType()))) return false;
            if (!(ordered == a.isOrdered())) return false;
            return true;
        }
        return false;
    }
    
    /**
     * Always true, so visibility never makes two ends unequal through this check, although
     * attributesEqual compares it.
     */
    public boolean visibilityEqual(UModelElement element) {
        return true;
    }
    
    /**
     * When called with fromBoss, the related elements are the end's type and association;
     * otherwise they are its association and qualifiers. Either set is passed to
     * addSubElementsIntoSurviveTogetherElements, and the caller's list is returned.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        
        List subElements = new ArrayList();
        if (fromBoss) {
            subElements.add(type);
            subElements.add(association);
        } else {
            subElements.add(association);
            subElements.addAll(qualifier);
        }
        
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subElements);
        return list;
    }
    
    /**
     * Assigns the objects that the getters return, so initialValue, multiplicity and the kinds are
     * shared with in, not cloned. type, association, the lists and the navigable flag are not
     * copied, and setChanged is not called.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        UAssociationEnd e = (UAssociationEnd) in;
        aggregation = e.getAggregation();
        changeable = e.getChangeable();
        initialValue = e.getInitialValue();
        multiplicity = e.getMultiplicity();
        navigableType = e.getNavigableType();
        ordered = e.isOrdered();
        targetScope = e.getTargetScope();
        visibility = e.getVisibility();
    }
    
    /**
     * Always true for association ends.
     */
    public boolean isNameCopied() {
        return true;
    }

	public String getNavigableType() {
		return navigableType;
	}

	/**
	 * Unlike the other setters, this does not call setChanged.
	 */
	public void setNavigableType(String navigableType) {
		this.navigableType = navigableType;
	}
}
