/*
 * Holds one undoable step for FingerPaintView: a full clear, or a stroke with its color, width and
 * eraser flag plus either a path or a dot's point pair.
 */
package org.quadarix.handwriting.views;

import android.graphics.Path;

final class Stroke {
	
	private FingerPaintView owner;
	float[] points;
	boolean clearAll;
	int color;
	float strokeWidth;
	Path path;
	boolean eraser;

	/**
	 * Builds a clear step; points and path end up null, so replay reads only clearAll.
	 */
	public Stroke(FingerPaintView owner) {
		this.owner = owner;
		points = new float[2];
		clearAll = true;
		color = 0;
		strokeWidth = 0.0F;
		path = null;
		points = null;
	}

	public Stroke(FingerPaintView owner, int strokeColor, float width, boolean isEraser, Path strokePath,
			float[] strokePoints) {
		this.owner = owner;
		points = new float[2];
		color = strokeColor;
		strokeWidth = width;
		path = strokePath;
		clearAll = false;
		points = strokePoints;
		eraser = isEraser;
	}
}
