package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A usage: a dependency in which the client uses the supplier.
 */
public interface UUsage extends UDependency {
}
