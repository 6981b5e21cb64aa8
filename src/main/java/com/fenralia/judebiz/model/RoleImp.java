package com.fenralia.judebiz.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A role, with the references to its business and to its exclusive roles.
 */
public class RoleImp extends BusinessDataObjectImp implements Role {

    public static final long serialVersionUID = 5560917384261047711L;

    /*
     * exclusiveRole : Role
     */

    public List exclusiveRole = new ArrayList(0);

    public RoleImp() {
        super();
    }

    public List getExclusiveRoles() {
        // The list itself is returned, not a copy, so changes made through it never call
        // setChanged.
        return exclusiveRole;
    }

    /**
     * Lists a role as exclusive of this one; a role listed already is not listed twice (placing
     * the same template step again names the same exclusive roles).
     */
    public void addExclusiveRole(Role exclusiveRole) {
        if (this.exclusiveRole.contains(exclusiveRole)) {
            return;
        }
        this.exclusiveRole.add(exclusiveRole);
        setChanged();
    }

    public void removeExclusiveRole(Role exclusiveRole) {
        // The role is marked changed even when the role removed was not listed.
        this.exclusiveRole.remove(exclusiveRole);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Kept under "er0", the key restoreState reads it back from.
        hash.put("er0", StringUtil.copyList(exclusiveRole));
    }

    public void restoreState(Hashtable hash) {
        List lists = (List) hash.get("er0");
        // A state without "er0" leaves the current list as it is.
        if (lists != null) {
            exclusiveRole = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of exclusive roles, holding the same roles.
     */
    public Object clone() {
        RoleImp c = (RoleImp) super.clone();
        c.exclusiveRole = StringUtil.copyList(exclusiveRole);
        return c;
    }
}
