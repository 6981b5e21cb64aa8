package com.fenralia.jude.api.inf.model;

/**
 * A tagged value: a key and a value attached to a model element.
 */
public interface ITaggedValue extends IElement {

    /**
     * @return the key (the tag)
     */
    String getKey();

    /**
     * @return the value
     */
    String getValue();
}
