/*
 * Builds short page labels: a ratio such as "3/10", and a line made of the date in the localized
 * date_formate pattern, " | ", and a pluralized page count. A null date leaves the text before " |
 * " empty.
 */
package org.quadarix.handwriting.render;

import android.content.Context;

import java.util.Date;

import org.quadarix.handwriting.R;

public final class PageInfoFormatter {

    public static String formatPageRatio(int current, int total) {
        return current + "/" + total;
    }

    public static String formatPageInfo(Context context, int pageCount, Date date) {
        String pageStr = pageCount + " "
                + context.getResources().getQuantityString(R.plurals.pages, pageCount);
        String dateFormat = context.getString(R.string.date_formate);
        return DateUtils.formatDate(date, dateFormat) + " | " + pageStr;
    }
}
