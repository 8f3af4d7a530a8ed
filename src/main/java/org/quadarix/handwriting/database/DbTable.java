/*
 * Describes one table by its name and column list, and wraps insert, update, query, drop and
 * create on it. update always stamps modifyColumn with the current time. insert stamps
 * modifyColumn and createdColumn only when the caller left them unset. query returns every column
 * in array order.
 */
package org.quadarix.handwriting.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.quadarix.handwriting.log.Logger;

public final class DbTable {
  private final String tableName;
  private final Column[] columns;
  private final Column modifyColumn;
  private final Column createdColumn;
  private String[] columnNames = null;

  public DbTable(String table, Column[] cols, Column modifyCol, Column createdCol) {
    tableName = table;
    columns = cols;
    modifyColumn = modifyCol;
    createdColumn = createdCol;
  }

  public final int update(ContentValues values, String whereClause,
                          String[] whereArgs, DbHelper helper) {
    // Overwrites any modify time the caller set and changes the caller's ContentValues. Returns
    // the number of rows changed.
    values.put(modifyColumn.name(), System.currentTimeMillis());
    return helper.getWritableDatabase().update(
        tableName, values, whereClause, whereArgs);
  }

  public final long insert(ContentValues values, DbHelper helper) {
    // get also returns null for a key explicitly set to null, so such a value is replaced too.
    if (values.get(modifyColumn.name()) == null) {
      values.put(modifyColumn.name(), System.currentTimeMillis());
      Logger.log("Table", System.currentTimeMillis()+"");
    }

    if (values.get(createdColumn.name()) == null) {
      values.put(createdColumn.name(), System.currentTimeMillis());
    }
    return helper.getWritableDatabase().insert(
        tableName, null, values);
  }

  public final Cursor query(
      String where, String[] selectionArgs, String orderBy, DbHelper helper) {
    SQLiteDatabase db = helper.getWritableDatabase();
    String[] cols = columnNames;
    String groupBy = null;
    String having = null;

    // column names are built once and cached
    if (cols == null) {
      cols = new String[columns.length];
      for (int i = 0; i < columns.length; ++i) {
        cols[i] = columns[i].name();
      }
      columnNames = cols;
    }

    // Cursor column i is columns[i].
    return db.query(tableName, cols, where, selectionArgs, groupBy, having, orderBy);
  }

  public final void drop(SQLiteDatabase db) {
    // IF EXISTS keeps this from failing on a fresh database.
    db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
  }

  public final void create(SQLiteDatabase db) {
    // Example: columns _id and title give CREATE TABLE T (_id INTEGER primary key
    // autoincrement,title TEXT).
    StringBuffer sb = new StringBuffer();
    sb.append("CREATE TABLE ").append(tableName).append(" (");

    boolean isFirst = true;
    for (Column col : columns) {
      if (!isFirst) {
        sb.append(",");
      }
      sb.append(col.name()).append(" ").append(col.sqlType());
      isFirst = false;
    }
    sb.append(")");
    db.execSQL(sb.toString());
  }
}
