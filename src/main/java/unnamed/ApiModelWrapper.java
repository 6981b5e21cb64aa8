/*
 * Wraps a UModel as an IModel, passing it to PackageWrapper and keeping a typed reference.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IModel;

public class ApiModelWrapper extends PackageWrapper implements IModel {

    
    public UModel model = null;


    
    public ApiModelWrapper(UModel model) {
        super(model);
        this.model = model;
    }
}
