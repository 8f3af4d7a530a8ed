/*
 * Saves one note on a background thread, then reloads the notes on the UI thread; the mode value
 * passed in decides whether another async save follows first.
 */
package org.quadarix.handwriting;

import android.os.AsyncTask;

import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.views.FingerPaintView;

final class NotesSaveTask extends AsyncTask<Integer, Integer, Integer> {

  private NotesFlipperActivity activity;
  private Note note;
  private FingerPaintView noteView;

  public NotesSaveTask(NotesFlipperActivity activity, Note note, FingerPaintView noteView) {
    this.activity = activity;
    this.note = note;
    this.noteView = noteView;
  }

  private Integer savePage(Integer... params) {
    try {
      Logger.info("NotesFlipperActivity", "before sleep: " + System.currentTimeMillis());
      // The 50 ms wait runs before saving; an interrupt is only logged, and the save still
      // happens.
      Thread.sleep(50);
      Logger.info("NotesFlipperActivity", "after sleep: " + System.currentTimeMillis());
    } catch (InterruptedException e) {
      Logger.info("NotesFlipperActivity", "", e);
    }
    activity.saveNote(note, noteView);
    Logger.info("NotesFlipperActivity", "finish save: " + System.currentTimeMillis());
    // Passes the first argument through as the mode, so execute needs at least one non-null
    // Integer.
    return params[0];
  }

  @Override
  protected Integer doInBackground(Integer... params) {
    return savePage(params);
  }

  @Override
  protected void onPostExecute(Integer mode) {
    switch (mode) {
      // Mode 102 chains saveNotesAsync before the reload; any other mode only reloads.
      case 102:
        activity.saveNotesAsync();
        break;
      default:
        break;
    }
    activity.loadNotes();
  }

}
