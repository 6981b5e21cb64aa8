package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The line of a generalization with a hollow triangle at the parent: the source is the parent
 * (super), the target the child (sub). Lines to one parent may share one line (a group).
 */
public interface IGeneralizationPresentation extends IBinaryRelationPresentation {

    /**
     * The parent (super) end, which is the source of the line and carries the hollow triangle.
     */
    public void setSuperPresentation(IUPresentation p);

    public IUPresentation getSuperPresentation();

    /**
     * The child (sub) end, the target of the line; in a group each child keeps its own line up to
     * the bundled point.
     */
    public void setSubPresentation(IUPresentation p);

    public IUPresentation getSubPresentation();

    /**
     * @return true while the line is part of a group
     */
    public boolean isShared();

    /**
     * @return the group the line is part of, or null
     */
    public IGeneralizationGroupPresentation getSharedGroup();

    /**
     * Makes the line part of the group: it starts at the group's source end and runs through
     * the bundled point.
     */
    public void setSharedGroup(IGeneralizationGroupPresentation group);

    /**
     * Takes the line out of its group; its route is made again on its own.
     */
    public void unsetSharedGroup();

    /**
     * Makes the points of the line again from its ends (and its group).
     */
    public void updatePoints();
}
