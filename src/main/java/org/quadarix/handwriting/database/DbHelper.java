/*
 * Opens the SQLite database "handwriting" at schema version 3. It builds and seeds the Book and
 * Note tables on first creation, migrates older versions one column at a time, and runs caller
 * work inside a single transaction.
 */
package org.quadarix.handwriting.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.model.Note;

public final class DbHelper extends SQLiteOpenHelper {

  public DbHelper(Context context) {
    super(context, "handwriting", null, 3);
  }

  /**
   * Commits only when the callback returns normally; otherwise endTransaction in finally rolls
   * back and the exception propagates. Each getWritableDatabase call returns the same open
   * database, so all three calls act on one transaction.
   */
  public final Object runInTransaction(TransactionCallback transactionCallback) {
    getWritableDatabase().beginTransaction();
    try {
      Object result = transactionCallback.run(this);
      getWritableDatabase().setTransactionSuccessful();
      return result;
    } finally {
      getWritableDatabase().endTransaction();
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Dropping first lets the tables be rebuilt even if they already exist.
    Book.TABLE.drop(db);
    Book.TABLE.create(db);

    Note.TABLE.drop(db);
    Note.TABLE.create(db);


    ContentValues bookValues = new ContentValues();
    bookValues.put(BookColumn._id.name(), 1L);
    bookValues.put(BookColumn.color.name(), 100);
    bookValues.put(BookColumn.bgStyle.name(), 1000);
    bookValues.put(BookColumn.title.name(), "My Notes");
    bookValues.put(BookColumn.currentPage.name(), 1);
    bookValues.put(BookColumn.pageCount.name(), 1);
    bookValues.put(BookColumn.createdTime.name(), System.currentTimeMillis());
    bookValues.put(BookColumn.modifyTime.name(), System.currentTimeMillis());

    db.insert("Book", null, bookValues);

    // The seed note links to the seed book through bookId 1.
    ContentValues noteValue = new ContentValues();
    noteValue.put(NoteColumn._id.name(), 1L);
    noteValue.put(NoteColumn.bookId.name(), 1L);
    noteValue.put(NoteColumn.notesPath.name(), "guide_image.png");
    noteValue.put(NoteColumn._order.name(), 1);
    noteValue.put(NoteColumn.createdTime.name(), System.currentTimeMillis());
    noteValue.put(NoteColumn.modifyTime.name(), System.currentTimeMillis());
    db.insert("Note", null, noteValue);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      try {
        db.execSQL("alter table Book add noteLastModifyTime integer");
      } catch (SQLException e) {
        // When the column already exists, the version is set to 3. The version 3 step below still
        // runs, because oldVersion is unchanged.
        if ("duplicate column name: noteLastModifyTime".equalsIgnoreCase(e.getMessage())) {
          db.setVersion(3);
        }
      }
    }
    if (oldVersion < 3) {
      db.execSQL("alter table Book add bgStyle integer");
      // Older books get the plain style that new ones start with.
      db.execSQL("update Book set bgStyle = ?", new Object[] { 1000 });
    }
  }
}
