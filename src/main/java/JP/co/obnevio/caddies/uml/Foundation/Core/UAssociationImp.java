/*
 * Holds a UML association as an ordered list of connection ends plus a list of links. Code in this
 * class and in UAssociationEndImp relies on connections 0 and 1: equivalent compares the first two
 * end types in either order, and the ends use them to find their opposite. The ensure methods
 * throw UML exceptions when end names repeat, when only one end exists, when an association with
 * three or more ends has an aggregate or composite end, or when an end type's namespace differs
 * from the association's. storeState, restoreState and clone carry both lists through
 * StringUtil.copyList.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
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
 * UAssociationクラス
 */
public class UAssociationImp extends URelationshipImp implements UAssociation {
	
	/**
	 * Fixed serialization id; readObject below fills links when a stream leaves it null.
	 */
	public static final long serialVersionUID = 2729608666100405302L;

	/*
     * link       : ULink
     * connection : UAssociationEnd
     */
    public List connection = new ArrayList(2);
    
    /**
     * Links of this association; may be replaced in restoreState, clone and readObject.
     */
    public List links = new ArrayList(0);
    
    
    public UAssociationImp(){
        super();
    }
    
    public List getConnections(){
        return this.connection;
    }
    
    /**
     * AssociationEndを返します。
     */
    public UAssociationEnd getConnection(int n){
        // An index at or past the end returns null instead of throwing; a negative index still
        // throws from List.get.
        if(connection.size() > n){
            return (UAssociationEnd)connection.get(n);
        }
        return null;
    }
    
    public void addConnection(UAssociationEnd association){
        this.connection.add(association);
        setChanged();
    }
    
    public void removeConnection(UAssociationEnd association){
        this.connection.remove(association);
        setChanged();
    }
    
    public void removeAllConnections(){
        this.connection.clear();
        setChanged();
    }
    
    public List getLinks(){
        return this.links;
    }
    
    public void addLink(ULink link){
        this.links.add(link);
        setChanged();
    }
    
    public void removeLink(ULink link){
        this.links.remove(link);
        setChanged();
    }
    
    public void removeAllLinks(){
        this.links.clear();
        setChanged();
    }
    
    /**
     * Only delegates to the superclass's ensureWellFormed.
     */
    public void ensureWellFromed() {
        super.ensureWellFormed();
    }
    
    // 同階層に同じ名前のロールが二つ以上あるとエラーを得る
    public void ensureName() {
        // Each pair is compared once because j starts at i + 1. For example, with ends named a, b,
        // a, the pair at positions 0 and 2 throws. An end with a null name throws
        // NullPointerException.
        for (int i = 0; i < connection.size(); i++) {
            UAssociationEnd currentRole = (UAssociationEnd)connection.get(i);
            for (int j = i + 1; j < connection.size(); j++) {
                UAssociationEnd roleList = (UAssociationEnd) connection.get(j);
                if (currentRole.getName().getName().equals(roleList.getName().getName())) {
                    String key = "semantics_error.message";
                    throw new UMLSemanticsException(key);
                }
            }
        }
    }
    
    // 接合部が一つだけならエラーを得る
    public void ensureNumberOfConnetion() {
        String key = "semantics_error.message";
        // Only a count of exactly one throws; zero ends and two ends both pass.
        if (connection.size() == 1) {
            throw new UMLSemanticsException(key);
        }
    }
    
    /* 3つ以上の接合部にA_COMPOSITEやA_AGGREGATEが設定されているか調べる
     */
    public void ensureConnetionAggregation() {
        // Associations with fewer than three ends skip the check. With three or more, the first
        // aggregate or composite end throws.
        if (connection.size() < 3) {
            return ;
        }
        
        for (int i = 0; i < connection.size(); i++) {
            UAssociationEnd role = (UAssociationEnd)connection.get(i);
            UAggregationKind kind = role.getAggregation();
            if (kind.equals(UAggregationKind.AGGREGATE) || kind.equals(UAggregationKind.COMPOSITE)) {
                String key = "semantics_error.message";
                throw new UMLSemanticsException(key);
            }
        }
    }
    
    /* Namespaceの一貫性を調べる
     */
    public void enshureNamespace() {
        // Each end type's owning namespace must equal the association's own. An end with a null
        // type, or a missing ownership, throws NullPointerException before any comparison.
        UNamespace propNamespace = getNamespaceOwnership().getNamespace();
        for (int i = 0; i < connection.size(); i++) {
            UNamespace connNamespace = ((UAssociationEnd)connection.get(i)).getType().getNamespaceOwnership().getNamespace();
            String key = "structural_error.message";
            if (!propNamespace.equals(connNamespace)) {
                throw new UMLStructuralException(key);
            }
        }
        
    }
    
    /**
     * Keys c5 and l4 must match those read by restoreState.
     */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (connection != null) {
        	hash.put("c5", StringUtil.copyList(connection));
        }
        if (links != null) {
        	hash.put("l4", StringUtil.copyList(links));
        }
    }

    /**
     * setChanged runs first; a missing key leaves its list unchanged, and the superclass state is
     * restored last.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("c5");
        if (lists != null) {
            connection = StringUtil.copyList(lists);
        }
        
        lists = (List) hash.get("l4");
        if (lists != null) {
            links = StringUtil.copyList(lists);
        }
        
        super.restoreState(hash);
    }
    
    /**
     * Gives the copy its own connection and link list objects from StringUtil.copyList.
     */
    public Object clone() {
        UAssociationImp c = (UAssociationImp) super.clone();
        c.connection = StringUtil.copyList(connection);
        c.links = StringUtil.copyList(links);
        return c;
    }

    /**
     * マッチング処理に使用する型名を取得します。
     * 
     * @return マッチング処理に用いる型名
     */
    public String getSearchableTypeString() {
        // Fixed type name used for associations in matching.
        return "Association";
    }
    
    /**
     * Replaces a null links list left by default deserialization with an empty one.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        if (links == null) {
            links = new ArrayList(0);
        }
    }
    
    /*
     * 等価かどうかを判断する(型のみ比較)
     */
    public boolean equivalent(UElement in) {
        // Only the first two ends are compared. Both associations need at least two connections,
        // or getConnection returns null and getType throws. For example, base ends typed (X, Y)
        // match proposed ends typed (Y, X) through the second, crossed check.
        if (super.equivalent(in)) {
            if (in instanceof UAssociation) {
                UAssociation ass = (UAssociation) in;
                
                UClassifier prop1type = ass.getConnection(0).getType();
                UClassifier prop2type = ass.getConnection(1).getType();
                
                UClassifier base1type = getConnection(0).getType();
                UClassifier base2type = getConnection(1).getType();
                
                // A1P == A1B && A2P == A2B
                if (equivalentClsAndAssCls(base1type, prop1type) && equivalentClsAndAssCls(base2type, prop2type)) {
                    return true;
                }
                
                // A1P == A2B && A2P == A1B
                if (equivalentClsAndAssCls(base1type, prop2type) && equivalentClsAndAssCls(base2type, prop1type)) {
                    return true;
                }
                
                return false;
            }
        }
        
        return false;
    }

    /*
     *　等価かどうかを判断します(型のみ比較)
     */
    private boolean equivalentClsAndAssCls(UClassifier cls1, UClassifier cls2) {
        // Two null classifiers count as equivalent; exactly one null does not; otherwise cls1's
        // equivalent decides.
        if (cls1 == null) {
            if (cls2 == null) {
                return true;
            }
        } else {
            if (cls2 == null) {
                return false;
            }
            if (cls1.equivalent(cls2)) {
                return true;
            }
        }
        return false;
    }
    
    public List getXMIReferenceElements() {
        List typeList = super.getXMIReferenceElements();
        // Every connection end is added as a referenced element.
        typeList.addAll(connection);
        return typeList;
    }
    
    public UElement getXMINamespace() {
        // Uses the superclass namespace directly, unlike UAssociationEndImp, which derives its
        // namespace from the opposite end.
        return super.getNamespace();
    }
    
    public List getXMISubset() {
        List xmiSubSet = super.getXMISubset();
        xmiSubSet.addAll(connection);
        return xmiSubSet;
    }
    
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        
        List subElements = new ArrayList();
        // Both branches add all connection ends, so fromBoss does not change which elements are
        // gathered here.
        if (fromBoss) {
            subElements.addAll(connection);
        } else {
            subElements.addAll(connection);
        }
        
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subElements);
        return list;
    }
}
