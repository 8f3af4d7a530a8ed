/*
 * Places a picked photo on the current page when tapped. The ImageView is drawn into the page at
 * the layout's screen position. Then the preview, the picked bitmap and the drag overlay are
 * discarded, the activity is reset and drawing is turned back on. Everything it touches belongs to
 * the activity passed in.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class NotesFlipperPlacePhotoClickListener implements View.OnClickListener {

  private NotesFlipperActivity activity;
  private final ImageView imageView;
  private final RelativeLayout layout;

  NotesFlipperPlacePhotoClickListener(NotesFlipperActivity activity, ImageView view,
      RelativeLayout layout) {
    this.activity = activity;
    this.imageView = view;
    this.layout = layout;
  }

  @Override
  public final void onClick(View view) {
    // The padding carries the layout's position only for the drawView call and is cleared right
    // after it.
    this.imageView.setPadding(this.layout.getLeft(), this.layout.getTop(), 0, 0);
    activity.currentPage.drawView(this.imageView);

    // Hidden so that only the copy drawn into the page stays on screen.
    this.imageView.setVisibility(View.GONE);
    this.imageView.setPadding(0, 0, 0, 0);

    // Recycle only after drawView, since a recycled bitmap can no longer be drawn.
    activity.pickedBitmap.recycle();
    activity.dragLayout.setVisibility(View.GONE);

    NotesFlipperActivity.resetView(activity);

    activity.currentPage.setDrawingEnabled(true);
  }
}
