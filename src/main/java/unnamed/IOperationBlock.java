package unnamed;

/**
 * A presentation with an operation block, such as a class box or a subsystem box listing its
 * operations: what each operation row shows.
 */
public interface IOperationBlock {

    /**
     * @return whether the rows show the parameters of the operations
     */
    public boolean getParameterVisibility();

    /**
     * @return whether the parameters are shown with their types
     */
    public boolean getParameterTypeVisibility();

    /**
     * @return whether the rows show the return types of the operations
     */
    public boolean getReturnTypeVisibility();

    /**
     * @return whether the rows show the stereotypes of the operations
     */
    public boolean getOperationStereotypeVisibility();

    /**
     * @return whether the rows show the constraints of the operations
     */
    public boolean getOperationConstraintVisibility();
}
