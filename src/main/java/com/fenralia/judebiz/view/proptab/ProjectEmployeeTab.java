/*
 * Lists the employees among all the elements the shown model owns, for a DataObjectTab, and names
 * the commands that create and delete one.
 */
package com.fenralia.judebiz.view.proptab;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee tab of the project: the employees the project's model owns.
 */
public class ProjectEmployeeTab extends DataObjectTab {

    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return localize("projectview.tab.employee.label");
    }

    public List getDataObjects() {
        List employees = new ArrayList();
        // modelElement must be a namespace or the cast throws ClassCastException; only Employee
        // instances are kept, in the order getAllOwnedElements gives, in a new list on each call.
        List owned = ((UNamespace) modelElement).getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof Employee) {
                employees.add(owned.get(i));
            }
        }
        return employees;
    }

    public String getCreateCommand() {
        return "com.fenralia.judebiz.control.CreateEmployeeFromPropView";
    }

    public String getDeleteCommand() {
        return "com.fenralia.judebiz.control.DeleteEmployeeFromPropView";
    }
}
