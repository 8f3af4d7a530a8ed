/*
 * Drives a PageTurnerView with message 1: each message advances it once and, until it is stopped,
 * reposts itself after 1 ms.
 */
package org.quadarix.handwriting.views;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import org.quadarix.handwriting.log.Logger;

final class PageTurnerHandler extends Handler {

	private PageTurnerView pageTurner;

	PageTurnerHandler(PageTurnerView pageTurner) {
		super();
		this.pageTurner = pageTurner;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			pageTurner.advance();
			if (!pageTurner.stopped) {
				Message next = obtainMessage(1);
				long now = SystemClock.uptimeMillis();
				// A nextTime already in the past is clamped to 1 ms from now.
				if (pageTurner.nextTime < now) {
					pageTurner.nextTime = now + 1L;
				}
				Logger.d("PageTurnerView", "next time = " + pageTurner.nextTime);
				sendMessageDelayed(next, 1L);
				pageTurner.nextTime = pageTurner.nextTime + 1L;
			}
		}
	}
}
