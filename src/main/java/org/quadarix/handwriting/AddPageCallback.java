/*
 * Runs inside a database transaction to insert a blank page right after the current note and make
 * that page the activity's current note.
 */
package org.quadarix.handwriting;

import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.database.TransactionCallback;
import org.quadarix.handwriting.model.Note;

final class AddPageCallback implements TransactionCallback {

	private NotesFlipperActivity activity;

	AddPageCallback(NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object run(final DbHelper helper) {
		int order = activity.currentNote.getOrder();
		Note.shiftOrders(order, helper);

		Note newNote = new Note();
		// Pages start with status 0; SaveNoteCallback sets status 1 once it writes the page image.
		newNote.setOrder(order + 1);
		newNote.setBookId(activity.noteBook.getId());
		newNote.setStatus(0);

		activity.currentNote = Note.insert(newNote, helper);
		return true;
	}

}
