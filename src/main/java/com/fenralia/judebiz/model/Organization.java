package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * An organization: a namespace, made in a package or in another organization, that owns its
 * businesses and its sub-organizations.
 */
public interface Organization extends UNamespace {
}
