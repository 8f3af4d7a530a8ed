/*
 * Dispatches clicks of the seven tool buttons by view id to the activity and its current page. Ids
 * it does not know are ignored.
 */
package org.quadarix.handwriting;

import android.view.View;

/**
 * The tools of the notes screen: pen (shows or hides the colour window), eraser, undo, redo,
 * clear, photo and share.
 */
final class NotesFlipperButtonClickListener implements View.OnClickListener {

  private NotesFlipperActivity activity;

  NotesFlipperButtonClickListener(NotesFlipperActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.id.pen) {
      // The pen button leaves isPaintMode alone. It only toggles the colour window, giving it
      // focus when shown.
      if (activity.colorWindow.getVisibility() == View.VISIBLE) {
        activity.colorWindow.setVisibility(View.GONE);
      } else {
        activity.colorWindow.setVisibility(View.VISIBLE);
        activity.colorWindow.requestFocus();
      }
    } else if (id == R.id.eraser) {
      // The flag is static, so eraser mode also reaches pages created later, since createPage
      // calls applyPen.
      NotesFlipperActivity.isPaintMode = false;
      activity.applyPen(activity.currentPage);
    } else if (id == R.id.undo || id == R.id.redo) {
      if (id == R.id.undo) {
        activity.currentPage.undo();
      } else {
        activity.currentPage.redo();
      }
      // replaying strokes leaves the page with the last one's pen
      activity.applyPen(activity.currentPage);
    } else if (id == R.id.clear) {
      // Clearing goes through the page, like any stroke, so its callbacks update the unsaved flag.
      activity.currentPage.clearCanvas();
    } else if (id == R.id.photo) {
      activity.takePhoto();
    } else if (id == R.id.share) {
      activity.sharePage();
    }
  }
}
