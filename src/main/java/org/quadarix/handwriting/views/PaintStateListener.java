/*
 * FingerPaintView reports numeric action and undo/redo status codes through this interface.
 */
package org.quadarix.handwriting.views;

public interface PaintStateListener {

	void onAction(int action);

	void onStatusChanged(int status);
}
