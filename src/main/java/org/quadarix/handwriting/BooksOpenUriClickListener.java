/*
 * Dialog button handler that opens the stored URI with ACTION_VIEW; which button was pressed is
 * ignored.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BooksOpenUriClickListener implements DialogInterface.OnClickListener {

  private BooksActivity activity;
  private final Uri uri;

  BooksOpenUriClickListener(BooksActivity activity, Uri uri) {
    this.activity = activity;
    this.uri = uri;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The system picks the activity; if none can view the URI, startActivity throws
    // ActivityNotFoundException.
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }
}
