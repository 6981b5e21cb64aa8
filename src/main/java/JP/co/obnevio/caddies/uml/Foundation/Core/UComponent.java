package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A component: a replaceable part of a system that provides and requires interfaces.
 */
public interface UComponent extends UClassifier {

    /**
     * @return the nodes the component is deployed on
     */
    List getAllDeploymentLocations();

    /**
     * Adds a node on which the component is deployed; a node already listed is added again.
     */
    void addDeploymentLocation(UNode element);

    void removeDeploymentLocation(UNode element);
}
