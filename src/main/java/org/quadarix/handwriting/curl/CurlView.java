/*
 * Shows pages from a PageProvider through three Page objects (leftPage, rightPage, curlPage) in a
 * renderer, and curls one of them under the finger. On ACTION_DOWN, onTouch picks a side and calls
 * turnPage, which swaps the Page roles, loads bitmaps and sets curlState. Every move then goes
 * through dragPage, which derives a curl point, direction and radius, and through curlPage, which
 * fits them to the page rectangle. On release, updateAnimation steps a simulated touch until
 * animDuration passes, then settles the pages, adjusts pageIndex and resets curlState. Rendering
 * happens only on request, so each change ends in requestRender.
 */
package org.quadarix.handwriting.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends GLSurfaceView implements
    View.OnTouchListener,
    CurlController {

  /**
   * Compared only with 1 and 2. It picks where onTouch splits a touch between the two turn
   * directions, and which rectangle the curl uses when curlState is 1.
   */
  private int curlEdge = 1; //1 or 2
  /**
   * When false, leftPage is never added to the renderer, and a page that finishes with
   * animDirection 1 is taken out of it.
   */
  private boolean showBackPage = true;
  /**
   * When false, a touch that would start turnPage(2) on the last page (pageIndex == page count -
   * 1) is refused.
   */
  private boolean allowLastPage = true;
  /**
   * 0 when idle. turnPage sets it to its direction, 1 or 2, and updateAnimation resets it to 0
   * once the turn settles.
   */
  private int curlState = 0;
  /**
   * Provider index of the bitmap that rightPage shows when idle; setViewSize loads pageIndex - 1
   * into leftPage.
   */
  private int pageIndex = 0;
  private PageProvider pageProvider;
  private int viewWidth = -1;
  private int viewHeight = -1;
  /**
   * Anchor of the drag, snapped to a page edge on ACTION_DOWN. dragPage measures the curl
   * direction from it, and the release animation keeps its y.
   */
  private PointF dragStart = new PointF();
  private TouchState touch = new TouchState(this);
  private PointF curvePoint = new PointF();
  private PointF curlDir = new PointF();
  private boolean animating = false;
  private PointF animFrom = new PointF();
  private PointF animTo = new PointF();
  private long animStartTime;
  private long animDuration = 300L;
  private int animDirection;
  /**
   * When false, pressure counts as 0, so dragPage always uses the full radius of a third of the
   * page width.
   */
  private boolean usePressure = false;
  private PageRenderer renderer = new PageRenderer(this);
  private Page leftPage;
  private Page rightPage;
  private Page curlPage;

  public CurlView(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }

  public CurlView(Context c, AttributeSet attrs) {
    super(c, attrs);
    // setRenderer has to come before setRenderMode, because GLSurfaceView accepts a render mode
    // only once it has a renderer.
    setRenderer(renderer);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    setOnTouchListener(this);

    leftPage = new Page();
    rightPage = new Page();
    curlPage = new Page();
    leftPage.setFrontSide(true);
    rightPage.setFrontSide(false);
  }

  /**
   * Reloads with the last stored size. Pages appear now if setViewSize already ran with a positive
   * size, otherwise only on the next setViewSize call.
   */
  public void setPageProvider(PageProvider provider) {
    pageProvider = provider;
    setViewSize(viewWidth, viewHeight);
  }

  private void turnPage(int direction) {
    switch (direction) {
      case 1: {
        renderer.removePage(leftPage);
        renderer.removePage(rightPage);
        renderer.removePage(curlPage);

        //cycle use
        Page tmp = leftPage;
        leftPage = curlPage;
        curlPage = tmp;
        if (pageIndex > 1) {
          leftPage.setBitmap(pageProvider.getPageBitmap(pageIndex - 2));
          leftPage.setRect(renderer.pageRect(1));
          leftPage.setFrontSide(true);
          leftPage.update();
          if (showBackPage) {
            renderer.addPage(leftPage);
          }
        }

        if (pageIndex < pageProvider.getPageCount()) {
          rightPage.setRect(renderer.pageRect(2));
          rightPage.update();
          renderer.addPage(rightPage);
        }

        if (curlEdge == 1) {
          curlPage.setRect(renderer.pageRect(2));
          curlPage.setFrontSide(false);
        } else {
          curlPage.setRect(renderer.pageRect(1));
          curlPage.setFrontSide(true);
        }
        curlPage.update();
        renderer.addPage(curlPage);
        curlState = 1;
      }
      break;
      case 2: {
        renderer.removePage(leftPage);
        renderer.removePage(rightPage);
        renderer.removePage(curlPage);

        // Direction 2 turns the old rightPage, which holds bitmap pageIndex, into the curling
        // page. The new rightPage loads bitmap pageIndex + 1 if it exists, so that page shows
        // underneath as the curl lifts.
        Page tmp = rightPage;
        rightPage = curlPage;
        curlPage = tmp;
        if (pageIndex > 0) {
          leftPage.setRect(renderer.pageRect(1));
          leftPage.update();
          if (showBackPage) {
            renderer.addPage(leftPage);
          }
        }
        if (pageIndex < pageProvider.getPageCount() - 1) {
          rightPage.setBitmap(pageProvider.getPageBitmap(pageIndex + 1));
          rightPage.setRect(renderer.pageRect(2));
          rightPage.setFrontSide(false);
          rightPage.update();
          renderer.addPage(rightPage);
        }

        curlPage.setRect(renderer.pageRect(2));
        curlPage.setFrontSide(false);
        curlPage.update();
        renderer.addPage(curlPage);
        curlState = 2;
      }
      break;
    }
  }

  /**
   * Fits the curl to the curling page's rectangle before passing it to Page.curl. pos and dir are
   * edited in place, so the caller's curvePoint and curlDir change too.
   */
  private void curlPage(PointF pos, PointF dir, double radius) {

    // This is the case where turnPage placed curlPage in rightPage's rectangle; a curl point at or
    // past its right edge leaves nothing to curl.
    if (curlState == 2 || curlState == 1 && curlEdge == 1) {

      RectF rect = renderer.pageRect(2);
      if (pos.x >= rect.right) {
        curlPage.update();
        requestRender();
        return;
      }
      if (pos.x < rect.left) {
        pos.x = rect.left;
      }

      // keep the curl line inside the page rectangle
      if (dir.y != 0.0F) {
        // edgeY is where the curl line, which passes through pos perpendicular to dir, meets the
        // left edge. If that falls beyond the top or bottom, dir becomes perpendicular to the line
        // from pos to that corner, so the curl line passes through the corner. Example: pos (2,1),
        // left 0, top 0, dir (1,-1) gives offsetY -2 and edgeY -1 < 0, so dir becomes (1,-2),
        // whose line meets x = 0 at y = 0.
        float distX = pos.x - rect.left;
        float offsetY = (distX * dir.x) / dir.y;
        float edgeY = pos.y + offsetY;
        if (dir.y < 0.0F && edgeY < rect.top) {
          dir.x = pos.y - rect.top;
          dir.y = rect.left - pos.x;
        } else if (dir.y > 0.0F && edgeY > rect.bottom) {
          dir.x = rect.bottom - pos.y;
          dir.y = pos.x - rect.left;
        }
      }
    } else if (curlState == 1) {
      // Mirror case on leftPage's rectangle. Past its left edge there is nothing to curl, and the
      // curl line is pinned to the top or bottom corner of the right edge instead.
      RectF rect = renderer.pageRect(1);
      if (pos.x <= rect.left) {
        curlPage.update();
        requestRender();
        return;
      }
      if (pos.x > rect.right) {
        pos.x = rect.right;
      }

      if (dir.y != 0.0F) {
        float distX = pos.x - rect.right;
        float offsetY = (distX * dir.x) / dir.y;
        float edgeY = pos.y + offsetY;
        if (dir.y < 0.0F && edgeY < rect.top) {
          dir.x = rect.top - pos.y;
          dir.y = pos.x - rect.right;
        } else if (dir.y > 0.0F && edgeY > rect.bottom) {
          dir.x = pos.y - rect.bottom;
          dir.y = rect.right - pos.x;
        }
      }
    }
    // Page.curl receives a unit direction. A zero vector cannot be normalized, so the page is only
    // updated.
    double dirLen = Math.sqrt(dir.x * dir.x + dir.y * dir.y);
    if (dirLen != 0.0D) {
      dir.x = (float) (dir.x / dirLen);
      dir.y = (float) (dir.y / dirLen);
      curlPage.curl(pos, dir, radius);
    } else
      curlPage.update();
    requestRender();
  }

  /**
   * Does nothing when curlState is 0, so moves without a started turn have no effect.
   */
  private void dragPage(TouchState touch) {

    double thirdWidth = renderer.pageRect(2).width() / 3.0F;
    // Example: page width 300 and pressure 0 give radius 100; a pressure of 1 or more gives 0.
    double radius = Math.max(1.0F - touch.pressure, 0.0F) * thirdWidth;
    curvePoint.set(touch.position);
    if (curlState == 2 || curlState == 1 && curlEdge == 2) {
      curlDir.x = curvePoint.x - dragStart.x;
      curlDir.y = curvePoint.y - dragStart.y;
      float dirLen = (float) Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);

      float pageWidth = renderer.pageRect(2).width();

      double curlArc = radius * Math.PI;
      // Tightens the curl so that the drag length plus the arc stays within twice the page width.
      // Example: width 300, radius 100, arc about 314 and a drag of 500. Since 500 > 600 - 314,
      // the arc becomes 100 and the radius about 31.8.
      if (dirLen > pageWidth * 2.0F - curlArc) {
        curlArc = Math.max(pageWidth * 2.0F - dirLen, 0.0F);
        radius = curlArc / Math.PI;
      }
      if (dirLen >= curlArc) {
        // A long drag places the curl point back toward dragStart by half of the uncurled length.
        // Continuing the example with dragStart x 600 and touch x 100, the shift is 200 and the
        // point lands at x 300.
        double shift = (dirLen - curlArc) / 2D;
        curvePoint.x -= (shift * curlDir.x) / dirLen;
        curvePoint.y -= (shift * curlDir.y) / dirLen;
      } else {
        // Shorter drags push it forward by sin(sqrt(dirLen/arc)·π)·radius. This is 0 at dirLen ==
        // arc, so both branches meet there.
        double sinFactor = Math.sin(Math.sqrt(dirLen / curlArc) * Math.PI);
        double shift = sinFactor * radius;
        curvePoint.x += (shift * curlDir.x) / dirLen;
        curvePoint.y += (shift * curlDir.y) / dirLen;
      }
      curlPage(curvePoint, curlDir, radius);
    } else if (curlState == 1) {
      // Here the radius is the touch's distance into rightPage's rectangle, capped at radius. The
      // point then moves left by that amount or by its distance to the right edge, whichever is
      // smaller. Example: rectangle 0 to 300 and radius 100. Touch x 50 gives width 50 and point x
      // 0; touch x 280 gives width 100 and point x 260.
      double pageRegionWidth =
          Math.max(Math.min(curvePoint.x - renderer.pageRect(2).left, radius), 0.0D);
      curvePoint.x =
          (float) (curvePoint.x -
              Math.min(renderer.pageRect(2).right - curvePoint.x,
                  pageRegionWidth));
      curlDir.x = curvePoint.x + dragStart.x;
      curlDir.y = curvePoint.y - dragStart.y;

      curlPage(curvePoint, curlDir, pageRegionWidth);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    requestRender();
  }

  @Override
  public boolean onTouch(View v, MotionEvent e) {
    if (animating || pageProvider == null) {
      return false;
    }
    RectF rightRect = renderer.pageRect(2);
    RectF leftRect = renderer.pageRect(1);

    touch.position.set(e.getX(), e.getY());
    // Raw view coordinates are converted by the renderer before being compared with the page
    // rectangles.
    renderer.mapTouch(touch.position);

    if (usePressure) {
      touch.pressure = e.getPressure();
    } else {
      touch.pressure = 0.0F;
    }


    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        dragStart.set(touch.position);
        if (dragStart.y > rightRect.top) {
          dragStart.y = rightRect.top;
        } else if (dragStart.y < rightRect.bottom) {
          dragStart.y = rightRect.bottom;
        }
        // curlEdge 2 splits touches at rightRect.left, and curlEdge 1 at the middle of rightRect.
        // A touch left of the split starts turnPage(1) only when pageIndex > 0. A touch on the
        // other side starts turnPage(2) unless the index is past the pages or the last page is not
        // allowed.
        if (curlEdge == 2) {
          if (dragStart.x < rightRect.left && pageIndex > 0) {
            dragStart.x = leftRect.left;
            turnPage(1);
          } else if (dragStart.x >= rightRect.left && pageIndex < pageProvider.getPageCount()) {
            dragStart.x = rightRect.right;
            if (allowLastPage || pageIndex < pageProvider.getPageCount() - 1) {
              turnPage(2);
            } else {
              return false;
            }
          }
        } else if (curlEdge == 1) {
          float middleX = (rightRect.left + rightRect.right) / 2f;
          if (dragStart.x < middleX && pageIndex > 0) {
            dragStart.x = rightRect.left;
            turnPage(1);
          } else if (dragStart.x >= middleX && pageIndex < pageProvider.getPageCount()) {
            dragStart.x = rightRect.right;

            if (allowLastPage || pageIndex < pageProvider.getPageCount() - 1) {
              turnPage(2);
            } else {
              return false;
            }
          }
        }
        // If no turn started, for example a left-side touch at pageIndex 0, curlState is still 0
        // and the event is not consumed.
        if (curlState != 0) {
          dragPage(touch);
        } else {
          return false;
        }
      }
      break;
      case MotionEvent.ACTION_MOVE:
        dragPage(touch);
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        if (curlState != 1 &&
            curlState != 2)
          break;

        animFrom.set(touch.position);
        animStartTime = System.currentTimeMillis();
        // Releasing past the split point used on ACTION_DOWN animates to rightPage's right edge
        // (animDirection 2). Releasing before it animates to a left edge (animDirection 1). Either
        // way the target keeps dragStart's y.
        if (curlEdge == 1 && touch.position.x > (rightRect.left + rightRect.right) / 2f ||
            curlEdge == 2 && touch.position.x > rightRect.left) {
          animTo.set(dragStart);
          animTo.x = renderer.pageRect(2).right;
          animDirection = 2;
        } else {
          animTo.set(dragStart);
          if (curlState != 2 && curlEdge != 2) {
            animTo.x = rightRect.left;
          } else {
            animTo.x = leftRect.left;
          }
          animDirection = 1;
        }
        animating = true;
        requestRender();
      }
      break;
    }

    return true;
  }

  @Override
  public void setBackgroundColor(int color) {
    renderer.setBackgroundColor(color);
    requestRender();
  }

  @Override
  public void updateAnimation() {
    if (animating) {
      long now = System.currentTimeMillis();

      if (now >= animStartTime + animDuration) {
        // animDirection 2 lays the curled page flat as the new rightPage, and keeps the old
        // rightPage, taken out of the renderer, as the next curl page. From curlState 1 the page
        // came over from the left, so pageIndex drops by one; from curlState 2 it fell back and
        // the index stays.
        if (animDirection == 2) {
          Page swap = curlPage;
          Page right = rightPage;
          swap.setRect(renderer.pageRect(2));
          swap.setFrontSide(false);
          swap.update();
          renderer.removePage(right);
          curlPage = right;
          rightPage = swap;
          if (curlState == 1)
            pageIndex--;
        } else if (animDirection == 1) {
          // animDirection 1 lays the curled page flat as the new leftPage. From curlState 2 the
          // page has been turned, so pageIndex grows by one, for example from 3 to 4; from
          // curlState 1 it returned and the index stays.
          Page swap = curlPage;
          Page left = leftPage;
          swap.setRect(renderer.pageRect(1));
          swap.setFrontSide(true);
          swap.update();
          renderer.removePage(left);
          if (!showBackPage) {
            renderer.removePage(swap);
          }
          curlPage = left;
          leftPage = swap;
          if (curlState == 2)
            pageIndex++;
        }
        curlState = 0;
        animating = false;
        requestRender();
      } else {
        touch.position.set(animFrom);
        // The square root front-loads the motion: after 75 of 300 ms, progress is already 0.5, so
        // the page moves fast at first and slows toward the end.
        float progress =
            (float) Math.sqrt((double) (now - animStartTime) / animDuration);
        touch.position.x += (animTo.x - animFrom.x) * progress;
        touch.position.y += progress * (animTo.y - animFrom.y);
        dragPage(touch);
      }
    }
  }

  @Override
  public void setViewSize(int w, int h) {

    // The size is stored even without a provider, so setPageProvider can reuse it later.
    viewWidth = w;
    viewHeight = h;

    if (pageProvider != null) {
      if (viewWidth > 0 && viewHeight > 0) {
        renderer.removePage(leftPage);
        renderer.removePage(rightPage);
        renderer.removePage(curlPage);

        //bitmaps
        int leftIndex = pageIndex - 1;
        int rightIndex = pageIndex;
        int curlIndex = -1;
        if (curlState == 1) {
          curlIndex = leftIndex;
          leftIndex--;
        } else if (curlState == 2) {
          curlIndex = rightIndex;
          rightIndex++;
        }

        if (rightIndex >= 0 && rightIndex < pageProvider.getPageCount()) {
          Bitmap bitmap = pageProvider.getPageBitmap(rightIndex);
          rightPage.setBitmap(bitmap);
          rightPage.setRect(renderer.pageRect(2));
          rightPage.update();
          renderer.addPage(rightPage);
        }

        if (leftIndex >= 0 && leftIndex < pageProvider.getPageCount()) {
          Bitmap bitmap = pageProvider.getPageBitmap(leftIndex);
          leftPage.setBitmap(bitmap);
          leftPage.setRect(renderer.pageRect(1));
          leftPage.update();
          if (showBackPage) {
            renderer.addPage(leftPage);
          }
        }

        if (curlIndex >= 0 && curlIndex < pageProvider.getPageCount()) {
          Bitmap bitmap = pageProvider.getPageBitmap(curlIndex);
          curlPage.setBitmap(bitmap);
          if (curlState == 2 || curlState == 1 && curlEdge == 2) {
            curlPage.setRect(renderer.pageRect(2));
          } else {
            curlPage.setRect(renderer.pageRect(1));
          }

          curlPage.update();
          renderer.addPage(curlPage);
        }
      }
    }

    requestRender();
  }

  @Override
  public void recycle() {
    leftPage.recycle();
    rightPage.recycle();
    curlPage.recycle();
  }
}
