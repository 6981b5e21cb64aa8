/*
 * Gives the elements of a DiagramCanvas target as an array, null for any other target, and returns
 * the shared locator's menu factory.
 */
package unnamed;

public class ModelElementPanel extends ModelSource {

    public Object[] getAttributes() {
    	
	        if (!(target instanceof DiagramCanvas)) {
	            return null;
	        }
	        
	        return ((DiagramCanvas)target).getElements().toArray();

    }

    public EditContext getStateFactory() {
    	
        return ServiceLocator.getInstance().getMenuFactory();

    }
    
}
