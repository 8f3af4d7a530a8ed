/*
 * Implements a full-screen finger-drawing surface with undo and redo. Touch moves are smoothed
 * into quadratic paths. On release, each touch is drawn into a screen-sized stroke bitmap and
 * recorded as a Stroke keyed by its sequence number. Undo rebuilds the stroke bitmap from a base
 * bitmap and the kept strokes, while redo draws only the next stroke on top. In eraser mode
 * (NotesFlipperActivity.isPaintMode false), a copy of the stroke bitmap is erased live as a
 * preview and discarded on release. onDraw shifts everything down by the title-bar offset over an
 * optional pattern background, and changes are reported to a PaintStateListener as numeric action
 * and status codes.
 */
package org.quadarix.handwriting.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import org.quadarix.handwriting.HandwritingApplication;
import org.quadarix.handwriting.NotesFlipperActivity;
import org.quadarix.handwriting.R;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.render.DisplayUtils;
import org.quadarix.handwriting.render.ImageUtils;

public final class FingerPaintView extends View {

	private HandwritingApplication application;
	/**
	 * strokeBitmap is the visible layer that strokes are drawn into; baseBitmap holds the
	 * background and drawn views that every undo starts from.
	 */
	private Bitmap strokeBitmap, baseBitmap;
	private Canvas strokeCanvas, baseCanvas;
	/**
	 * Eraser-mode preview: a copy of strokeBitmap erased while the finger moves, and null
	 * otherwise.
	 */
	private Bitmap snapshot;
	private Canvas snapshotCanvas;
	private Paint bitmapPaint, strokePaint;
	private Paint clearPaint, eraserPaint;
	private Paint outlinePaint;
	/**
	 * Midpoint of the last smoothing segment; the path ends there until the next move or release.
	 */
	private float lastMidX, lastMidY;
	/**
	 * Where the current touch went down, kept so a touch that never moves can be drawn as a single
	 * dot.
	 */
	private float[] downPoint;
	/**
	 * Last touch point that passed the 4-pixel move threshold, used as the next quadTo control
	 * point.
	 */
	private float lastX, lastY;

	private Path currentPath;

	private PaintStateListener listener;
	private TouchGuard touchGuard;
	private boolean enabled;
	// 按序号保存的笔迹，用于 undo / redo
	private HashMap strokes;
	private Stroke currentStroke;
	/**
	 * strokeIndex is the key of the newest stroke shown, or -1 for none, and higher keys are redo
	 * history. dirtyPadding is the margin around touch points used for partial invalidation, 20
	 * until setStrokeWidth runs.
	 */
	private int strokeIndex, dirtyPadding;
	private boolean isDot;
	private Matrix matrix;
	/**
	 * Title-bar offset: touches are shifted up by it and drawing is shifted down by it, so the two
	 * line up.
	 */
	private float offsetY;
	private Rect dirtyRect;
	private int width, height;
	/**
	 * The value 1000 skips the default background pattern in both onDraw and exportBitmap.
	 */
	private int backgroundType;
	/**
	 * Set by drawView and saveToFile; while it is true, undoing back to no strokes does not report
	 * action 1001.
	 */
	private boolean hasContent;

	public FingerPaintView(HandwritingApplication application, int backgroundType) {
		this(application, backgroundType, (byte) 0);
	}

	private FingerPaintView(HandwritingApplication application, int backgroundType, byte byte0) {
		super(application, null);
		enabled = true;
		lastMidX = 0.0F;
		lastMidY = 0.0F;
		downPoint = new float[2];
		lastX = 0.0F;
		lastY = 0.0F;
		strokes = new HashMap();
		strokeIndex = -1;
		dirtyPadding = 20;
		dirtyRect = new Rect();
		hasContent = false;
		snapshot = null;
		snapshotCanvas = null;
		eraserPaint = null;
		offsetY = 0.0F;
		this.application = application;
		this.backgroundType = backgroundType;
		matrix = new Matrix();
		width = DisplayUtils.getScreenWidth(application);
		height = DisplayUtils.getScreenHeight(application);
		offsetY = application.getTitleBarOffset();
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Both layers match the screen size from DisplayUtils, the same size that onMeasure
		// claims.
		strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		strokeCanvas = new Canvas(strokeBitmap);
		baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		baseCanvas = new Canvas(baseBitmap);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		bitmapPaint.setAntiAlias(true);
		strokePaint = new Paint(Paint.DITHER_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
		strokePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		strokePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setDither(true);
		outlinePaint.setStyle(android.graphics.Paint.Style.STROKE);
		outlinePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		outlinePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		outlinePaint.setStrokeWidth(27F);
		outlinePaint.setColor(Color.TRANSPARENT);
		eraserPaint = new Paint(Paint.DITHER_FLAG);
		eraserPaint.setAntiAlias(true);
		eraserPaint.setDither(true);
		eraserPaint.setStyle(android.graphics.Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		eraserPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		// Clears pixels instead of painting; it is drawn only onto the eraser preview snapshot.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// resetCanvas needs application and both bitmaps, so it runs after they are set up.
		resetCanvas();
		currentPath = new Path();
	}

	private void notifyAction(int action) {
		if (listener != null) {
			listener.onAction(action);
		}
	}

	private void notifyStatus(int status) {
		if (listener != null) {
			listener.onStatusChanged(status);
		}
	}

	/**
	 * Replays a recorded path with its own color, width and eraser mode; this leaves strokePaint
	 * holding that stroke's settings, and setEraser also drops any snapshot.
	 */
	private void redrawPath(int strokeIndex) {
		setColor(((Stroke) strokes.get(strokeIndex)).color);
		setStrokeWidth(((Stroke) strokes.get(strokeIndex)).strokeWidth);
		setEraser(((Stroke) strokes.get(strokeIndex)).eraser);
		strokeCanvas.drawPath(((Stroke) strokes.get(strokeIndex)).path, strokePaint);
	}

	/**
	 * With PorterDuff CLEAR the color is ignored and every pixel becomes transparent; copying the
	 * base in afterwards gives the state that undo replays from.
	 */
	private void resetCanvas() {
		strokeCanvas.drawColor(application.getResources()
				.getColor(R.color.paint_bg), PorterDuff.Mode.CLEAR);
		strokeCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, bitmapPaint);
	}

	/**
	 * Same as redrawPath, but for a dot stroke, drawing its stored point pair.
	 */
	private void redrawPoints(int strokeIndex) {
		setColor(((Stroke) strokes.get(strokeIndex)).color);
		setStrokeWidth(((Stroke) strokes.get(strokeIndex)).strokeWidth);
		setEraser(((Stroke) strokes.get(strokeIndex)).eraser);
		strokeCanvas.drawPoints(((Stroke) strokes.get(strokeIndex)).points,
				strokePaint);
	}

	/**
	 * Runs on ACTION_UP: draws the finished touch into strokeBitmap, stores it as stroke
	 * strokeIndex+1 and drops any redo history above it.
	 */
	private void commitStroke() {
		strokeIndex++;
		if (isDot) {
			strokeCanvas.drawPoints(downPoint, strokePaint);
			Logger.log("FingerPaint", "points = " + downPoint[0] + " "
					+ downPoint[1]);
			// A fresh array, so later touches that write downPoint leave the stored dot unchanged.
			float []points = {downPoint[0], downPoint[1]};
			// The eraser flag comes from the activity mode, not from strokePaint's transfer mode.
			boolean eraser = !NotesFlipperActivity.isPaintMode; 
			currentStroke = new Stroke(this, strokePaint.getColor(), strokePaint.getStrokeWidth(),
					eraser, null,
					points);
		} else {
			// Moves leave the path ending at a midpoint, so this finishes it at the last accepted
			// point.
			currentPath.lineTo(lastX, lastY);
			strokeCanvas.drawPath(currentPath, strokePaint);
			// The path is copied because currentPath is reset below and reused by the next touch.
			currentStroke = new Stroke(this, strokePaint.getColor(), strokePaint.getStrokeWidth(),
					!NotesFlipperActivity.isPaintMode, new Path(currentPath), null);
		}
		notifyStatus(102);
		strokes.put(strokeIndex, currentStroke);
		// Keys run 0..size-1 with no gaps, so removing from strokeIndex+1 up to the old size
		// deletes all redo entries; e.g. with keys 0..4 and a new stroke stored at 2, keys 3 and 4
		// are removed.
		int oldSize = strokes.size();
		for (int j = strokeIndex + 1; j < oldSize; j++) {
            strokes.remove(Integer.valueOf(j));
        }
		currentPath.reset();
	}

	/**
	 * Records the clear as its own step so undo can bring back what was wiped. clearPaint empties
	 * the whole stroke layer, base image included, and the redo tail is cut as in commitStroke.
	 */
	public final void clearCanvas() {
		if (strokeCanvas != null) {
			strokeIndex++;
			currentStroke = new Stroke(this);
			strokes.put(strokeIndex, currentStroke);
			strokeCanvas.drawPaint(clearPaint);
			invalidate();
			int oldSize = strokes.size();
			for (int j = strokeIndex + 1; j < oldSize; j++) {
                strokes.remove(Integer.valueOf(j));
            }
			notifyAction(1002);
			notifyStatus(102);
		}
	}

	public final void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		if (application.isOldAndroid()) {
			// The cast applies to width before the multiply: width 5.5 gives 5*4-1 = 19 pixels,
			// and any width below 1 gives the minimum of 1.
			dirtyPadding = Math.max(1, (int) width * 4 - 1);
		} else {
			// Otherwise a quarter of the larger screen side; e.g. 480x800 gives max(200, 120) =
			// 200.
			dirtyPadding = Math.max(height / 4, this.width / 4);
		}
	}

	public final void setColor(int color) {
		strokePaint.setColor(color);
	}

	/**
	 * Even with a null bitmap, resetCanvas rebuilds the visible layer from the base alone;
	 * recorded strokes stay in the history map.
	 */
	public final void drawBackground(Bitmap bitmap) {
		if (bitmap != null) {
			baseCanvas.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
		}
		resetCanvas();
		invalidate();
	}

	/**
	 * The view is drawn into the base layer, which undo keeps, and over the strokes shown, shifted
	 * up by offsetY to match onDraw's shift. hasContent stops an empty undo from reporting 1001.
	 */
	public final void drawView(View v) {
		for (Canvas canvas : new Canvas[] { baseCanvas, strokeCanvas }) {
			canvas.save();
			canvas.translate(0.0F, -offsetY);
			v.draw(canvas);
			canvas.restore();
		}
		notifyAction(1000);
		hasContent = true;
		invalidate();
	}

	public final void saveToFile(File file) {
		// hasContent then reflects only whether this save succeeded, replacing what drawView set.
		hasContent = ImageUtils.saveBitmap(file, strokeBitmap);
	}

	public final void setListener(PaintStateListener stateListener) {
		listener = stateListener;
	}

	public final void setTouchGuard(TouchGuard guard) {
		touchGuard = guard;
	}

	/**
	 * Any mode change discards the eraser preview so onDraw falls back to strokeBitmap; CLEAR
	 * makes later strokes erase to transparent instead of painting.
	 */
	public final void setEraser(boolean eraser) {
		if (snapshot != null) {
			snapshot.recycle();
            snapshot = null;
		}
		snapshotCanvas = null;
		if (!eraser) {
			strokePaint.setXfermode(null);
		} else {
			strokePaint
					.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
	}

	/**
	 * Composes a new bitmap without the offsetY shift: the pattern background unless the type is
	 * 1000, then the stroke layer. matrix is never changed in this class, so the layer is copied
	 * unscaled.
	 */
	public final Bitmap exportBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		if (backgroundType != 1000) {
			BackgroundDrawer.drawDefaultBackground(backgroundType, canvas, width, height,
					application);
		}
		canvas.drawBitmap(strokeBitmap, matrix, bitmapPaint);
		return bitmap;
	}

	public final void setDrawingEnabled(boolean isEnable) {
		enabled = isEnable;
	}

	/**
	 * Rebuilds from the base and replays strokes 0..strokeIndex-1, leaving out the newest one
	 * shown; e.g. with strokeIndex 2 it replays 0 and 1 and ends at 1. Entries stay in the map for
	 * redo.
	 */
	public final void undo() {
		if (strokeIndex >= 0) {
			resetCanvas();
			for (int i = 0; i < strokeIndex; i++) {
                if (((Stroke) strokes.get(i)).clearAll) {
                    strokeCanvas.drawPaint(clearPaint);
                } else if (((Stroke) strokes.get(i)).path != null) {
                    redrawPath(i);
                } else {
                    redrawPoints(i);
                }
            }

			invalidate();
			strokeIndex--;
		}
		// Status 101 means nothing is left to undo and 100 that strokes remain; action 1001 is
		// sent only if no view was drawn and no save succeeded.
		if (strokeIndex == -1) {
			notifyStatus(101);
			if (!hasContent) {
				notifyAction(1001);
			}
		} else {
			notifyStatus(100);
		}
	}

	/**
	 * Draws only the next stroke on top, since everything below it is already on the layer. Status
	 * 102 means the newest stroke is shown and 100 that more redo remains; action 1000 is sent on
	 * every call.
	 */
	public final void redo() {
		int size = strokes.size();
		if (strokeIndex < size - 1) {
			strokeIndex++;
			if (((Stroke) strokes.get(strokeIndex)).clearAll) {
                strokeCanvas.drawPaint(clearPaint);
            } else if (((Stroke) strokes.get(strokeIndex)).path != null) {
                redrawPath(strokeIndex);
            } else {
                redrawPoints(strokeIndex);
            }
			invalidate();
		}
		if (strokeIndex >= size - 1) {
			notifyStatus(102);
		} else {
			notifyStatus(100);
		}
		notifyAction(1000);
	}
	
	protected final void onDraw(Canvas canvas) {
		canvas.translate(0.0F, offsetY);
		if (backgroundType != 1000) {
			BackgroundDrawer.drawDefaultBackground(backgroundType, canvas, width, height,
					application);
		}
		// In paint mode the path in progress is drawn live over the committed layer; in eraser
		// mode the snapshot already shows the live erase.
		if (NotesFlipperActivity.isPaintMode) {
			canvas.drawBitmap(strokeBitmap, matrix, bitmapPaint);
			canvas.drawPath(currentPath, strokePaint);
		} else {
			if (snapshot != null) {
				canvas.drawBitmap(snapshot, matrix, bitmapPaint);
			} else {
				canvas.drawBitmap(strokeBitmap, matrix, bitmapPaint);
			}
		}
	}

	/**
	 * Always takes the screen size, whatever the parent's constraints.
	 */
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		// A guard returning true blocks drawing, and touchGuard must be set before touches arrive.
		// Returning false leaves the event unconsumed.
		if (!touchGuard.isEnabled()) {
			Logger.log("FingerPaint", "isEnable = " + enabled);
			if (!enabled) {
				return false;
			}
			// Eraser mode works on a copy of the stroke layer, taken once per touch because
			// ACTION_UP recycles it.
			if (!NotesFlipperActivity.isPaintMode && snapshot == null) {
				snapshot = strokeBitmap.copy(strokeBitmap.getConfig(), true);
				snapshotCanvas = new Canvas(snapshot);
			}
			float x = event.getX();
			// Moves into layer coordinates, undoing onDraw's downward shift.
			float y = event.getY() - offsetY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				notifyAction(1000);
				downPoint[0] = x;
				downPoint[1] = y;
				isDot = true;
				currentPath.reset();
				currentPath.moveTo(x, y);
				dirtyRect.set((int) x - dirtyPadding, (int) y - dirtyPadding, (int) x + dirtyPadding, (int) y
						+ dirtyPadding);
				lastMidX = x;
				lastMidY = y;
				lastX = x;
				lastY = y;
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				// In eraser mode, strokePaint's CLEAR mode makes this erase the real layer, after
				// which the preview copy is no longer needed.
				commitStroke();
				if (!NotesFlipperActivity.isPaintMode&& snapshot != null) {
					snapshot.recycle();
					snapshot = null;
				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				Rect rect = dirtyRect;
				int padding = dirtyPadding;
				// The dirty region starts around the previous point, before that point is updated
				// below.
				rect.set((int) lastX - padding, (int) lastY - padding, (int) lastX + padding,
						(int) lastY + padding);
				if (x != downPoint[0] || y != downPoint[1]) {
					isDot = false;
				}
				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);
				// Moves under 4 pixels on both axes add no segment and keep lastX/lastY, so small
				// jitter is dropped.
				if (dx >= 4F || dy >= 4F) {
					// The previous point becomes the control point and the path ends midway to the
					// new point; e.g. last (10,10) and new (20,14) give quadTo(10,10,15,12).
					lastMidX = (x + lastX) / 2.0F;
					lastMidY = (y + lastY) / 2.0F;
					currentPath.quadTo(lastX, lastY, lastMidX, lastMidY);
					if (!NotesFlipperActivity.isPaintMode) {
						// The preview eraser is one pixel thinner than the stroke committed on
						// release.
						eraserPaint.setStrokeWidth(strokePaint.getStrokeWidth() - 1);
						snapshotCanvas.drawPath(currentPath, eraserPaint);
					}
					// Grows the region to cover the control point and the new midpoint, each
					// padded by dirtyPadding, so only that area is redrawn.
					rect.union((int) lastX - padding, (int) lastY - padding, (int) lastX + padding,
							(int) lastY + padding);
					rect.union((int) lastMidX - padding, (int) lastMidY - padding,
							(int) lastMidX + padding, (int) lastMidY + padding);
					lastX = x;
					lastY = y;
				}
				if (rect != null) {
					invalidate(rect);
				}
				break;
			default:
			}
			return true;
		}
		return false;
	}
}
