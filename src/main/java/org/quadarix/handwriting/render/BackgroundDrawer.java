/*
 * Draws ruled page backgrounds onto a Canvas and builds filled rounded-rectangle drawables.
 * drawBackground, or drawDefaultBackground with fixed colors, picks a pattern by background id.
 * For 1001 and 1002, row spacing is the height divided by a resource line count and then by the
 * scale factor; for 1003, lines come in blocks spaced at one eightieth of the height. Two static
 * Paints are created on first use and reused by every later call, and each call overwrites their
 * colors. getBackgroundPath maps the same three ids to image paths.
 */
package org.quadarix.handwriting.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import org.quadarix.handwriting.HandwritingApplication;
import org.quadarix.handwriting.R;

public final class BackgroundDrawer {

    /**
     * Both paints are shared across calls and created lazily in drawBackground, so the color set
     * by the last call stays on the object.
     */
    private static Paint secondaryPaint = null;
    private static Paint linePaint = null;

    /**
     * outerRadii goes straight to RoundRectShape, which takes eight values, one x/y pair per
     * corner, and no inner rectangle is cut out. The intrinsic size lets a layout measure the
     * drawable before it has bounds.
     */
    public static ShapeDrawable createRoundRectDrawable(float[] outerRadii, int color,
            int width, int height) {
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        drawable.setIntrinsicHeight(height);
        drawable.setIntrinsicWidth(width);
        return drawable;
    }

    /**
     * Returns null for any id other than the three listed.
     */
    public static String getBackgroundPath(int background) {
        String path = null;
        switch (background) {
            case 1001:
                path = "/lines.png";
                break;
            case 1002:
                path = "/grid.png";
                break;
            case 1003:
                path = "/stuff.png";
                break;
        }
        return path;
    }

    public static void drawBackground(int background, Canvas canvas, int width, int height,
            int lineColor, int gridColor,
            HandwritingApplication application, float scaleFactor) {
        // Built once; later calls only change its color below.
        if (linePaint == null) {
            linePaint = new Paint(Paint.DITHER_FLAG);
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(0.5f);
            linePaint.setColor(0xffedf6f8);
            linePaint.setXfermode(null);
        }
        Paint first = linePaint;
        // A color of 0 turns that paint's pass off. Every draw method checks each paint for null,
        // so with both colors 0 nothing is drawn.
        if (lineColor == 0) {
            first = null;
        } else {
            first.setColor(lineColor);
        }
        if (secondaryPaint == null) {
            secondaryPaint = new Paint(Paint.DITHER_FLAG);
            secondaryPaint.setAntiAlias(true);
            secondaryPaint.setDither(true);
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
            secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
            secondaryPaint.setStrokeWidth(0.5f);
            secondaryPaint.setColor(0xffd5eef7);
            secondaryPaint.setXfermode(null);
        }
        Paint second = secondaryPaint;
        if (gridColor == 0) {
            second = null;
        } else {
            second.setColor(gridColor);
        }
        // Any other id draws nothing. For 1001 and 1002, scaleFactor is passed as the density that
        // divides the row spacing.
        switch (background) {
            case 1001:
                drawGrid(canvas, width, height, first, second,
                        application.getResources().getInteger(R.integer.draw_line_lines_count),
                        scaleFactor);
                break;
            case 1002:
                drawDotGrid(canvas, width, height, first, second,
                        application.getResources().getInteger(R.integer.draw_grid_lines_count),
                        scaleFactor);
                break;
            case 1003:
                drawLines(canvas, width, height, first, second);
                break;
        }
    }

    /**
     * Uses a scale factor of 1.0, so row spacing is the height divided by the resource line count.
     */
    public static void drawDefaultBackground(int background, Canvas canvas, int width,
            int height, HandwritingApplication application) {
        drawBackground(background, canvas, width, height, 0xffedf6f8, application.getResources()
                .getColor(R.color.default_lines_color), application, 1.0f);
    }

    private static void drawLines(Canvas canvas, int width, int height, Paint mPaint,
            Paint mSecPaint) {
        int count = 5;
        // Integer division happens before the float conversion: height 1000 gives 12, not 12.5.
        // Below 80 px no line fits.
        float spaceV = height / 80;
        // Without this guard, spaceV 0 keeps j1 at 0, the break test never passes and the loop
        // never ends.
        if (spaceV == 0) {
            return;
        }

        // lines come in blocks of five, every other block is drawn
        for (int j = 1;; j += count) {
            float j1 = spaceV * j;
            // Lines are inset by two spacings on each side: with width 720 and spaceV 12 they run
            // from 24 to 696.
            float leftStart = 2 * spaceV;
            float leftEnd = width - leftStart;

            // j takes 1, 6, 11, 16, so j / count is the block index 0, 1, 2, 3. With spaceV 12,
            // block 1 at j 6 puts lines at 72, 84, 96, 108 and 120.
            if ((j / count) % 2 == 1) {
                for (int i = 0; i < count; i++) {
                    // The first paint draws half a pixel above the second, so setting both gives a
                    // two-tone line.
                    if (mPaint != null) {
                        canvas.drawLine(leftStart, j1 + i * spaceV - 0.5f, leftEnd, j1 + i * spaceV
                                - 0.5f, mPaint);
                    }
                    if (mSecPaint != null) {
                        canvas.drawLine(leftStart, j1 + i * spaceV, leftEnd, j1 + i * spaceV,
                                mSecPaint);
                    }
                }
            }
            // The test runs after drawing, so the block that crosses the limit is still handled.
            // For height 1000 the limit is 820: the block at 792 is drawn, and the loop stops at j
            // 71, y 852.
            if (j1 > height - 15 * spaceV) {
                break;
            }
        }
    }

    private static void drawGrid(Canvas canvas, int width, int height, Paint mPaint,
            Paint mSecPaint, int lineCount, float displayDensity) {
        // height / lineCount is integer division, so lineCount must be non-zero. With height 1200,
        // lineCount 20 and density 2, spaceV is 30. Below lineCount px no line fits.
        float spaceV = (height / lineCount) / displayDensity;
        // Guards against the endless loop that spacing 0 would cause, since j1 would never pass
        // the limit.
        if (spaceV == 0) {
            return;
        }

        for (int j = 1;; j++) {
            float j1 = spaceV * j;
            // Each row is inset by half a spacing at both ends, and rows start one spacing below
            // the top.
            float left = spaceV / 2;
            float right = width - spaceV / 2;
            if (mPaint != null) {
                canvas.drawLine(left, j1 - 0.5f, right, j1 - 0.5f, mPaint);
            }
            if (mSecPaint != null) {
                canvas.drawLine(left, j1, right, j1, mSecPaint);
            }
            // The bottom margin is multiplied by the density a second time. With height 1200,
            // lineCount 20 and density 2 the limit is 900, so rows run from 30 to 930 and the loop
            // stops after the row at 930.
            if (j1 > height - 5 * spaceV * displayDensity) {
                break;
            }
        }
    }

    private static void drawDotGrid(Canvas canvas, int width, int height, Paint mPaint,
            Paint mSecPaint, int lineCount, float displayDensity) {
        float spaceV = (height / lineCount) / displayDensity;
        if (spaceV == 0) {
            return;
        }

        // number of columns that fit into the width
        int columns = (int) (width / spaceV - 1);
        float j2 = 0;
        for (int j = 1;; j++) {
            float j1 = spaceV * j;
            // j2 matches j1 but outlives the loop, so it holds the y of the last row, where the
            // vertical lines end.
            j2 = spaceV * j;
            float left = spaceV / 2;
            // Horizontal lines end on the last column line. With width 320 and spaceV 30, columns
            // is 9 and right is 285.
            float right = (columns + 0.5f) * spaceV;
            if (mPaint != null) {
                canvas.drawLine(left, j1 - 0.5f, right, j2 - 0.5f, mPaint);
            }
            if (mSecPaint != null) {
                canvas.drawLine(left, j1, right, j2, mSecPaint);
            }
            // With height 1200, lineCount 20 and density 2, spaceV is 30 and the limit is 840, so
            // the last row is at 870 and becomes the bottom of the vertical lines.
            if (j1 > height - 6 * spaceV * displayDensity) {
                break;
            }
        }
        // Draws columns + 1 vertical lines from the first horizontal line down to the last. With
        // columns 9 and spaceV 30, x runs from 15 to 285.
        for (int i = 0; i <= columns; i++) {
            float i1 = spaceV * (i + 0.5f);
            float top = spaceV;
            float bottom = j2;
            if (mPaint != null) {
                canvas.drawLine(i1 - 0.5f, top, i1 - 0.5f, bottom, mPaint);
            }
            if (mSecPaint != null) {
                canvas.drawLine(i1, top, i1, bottom, mSecPaint);
            }
        }

    }
}
