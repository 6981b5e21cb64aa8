/*
 * Filter that lets everything through: filter returns the list it was given and accept always
 * answers true.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.List;

import unnamed.ElementFilter;

public class DefaultElementFilter implements ElementFilter {

    public List filter(List elements) {
        return elements;
    }

    public boolean accept(Object element) {
        return true;
    }
}
