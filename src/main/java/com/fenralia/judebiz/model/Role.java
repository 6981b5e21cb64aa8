package com.fenralia.judebiz.model;

import java.util.List;

/**
 * A role of a business, with its contents (the text kept under "contents") and the roles that
 * exclude it: a person who has this role may not have an exclusive one.
 */
public interface Role extends CommonDataObject {

    /**
     * @return the business the role belongs to, or null when it belongs to none
     */
    Business getBusiness();

    /**
     * Sets the business; null leaves the role in none.
     */
    void setBusiness(Business business);

    /**
     * @return the roles exclusive of this one (Role)
     */
    List getExclusiveRoles();

    /**
     * Lists the role as exclusive of this one, at most once.
     */
    void addExclusiveRole(Role exclusiveRole);

    /**
     * Takes the role off the list of exclusive roles.
     */
    void removeExclusiveRole(Role exclusiveRole);
}
