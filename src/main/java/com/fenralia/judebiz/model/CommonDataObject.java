package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A data object of the business model (a role, an employee, a risk, a risk control matrix): a
 * model element with text values kept under keys, such as the contents of a role or the id of an
 * employee.
 */
public interface CommonDataObject extends UModelElement {

    /**
     * @param key the key of the value
     * @return the value kept under the key, or null when there is none
     */
    String getString(String key);

    /**
     * @param key the key of the value
     * @param value the value to keep under the key; null takes the value away
     */
    void setString(String key, String value);
}
