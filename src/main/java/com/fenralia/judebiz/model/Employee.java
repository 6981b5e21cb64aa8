package com.fenralia.judebiz.model;

/**
 * An employee of the project: a data object owned by the project's model, with its id (the text
 * kept under "id").
 */
public interface Employee extends CommonDataObject {
}
