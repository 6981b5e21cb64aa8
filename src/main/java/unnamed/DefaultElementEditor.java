/*
 * NodeBase subclass whose empty constructor adds no behaviour of its own.
 */
package unnamed;

public class DefaultElementEditor extends NodeBase{

	public DefaultElementEditor() {
		
	}
}
