package com.fenralia.judebiz.model;

/**
 * The key control of a risk: the check that keeps the risk in hand. It lives and dies with its
 * risk.
 */
public interface KeyControl extends CommonDataObject {
}
