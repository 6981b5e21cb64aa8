package com.fenralia.judebiz.model;

/**
 * An employee: a data object with the state every data object has.
 */
public class EmployeeImp extends CommonDataObjectImp implements Employee {

    /**
     * Changing this id makes employees serialized under the old one unreadable.
     */
    public static final long serialVersionUID = 8125039461180723316L;

    public EmployeeImp() {
        super();
    }
}
