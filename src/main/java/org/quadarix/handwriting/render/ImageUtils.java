/*
 * Loads image files as bitmaps scaled down for display, cuts rounded corners into bitmaps and
 * writes bitmaps out as PNG files. Decoding takes two passes over one file descriptor: the first
 * reads only the size, and the second decodes pixels at a sample size derived from it. Every
 * method logs I/O errors and reports failure by returning null or false instead of throwing.
 */
package org.quadarix.handwriting.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.quadarix.handwriting.log.Logger;

public final class ImageUtils {

    public static Bitmap decodeSampledBitmap(Context context, String path, int tries) {
        Bitmap photo = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            FileDescriptor fd = fis.getFD();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            photo = BitmapFactory.decodeFileDescriptor(fd, null, options);

            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            int requestedSize = DisplayUtils.dipToPx(context, 280.0F);
            // Integer division: an outHeight of 2000 with requestedSize 560 gives 3. Images
            // shorter than requestedSize give 0, which BitmapFactory treats as 1.
            int sampleSize = options.outHeight / requestedSize;

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            photo = BitmapFactory.decodeFileDescriptor(fd, null, options);

            // retry with fewer attempts left when decoding fails
            if (photo == null && tries > 0) {
                // Each retry reopens the file and repeats both passes, so tries 5 allows up to six
                // full attempts.
                photo = decodeSampledBitmap(context, path, tries - 1);
            }
        } catch (IOException e) {
            Logger.error("ImageUtils", "", e);
            photo = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.error("ImageUtils", "", e);
                }
            }
        }
        return photo;
    }

    /**
     * Paints an opaque rounded rectangle with an 8 px radius, then draws the bitmap with SRC_IN so
     * it shows only inside that shape and the corners stay transparent. The ARGB_8888 output keeps
     * that alpha, and the input bitmap is left as it is.
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF dst = new RectF(src);
        final float roundPx = 8;

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(dst, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, src, paint);

        return output;
    }

    /**
     * Returns false if the file cannot be opened, the compression fails or closing fails. PNG is
     * lossless, so the quality value 100 has no effect on it.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        File saveFile = new File(file.getAbsolutePath());
        FileOutputStream fOut = null;
        boolean saved = false;
        try {
            fOut = new FileOutputStream(saveFile);
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (FileNotFoundException e) {
            Logger.error("ImageUtils", "paint file not find", e);
            saved = false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    Logger.error("ImageUtils", "", e);
                    saved = false;
                }
            }
        }
        return saved;
    }
}
