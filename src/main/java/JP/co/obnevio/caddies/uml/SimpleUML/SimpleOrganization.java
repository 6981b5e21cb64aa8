package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.OrganizationImp;

import unnamed.ModelDocument;

/**
 * The controller of an organization: it makes an organization in a package or in another
 * organization.
 */
public class SimpleOrganization extends SimpleModelElement {

    /**
     * @param entityStore the model store the organization is made in
     */
    public SimpleOrganization(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an organization owned by the namespace, registers it in the model store and makes it
     * the one worked on.
     *
     * @param namespace the package or organization that owns the new one
     * @return the new organization
     */
    public Organization createOrganization(UNamespace namespace) {
        // The organization gets no name here.
        Organization organization = new OrganizationImp();
        entityStore.register(organization);
        // The namespace is given the organization itself, before it becomes the element worked on.
        setNamespace(namespace, organization);
        setElement(organization);
        return organization;
    }
}
