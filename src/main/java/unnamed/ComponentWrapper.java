package unnamed;

import java.awt.Component;

/**
 * Base of the wrappers that give a Swing component to the program through one of its own
 * interfaces, such as ButtonAdapter for a button.
 */
public abstract class ComponentWrapper {

    /** The wrapped component. */
    protected final Component component;

    /**
     * @param component the component to wrap
     */
    public ComponentWrapper(Component component) {
        // The component is set once and final, so a wrapper always stands for the component it was
        // given.
        this.component = component;
    }
}
