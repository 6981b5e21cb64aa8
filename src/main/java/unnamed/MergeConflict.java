package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

import java.util.List;

/**
 * One difference between the base project and a project merged into it, as a row of the
 * conflict table. The first element belongs to the base project and the second to the merged
 * one; either may be null when the element exists on one side only.
 * <p>
 * The row's choice is whether the base side is kept (selected). A selected conflict is resolved
 * on the merged side (it is reversed): the merged project is changed to match the base, so the
 * base stays as it is. An unselected conflict changes the base to match the merged project.
 * Rows the merge decides by itself (outside the merged packages) are disabled.
 */
public abstract class MergeConflict {

    /** Kind of the conflicts about one element (its name, attributes, presence, relations). */
    public static final String KIND_ELEMENT = "element";

    /** Kind of the conflicts that pair two elements of different ids (same name and kind). */
    public static final String KIND_PACKAGE = "package";

    /** The element of the base project, or null. */
    private Object first;

    /** The element of the merged project, or null. */
    private Object second;

    /** True when the base side is kept. */
    private boolean selected;

    /** The choice the conflict was built with, which the dialog's defaults go back to. */
    private final boolean initiallySelected;

    /** False when the user cannot change the choice. */
    private boolean enabled = true;

    /** True when the merge may remove the element it decides against. */
    private boolean removable = true;

    /** All the conflicts of the merge, this one among them. */
    private List siblings;

    /** The copy of the merged element the base takes over when the merged side wins. */
    private UElement replacement;

    /**
     * @param first the element of the base project, or null
     * @param second the element of the merged project, or null
     * @param selected true when the base side is kept at first
     */
    protected MergeConflict(Object first, Object second, boolean selected) {
        this.first = first;
        this.second = second;
        this.selected = selected;
        // Kept apart from selected, so selectDefault can restore the first choice after the user
        // changes it.
        this.initiallySelected = selected;
    }

    /** @return the element of the base project, or null */
    public Object getFirst() {
        return first;
    }

    /** @return the element of the merged project, or null */
    public Object getSecond() {
        return second;
    }

    /** @return KIND_ELEMENT, or KIND_PACKAGE for a pair matched by name */
    public String getKind() {
        return KIND_ELEMENT;
    }

    /**
     * @return true when the conflict is resolved on the merged side, which is when the base side
     *     is kept
     */
    public boolean isReversed() {
        // Reversed and selected are one flag: keeping the base side means the merged side is the
        // one changed.
        return selected;
    }

    /**
     * @param selected true to keep the base side, false to take the merged side
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Goes back to the choice the conflict was built with, unless the choice is fixed.
     */
    public void selectDefault() {
        if (enabled) {
            // A disabled row keeps the choice the merge made for it.
            selected = initiallySelected;
        }
    }

    /** @return the element that stays: the first when the base side is kept, else the second */
    public Object getSelectedElement() {
        // Either side may be null, so this may return null. Keeping the base side of an element
        // that only the merged project has keeps nothing.
        return selected ? first : second;
    }

    /** @return false when the user cannot change the choice */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Does not touch the choice, and selectDefault leaves a disabled row's choice alone.
        this.enabled = enabled;
    }

    /**
     * @return true for a conflict the merge leaves out of its resolutions
     */
    public boolean isExcluded() {
        // No conflict is excluded here. Only an overriding subclass can answer true.
        return false;
    }

    /**
     * @return true when the merge changes the base project for this conflict: the merged side
     *     is taken
     */
    public boolean isChanged() {
        // Always the inverse of isReversed.
        return !selected;
    }

    /** @return true when the merge may remove the element it decides against */
    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /** @return all the conflicts of the merge, or null when not set */
    public List getSiblings() {
        return siblings;
    }

    public void setSiblings(List siblings) {
        this.siblings = siblings;
    }

    /** @return the copy of the merged element the base takes over, or null */
    public UElement getReplacement() {
        return replacement;
    }

    public void setReplacement(UElement replacement) {
        this.replacement = replacement;
    }

    /**
     * @return for a conflict about an ownership, the namespace that owns the element on the side
     *     that stays; otherwise null
     */
    public Object getOwner() {
        // The owner follows the choice: the base side's namespace when it is kept, else the merged
        // side's.
        Object element = getSelectedElement();
        if (element instanceof UElementOwnership) {
            return ((UElementOwnership) element).getNamespace();
        }
        return null;
    }

    /**
     * @return for a conflict about the ownership of a diagram, that diagram; otherwise null
     */
    public UDiagram getDiagram() {
        // Unlike getOwner, this does not follow the choice. The base side is read when it exists,
        // and the merged side only when it is missing.
        Object element = first != null ? first : second;
        if (element instanceof UElementOwnership
            && ((UElementOwnership) element).getOwnedElement() instanceof UDiagram) {
            return (UDiagram) ((UElementOwnership) element).getOwnedElement();
        }
        return null;
    }

    /**
     * @return the name of the conflict's kind for the conflict table
     */
    public abstract String getDescription();
}
