package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a UOperation as an IOperation.
 */
public class OperationAdapter extends ModelElementAdapter implements IOperation {

    private UOperation operation = null;

    public OperationAdapter(UOperation operation) {
        super(operation);
        this.operation = operation;
    }

    /**
     * The parameter that stands for the returned value is not one of them.
     */
    public IParameter[] getParameters() {
        List parameters = new ArrayList();
        List all = operation.getParameters();
        for (int i = 0; i < all.size(); i++) {
            // Every parameter whose kind is not RETURN is kept, in the operation's order.
            if (!UParameterDirectionKind.RETURN.equals(((UParameter) all.get(i)).getKind())) {
                parameters.add(all.get(i));
            }
        }
        // The kept parameters are turned into their API elements before the array is made.
        return (IParameter[]) ModelElementFinder.getInstance().convert(parameters).toArray(
                        new IParameter[0]);
    }

    /**
     * The type is that of the parameter that stands for the returned value.
     */
    public String getReturnTypeExpression() {
        List all = operation.getParameters();
        for (int i = 0; i < all.size(); i++) {
            UParameter parameter = (UParameter) all.get(i);
            // The first RETURN parameter that has a type decides; a RETURN parameter without a
            // type is passed over.
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())
                            && parameter.getType() != null) {
                return new ParameterAdapter(parameter).getTypeExpression();
            }
        }
        // Without a typed return parameter the result is an empty string, not null.
        return "";
    }

    /**
     * The owner is the classifier that has the operation.
     */
    public IElement getOwner() {
        // The owner is looked up through ModelElementFinder, so it comes back as its API element.
        return ModelElementFinder.getInstance().findElement(operation.getOwner());
    }
}
