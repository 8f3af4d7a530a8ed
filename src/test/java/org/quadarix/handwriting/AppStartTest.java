/*
 * Robolectric tests of start-up. The first finds the launcher activity through the package
 * manager's launch intent, runs it through setup and drains the main looper. It then reads the
 * title and edit-date text of each laid-out grid cell and expects exactly one book. The second
 * builds a version 2 database by hand and checks that loading a book through the app's data store
 * gives the upgraded values.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.billing.MarketStandIn;
import org.quadarix.handwriting.model.Book;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone does: the manifest's application and its launcher activity, with
 * the Market stand-in registered, and prints what the books screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSeededBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the activity starts, so any billing bind during start-up finds a
        // service.
        MarketStandIn.register(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted during setup before the grid is read; without this the cells may not
        // exist yet.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + activity.getClass().getName());
        GridView grid = (GridView) activity.findViewById(R.id.books_grid);
        List<String> lines = new ArrayList<String>();
        // Only cells the grid has laid out are its children, which is enough for the one book
        // expected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            String line = ((TextView) cell.findViewById(R.id.book_title)).getText() + " — "
                    + ((TextView) cell.findViewById(R.id.book_edit_date)).getText();
            System.out.println("Book: " + line);
            lines.add(line);
        }
        assertEquals(1, lines.size());
        // The line must hold the title, then a date of two digits, a three-letter word, a comma
        // and four digits, then " | 1 page".
        assertTrue(lines.get(0), lines.get(0).matches("My Notes — \\d\\d \\w{3}, \\d{4} \\| 1 page"));
    }

    @Test
    public void aVersion2DatabaseIsUpgradedAndItsBooksArePlain() {
        HandwritingApplication app = (HandwritingApplication) RuntimeEnvironment.getApplication();
        // Closed first so that the database file can be deleted and rebuilt under it.
        app.getDataStore().close();
        app.deleteDatabase("handwriting");
        // openOrCreateDatabase with a path needs the folder to exist.
        app.getDatabasePath("handwriting").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("handwriting"), null);
        old.execSQL("create table Book (_id INTEGER primary key autoincrement, sId TEXT,"
                + " noteLastModifyTime INTEGER, title TEXT, color INTEGER, currentPage INTEGER,"
                + " pageCount INTEGER, createdTime INTEGER, modifyTime INTEGER,"
                + " _deleted INTEGER NOT NULL DEFAULT 0, _status INTEGER NOT NULL DEFAULT 2)");
        // As the first row it gets _id 1, which findById looks up.
        old.execSQL("insert into Book (title, color) values ('Old notes', 101)");
        old.setVersion(2);
        old.close();

        Book book = Book.findById(1L, app.getDataStore());
        assertEquals("Old notes", book.getTitle());
        // Opening through the data store must keep the title and give this old row bgStyle 1000.
        assertEquals(1000, book.getBgStyle());
    }
}
