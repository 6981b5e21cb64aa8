package com.fenralia.jude.api.inf.model;

/**
 * The model of a project: the package at the root of all its elements.
 */
public interface IModel extends IPackage {
}
