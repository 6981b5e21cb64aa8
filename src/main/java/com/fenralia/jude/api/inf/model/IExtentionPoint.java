package com.fenralia.jude.api.inf.model;

/**
 * An extension point of a use case: a named place where extends add behaviour.
 */
public interface IExtentionPoint extends INamedElement {
}
