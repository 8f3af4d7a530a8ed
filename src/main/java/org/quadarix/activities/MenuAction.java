/*
 * Holds the callbacks CommonActivity uses to check and run a menu entry.
 */
package org.quadarix.activities;

public abstract class MenuAction {
	public abstract boolean onSelected();

	public abstract boolean isEnabled();
}
