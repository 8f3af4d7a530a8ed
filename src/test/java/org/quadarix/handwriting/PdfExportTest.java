/*
 * Drives Save as PDF end to end: export opens the book editor for a book id, clicks the save
 * button and its popup, runs the export's background work, then drains the main looper so the
 * result dialog or toast is up. pdfOf rebuilds the file name the export is expected to write. One
 * test reads the written PDF and uses the dialog's open and share buttons; the other checks that
 * an empty book gives a toast and no file.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.handwriting.storage.AppPaths;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * "Save as PDF" from the book editor, as the app joins it: the popup, PdfExportTask, the result dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    /** Opens the editor for the book id, clicks the save button and its popup, and runs the export. */
    private static BookEditActivity export(long bookId) {
        // AsyncTask work is queued on this executor instead of running at once; runAll runs it,
        // and only the looper idle after that delivers the result on the main thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookEditActivity.class)
                .putExtra(BooksActivity.TAG, bookId);
        BookEditActivity activity = Robolectric.buildActivity(BookEditActivity.class, intent).setup().get();
        activity.findViewById(R.id.book_save).performClick();
        activity.saveAsPopup.getContentView().performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Title, an underscore and the creation time, under pdfDir: a book titled My Notes created at
     * time T gives My Notes_T.pdf.
     */
    private static File pdfOf(BookEditActivity activity) {
        return new File(AppPaths.pdfDir, activity.currentBook.getTitle() + "_"
                + activity.currentBook.getCreatedTime() + ".pdf");
    }

    @Test
    public void seededBookIsWrittenWithCoverAndFooterThenOpenedAndShared() throws Exception {
        BookEditActivity activity = export(1);

        PdfReader pdf = new PdfReader(pdfOf(activity).getPath());
        // A cover page plus one page for the book's single note; only the note page carries the
        // page-of footer.
        assertEquals(2, pdf.getNumberOfPages());
        PdfTextExtractor text = new PdfTextExtractor(pdf);
        String cover = text.getTextFromPage(1);
        assertTrue(cover, cover.contains("My Notes") && cover.contains("| 1 pages"));
        assertFalse(cover, cover.contains("page "));
        assertTrue(text.getTextFromPage(2).contains("page 1 of 1"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.pdf_open).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdfOf(activity).getPath(), view.getData().getPath());

        dialog.findViewById(R.id.pdf_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pdfOf(activity).getPath(),
                ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void newBookWithoutPagesGivesTheNoNotesToastAndNoFile() {
        // Book id 0 is expected to be a new book with no pages; pdfOf still builds a name from its
        // title and time, to show nothing was written.
        BookEditActivity activity = export(0);

        assertEquals(activity.getString(R.string.be_toastmessage_pdf_no_notes),
                ShadowToast.getTextOfLatestToast());
        assertFalse(pdfOf(activity).exists());
    }
}
