/*
 * Wraps any object in a plain soft reference and adds no state or behaviour of its own.
 */
package org.quadarix;

import java.lang.ref.SoftReference;

/**
 * A cached object that the garbage collector may clear when memory runs low; get() is then null.
 */
public final class CachedReference extends SoftReference {

    public CachedReference(Object referent) {
        super(referent);
    }
}
