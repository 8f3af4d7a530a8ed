/*
 * Maps rows of the Book table to Book objects and back. queryList reads a cursor into a list with
 * the newest-created book first, and queryActive and findById narrow it with a selection. insert,
 * update and markDeleted build ContentValues keyed by BookColumn names. Deletion is soft:
 * markDeleted flags the book row, then flags each active note of that book through
 * Note.deleteByBook. createShape stands apart and turns a book color code into a rounded
 * background drawable.
 */
package org.quadarix.handwriting.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;

import java.util.ArrayList;
import java.util.List;

import org.quadarix.handwriting.database.BookColumn;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.database.DbTable;
import org.quadarix.handwriting.render.BackgroundDrawer;

public final class Book extends Entity {
    /**
     * Single table descriptor that every read and write in this class goes through.
     */
    public static final DbTable TABLE = new DbTable("Book",
            BookColumn.values(), BookColumn.modifyTime,
            BookColumn.createdTime);

    /**
     * Row id; zero until insert stores the returned one or setId is called. update and markDeleted
     * match rows by it.
     */
    private long id;
    private String sid;
    /**
     * Only printed by toString; no method here loads or stores it.
     */
    private String account;
    private long noteLastModifyTime;
    private String title;
    /**
     * A color code, not an ARGB value; createShape maps it to a fill, and 100 falls to the default
     * case there.
     */
    private int color = 100;
    private int currentPage;
    private int pageCount;
    private int flags = 0;

    /**
     * Background style code; 1000 is also the style for which ThumbnailAdapter shows a stock blank
     * image for notes with no file.
     */
    private int bgStyle = 1000;

    public static ShapeDrawable createShape(float radian, int w, int h,
            int color) {
        // Eight corner radii as x/y pairs: the first and last pairs are zero and the two middle
        // pairs use radian, so two corners stay square.
        float[] outerR = new float[] { 0, 0, radian, radian, radian, radian, 0,
                0 };
        // Fill for 100, 103 and any code not listed below; only 101, 102 and 104 choose another
        // color.
        int backColor = 0xFF0C8EC3;
        switch (color) {
        case 101:
            backColor = 0xFFC33A0C;
            break;
        case 102:
            backColor = 0xFFC30CA3;
            break;
        case 104:
            backColor = 0xFFC39A0C;
            break;
        default:
            break;
        }
        return BackgroundDrawer.createRoundRectDrawable(outerR, backColor, w, h);
    }

    /**
     * Returns every matching book, newest created first, and an empty list (never null) when
     * nothing matches. The cursor is closed in finally even if a read throws.
     */
    private static List queryList(String selection, String[] params,
            DbHelper dbHelper) {
        Cursor c = null;
        List result = new ArrayList();
        try {

            c = TABLE.query(
                    selection,
                    params,
                    BookColumn.createdTime.name() + " desc", dbHelper);
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            c.moveToFirst();

            while (!c.isAfterLast()) {
                Book b = new Book();
                b.modifyTime = c.getLong(BookColumn.modifyTime.index());
                b.createdTime = c.getLong(BookColumn.createdTime.index());
                b.id = c.getLong(BookColumn._id.index());
                b.status = c.getInt(BookColumn._status.index());
                b.title = c.getString(BookColumn.title.index());
                b.color = c.getInt(BookColumn.color.index());
                b.sid = c.getString(BookColumn.sId.index());
                b.noteLastModifyTime = c.getLong(BookColumn.noteLastModifyTime
                        .index());
                b.pageCount = c.getInt(BookColumn.pageCount.index());
                b.currentPage = c.getInt(BookColumn.currentPage.index());
                // Only exactly 1 counts as deleted, which is what the true written by markDeleted
                // is stored as.
                b.deleted = 1 == c.getInt(BookColumn._deleted.index());
                b.bgStyle = c.getInt(BookColumn.bgStyle.index());

                result.add(b);
                c.moveToNext();
            }

            return result;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Books whose _deleted column is 0, newest first. The 0 is written into the SQL text, so no
     * parameters are bound.
     */
    public static List queryActive(DbHelper dbHelper) {
        return queryList(BookColumn._deleted.name() + "=" + 0,
                null, dbHelper);
    }

    /**
     * Matches the id through a bound parameter and returns the first row, or null when none has
     * that id. _deleted is not filtered, so soft-deleted books are found too.
     */
    public static Book findById(long bookId, DbHelper dbHelper) {

        List list = queryList(BookColumn._id.name() + "=?", new String[] {
                String.valueOf(bookId) }, dbHelper);
        return list.size() > 0 ? (Book) list.get(0)
                : null;
    }

    /**
     * Writes neither the timestamps, _deleted nor account. Sets the passed object's id from
     * insert and returns that same object.
     */
    public static Book insert(Book book, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        values.put(BookColumn.sId.name(), book.sid);
        values.put(BookColumn.noteLastModifyTime.name(),
                book.noteLastModifyTime);
        values.put(BookColumn.title.name(), book.title);
        values.put(BookColumn.color.name(), book.color);
        values.put(BookColumn.pageCount.name(), book.pageCount);
        values.put(BookColumn.currentPage.name(), book.currentPage);
        values.put(BookColumn._status.name(), book.status);
        values.put(BookColumn.bgStyle.name(), book.bgStyle);

        book.id = TABLE.insert(values, dbHelper);

        return book;
    }

    /**
     * Writes the editable fields plus status; sid, noteLastModifyTime and _deleted keep their
     * stored values. Returns true only when exactly one row had the book's id.
     */
    public static boolean update(Book book, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        values.put(BookColumn.title.name(), book.title);
        values.put(BookColumn.color.name(), book.color);
        values.put(BookColumn.bgStyle.name(), book.bgStyle);
        values.put(BookColumn.pageCount.name(), book.pageCount);
        values.put(BookColumn.currentPage.name(), book.currentPage);
        values.put(BookColumn._status.name(), book.status);

        String selection = BookColumn._id.name() + "=?";
        String[] params = new String[] { String.valueOf(book.id) };
        return 1 == TABLE.update(values, selection, params, dbHelper);
    }

    /**
     * The book row stays, with _deleted set and the current status written, and then each of its
     * active notes is flagged. The row count of the book update is ignored, so the notes are
     * flagged even if no book row matched.
     */
    public static void markDeleted(Book book, DbHelper dbHelper) {
        ContentValues values = new ContentValues();
        // The boolean is bound as 1, the value queryList and the _deleted=0 filters compare
        // against.
        values.put(BookColumn._deleted.name(), true);
        values.put(BookColumn._status.name(), book.status);
        String selection = BookColumn._id.name() + "=?";
        String[] params = new String[] { String.valueOf(book.id) };
        TABLE.update(values, selection, params, dbHelper);

        Note.deleteByBook(book.id, dbHelper);
    }

    public final void setTitle(String t) {
        title = t;
    }

    public final void setCurrentPage(int cur) {
        currentPage = cur;
    }

    /**
     * 
     * @param i
     *            The id to set.
     */
    public final void setId(long i) {
        id = i;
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
     * @param count
     *            The pageCount to set.
     */
    public final void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * 
     * @return Returns the title.
     */
    public final String getTitle() {
        return title;
    }

    public final void setColor(int c) {
        color = c;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void setBgStyle(int style) {
        bgStyle = style;
    }

    /**
     * 
     * @return Returns the pageCount.
     */
    public final int getPageCount() {
        return pageCount;
    }

    public final int getColor() {
        return color;
    }

    public final int getBgStyle() {
        return bgStyle;
    }

    /**
     * One name:value pair per line, each ending in a newline; bgStyle is not included.
     */
    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("account:" + account).append("\n");
        buf.append("color:" + color).append("\n");
        buf.append("createTime:" + createdTime).append("\n");
        buf.append("currentPage:" + currentPage).append("\n");
        buf.append("id:" + id).append("\n");
        buf.append("modifyTime:" + modifyTime).append("\n");
        buf.append("noteLastModifyTime:" + noteLastModifyTime).append("\n");
        buf.append("pageCount:" + pageCount).append("\n");
        buf.append("sid:" + sid).append("\n");
        buf.append("status:" + status).append("\n");
        buf.append("title:" + title).append("\n");
        return buf.toString();
    }
}
