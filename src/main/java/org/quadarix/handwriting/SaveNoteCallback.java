package org.quadarix.handwriting;

import java.io.File;

import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.database.TransactionCallback;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.views.FingerPaintView;

/**
 * Saves a page inside a database transaction: it saves the view into the file, then records it on
 * the note.
 */
final class SaveNoteCallback implements TransactionCallback {

	private NotesFlipperActivity activity;

	private final FingerPaintView pageView;
	private final File file;
	private final Note note;

	SaveNoteCallback(NotesFlipperActivity activity, final FingerPaintView pageView, final File file, final Note note) {
		this.activity = activity;
		this.pageView = pageView;
		this.file = file;
		this.note = note;
	}

	@Override
	public final Object run(final DbHelper helper) {
		Logger.debug("NotesFlipperActivity", "save note");
		pageView.saveToFile(file);

		// Only the file name is stored, not the full path. Status 1 marks the note as saved, as
		// opposed to 0 for a new page.
		note.setNotesPath(file.getName());
		note.setStatus(1);
		Note.update(note, helper);
		return true;
	}

}
