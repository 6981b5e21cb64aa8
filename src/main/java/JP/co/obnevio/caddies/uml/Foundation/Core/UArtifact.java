package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An artifact: a physical piece of information, such as a file, used or produced by the
 * development of a system.
 */
public interface UArtifact extends UClassifier {

    /**
     * @return the components the artifact implements
     */
    List getAllImplementationLocations();

    /**
     * Puts a component among those returned by getAllImplementationLocations;
     * removeImplementationLocation takes it out.
     */
    void addImplementationLocation(UComponent element);

    void removeImplementationLocation(UComponent element);
}
