/*
 * Empty interface; a Tab holds one as its tag.
 */
package org.quadarix.handwriting.layout;

public interface TabTag {

}
