/*
 * The source of page count and page pictures that CurlView draws from.
 */
package org.quadarix.handwriting.curl;

import android.graphics.Bitmap;

/**
 * What CurlView turns: the number of pages and a picture of the page at an index (0 to count - 1).
 * The caller hands it in with CurlView.setPageProvider.
 */
public interface PageProvider {

  int getPageCount();

  Bitmap getPageBitmap(int index);
}
