/*
 * Empty interface with no methods.
 */
package org.quadarix.handwriting.layout;

public interface TabListener {

}
