package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

/**
 * A presentation that holds other presentations inside it (a combined fragment, a component or
 * node and their instances ...). The held presentations are its sub elements; each of them has
 * this presentation as its container.
 */
public interface CompositePresentation extends IJomtPresentation {

    /**
     * @return the presentations held inside (the live list)
     */
    public List getAllSubElements();

    /**
     * Puts a presentation inside this one.
     *
     * @param sub the presentation to hold
     */
    public void addSubElement(IJomtPresentation sub);

    /**
     * Takes a presentation out of this one.
     *
     * @param sub the presentation held
     */
    public void removeSubElement(IJomtPresentation sub);
}
