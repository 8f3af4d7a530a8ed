package org.quadarix.handwriting.render;

import android.content.Context;

import java.util.Date;

import org.quadarix.handwriting.R;

public final class PageInfoFormatter {

    /**
     * For current 3 and total 10 this returns "3/10".
     */
    public static String formatPageRatio(int current, int total) {
        return new StringBuilder().append(current).append("/").append(total).toString();
    }

    /**
     * A null date gives an empty date part, so the result then starts with " | ". The plural form
     * follows pageCount.
     */
    public static String formatPageInfo(Context context, int pageCount, Date date) {
        String pageStr = new StringBuilder().append(pageCount).append(" ")
                .append(context.getResources().getQuantityString(R.plurals.pages, pageCount))
                .toString();
        String date_formate = context.getString(R.string.date_formate);
        return new StringBuilder().append(DateUtils.format2(date, date_formate)).append(" | ")
                .append(pageStr).toString();
    }
}
