/*
 * Static helpers that read the Context's DisplayMetrics for pixel sizes and the density factor,
 * plus a file-name builder that joins its parts.
 */
package org.quadarix.handwriting.render;

import android.content.Context;

/**
 * Screen sizes, unit conversion and file names.
 */
public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * For example, 280 dip at density 2 gives 560 px.
     */
    public static int dipToPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sizes handed in are already in screen pixels; they are rounded to whole pixels.
     */
    public static int scaleSize(Context context, int size) {
        return scaleDimension(context, size);
    }

    public static int scaleDimension(Context context, float dimension) {
        // Math.round on a float rounds halves up: 2.5 gives 3 and -2.5 gives -2. An int passed
        // through scaleSize comes back unchanged as long as a float holds it exactly.
        return Math.round(dimension);
    }

    /**
     * The prefix, the time in milliseconds and the suffix, e.g. "Physics_1700000000000.pdf".
     */
    public static String buildFileName(String prefix, String suffix, long time) {
        // No separator is added, so prefix must end with one if wanted.
        return prefix + time + suffix;
    }
}
