/*
 * Fades out the notes overlay text and hides it when run.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class NotesFlipperFadeOutRunnable implements Runnable {
  private NotesFlipperActivity activity;

  NotesFlipperFadeOutRunnable(NotesFlipperActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
    activity.overlayText.startAnimation(animation);
    // GONE also removes the text from layout, so it stops taking space.
    activity.overlayText.setVisibility(View.GONE);
  }
}
