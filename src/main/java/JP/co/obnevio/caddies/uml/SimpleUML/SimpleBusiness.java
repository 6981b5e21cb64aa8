package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.BusinessImp;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Role;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a business: it makes a business in an organization, takes roles and the risk
 * control matrix away from it, and removes it with its roles and its matrix.
 */
public class SimpleBusiness extends SimpleModelElement {

    /**
     * @param entityStore the model store the business is made in
     */
    public SimpleBusiness(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the business is in
     * @param business the business worked on
     */
    public SimpleBusiness(ModelDocument entityStore, Business business) {
        // The store goes to the one-argument constructor and the business is set afterwards
        // through setElement.
        super(entityStore);
        setElement(business);
    }

    /**
     * Makes a business owned by the organization, registers it in the model store and makes it
     * the one worked on.
     *
     * @param organization the organization of the new business
     * @return the new business
     */
    public Business createBusiness(Organization organization) {
        Business business = new BusinessImp();
        entityStore.register(business);
        // setNamespace takes the business as an argument, so it does not depend on the element
        // worked on being set yet.
        setNamespace(organization, business);
        setElement(business);
        return business;
    }

    /**
     * Takes the role away from the business worked on.
     *
     * @param role the role
     */
    public void removeRole(Role role) {
        Business business = (Business) element;
        ModelDocument.prepareForChange(business);
        business.removeRole(role);
    }

    /**
     * Takes the risk control matrix away from the business worked on.
     */
    public void removeRiskControlMatrix() {
        Business business = (Business) element;
        ModelDocument.prepareForChange(business);
        business.removeRiskControlMatrix();
    }

    /**
     * Removes the business: its roles and its risk control matrix go first, each through its own
     * controller (a role leaves the roles exclusive of it), then the business with what it owns.
     */
    public void remove() {
        // getSimpleUml below is given this controller's store first.
        SimpleUmlUtil.setEntityStore(entityStore);
        Business business = (Business) element;
        // The roles are copied into a new list, so the loop walks a fixed list even if removing a
        // role changes the business's own list. The matrix joins that list only when there is one.
        List dataObjects = new ArrayList(business.getRoles());
        if (business.getRiskControlMatrix() != null) {
            dataObjects.add(business.getRiskControlMatrix());
        }
        for (int i = 0; i < dataObjects.size(); i++) {
            SimpleUmlUtil.getSimpleUml((UElement) dataObjects.get(i)).remove();
        }
        // The business is made the element worked on again just before its own removal, so
        // super.remove acts on the business.
        setElement(business);
        super.remove();
    }
}
