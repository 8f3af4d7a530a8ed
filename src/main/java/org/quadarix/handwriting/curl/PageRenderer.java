/*
 * Runs on the GLSurfaceView's thread. onSurfaceCreated bumps the surface count. onSurfaceChanged
 * sizes the two page rects, sets an orthographic projection equal to rightRect so one unit is one
 * pixel, then tells the view its size. Each frame advances the view's animation and draws every
 * added page with the current surface number. addPage, removePage and onDrawFrame share the
 * renderer's lock, so the list never changes mid-frame.
 */
package org.quadarix.handwriting.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws CurlView's pages with OpenGL ES 1.0. Page coordinates are pixels from the view's centre,
 * y up; the right page (2) fills the view, the left one (1) lies just off its left side.
 */
final class PageRenderer implements GLSurfaceView.Renderer {

  private CurlView view;
  private ArrayList<Page> pages = new ArrayList<Page>();
  private RectF leftRect = new RectF();
  private RectF rightRect = new RectF();
  private int width;
  private int height;
  private int backgroundColor = Color.WHITE;
  /** Counts GL surfaces; a new one has none of the old one's textures. */
  private int surface;

  public PageRenderer(CurlView view) {
    this.view = view;
  }

  public RectF pageRect(int page) {
    // Any page number other than 1 gets the right rect.
    return page == 1 ? leftRect : rightRect;
  }

  /** Turns a point in view pixels into page coordinates. */
  public void mapTouch(PointF point) {
    // In a 480 by 800 view the touch (240, 100) becomes (0, 300): the centre column, 300 px above
    // the middle.
    point.set(point.x - width / 2F, height / 2F - point.y);
  }

  public synchronized void addPage(Page page) {
    pages.add(page);
  }

  public synchronized void removePage(Page page) {
    pages.remove(page);
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    surface++;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int w, int h) {
    width = w;
    height = h;
    rightRect.set(-w / 2F, h / 2F, w / 2F, -h / 2F);
    leftRect.set(rightRect);
    // For w = 480, rightRect spans x -240 to 240 and leftRect -720 to -240.
    leftRect.offset(-w, 0F);
    GLES10.glViewport(0, 0, w, h);
    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
    GLES10.glLoadIdentity();
    GLES10.glOrthof(rightRect.left, rightRect.right, rightRect.bottom, rightRect.top, -1F, 1F);
    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
    GLES10.glLoadIdentity();
    view.setViewSize(w, h);
  }

  /** Runs the view's animation one step, then draws the pages in the order added. */
  @Override
  public synchronized void onDrawFrame(GL10 gl) {
    view.updateAnimation();
    GLES10.glClearColor(Color.red(backgroundColor) / 255F, Color.green(backgroundColor) / 255F,
        Color.blue(backgroundColor) / 255F, Color.alpha(backgroundColor) / 255F);
    GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
    for (int i = 0; i < pages.size(); i++) {
      pages.get(i).draw(surface);
    }
  }
}
