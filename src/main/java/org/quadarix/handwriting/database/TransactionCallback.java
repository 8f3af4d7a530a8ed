/*
 * Work for DbHelper.runInTransaction; its result is passed back unchanged.
 */
package org.quadarix.handwriting.database;

public interface TransactionCallback {
  Object run(DbHelper helper);
}
