package org.quadarix.handwriting.curl;

import android.graphics.Bitmap;

/**
 * What CurlView turns: the number of pages and a picture of a page. The caller hands it in with
 * CurlView.setPageProvider.
 */
public interface PageProvider {

  int getPageCount();

  Bitmap getPageBitmap();
}
