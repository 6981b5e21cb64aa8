package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * A use case. Its description is kept in tagged values.
 */
public interface UUseCase extends UClassifier {

    /**
     * Returns the includes whose base is this use case: the use cases it includes.
     *
     * @return the list of UInclude
     */
    List getInclude();

    /**
     * Returns the includes whose addition is this use case: the use cases that include it.
     *
     * @return the list of UInclude
     */
    List getAdditionInvs();

    /**
     * Returns the extends whose extension is this use case: the use cases it extends.
     *
     * @return the list of UExtend
     */
    List getExtend();

    /**
     * Returns the extends whose base is this use case: the use cases that extend it.
     *
     * @return the list of UExtend
     */
    List getExtendBaseInv();

    /**
     * Returns the extension points, in their order.
     *
     * @return the list of UExtensionPoint
     */
    List getExtensionPoints();
}
