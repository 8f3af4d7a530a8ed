/*
 * Columns of the Book table. Each constant's name is the SQL column name, and its string is the
 * SQL type used in CREATE TABLE.
 */
package org.quadarix.handwriting.database;

public enum BookColumn implements Column {
  _id("INTEGER primary key autoincrement"),
  sId("TEXT"),
  noteLastModifyTime("INTEGER"),
  title("TEXT"),
  color("INTEGER"),
  currentPage("INTEGER"),
  pageCount("INTEGER"),
  createdTime("INTEGER"),
  modifyTime("INTEGER"),
  _deleted("INTEGER NOT NULL DEFAULT 0"),
  _status("INTEGER NOT NULL DEFAULT 2"),
  bgStyle("INTEGER NOT NULL DEFAULT 1000");

  private String sqlType;

  BookColumn(String type) {
    this.sqlType = type;
  }

  /**
   * Declaration position, so reordering the constants changes every index.
   */
  public final int index() {
    return ordinal();
  }

  @Override
  public final String sqlType() {
    return sqlType;
  }
}
