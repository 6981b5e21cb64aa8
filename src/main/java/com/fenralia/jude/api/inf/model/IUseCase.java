package com.fenralia.jude.api.inf.model;

/**
 * A use case.
 */
public interface IUseCase extends INamedElement {

    /**
     * @return the extension points
     */
    IExtentionPoint[] getExtensionPoints();

    /**
     * @return the includes whose base (the including use case) is this use case
     */
    IInclude[] getIncludes();

    /**
     * @return the includes whose addition (the included use case) is this use case
     */
    IInclude[] getAdditionInvs();

    /**
     * @return the extends whose extension (the extending use case) is this use case
     */
    IExtend[] getExtends();

    /**
     * @return the extends whose base (the extended use case) is this use case
     */
    IExtend[] getExtendedCaseInvs();
}
