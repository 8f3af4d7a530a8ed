/*
 * A final class with no members, so it has only the default constructor.
 */
package org.quadarix.handwriting.storage;

public final class StorageUtils {
}
