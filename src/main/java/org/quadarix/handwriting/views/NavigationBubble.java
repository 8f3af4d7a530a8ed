package org.quadarix.handwriting.views;

/**
 * Declares no members; it is used only as a type.
 */
public abstract class NavigationBubble {
}
