package com.fenralia.judebiz.view.proptab;

import com.fenralia.judebiz.model.Business;

import java.util.List;

/**
 * The role tab of a business: the roles the business is done in.
 */
public class BusinessRoleTab extends DataObjectTab {

    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return localize("projectview.tab.role.label");
    }

    public List getDataObjects() {
        // The element shown must be a Business, or the cast throws ClassCastException.
        return ((Business) modelElement).getRoles();
    }

    public String getCreateCommand() {
        return "com.fenralia.judebiz.control.CreateRoleFromPropView";
    }

    public String getDeleteCommand() {
        return "com.fenralia.judebiz.control.DeleteRoleFromPropView";
    }
}
