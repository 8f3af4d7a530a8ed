/*
 * Checks the page-curl code two ways. A CurlView gets four one-colour pages and a renderer sized
 * 400 x 600, and drags turn pages while reflection reads its private state. A bare Page is curled
 * over a cylinder and each vertex is checked against the formula in the test's comment.
 */
package org.quadarix.handwriting.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CurlViewTest {

  static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

  /** Four pages, each a picture in its own colour. */
  static final class ColouredPages implements PageProvider {
    public int getPageCount() {
      return COLOURS.length;
    }

    public Bitmap getPageBitmap(int index) {
      Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
      b.eraseColor(COLOURS[index]);
      return b;
    }
  }

  /** The colour of the picture on the right page, the one that fills the view. */
  private static int shown(CurlView view) {
    // rightPage and its bitmap are private; pixel (0, 0) is enough because each page is one
    // colour.
    Page right = ReflectionHelpers.getField(view, "rightPage");
    return ((Bitmap) ReflectionHelpers.getField(right, "bitmap")).getPixel(0, 0);
  }

  private static void drag(CurlView view, PageRenderer renderer, float fromX, float toX)
      throws InterruptedException {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 300, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 300, 0));
    // onDrawFrame is called by hand with no GL; the 350 ms sleep is expected to outlast the 300 ms
    // turn, so the second frame ends it.
    renderer.onDrawFrame(null); // a frame while the page is still on its way
    Thread.sleep(350); // the 300 ms animation
    renderer.onDrawFrame(null);
  }

  @Test
  public void dragsTurnThePageForwardAndBackShowingEachPagesPicture() throws Exception {
    CurlView view = new CurlView(RuntimeEnvironment.getApplication(), null);
    view.setPageProvider(new ColouredPages());
    PageRenderer renderer = ReflectionHelpers.getField(view, "renderer");
    renderer.onSurfaceChanged(null, 400, 600);
    assertEquals(COLOURS[0], shown(view));

    // The renderer is 400 wide, so the middle is at 200: 390 to 100 crosses it and turns forward,
    // 10 to 300 turns back, and 390 to 250 stops short and falls back.
    drag(view, renderer, 390, 100); // from the right edge past the middle
    assertEquals(1, (int) ReflectionHelpers.getField(view, "pageIndex"));
    assertEquals(COLOURS[1], shown(view));
    drag(view, renderer, 10, 300); // back from the left
    assertEquals(0, (int) ReflectionHelpers.getField(view, "pageIndex"));
    assertEquals(COLOURS[0], shown(view));
    drag(view, renderer, 390, 250); // let go before the middle
    assertEquals(0, (int) ReflectionHelpers.getField(view, "pageIndex"));
    assertEquals(Boolean.FALSE, ReflectionHelpers.getField(view, "animating"));
    drag(view, renderer, 390, 100);
    assertEquals(1, (int) ReflectionHelpers.getField(view, "pageIndex"));
    assertEquals(COLOURS[1], shown(view));
  }

  /**
   * Page 0..1 square, line x = 0.5 curling towards -x, radius 0.1: a point s past the line sits at
   * x = 0.5 + 0.1 sin(s / 0.1) while s < 0.1 pi, then at 0.5 - (s - 0.1 pi).
   */
  @Test
  public void curlWindsThePartPastTheLineRoundTheCylinder() {
    Page page = new Page();
    // Top 1 and bottom 0, so y grows upward; the check on y below expects y = 1 - offsetY.
    page.setRect(new RectF(0F, 1F, 1F, 0F));
    page.curl(new PointF(0.5F, 0.5F), new PointF(-1F, 0F), 0.1);

    int top = 0;
    int back = 0;
    int edge = 0;
    for (int i = 0; i < page.vertices.size(); i++) {
      PageState v = (PageState) page.vertices.get(i);
      double flatX = v.offsetX;
      assertEquals(1 - v.offsetY, v.y, 1e-5); // a vertical line moves nothing up or down
      if (flatX <= 0.5) {
        assertEquals(flatX, v.x, 1e-6);
      } else {
        // The curled part never passes the cylinder's top at 0.6, nor beyond the free edge's final
        // place near 0.31416.
        assertTrue(v.x <= 0.6 + 1e-6 && v.x >= 0.31415);
      }
      // Worked: a quarter round is s = 0.1 x pi / 2 = 0.15708, flat x 0.65708, at 0.5 + 0.1 sin(pi
      // / 2) = 0.6; half round s = 0.31416, flat x 0.81416, at 0.5; the edge at flat x 1 has s =
      // 0.5, giving 0.5 - 0.18584 = 0.31416.
      if (Math.abs(flatX - 0.65708) < 1e-4) { // a quarter round: top of the cylinder, x 0.5 + r
        assertEquals(0.6, v.x, 1e-5);
        top++;
      } else if (Math.abs(flatX - 0.81416) < 1e-4) { // half round: back above the line
        assertEquals(0.5, v.x, 1e-5);
        back++;
      } else if (flatX == 1) { // the free edge, 0.5 - (0.5 - 0.314159)
        assertEquals(0.31416, v.x, 1e-5);
        edge++;
      }
    }
    // Each checkpoint must match at least one vertex, so the mesh must hold vertices at those flat
    // x values.
    assertTrue(top > 0 && back > 0 && edge > 0);
  }
}
