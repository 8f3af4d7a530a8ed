package org.quadarix.handwriting.views;

/**
 * 返回 true 时画板忽略触摸事件
 *
 */
public interface TouchGuard {

	/**
	 * FingerPaintView checks this at the start of every touch event.
	 */
	boolean isEnabled();
}
