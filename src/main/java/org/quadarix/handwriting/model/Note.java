/*
 * Maps rows of the Note table to Note objects, each tied to a book by bookId and placed in it by
 * an integer order. queryList is the single reader: queryByBook narrows it to one book's active
 * notes in ascending order, and shiftOrders uses it to open a gap in the numbering. Writes go
 * through insert, update and markDeleted, and deletion is soft as in Book. shareNote and shareFile
 * hand an image file to other apps through a chooser.
 */
package org.quadarix.handwriting.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.quadarix.handwriting.R;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.database.DbTable;
import org.quadarix.handwriting.database.NoteColumn;
import org.quadarix.handwriting.storage.AppPaths;

public final class Note extends Entity {
    public static final DbTable TABLE = new DbTable("Note",
            NoteColumn.values(), NoteColumn.modifyTime,
            NoteColumn.createdTime);
    public static Comparator orderComparator = new OrderComparator();
    private long id;
    private Book book = null;
    /**
     * Image path, either absolute or relative to AppPaths.paintDir. It may also hold the text
     * "null", which ThumbnailAdapter treats like no file.
     */
    private String notesPath;
    /**
     * Package-private so OrderComparator can read it; the note's place in its book.
     */
    int order;
    private long bookId;
    private String sid;
    private int flags = 0;

    /**
     * bookId is bound as a parameter and the _deleted=0 test is written inline; _order with no
     * direction sorts ascending.
     */
    public static List queryByBook(long bookId, DbHelper dbHelper) {
        String query = NoteColumn.bookId.name() + "=?" + " and "
                + NoteColumn._deleted.name() + "=" + 0;
        String[] params = new String[] { String.valueOf(bookId) };
        return queryList(query, params, NoteColumn._order.name(), dbHelper);
    }

    /**
     * A null orderBy means _order descending. An empty cursor gives an empty list, and the cursor
     * is closed in finally even if a read fails.
     */
    private static List queryList(String selection, String[] args,
            String orderBy, DbHelper dbHelper) {
        Cursor c = null;
        List result = new ArrayList();
        try {
            String sortOrder = orderBy == null
                    ? NoteColumn._order.name() + " desc" : orderBy;
            c = TABLE.query(selection, args, sortOrder, dbHelper);
            c.moveToFirst();

            while (!c.isAfterLast()) {
                Note n = new Note();
                n.id = c.getLong(NoteColumn._id.index());
                n.sid = c.getString(NoteColumn.sid.index());
                n.status = c.getInt(NoteColumn._status.index());
                n.notesPath = c.getString(NoteColumn.notesPath.index());
                n.order = c.getInt(NoteColumn._order.index());
                n.bookId = c.getLong(NoteColumn.bookId.index());
                n.createdTime = c.getLong(NoteColumn.createdTime.index());
                n.modifyTime = c.getLong(NoteColumn.modifyTime.index());
                // Only exactly 1 counts as deleted, matching the true written by markDeleted.
                n.deleted = 1 == c.getInt(NoteColumn._deleted.index());

                result.add(n);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Writes neither timestamps nor _deleted. Sets the passed note's id from insert and returns
     * that same note.
     */
    public static Note insert(Note note, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        values.put(NoteColumn.notesPath.name(), note.notesPath);
        values.put(NoteColumn.sid.name(), note.sid);
        values.put(NoteColumn._order.name(), note.order);
        values.put(NoteColumn.bookId.name(), note.bookId);
        values.put(NoteColumn._status.name(), note.status);
        note.id = TABLE.insert(values, dbHelper);

        return note;
    }

    public static void shareFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(
                Intent.createChooser(intent,
                context.getString(R.string.note_share)));
    }

    public static void shareNote(Note note, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Example: "p1.png" lacks "/.Handwriting/Paint", so it becomes AppPaths.paintDir +
        // "/p1.png". A path with that segment after its first character is used as is, and a match
        // at index 0 still counts as relative because the test is > 0.
        String filePath = note.notesPath;
        // Relative paths are resolved against the paint directory
        if (filePath != null && !(filePath.indexOf("/.Handwriting/Paint") > 0)) {
            filePath = AppPaths.paintDir + "/" + filePath;
        }

        if (note != null) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(filePath)));
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.note_share)));
        }
    }

    /**
     * Each note whose order is above the given one moves up by one, gets status 0 and is saved row
     * by row. Example: order 2 with notes at 1, 2, 3, 4 gives 1, 2, 4, 5, leaving 3 free. The
     * selection is null, so notes of every book, deleted ones included, are shifted. The result is
     * true whatever the updates return.
     */
    public static boolean shiftOrders(int order, DbHelper dbHelper) {
        List notes = queryList(null, null, NoteColumn._order.name(), dbHelper);
        for (Note curNote : (List<Note>) notes) {
            if (curNote.order > order) {
                curNote.order = (1 + curNote.order);
                curNote.setStatus(0);
                Note.update(curNote, dbHelper);
            }
        }
        return true;
    }

    /**
     * Each active note of the book gets status 1 and is flagged deleted; already-deleted notes are
     * not returned by queryByBook, so they keep their status.
     */
    public static void deleteByBook(long bookId, DbHelper dbHelper) {
        List notes = queryByBook(bookId, dbHelper);
        for (Iterator iterator = notes.iterator(); iterator.hasNext();) {
            Note note = (Note) iterator.next();
            note.setStatus(1);
            markDeleted(note, dbHelper);
        }
    }

    /**
     * Writes path, order, bookId and status by id, leaving sid and _deleted as stored. Returns
     * true only when exactly one row matched.
     */
    public static boolean update(Note note, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        values.put(NoteColumn.notesPath.name(), note.notesPath);
        values.put(NoteColumn._order.name(), note.order);
        values.put(NoteColumn.bookId.name(), note.bookId);
        values.put(NoteColumn._status.name(), note.status);

        String selection = NoteColumn._id.name() + "=?";
        String[] args = new String[] { String.valueOf(note.id) };
        return 1 == TABLE.update(values, selection, args, dbHelper);
    }

    /**
     * Keeps the row and records the note's current status; true only when exactly one row matched
     * its id.
     */
    public static boolean markDeleted(Note note, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        values.put(NoteColumn._deleted.name(), true);
        values.put(NoteColumn._status.name(), note.status);

        String selection = NoteColumn._id.name() + "=?";
        String[] params = new String[] { String.valueOf(note.id) };
        return 1 == TABLE.update(values, selection, params, dbHelper);
    }

    public final void setNotesPath(String n) {
        notesPath = n;
    }

    public final void setOrder(int o) {
        order = o;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * 
     * @return Returns the id.
     */
    public final long getId() {
        return id;
    }

    /**
     * 
     * @return Returns the notePath.
     */
    public final String getNotesPath() {
        return notesPath;
    }

    /**
     * 
     * @return Returns the order.
     */
    public final int getOrder() {
        return order;
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("bookId:" + bookId).append("\n");
        buf.append("createTime:" + createdTime).append("\n");
        buf.append("modifyTime:" + modifyTime).append("\n");
        buf.append("id:" + id).append("\n");
        buf.append("notePath:" + notesPath).append("\n");
        buf.append("order:" + order).append("\n");
        buf.append("sid:" + sid).append("\n");
        buf.append("status:" + status).append("\n");
        return buf.toString();
    }
}
