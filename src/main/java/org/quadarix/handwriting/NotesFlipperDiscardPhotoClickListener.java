/*
 * Cancels a pending photo. It hides the image and its drag frame, frees the bitmap and clears the
 * activity's photo fields, so the page accepts strokes again.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.widget.ImageView;

final class NotesFlipperDiscardPhotoClickListener implements View.OnClickListener {

  private NotesFlipperActivity activity;
  private final ImageView imageView;

  NotesFlipperDiscardPhotoClickListener(NotesFlipperActivity activity, ImageView view) {
    this.activity = activity;
    this.imageView = view;
  }

  /**
   * Drops the picked image without drawing it into the page, then re-enables drawing. Nothing
   * happens when imageView is null.
   */
  @Override
  public final void onClick(View view) {
    if (this.imageView != null) {
      this.imageView.setVisibility(View.GONE);
      // The bitmap is recycled before resetView drops the reference, which frees its pixels at
      // once.
      activity.pickedBitmap.recycle();
      activity.dragLayout.setVisibility(View.GONE);
      NotesFlipperActivity.resetView(activity);
      activity.currentPage.setDrawingEnabled(true);
    }
  }
}
