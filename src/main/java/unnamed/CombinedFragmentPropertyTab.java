package unnamed;

/**
 * Marks the property tabs of combined fragments. When such a tab sets an operator that allows a
 * single operand, ModelUpdateCommand deletes the operands after the first before it applies the
 * values.
 */
public interface CombinedFragmentPropertyTab {
}
