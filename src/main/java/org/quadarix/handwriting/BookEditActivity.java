/*
 * Screen for editing one notebook's cover. It loads the book whose id comes in the intent, where 0
 * means a new book. The user sets the title, cover color and page background style through
 * drop-down popups, and the delete, PDF export, view and share actions go through listener classes
 * that receive this activity. Fields are package-visible so those listeners and the static helpers
 * can read and change the chosen state. Each onPause writes the state back through saveBook: the
 * first save inserts the book, later ones update it, and nothing is written once markClosing has
 * run.
 */
package org.quadarix.handwriting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.quadarix.activities.CommonActivity;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.render.DisplayUtils;
import org.quadarix.handwriting.render.ImageUtils;
import org.quadarix.handwriting.render.PageInfoFormatter;
import org.quadarix.handwriting.storage.AppPaths;

public class BookEditActivity extends CommonActivity {

    /** The current shown book*/
    Book currentBook;

    /**
     * Set by markClosing. Once it is true, saveBook does nothing, so later pauses no longer write
     * the book.
     */
    boolean closing = false;
    /**
     * Cover size in pixels: 7/8 of the screen width and 7/8 of bookHeightRaw, computed in
     * onCreate.
     */
    int bookWidth, bookHeight;
    /**
     * Height of a 3:4 portrait page at full screen width, before the 7/8 scaling.
     */
    private int bookHeightRaw;
    
    /**
     * One of bookColorCodes; a new book starts with 103.
     */
    int bookColor;
    /**
     * One of bgStyleCodes. 1000 is the plain style and the default for a new book.
     */
    int bgStyle;
    int screenWidth;

    /**
     * Taken from the stored book, or set to the current time for a new book. saveBook writes it
     * back unchanged.
     */
    private long modifyTime;
    private int pageCount;

    // widgets
    private LinearLayout editLayout;
    private TextView timeView;
    EditText titleEdit;
    ImageView styleButton, saveButton, deleteButton;
    private ImageView homeButton, bgStyleButton;

    /**
     * Each popup is built on first use and reused afterwards; hidePopups dismisses any that are
     * showing.
     */
    PopupWindow bookStylePopup = null;
    PopupWindow deleteConfirmPopup = null;
    PopupWindow saveAsPopup = null;
    PopupWindow bgStylePopup = null;
    HandwritingApplication app;
    /**
     * 0 means the book is not stored yet. saveBook replaces it with the inserted row's id.
     */
    long bookId;
    List notes;
    String title;
    DbHelper dataStore;

    ImageView bgImage;
    private ProgressBar savingProgress;
    
    /**
     * Parallel arrays: index i ties a color code to its icon id and its highlight container id in
     * the style popup, so all of them must keep the same length and order.
     */
    int bookColorCodes[] = new int[] { 
    		101, 
    		102,
            103, 
            104 };
    ImageView bookColorViews[] = new ImageView[bookColorCodes.length];
    int bookColorViewIds[] = new int[] { 
    		R.id.red_book,
            R.id.purple_book, 
    		R.id.blue_book, 
    		R.id.yellow_book };

    LinearLayout bookColorBgs[] = new LinearLayout[bookColorCodes.length];
    int bookColorBgIds[] = new int[] { 
    		R.id.red_book_bg,
            R.id.purple_book_bg,
            R.id.blue_book_bg, 
            R.id.yellow_book_bg };
    
    /**
     * Parallel arrays for background styles, tied by index in the same way as the color arrays.
     */
    int bgStyleCodes[] = new int[] {
    		1000,
            1001,
            1002 };
    
    ImageView bgStyleViews[] = new ImageView[bgStyleCodes.length];
    int bgStyleViewIds[] = new int[] {
    		R.id.style_plain,
            R.id.style_lines,
            R.id.style_grid };

    LinearLayout bgStyleBgs[] = new LinearLayout[bgStyleCodes.length];
    int bgStyleBgIds[] = new int[] { 
    		R.id.book_bg_plain, 
    		R.id.book_bg_lines,
            R.id.book_bg_grid };

    /**
     * Builds the background-style popup once. Each entry gets a click listener holding its index
     * into bgStyleCodes, and the entry matching the current bgStyle is highlighted while the popup
     * is built.
     */
    static void showBgStylePopup(BookEditActivity activity) {
        if (activity.bgStylePopup == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.book_bg_style_select_popup, null);
            int length = activity.bgStyleCodes.length;
            for (int i = 0; i < length; i++) {
                activity.bgStyleViews[i] = (ImageView) layout.findViewById(activity.bgStyleViewIds[i]);
                activity.bgStyleBgs[i] = (LinearLayout) layout.findViewById(activity.bgStyleBgIds[i]);
                activity.bgStyleBgs[i].setOnClickListener(new BookEditStyleClickListener(activity, i));
                // highlight the current background style
                if (activity.bgStyleCodes[i] == activity.bgStyle) {
                    activity.bgStyleBgs[i].setBackgroundResource(R.drawable.item_select_bg);
                } else {
                    activity.bgStyleBgs[i].setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // The background drawable lets the focusable popup close on an outside touch.
            activity.bgStylePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.bgStylePopup.setBackgroundDrawable(new BitmapDrawable());
            activity.bgStylePopup.setFocusable(true);
        }
        activity.bgStylePopup.showAsDropDown(activity.bgStyleButton, 0, 0);
        activity.bgStylePopup.update();
    }
    
    /**
     * Makes sure the style's background image file exists under AppPaths.paintDir. It first tries
     * to decode the file, and only if that yields null does it draw the default background at
     * screen size and save it. It returns true unless an exception is thrown along the way.
     */
    final Boolean createBackgroundBitmap(int bgStyle) {
    	int width = DisplayUtils.getScreenWidth(app);
        int height = DisplayUtils.getScreenHeight(app);
        
        String backgroundName = BackgroundDrawer.getBackgroundPath(bgStyle);
        Bitmap bitmap = null;
        Boolean success = false;
        try {
        	// decodeFile returns null when the file is missing or cannot be decoded, which
        	// triggers drawing it anew.
        	bitmap = BitmapFactory.decodeFile(AppPaths.paintDir + backgroundName);
        	if (bitmap== null) {
        		File bitmapFile = new File(AppPaths.paintDir + backgroundName);
        		// ARGB_4444 uses two bytes per pixel, so a 720 x 1280 screen needs about 1.8 MB.
        		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                
                Canvas canvas = new Canvas(bitmap);
                BackgroundDrawer.drawDefaultBackground(bgStyle, 
                        canvas, width, height, app);
                ImageUtils.saveBitmap(bitmapFile.getAbsoluteFile(), bitmap);
        	}
        	if (bitmap != null) {
        		// Recycled at once: only the file on disk is needed, whether it was decoded or
        		// freshly drawn.
        		bitmap.recycle();
        	}
        	success = true;
        } catch (Exception e) {
        	Logger.error("BookEditActivity", "Create bg bitmap failed.");
        	success = false;
        }
        return success;      
    }

    /**
     * Copies the edited fields into currentBook, or into a new Book, then inserts it when bookId
     * is 0 and updates it otherwise. An empty title is stored as "Notes". The status is 0 for a
     * new book, 2 when color, title and background style all match the stored row, and 1 when any
     * of them changed; renaming a stored book, for example, gives 1.
     */
    final void saveBook() {
        if (!closing) {
            this.title = "".equals(titleEdit.getText().toString()) ? "Notes"
                    : titleEdit.getText().toString();
            Book book = currentBook == null ? new Book() : currentBook;
            book.setColor(bookColor);
            book.setBgStyle(bgStyle);
            book.setTitle(title);
            book.setModifyTime(modifyTime);
            book.setPageCount(pageCount);

            // new book
            if (bookId == 0) {
                book.setStatus(0);
                // The inserted book's id becomes bookId, so the next pause takes the update branch
                // instead of inserting again.
                currentBook = Book.insert(book, dataStore);
                bookId = currentBook.getId();
            } else {
                // update the book
                Book oldBook = Book.findById(bookId, dataStore);
                // modifyTime and pageCount take no part in this comparison, so only color, title
                // and style decide between 2 and 1.
                if (oldBook.getColor() == bookColor
                        && title.equals(oldBook.getTitle())
                        && oldBook.getBgStyle() == bgStyle) {
                    book.setStatus(2);
                } else {
                    book.setStatus(1);
                }
                book.setId(bookId);
                // currentBook is replaced by book only when the update reports success.
                if (Book.update(book, dataStore))
                    currentBook = book;
            }
            
            // the plain style needs no background bitmap
            if (bgStyle != 1000) {
            	// Runs after the store write, so a non-plain style's background file is created if
            	// it is missing whenever the book is saved.
            	createBackgroundBitmap(bgStyle);
            }
        }
    }

    /**
     * After this call, saveBook and therefore onPause no longer touch the store.
     */
    static void markClosing(BookEditActivity activity) {
        activity.closing = true;
    }

    /**
     * Dismisses whichever of the editor's popups is showing.
     */
    final void hidePopups() {
        PopupWindow[] popups = { bookStylePopup, bgStylePopup, deleteConfirmPopup, saveAsPopup };
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Same build-once pattern as the background popup. Entries are tied to bookColorCodes, and the
     * current bookColor is highlighted.
     */
    static void showBookStylePopup(BookEditActivity activity) {
        if (activity.bookStylePopup == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.book_style_select_popup, null);
            int length = activity.bookColorCodes.length;
            for (int i = 0; i < length; i++) {
                activity.bookColorViews[i] = (ImageView) layout.findViewById(activity.bookColorViewIds[i]);
                activity.bookColorBgs[i] = (LinearLayout) layout.findViewById(activity.bookColorBgIds[i]);
                activity.bookColorBgs[i].setOnClickListener(new BookEditColorClickListener(activity, i));
                // highlight the current book color
                if (activity.bookColorCodes[i] == activity.bookColor) {
                    activity.bookColorBgs[i].setBackgroundResource(R.drawable.item_select_bg);
                } else {
                    activity.bookColorBgs[i].setBackgroundColor(Color.TRANSPARENT);
                }
            }
            activity.bookStylePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.bookStylePopup.setBackgroundDrawable(new BitmapDrawable());
            activity.bookStylePopup.setFocusable(true);
        }
        activity.bookStylePopup.showAsDropDown(activity.styleButton, 0, 0);
        activity.bookStylePopup.update();
    }

    /**
     * Opens the exported PDF, whose name is built from the book's title and creation time;
     * currentBook must be set. Nothing happens if the file does not exist, and a toast appears
     * when no app can show the PDF.
     */
    static void viewPdf(BookEditActivity activity) {
        File file = new File(AppPaths.pdfDir,
                DisplayUtils.buildFileName(activity.currentBook.getTitle() + "_",
                ".pdf", activity.currentBook.getCreatedTime()));
        System.out.println("FIle Path is" + file);
        if (file.exists()) {
            System.out.println("FIle Path is" + file);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, activity.getResources().getString(R.string.pdf_view_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offers the same PDF path through a chooser; it does nothing when currentBook is null. Unlike
     * viewPdf, it sends the path without checking that the file exists.
     */
    static void sharePdf(BookEditActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity.currentBook != null) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(AppPaths.pdfDir,
                    DisplayUtils.buildFileName(activity.currentBook.getTitle() + "_",
                    ".pdf", activity.currentBook.getCreatedTime()))));
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.note_share)));
        }
    }

    static void showDeleteConfirmPopup(BookEditActivity activity) {
        if (activity.deleteConfirmPopup == null) {
            TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.book_del_confirm_popup, null);
            view.setOnClickListener(new BookEditDeleteConfirmListener(activity));
            activity.deleteConfirmPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.deleteConfirmPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.deleteConfirmPopup.setFocusable(true);
        }
        // The confirm popup is shifted left by the scaled book_del_popup_offset dimension.
        int offset = -DisplayUtils.scaleDimension(activity,
                activity.app.getResources().getDimension(R.dimen.book_del_popup_offset));
        activity.deleteConfirmPopup.showAsDropDown(activity.deleteButton, offset, 0);
        activity.deleteConfirmPopup.update();
    }

    static void showSaveAsPopup(BookEditActivity activity) {
        if (activity.saveAsPopup == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.book_saveas_confirm_popup, null);
            layout.setOnClickListener(new BookEditPdfExportClickListener(activity));
            activity.saveAsPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.saveAsPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.saveAsPopup.setFocusable(true);
        }
        float textSize = activity.app.getResources().getDimension(R.dimen.book_save_popup_textsize);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // center the popup below the save button
        int offset = (int) (paint.measureText(activity.app.getResources().getString(R.string.Save_as_PDF)) / 2.0F - 7.0F);
        activity.saveAsPopup.showAsDropDown(activity.saveButton, -offset, 0);
        activity.saveAsPopup.update();
    }

    /**
     * Reads the book id from the intent, with a default of 0 for a new book, and loads the stored
     * book or falls back to defaults. It then sizes the cover from the screen width and attaches a
     * listener to each button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_edit);
        bookId = getIntent().getLongExtra(BooksActivity.TAG, 0);
        editLayout = (LinearLayout) findViewById(R.id.book_edit_layout);
        timeView = (TextView) findViewById(R.id.book_edit_time_data);
        titleEdit = (EditText) findViewById(R.id.book_edit_title);
        deleteButton = (ImageView) findViewById(R.id.book_del);
        saveButton = (ImageView) findViewById(R.id.book_save);
        bgStyleButton = (ImageView) findViewById(R.id.book_bg_style);
        styleButton = (ImageView) findViewById(R.id.book_style);
        bgImage = (ImageView) findViewById(R.id.book_edit_bg);
        homeButton = (ImageView)findViewById(R.id.home);
        savingProgress = (ProgressBar) findViewById(R.id.init_saving_progress);
        app = (HandwritingApplication) getApplication();
        this.dataStore = app.getDataStore();

        // A stored id whose row is missing also leaves currentBook null, so the defaults below
        // apply while bookId stays non-zero.
        currentBook = bookId == 0 ? null : Book
                .findById(bookId, this.dataStore);

        if (currentBook != null) {
            this.title = currentBook.getTitle();
            this.modifyTime = currentBook.getModifyTime();
            this.pageCount = currentBook.getPageCount();
            this.bookColor = currentBook.getColor();
            this.bgStyle = currentBook.getBgStyle();
        } else {
            this.title = null;
            this.modifyTime = System.currentTimeMillis();
            this.pageCount = 0;
            this.bookColor = 103;
            this.bgStyle = 1000;
        }

        timeView.setText(PageInfoFormatter.formatPageInfo(this, pageCount,
                new Date(modifyTime)));
        if (this.title != null) {
            titleEdit.setText(this.title);
            // Puts the cursor after the title; if that throws, position 24 is tried instead.
            try{
            	titleEdit.setSelection(this.title.length());
            }catch(Exception e) {
            	titleEdit.setSelection(24);
            }
        }
        
        screenWidth = DisplayUtils.getScreenWidth(app);
        // A 3:4 cover: a screen width of 720 gives a raw height of 960 and a 630 x 840 cover.
        bookHeightRaw = screenWidth * 4 / 3;
        RelativeLayout.LayoutParams bgImageLayout = (RelativeLayout.LayoutParams) findViewById(R.id.book_bg)
                .getLayoutParams();
        bgImageLayout.width = screenWidth * 7 / 8;
        bgImageLayout.height = bookHeightRaw * 7 / 8;
        
        cornerRadius = app.getResources().getDimension(R.dimen.radius_normal);
        bookWidth = screenWidth * 7 / 8;
        bookHeight = bookHeightRaw * 7 / 8;

        ((RelativeLayout.LayoutParams) titleEdit.getLayoutParams()).topMargin = bookHeight / 4;
        ((RelativeLayout.LayoutParams) timeView.getLayoutParams()).bottomMargin = bookHeight / 7;

        bgImageLayout = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        // Inner image margins are fractions of the cover size, with slightly different values on
        // older Android. A 630 px wide cover gets a left margin of 630*22/750 = 18 px, or
        // 630*23/750 = 19 px on older versions.
        if (app.isOldAndroid())
        	bgImageLayout.setMargins((bookWidth * 23) / 750,
                    (bookHeight * 19) / 1000, (bookWidth * 24) / 750,
                    (bookHeight * 25) / 1000);
        else
        	bgImageLayout.setMargins((bookWidth * 22) / 750,
        			(bookHeight * 19) / 1000, (bookWidth * 25) / 750,
        			(bookHeight * 25) / 1000);
        // The shape is built from cornerRadius, the cover size and bookColor, so cornerRadius must
        // be assigned before this line.
        bgImage.setImageDrawable(Book.createShape(cornerRadius, bookWidth,
                bookHeight, bookColor));
        deleteButton.setOnClickListener(new BookEditDeleteButtonListener(this));
        saveButton.setOnClickListener(new BookEditSaveAsButtonListener(this));
        bgStyleButton.setOnClickListener(new BookEditBgStyleButtonListener(this));
        styleButton.setOnClickListener(new BookEditBookStyleButtonListener(this));
        homeButton.setOnClickListener(new BookEditBackClickListener(this));
    }
    
    /**
     * Read from R.dimen.radius_normal in onCreate before the cover shape is built.
     */
    float cornerRadius;

    @Override
	protected void onPause() {
		// Runs before super.onPause, so the book is written before the pause proceeds.
		saveBook();
		super.onPause();
	}

    @Override
    protected void onStart() {
       super.onStart();
       // Starts an analytics session for the time the activity is visible; onStop ends it.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
