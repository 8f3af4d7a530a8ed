/*
 * Name and SQL type of one column; enum constants supply name() themselves.
 */
package org.quadarix.handwriting.database;

public interface Column {
  String name();

  String sqlType();
}
