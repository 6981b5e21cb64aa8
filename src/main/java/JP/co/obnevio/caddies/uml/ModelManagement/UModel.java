package JP.co.obnevio.caddies.uml.ModelManagement;

/**
 * A model: a package that holds a whole view of the system. The root of a project is a model.
 */
public interface UModel extends UPackage {
}
