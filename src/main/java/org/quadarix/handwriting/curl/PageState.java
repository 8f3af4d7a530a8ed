/*
 * Mutable pose of a page: a point (x, y), a vector (dx, dy), offsets, rotation and scale, starting
 * at the origin with scale 1. translate moves only the point, and copyFrom copies every public
 * field except page.
 */
package org.quadarix.handwriting.curl;

final class PageState {

  public double x, y;
  public double offsetX, offsetY;
  public double rotation;
  public double dx, dy;
  public double scaleX, scaleY;
  private Page page;

  public PageState(Page page) {
    this.page = page;
    rotation = 0;

    offsetX = 0;
    offsetY = 0;
    x = 0;
    y = 0;

    scaleX = 1;
    scaleY = 1;
  }

  /**
   * Turns the point and the vector by the same angle; for example, angle π/2 takes (1, 0) to (0,
   * -1).
   */
  public final void rotate(double angle) {
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    double tx = x * cos + y * sin;
    double ty = x * -sin + y * cos;
    x = tx;
    y = ty;

    tx = dx * cos + dy * sin;
    ty = dx * -sin + dy * cos;
    dx = tx;
    dy = ty;
  }

  public final void translate(double _dx, double _dy) {
    x += _dx;
    y += _dy;
  }

  public final void copyFrom(PageState state) {
    x = state.x;
    y = state.y;
    offsetX = state.offsetX;
    offsetY = state.offsetY;
    rotation = state.rotation;
    dx = state.dx;
    dy = state.dy;
    scaleX = state.scaleX;
    scaleY = state.scaleY;
  }
}
