/*
 * Runs the books grid and the book editor together: each test starts BooksActivity with
 * MarketStandIn registered, opens the editor from the Intent the grid started, changes or deletes
 * a book there, then returns and reads the grid cells or the database. openStartedEditor and leave
 * follow a phone's lifecycle order: the grid is paused and stopped while the editor runs, then
 * restarted after the editor is destroyed, so that it reloads its books. Assertions read the data
 * store directly, including the _deleted columns, to see what was written.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.billing.MarketStandIn;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.storage.AppPaths;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The books grid and the book editor as the app joins them: add, edit and delete. The free limit's
 * buy dialog is run by BooksBillingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksEditTest {
    private HandwritingApplication app;
    /**
     * Controller for the grid screen, kept across editor visits so it can be stopped and restarted
     * around each one.
     */
    private ActivityController<BooksActivity> books;

    @Before
    public void startFromLauncher() {
        app = (HandwritingApplication) RuntimeEnvironment.getApplication();
        // Registered before the screen is built, since BooksActivity sends a billing request as it
        // starts (BooksBillingTest checks this).
        MarketStandIn.register(app);
        // As on a phone, a missing file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The tests rely on the database's first book, "My Notes" with id 1 and one page, being
        // present once setup returns.
        books = Robolectric.buildActivity(BooksActivity.class).setup();
    }

    /** Opens the editor that the grid screen started, as the phone would. */
    private ActivityController<BookEditActivity> openStartedEditor() {
        // getNextStartedActivity takes the Intent the grid started; if there is none it returns
        // null and the class-name check throws.
        Intent intent = shadowOf(books.get()).getNextStartedActivity();
        assertEquals(BookEditActivity.class.getName(), intent.getComponent().getClassName());
        // The grid is paused and stopped before the editor is built, in the order a phone would
        // run them.
        books.pause().stop();
        return Robolectric.buildActivity(BookEditActivity.class, intent).setup();
    }

    /** Leaves the editor with back and shows the grid again. */
    private void leave(ActivityController<BookEditActivity> editor) {
        // Back first, then pause, stop and destroy; the tests expect the book to be written by the
        // time the grid resumes.
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        // Restart and resume make the grid reload, and the idle lets its posted work finish before
        // gridTitles lays it out.
        books.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View popupContent, int id) {
        popupContent.findViewById(id).performClick();
    }

    private String gridTitles() {
        GridView grid = (GridView) books.get().findViewById(R.id.books_grid);
        // The GridView creates no cell views until it is measured and laid out, here over 720 by
        // 1280; without this getChildCount returns 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each cell adds its title, then its edit-date text in brackets, then a semicolon, so
            // the whole grid can be matched with one regex.
            titles.append(((TextView) cell.findViewById(R.id.book_title)).getText()).append(" [")
                    .append(((TextView) cell.findViewById(R.id.book_edit_date)).getText()).append("];");
        }
        return titles.toString();
    }

    private Book bookTitled(String title) {
        // Searches only books not marked deleted and returns null when no title matches, so a
        // caller then fails with a NullPointerException.
        for (Object b : Book.queryActive(app.getDataStore())) {
            if (title.equals(((Book) b).getTitle())) {
                return (Book) b;
            }
        }
        return null;
    }

    @Test
    public void newBookWithColourAndStyleIsSavedOnLeaving() {
        books.get().findViewById(R.id.add).performClick();
        ActivityController<BookEditActivity> editor = openStartedEditor();
        BookEditActivity edit = editor.get();
        edit.titleEdit.setText("Physics");
        edit.findViewById(R.id.book_style).performClick();
        assertTrue(edit.bookStylePopup.isShowing());
        // The popups' choices are clicked through their content views, as a tap would reach them.
        click(edit.bookStylePopup.getContentView(), R.id.purple_book_bg);
        edit.findViewById(R.id.book_bg_style).performClick();
        click(edit.bgStylePopup.getContentView(), R.id.book_bg_lines);
        leave(editor);

        Book physics = bookTitled("Physics");
        // Choosing purple and lines stores 102 and 1001, and leaving writes lines.png into
        // AppPaths.paintDir.
        assertEquals(102, physics.getColor());
        assertEquals(1001, physics.getBgStyle());
        assertTrue(new File(AppPaths.paintDir, "lines.png").isFile());
        // The new book is listed first with 0 pages, ahead of My Notes with 1; the message
        // argument prints the actual string on failure.
        assertTrue(gridTitles(), gridTitles().matches("Physics \\[.* \\| 0 pages\\];My Notes \\[.*\\| 1 page\\];"));
    }

    @Test
    public void eachBackgroundOnACanvasWithNoHeightYetDrawsNothing() {
        // A 320 by 1 bitmap but a height of 0 is passed; there is no assertion, so an exception
        // from any of the three styles is the failure.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 1, Bitmap.Config.ARGB_8888));
        for (int style : new int[] { 1001, 1002, 1003 }) {
            BackgroundDrawer.drawDefaultBackground(style, canvas, 320, 0, app);
        }
    }

    @Test
    public void longPressEditsTitleAndEmptyTitleIsSavedAsNotes() {
        GridView grid = (GridView) books.get().findViewById(R.id.books_grid);
        // A long press at position 0 with id 1 opens the editor on My Notes, whose title is
        // checked next.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1L);
        ActivityController<BookEditActivity> editor = openStartedEditor();
        assertEquals("My Notes", editor.get().titleEdit.getText().toString());
        editor.get().titleEdit.setText("Physics 2");
        leave(editor);
        assertTrue(gridTitles(), gridTitles().startsWith("Physics 2 ["));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1L);
        editor = openStartedEditor();
        // An empty title is stored as "Notes"; the book is read back by id because bookTitled
        // searches by title.
        editor.get().titleEdit.setText("");
        leave(editor);
        assertEquals("Notes", Book.findById(1L, app.getDataStore()).getTitle());
    }

    @Test
    public void deleteConfirmMarksTheBookAndItsPagesDeleted() {
        GridView grid = (GridView) books.get().findViewById(R.id.books_grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1L);
        ActivityController<BookEditActivity> editor = openStartedEditor();
        // book_del shows deleteConfirmPopup, and clicking its content view confirms, which
        // finishes the editor and dismisses the popup.
        editor.get().findViewById(R.id.book_del).performClick();
        editor.get().deleteConfirmPopup.getContentView().performClick();
        assertTrue(editor.get().isFinishing());
        assertFalse(editor.get().deleteConfirmPopup.isShowing());
        editor.pause().stop().destroy();
        books.restart().resume();

        // An empty string means no cells: once My Notes is deleted, the grid lists no books.
        assertEquals("", gridTitles());
        // The rows are kept with _deleted set to 1 rather than removed; the union returns the
        // book's flag and its one page's flag, so there are two rows, both 1.
        Cursor c = app.getDataStore().getReadableDatabase().rawQuery(
                "select _deleted from Book where _id = ? union all select _deleted from Note where bookId = ?",
                new String[] { "1", "1" });
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            assertEquals(1, c.getInt(0));
        }
        c.close();
    }

    @Test
    public void newBookDeletedBeforeSavingLeavesNoRow() {
        books.get().findViewById(R.id.add).performClick();
        ActivityController<BookEditActivity> editor = openStartedEditor();
        editor.get().titleEdit.setText("Scratch");
        editor.get().findViewById(R.id.book_del).performClick();
        editor.get().deleteConfirmPopup.getContentView().performClick();
        editor.pause().stop().destroy();
        Cursor c = app.getDataStore().getReadableDatabase().rawQuery("select count(*) from Book", null);
        c.moveToFirst();
        // Only My Notes remains, so a new book deleted before leaving never gets a row.
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
