/*
 * Columns of the Note table, named and typed the same way as BookColumn. bookId holds the _id of
 * the owning Book, as the seed rows in DbHelper show.
 */
package org.quadarix.handwriting.database;

public enum NoteColumn implements Column {
  _id("INTEGER primary key autoincrement"),
  sid("TEXT"),
  bookId("INTEGER"),//int:book id
  _order("INTEGER"),
  notesPath("TEXT"),
  createdTime("INTEGER"),
  modifyTime("INTEGER"),
  _deleted("INTEGER NOT NULL DEFAULT 0"),
  _status("INTEGER NOT NULL DEFAULT 2");

  private String sqlType;

  NoteColumn(String type) {
    this.sqlType = type;
  }

  public final int index() {
    return ordinal();
  }

  @Override
  public final String sqlType() {
    return sqlType;
  }
}
