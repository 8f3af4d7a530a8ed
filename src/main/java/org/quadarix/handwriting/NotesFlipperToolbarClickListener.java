/*
 * Toggles the notes screen's page list panel, refreshing and focusing the list when it opens;
 * closing only hides it.
 */
package org.quadarix.handwriting;

import android.view.View;

final class NotesFlipperToolbarClickListener implements View.OnClickListener {
  private NotesFlipperActivity activity;

  NotesFlipperToolbarClickListener(NotesFlipperActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if (activity.pagesLayout.getVisibility() == View.GONE) {
      // Before opening, a painted note is saved and the notes are reloaded so the list shows its
      // latest content.
      if (activity.isPainted(activity.currentNote.getNotesPath())) {
        activity.saveNote(activity.currentNote, activity.currentPage);
        activity.loadNotes();
      }

      activity.toolbarAdapter.update(activity.notes, activity.currentPageNumber,
          NotesFlipperActivity.adjustRotation(activity.orientation));

      // Focus goes to the list so it takes touch and key input once shown.
      activity.pagesListView.setFocusable(true);
      activity.pagesListView.setFocusableInTouchMode(true);
      activity.pagesListView.requestFocus();
      activity.pagesLayout.setVisibility(View.VISIBLE);
    } else {
      activity.pagesLayout.setVisibility(View.GONE);
    }

  }
}
