/*
 * Caches one thumbnail row's views, stored as its tag so recycled rows skip lookups.
 */
package org.quadarix.handwriting.toolbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemHolder {
    View view;
    LinearLayout bgLayout;
    ImageView thumbnail;
    TextView pageNum;
}
