/*
 * Exercises NotesFlipperActivity on book 1, "My Notes", or on a newly inserted book. open starts
 * the screen for a book id, stroke sends one down-move-up touch sequence, and pageDescription
 * reads Robolectric's description of the page's exported bitmap, which names what was drawn, such
 * as paths and image files. pen reads the page's private strokePaint by reflection to check
 * colour, width and xfermode. open, stroke and pageDescription are static so that
 * NotesFlipperPagesTest reuses them.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.billing.MarketStandIn;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.storage.AppPaths;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The notes screen: open, draw, pen, eraser, undo/redo/clear, save. */
@RunWith(RobolectricTestRunner.class)
public class NotesFlipperActivityTest {

  static ActivityController<NotesFlipperActivity> open(long bookId) {
    // The book id travels as a long extra under BooksActivity.TAG, the key the grid's Intent uses;
    // the idle lets work posted during setup finish.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesFlipperActivity.class)
        .putExtra(BooksActivity.TAG, bookId);
    ActivityController<NotesFlipperActivity> controller =
        Robolectric.buildActivity(NotesFlipperActivity.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  /** A finger stroke from (x, y) 40 px right and down; returns whether the view took it. */
  static boolean stroke(View view, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // All three events share one timestamp. From (50, 100) the move goes to (70, 120) and the up
    // to (90, 140), and only whether the view took the down is returned.
    boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 40, y + 40, 0));
    return taken;
  }

  static String pageDescription(NotesFlipperActivity activity) {
    // Robolectric bitmaps keep a text record of what was drawn on them, so the tests search it for
    // "Path" or a file path instead of comparing pixels.
    return shadowOf(activity.currentPage.exportBitmap()).getDescription();
  }

  private static Paint pen(NotesFlipperActivity activity) {
    // strokePaint is private to the page view, so it is read by name through reflection; renaming
    // that field breaks these tests at run time.
    return ReflectionHelpers.getField(activity.currentPage, "strokePaint");
  }

  private static HandwritingApplication app() {
    return (HandwritingApplication) RuntimeEnvironment.getApplication();
  }

  @Test
  public void myNotesFromTheGridShowsTheGuidePage() {
    MarketStandIn.register(RuntimeEnvironment.getApplication());
    BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    GridView grid = (GridView) books.findViewById(R.id.books_grid);
    // performItemClick on the first cell acts as a tap, and the Intent it starts must carry book
    // id 1.
    grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
    Intent next = shadowOf(books).getNextStartedActivity();
    assertEquals(1L, next.getLongExtra(BooksActivity.TAG, 0));

    NotesFlipperActivity activity =
        Robolectric.buildActivity(NotesFlipperActivity.class, next).setup().get();
    // The page view is the flipper's visible child, and a one-page book draws the guide image from
    // the Paint folder.
    assertEquals(activity.currentPage, activity.flipper.getCurrentView());
    assertEquals(1, activity.pageCount);
    assertTrue(pageDescription(activity).contains("Paint/guide_image.png"));
  }

  @Test
  public void drawingFollowsTheFingerUnlessThePenWindowCoversThePage() {
    NotesFlipperActivity activity = open(1).get();
    // isPainted(null) is false before drawing and true after a stroke the page accepted.
    assertFalse(activity.isPainted(null));
    assertTrue(stroke(activity.currentPage, 50, 100));
    assertTrue(activity.isPainted(null));
    assertTrue(pageDescription(activity).contains("Path"));

    // With the pen window open, the page refuses the down event; comparing the description before
    // and after shows that nothing was drawn.
    activity.findViewById(R.id.pen).performClick();
    String before = pageDescription(activity);
    assertFalse(stroke(activity.currentPage, 150, 200));
    assertEquals(before, pageDescription(activity));
  }

  @Test
  public void penWindowChoosesColourAndSize() {
    NotesFlipperActivity activity = open(1).get();
    activity.findViewById(R.id.pen).performClick();
    assertEquals(View.VISIBLE, activity.colorWindow.getVisibility());

    activity.findViewById(R.id.color_1).performClick();
    activity.findViewById(R.id.size_4).performClick();
    // color_1 and size_4 give 0xFFD32F2F and a 22 px stroke, and the size_0 preview is tinted with
    // that colour using SRC_ATOP.
    assertEquals(0xFFD32F2F, pen(activity).getColor());
    assertEquals(22F, pen(activity).getStrokeWidth(), 0F);
    assertEquals(new PorterDuffColorFilter(0xFFD32F2F, PorterDuff.Mode.SRC_ATOP),
        ((ImageView) activity.findViewById(R.id.size_0)).getColorFilter());

    // Losing focus hides the colour window, after which the page takes strokes again.
    activity.colorWindow.clearFocus();
    assertEquals(View.GONE, activity.colorWindow.getVisibility());
    assertTrue(stroke(activity.currentPage, 50, 100));
  }

  @Test
  public void eraserErasesUntilAColourOrASizeIsChosen() {
    NotesFlipperActivity activity = open(1).get();
    activity.findViewById(R.id.eraser).performClick();
    // The eraser clears the static isPaintMode flag and gives the pen an xfermode.
    assertFalse(NotesFlipperActivity.isPaintMode);
    assertTrue(pen(activity).getXfermode() != null);
    stroke(activity.currentPage, 50, 100);

    // Choosing a size returns to paint mode and removes the xfermode; size_2 is 10 px.
    activity.findViewById(R.id.size_2).performClick();
    assertTrue(NotesFlipperActivity.isPaintMode);
    assertNull(pen(activity).getXfermode());
    assertEquals(10F, pen(activity).getStrokeWidth(), 0F);

    activity.findViewById(R.id.eraser).performClick();
    // Choosing a colour also leaves the eraser, and the 10 px size chosen earlier stays.
    activity.findViewById(R.id.color_2).performClick();
    assertNull(pen(activity).getXfermode());
    assertEquals(10F, pen(activity).getStrokeWidth(), 0F);
    assertEquals(0xFF1976D2, pen(activity).getColor());
  }

  @Test
  public void undoRedoAndClearButtonsFollowThePage() {
    NotesFlipperActivity activity = open(1).get();
    View undo = activity.findViewById(R.id.undo);
    View redo = activity.findViewById(R.id.redo);
    // On a page that has not been drawn on, neither undo nor redo is enabled.
    assertFalse(undo.isEnabled() || redo.isEnabled());
    activity.findViewById(R.id.color_1).performClick();
    stroke(activity.currentPage, 50, 100);
    activity.findViewById(R.id.color_2).performClick();
    stroke(activity.currentPage, 50, 200);
    assertTrue(undo.isEnabled() && !redo.isEnabled());

    // The first undo removes the blue stroke and the second removes the red one, leaving the page
    // unpainted.
    undo.performClick();
    assertTrue(undo.isEnabled() && redo.isEnabled());
    // the pen chosen stays, though the undo replayed the red stroke
    assertEquals(0xFF1976D2, pen(activity).getColor());
    undo.performClick();
    assertTrue(!undo.isEnabled() && redo.isEnabled());
    assertFalse(activity.isPainted(null));
    redo.performClick();
    redo.performClick();
    assertTrue(undo.isEnabled() && !redo.isEnabled());

    // Clear is an undoable step, so undo is on and redo off afterwards, and isPainted(null)
    // reports true.
    activity.findViewById(R.id.clear).performClick();
    assertTrue(undo.isEnabled() && !redo.isEnabled());
    assertTrue(activity.isPainted(null));
  }

  @Test
  public void anUndoAfterASaveIsSavedOnLeaving() {
    Book book = Book.insert(new Book(), app().getDataStore());
    ActivityController<NotesFlipperActivity> controller = open(book.getId());
    NotesFlipperActivity activity = controller.get();
    stroke(activity.currentPage, 50, 100);
    // The first click opens the pages panel and the second closes it.
    activity.findViewById(R.id.toolbar).performClick(); // the pages panel saves the page
    activity.findViewById(R.id.toolbar).performClick();
    // The saved PNG is deleted so the test can see whether leaving writes it again.
    File png = NotesFlipperActivity.noteFile(activity.currentNote.getNotesPath());
    assertTrue(png.delete());

    // The undo after the save changes the page again, so pause alone must write the PNG anew.
    activity.findViewById(R.id.undo).performClick();
    controller.pause();
    assertTrue(png.exists());
  }

  @Test
  public void newBookGetsOnePageAndLeavingSavesIt() throws Exception {
    Book book = Book.insert(new Book(), app().getDataStore());
    ActivityController<NotesFlipperActivity> controller = open(book.getId());
    stroke(controller.get().currentPage, 50, 100);
    // The full teardown writes the page and the book counts before the assertions read them back.
    controller.pause().stop().destroy();

    assertEquals(1, Book.findById(book.getId(), app().getDataStore()).getPageCount());
    assertEquals(1, Book.findById(book.getId(), app().getDataStore()).getCurrentPage());
    Cursor c = app().getDataStore().getReadableDatabase().rawQuery(
        "select notesPath, _status from Note where bookId = ?", new String[] {"" + book.getId()});
    assertEquals(1, c.getCount());
    c.moveToFirst();
    String name = c.getString(0);
    assertEquals(1, c.getInt(1));
    c.close();
    File png = new File(AppPaths.paintDir, name);
    // A PNG file begins with one non-text byte followed by "PNG", so bytes 1 to 3 are read as
    // ASCII to check the format.
    byte[] head = new byte[4];
    FileInputStream in = new FileInputStream(png);
    in.read(head);
    in.close();
    assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));

    // Reopening shows the saved file as the page, and isPainted with that name is false straight
    // after loading.
    NotesFlipperActivity again = open(book.getId()).get();
    assertTrue(pageDescription(again).contains(png.getPath()));
    assertFalse(again.isPainted(name));
  }
}
