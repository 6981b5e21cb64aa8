package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The key control of a risk: the check that keeps the risk in hand. It lives and dies with its
 * risk.
 */
public interface KeyControl extends UModelElement {
}
