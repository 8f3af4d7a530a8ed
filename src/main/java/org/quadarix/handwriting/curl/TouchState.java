/*
 * Holds the finger's place and pressure in public fields that callers set and read directly.
 */
package org.quadarix.handwriting.curl;

import android.graphics.PointF;

/**
 * Where the finger is, in page coordinates, and how hard it presses (0 to 1).
 */
final class TouchState {

  public PointF position = new PointF();
  public float pressure;
  private CurlView view;

  public TouchState(CurlView view) {
    this.view = view;
  }
}
