/*
 * Lists the businesses among all the elements the shown organization owns, for a DataObjectTab,
 * and names the commands that create and delete one.
 */
package com.fenralia.judebiz.view.proptab;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Business;

import java.util.ArrayList;
import java.util.List;

/**
 * The business tab of an organization: the businesses the organization owns.
 */
public class OrganizationBusinessTab extends DataObjectTab {

    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return localize("projectview.tab.business.label");
    }

    public List getDataObjects() {
        List businesses = new ArrayList();
        // Builds a new list on each call, keeping businesses in the order getAllOwnedElements
        // gives them; anything else owned, such as a sub-organization, is left out.
        List owned = ((UNamespace) modelElement).getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof Business) {
                businesses.add(owned.get(i));
            }
        }
        return businesses;
    }

    public String getCreateCommand() {
        return "com.fenralia.judebiz.control.CreateBusinessFromPropView";
    }

    public String getDeleteCommand() {
        return "com.fenralia.judebiz.control.DeleteBusinessFromPropView";
    }
}
