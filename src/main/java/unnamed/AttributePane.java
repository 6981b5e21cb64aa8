package unnamed;

/**
 * The pane of an attribute owned by a classifier: its name and its type.
 */
public class AttributePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public AttributePane() {
        addPage(new ClassifierElementPanel());
    }
}
