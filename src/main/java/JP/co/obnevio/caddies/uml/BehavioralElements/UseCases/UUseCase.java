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
     * @param include an include whose base is this use case
     */
    void addInclude(UInclude include);

    /**
     * Returns the includes whose addition is this use case: the use cases that include it.
     *
     * @return the list of UInclude
     */
    List getAdditionInvs();

    /**
     * @param include an include whose addition is this use case
     */
    void addAdditionInv(UInclude include);

    /**
     * Returns the extends whose extension is this use case: the use cases it extends.
     *
     * @return the list of UExtend
     */
    List getExtend();

    /**
     * @param extend an extend whose extension is this use case
     */
    void addExtend(UExtend extend);

    /**
     * Returns the extends whose base is this use case: the use cases that extend it.
     *
     * @return the list of UExtend
     */
    List getExtendBaseInv();

    /**
     * @param extend an extend whose base is this use case
     */
    void addExtendBaseInv(UExtend extend);

    /**
     * Returns the extension points, in their order.
     *
     * @return the list of UExtensionPoint
     */
    List getExtensionPoints();

    /**
     * @param point an extension point of this use case, added after the others
     */
    void addExtensionPoint(UExtensionPoint point);

    /**
     * Takes an include out of those whose base is this use case.
     */
    void removeInclude(UInclude include);

    /**
     * Takes an include out of those whose addition is this use case.
     */
    void removeAdditionInv(UInclude include);

    /**
     * Takes an extend out of those whose extension is this use case.
     */
    void removeExtend(UExtend extend);

    /**
     * Takes an extend out of those whose base is this use case.
     */
    void removeExtendBaseInv(UExtend extend);
}
