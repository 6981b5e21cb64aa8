/*
 * Resolves a parameter's declared type name and writes the result into a JSimpleParameter. The
 * constructor takes the classifier that owns the given operation as the lookup context.
 * resolveType then sets the type that was found and adds one array level per dimension from
 * getArrayDimension.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;

import java.util.Hashtable;

public class ParameterTypeResolver extends TypeResolverBase {
    public JSimpleParameter parameter;

    public ParameterTypeResolver(String typeName, 
                                    UOperation contextOperation,
                                    JSimpleParameter parameter) {
        super();

        this.typeName = typeName;

        // The operation's namespace is cast to UClassifier, so any other kind of owner throws
        // ClassCastException here.
        this.contextClassifier = (UClassifier) contextOperation.getNamespaceOwnership().getNamespace();
        
        this.parameter = parameter;
    }

    public void resolveType(Hashtable typeTable, UPackage rootPackage) {

        parameter.setType(findType(typeTable, rootPackage));

        // For a dimension of 2, addArray is called with (0, -1) and then (1, -1).
        for (int i = 0, n = getArrayDimension(); i < n; i++) {
            parameter.addArray(i, -1);
        }
    }
}
