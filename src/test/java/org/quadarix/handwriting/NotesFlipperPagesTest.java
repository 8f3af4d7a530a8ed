/*
 * Checks page handling on book 1 through the static helpers of NotesFlipperActivityTest.
 * threePages adds two pages so the index reads "3/3", and path reads a page's file from the Note
 * rows in page order. idle advances the paused main looper by a given time so flips and the
 * overlay fade can run. The flipper keeps one child view that is reused for each page. One test
 * holds AsyncTask work on a PausedExecutorService to draw while a save is still pending.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.quadarix.handwriting.NotesFlipperActivityTest.open;
import static org.quadarix.handwriting.NotesFlipperActivityTest.pageDescription;
import static org.quadarix.handwriting.NotesFlipperActivityTest.stroke;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.model.Note;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Pages of the notes screen: add, flip, index, the pages panel, jump to a page. */
@RunWith(RobolectricTestRunner.class)
public class NotesFlipperPagesTest {

  /** "My Notes" with two pages added after its first. */
  private static NotesFlipperActivity threePages() {
    // Each add_page click inserts a page after the current one and moves to it, so the index goes
    // 1/1, 2/2, 3/3.
    NotesFlipperActivity activity = open(1).get();
    activity.findViewById(R.id.add_page).performClick();
    assertEquals("2/2", activity.pageIndex.getText().toString());
    activity.findViewById(R.id.add_page).performClick();
    assertEquals("3/3", activity.pageIndex.getText().toString());
    return activity;
  }

  private static String path(NotesFlipperActivity activity, int page) {
    // Notes come back in page order and page is 1-based, so page 1 is element 0; the raw List
    // needs casts.
    List notes = Note.queryByBook(1, activity.app.getDataStore());
    return NotesFlipperActivity.noteFile(((Note) notes.get(page - 1)).getNotesPath()).getPath();
  }

  private static void idle(long millis) {
    // idleFor moves the looper clock forward and runs every task that falls due within that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void addedPagesFollowTheCurrentOneAndTheBookCountsThem() {
    NotesFlipperActivity activity = threePages();
    List notes = Note.queryByBook(1, activity.app.getDataStore());
    assertEquals(3, notes.size());
    // The page added last has the larger id and no notesPath yet.
    assertTrue(((Note) notes.get(1)).getId() < ((Note) notes.get(2)).getId());
    assertNull(((Note) notes.get(2)).getNotesPath());
    // The flipper holds a single child, which is the current page view.
    assertEquals(1, activity.flipper.getChildCount());
    assertSame(activity.currentPage, activity.flipper.getCurrentView());
    assertEquals(3, Book.findById(1, activity.app.getDataStore()).getPageCount());
  }

  @Test
  public void flippingSavesEachPageAndShowsItsOwnDrawing() {
    // AsyncTasks go to this executor and run only at runAll, so saves stay pending while the test
    // draws.
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    NotesFlipperActivity activity = threePages();
    View back = activity.pageBackButton;
    stroke(activity.currentPage, 50, 100);
    back.performClick();
    assertEquals("2/3", activity.pageIndex.getText().toString());
    assertEquals("2", activity.overlayText.getText().toString());
    // Both flip buttons stay unclickable until the flip and its saves have finished.
    assertFalse(back.isClickable() || activity.pageForwardButton.isClickable());
    // drawn while page 3 is still being saved: mode 102 saves page 2 after it
    stroke(activity.currentPage, 150, 250);
    // Two rounds of runAll and idle: the first runs the pending save and posts its result, the
    // second runs the save queued after it; then 400 ms lets the flip finish.
    background.runAll();
    idle(0);
    background.runAll();
    idle(400);
    assertTrue(back.isClickable() && activity.pageForwardButton.isClickable());
    assertEquals(View.VISIBLE, activity.overlayText.getVisibility());
    String page2 = path(activity, 2);
    String page3 = path(activity, 3);
    // Each page has its own file, and both files exist after the saves.
    assertNotEquals(page2, page3);
    assertTrue(new File(page2).exists() && new File(page3).exists());
    // A further second lets the page-number overlay fade out to GONE.
    idle(1000);
    assertEquals(View.GONE, activity.overlayText.getVisibility());

    activity.pageForwardButton.performClick();
    assertEquals("3/3", activity.pageIndex.getText().toString());
    assertTrue(pageDescription(activity).contains(page3));
    idle(400);
    // Forward on the last page stays at 3/3.
    activity.pageForwardButton.performClick();
    assertEquals("3/3", activity.pageIndex.getText().toString());
    back.performClick();
    // Flipping back loads page 2's file and no longer shows page 3's.
    assertTrue(pageDescription(activity).contains(page2));
    assertFalse(pageDescription(activity).contains(page3));
  }

  @Test
  public void anAddedPageKeepsItsDrawingAfterHome() {
    ActivityController<NotesFlipperActivity> controller = open(1);
    NotesFlipperActivity activity = controller.get();
    activity.findViewById(R.id.add_page).performClick();
    stroke(activity.currentPage, 50, 100);
    // The screen goes through stop and restart, as after home, and the added page's drawing must
    // survive it.
    controller.pause().stop().restart().start().resume();
    activity.pageBackButton.performClick();
    idle(400);
    activity.pageForwardButton.performClick();
    assertEquals("2/2", activity.pageIndex.getText().toString());
    assertTrue(pageDescription(activity).contains(path(activity, 2)));
  }

  @Test
  public void panelShowsThePagesAndATapJumpsToOne() {
    NotesFlipperActivity activity = threePages();
    activity.findViewById(R.id.toolbar).performClick();
    assertEquals(View.VISIBLE, activity.pagesLayout.getVisibility());
    idle(100);
    ViewGroup strip = (ViewGroup) activity.pagesListView;
    assertEquals(3, strip.getChildCount());
    // Only the current page's cell has a background.
    assertNull(strip.getChildAt(0).getBackground());
    assertNull(strip.getChildAt(1).getBackground());
    assertNotNull(strip.getChildAt(2).getBackground());

    long t = SystemClock.uptimeMillis();
    // A down and an up 50 ms apart at (20, 20) tap the first cell, which jumps to page 1 once the
    // looper has run.
    strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
    strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    idle(1000);
    assertEquals("1/3", activity.pageIndex.getText().toString());
    assertNotNull(strip.getChildAt(0).getBackground());
    assertNull(strip.getChildAt(2).getBackground());
    assertTrue(pageDescription(activity).contains("Paint/guide_image.png"));

    View page1 = activity.currentPage;
    // Back on page 1 stays at 1/3 and keeps the same view.
    activity.pageBackButton.performClick();
    assertEquals("1/3", activity.pageIndex.getText().toString());
    assertSame(page1, activity.currentPage);
    // A second toolbar click hides the panel.
    activity.findViewById(R.id.toolbar).performClick();
    assertEquals(View.GONE, activity.pagesLayout.getVisibility());
  }
}
