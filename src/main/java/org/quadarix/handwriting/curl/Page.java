/*
 * Builds and draws the triangles of one page for PageRenderer. update and curl rebuild the
 * vertices queue from the four corners of rect. curl moves the corners into a frame where the curl
 * line is x = 0, cuts the page into a flat part, ten cylinder strips and a folded-back part, bends
 * each piece and turns it back. draw then uploads the bitmap as a GL texture when needed and sends
 * positions, texture coordinates and shades to OpenGL. The methods share one lock, so draw never
 * reads a half-built vertex list.
 */
package org.quadarix.handwriting.curl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One page: its rectangle, its picture and the triangles that draw it, flat or curled. Coordinates
 * are the renderer's (y up, so rect.top > rect.bottom). Each vertex keeps its place on the flat
 * page as texture coordinates (offsetX, offsetY) and its angle round the curl as rotation.
 */
final class Page {

  /** Strips the half cylinder of a curl is cut into. */
  private static final int STRIPS = 10;
  /** A strip is the rectangle cut by two parallel lines: up to 6 corners, 4 triangles. */
  private static final int MAX_VERTICES = (STRIPS + 2) * 12;

  ObjectQueue vertices = new ObjectQueue(this, MAX_VERTICES);
  private RectF rect = new RectF();
  private boolean frontSide;
  private Bitmap bitmap;
  private boolean bitmapChanged;
  private int[] texture = new int[1];
  /**
   * Number of the surface the texture was made on. It starts at 0 while PageRenderer counts its
   * first surface as 1, so the first draw with a bitmap always uploads it.
   */
  private int textureSurface;
  /**
   * Two floats per vertex for positions and for texture coordinates, four (RGBA) for colours, all
   * sized for MAX_VERTICES.
   */
  private FloatBuffer positions = floats(MAX_VERTICES * 2);
  private FloatBuffer texCoords = floats(MAX_VERTICES * 2);
  private FloatBuffer colors = floats(MAX_VERTICES * 4);

  public synchronized void setBitmap(Bitmap b) {
    bitmap = b;
    bitmapChanged = true;
  }

  public void setRect(RectF r) {
    rect.set(r);
  }

  /**
   * True for a page lying turned over on the left, as a finished turn leaves it: its picture is
   * seen mirrored, from behind.
   */
  public void setFrontSide(boolean front) {
    frontSide = front;
  }

  /** Lays the page flat in its rect. */
  public synchronized void update() {
    vertices.clear();
    fan(corners(), vertices);
  }

  /**
   * The part past the line through position, on the side away from direction (a unit vector),
   * winds round a cylinder of the given radius lying on the page along that line, and what is left
   * over lies back over the page. The rest stays flat.
   */
  public synchronized void curl(PointF position, PointF direction, double radius) {
    double angle = Math.atan2(direction.y, direction.x);
    ObjectQueue corners = corners();
    // turn the page so that x is the distance from the line along direction
    for (int i = 0; i < corners.size(); i++) {
      PageState v = (PageState) corners.get(i);
      v.translate(-position.x, -position.y);
      v.rotate(angle);
    }
    vertices.clear();
    // the flat part, the cylinder strip by strip, then the part lying back: each above the last
    double half = Math.PI * radius;
    double hi = Double.POSITIVE_INFINITY;
    // i = 0 takes x >= 0, the flat part; i = 1 to STRIPS take the bands between successive steps
    // of half / STRIPS going negative; i = STRIPS + 1 takes everything below -half. With radius 0
    // every lo is -0.0, so lo < hi fails for the empty bands and only the flat and folded parts
    // are drawn.
    for (int i = 0; i <= STRIPS + 1; i++) {
      double lo = i <= STRIPS ? -half * i / STRIPS : Double.NEGATIVE_INFINITY;
      if (lo < hi) {
        ObjectQueue strip = clip(clip(corners, lo, 1), hi, -1);
        ObjectQueue wound = new ObjectQueue(this, strip.size());
        for (int j = 0; j < strip.size(); j++) {
          // Copies, because clip hands back the corner objects themselves and corners is clipped
          // again for the next band; bending them in place would corrupt later bands.
          PageState v = new PageState(this);
          v.copyFrom((PageState) strip.get(j));
          // With radius 20 (half about 62.8), x = -31.4 gives rotation about 1.57 and x = -20, the
          // top of the curl. x = -100 is past the cylinder, giving rotation pi and x = 37.2, lying
          // back over the flat part.
          if (v.x < 0) {
            double s = -v.x;
            v.rotation = Math.min(s / radius, Math.PI);
            v.x = s < half ? -radius * Math.sin(s / radius) : s - half;
          }
          v.rotate(-angle);
          v.translate(position.x, position.y);
          wound.add(v);
        }
        fan(wound, vertices);
      }
      hi = lo;
    }
  }

  public synchronized void recycle() {
    if (bitmap != null) {
      bitmap.recycle();
    }
    bitmap = null;
  }

  /**
   * Draws the triangles with the picture as texture; surface counts the renderer's GL surfaces, as
   * a new one has lost the textures of the old.
   */
  synchronized void draw(int surface) {
    // A new texture name is made only for a new surface; a changed bitmap on the same surface goes
    // into the existing name. With a null bitmap nothing is uploaded, and a texture already made
    // on this surface keeps being drawn.
    if (bitmap != null && (bitmapChanged || textureSurface != surface)) {
      if (textureSurface != surface) {
        GLES10.glGenTextures(1, texture, 0);
      }
      GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture[0]);
      GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
      GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
      GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
      GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
      GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
      textureSurface = surface;
      bitmapChanged = false;
    }
    positions.clear();
    texCoords.clear();
    colors.clear();
    for (int i = 0; i < vertices.size(); i++) {
      PageState v = (PageState) vertices.get(i);
      positions.put((float) v.x).put((float) v.y);
      texCoords.put((float) v.offsetX).put((float) v.offsetY);
      // lit from the front: darkest where the curl stands on edge
      float shade = 0.6F + 0.4F * (float) Math.abs(Math.cos(v.rotation));
      colors.put(shade).put(shade).put(shade).put(1F);
    }
    positions.position(0);
    texCoords.position(0);
    colors.position(0);
    GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
    GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, positions);
    GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
    GLES10.glColorPointer(4, GLES10.GL_FLOAT, 0, colors);
    if (textureSurface == surface) {
      GLES10.glEnable(GLES10.GL_TEXTURE_2D);
      GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture[0]);
      GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
      GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoords);
    } else {
      GLES10.glDisable(GLES10.GL_TEXTURE_2D);
      GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
    }
    GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, vertices.size());
  }

  private ObjectQueue corners() {
    ObjectQueue corners = new ObjectQueue(this, 4);
    corners.add(corner(rect.left, rect.top));
    corners.add(corner(rect.right, rect.top));
    corners.add(corner(rect.right, rect.bottom));
    corners.add(corner(rect.left, rect.bottom));
    return corners;
  }

  private PageState corner(float x, float y) {
    PageState v = new PageState(this);
    v.x = x;
    v.y = y;
    // offsetX runs 0 to 1 from left to right, or right to left when frontSide is set: with left
    // -240 and right 240, x = -240 gives 0, or 1 when mirrored. offsetY is 0 at the top edge and 1
    // at the bottom.
    v.offsetX = (frontSide ? rect.right - x : x - rect.left) / rect.width();
    v.offsetY = (rect.top - y) / (rect.top - rect.bottom);
    return v;
  }

  /** The part of the convex polygon where side * (x - bound) >= 0. */
  private ObjectQueue clip(ObjectQueue polygon, double bound, int side) {
    // A convex polygon cut by one line gains at most one vertex, hence size + 1.
    ObjectQueue out = new ObjectQueue(this, polygon.size() + 1);
    for (int i = 0; i < polygon.size(); i++) {
      PageState a = (PageState) polygon.get(i);
      PageState b = (PageState) polygon.get((i + 1) % polygon.size());
      double da = side * (a.x - bound);
      double db = side * (b.x - bound);
      // A vertex exactly on the bound (da == 0) is kept and no crossing is added beside it, so no
      // point is doubled.
      if (da >= 0) {
        out.add(a);
      }
      if (da > 0 && db < 0 || da < 0 && db > 0) {
        // Fraction of the way from a to b where the edge meets the bound: da = 3 and db = -1 give
        // t = 0.75.
        double t = da / (da - db);
        PageState v = new PageState(this);
        v.x = a.x + t * (b.x - a.x);
        v.y = a.y + t * (b.y - a.y);
        v.offsetX = a.offsetX + t * (b.offsetX - a.offsetX);
        v.offsetY = a.offsetY + t * (b.offsetY - a.offsetY);
        out.add(v);
      }
    }
    return out;
  }

  private static void fan(ObjectQueue polygon, ObjectQueue out) {
    // An n-gon gives n - 2 triangles sharing vertex 0, so a pentagon adds 9 vertices; fewer than
    // three vertices add nothing.
    for (int i = 2; i < polygon.size(); i++) {
      out.add(polygon.get(0));
      out.add(polygon.get(i - 1));
      out.add(polygon.get(i));
    }
  }

  private static FloatBuffer floats(int count) {
    // Four bytes per float; GL reads the buffer directly, so it is direct and in native byte
    // order.
    return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  }
}
