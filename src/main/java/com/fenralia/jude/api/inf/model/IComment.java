package com.fenralia.jude.api.inf.model;

/**
 * A comment (a note) attached to model elements.
 */
public interface IComment extends INamedElement {

    /**
     * @return the text of the comment
     */
    String getBody();
}
