package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;

/**
 * A primitive type, such as int or boolean. Primitive types are shared by all projects and are
 * not kept in a project's model store.
 */
public interface UPrimitive extends UDataType {
}
