package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * The pane of an operation, also shown for a parameter: the operation's name and its parameters.
 */
public class OperationPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public OperationPane() {
        addPage(new GeneralPage());
        addPage(new ParameterPanel());
    }

    /**
     * A parameter resolves to its operation, whose parameter page lists it.
     */
    public UModelElement resolveElement(UModelElement element) {
        // A parameter without a behavioral feature stays itself, and every other element passes
        // through unchanged.
        if (element instanceof UParameter && ((UParameter) element).getBehavioralFeature() != null) {
            return ((UParameter) element).getBehavioralFeature();
        }
        return element;
    }
}
