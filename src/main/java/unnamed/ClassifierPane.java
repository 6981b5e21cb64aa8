package unnamed;

/**
 * The pane of a class or other classifier: its name, its attributes, its operations, its
 * associations and its stereotypes.
 */
public class ClassifierPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public ClassifierPane() {
        this(new AttributePropertyPanel());
    }

    /**
     * @param attributePage the page of the classifier's attributes
     */
    protected ClassifierPane(AttributePropertyPanel attributePage) {
        // Pages are added in tab order. A subclass changes only the attribute page.
        addPage(new GeneralPage());
        addPage(attributePage);
        addPage(new OperationPropertyPanel());
        addPage(new AssociationPanel());
        addPage(new StereotypeListPanel());
    }
}
