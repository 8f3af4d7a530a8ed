/*
 * Shows one page of a book at a time and keeps the page, its file and the book row in step.
 * onCreate loads the book's notes and creates a FingerPaintView for the remembered page. It also
 * wires every tool, colour, size, photo and page-turn listener back to this activity. Those
 * listeners then change shared package-private fields such as currentNote, currentPageNumber and
 * currentPage, and call its helpers. Unsaved strokes are tracked in painted, which the page's
 * callbacks set and saveNote clears. Leaving the screen saves them and stores the current page
 * number on the book row.
 */
package org.quadarix.handwriting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.List;

import org.quadarix.activities.CommonActivity;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.render.DisplayUtils;
import org.quadarix.handwriting.render.ImageUtils;
import org.quadarix.handwriting.render.PageInfoFormatter;
import org.quadarix.handwriting.storage.AppPaths;
import org.quadarix.handwriting.toolbar.ThumbnailAdapter;
import org.quadarix.handwriting.views.FingerPaintView;
import org.quadarix.handwriting.views.HorizontalListView;
import org.quadarix.handwriting.views.PaintStateListener;
import org.quadarix.handwriting.views.TouchGuard;

/**
 * The notes screen: one page of a book (id under BooksActivity.TAG) at a time in a FingerPaintView,
 * with pen, eraser, undo/redo/clear, photo and share above it. The page is saved when the screen
 * is left. The screen is the page's TouchGuard and PaintStateListener.
 */
public final class NotesFlipperActivity extends CommonActivity implements TouchGuard,
		PaintStateListener {

	/** False while the eraser is chosen. */
	public static boolean isPaintMode = true;

	/**
	 * Stroke width used while erasing, in place of paintSize.
	 */
	private static final float ERASER_SIZE = 30F;
	/**
	 * Request code that ties the camera result in onActivityResult back to takePhoto.
	 */
	private static final int TAKE_PHOTO = 1;

	HandwritingApplication app;
	Book noteBook;
	/**
	 * Note rows of the book, where index i holds page number i + 1. loadNotes replaces the whole
	 * list each time it runs.
	 */
	List notes;
	/**
	 * The note and the page view on screen. They are changed together, and refreshPages builds the
	 * view from currentNote.
	 */
	Note currentNote;
	FingerPaintView currentPage;
	/** One-based number of the page shown. */
	int currentPageNumber;
	/**
	 * Size of notes, set by loadNotes. Page numbers run from 1 to this value.
	 */
	int pageCount;
	ViewFlipper flipper;
	TextView pageIndex;
	TextView overlayText;
	ThumbnailAdapter toolbarAdapter;
	View pagesLayout;
	View pagesListView;
	View colorWindow;
	/**
	 * Parallel arrays indexed 0 to 4 by colour slot: the swatch views, their ARGB values and the
	 * matching pen drawables.
	 */
	ImageView[] colorViews;
	int[] colorValues;
	int[] colorDrawables;
	/**
	 * The pen chosen. applyPen copies these onto a page.
	 */
	int paintColor;
	float paintSize;
	/**
	 * Five stroke widths, parallel to sizeItems.
	 */
	float[] sizeValues;
	ImageView[] sizeItems;
	RelativeLayout dragLayout;
	/**
	 * The decoded camera photo while it waits to be placed; null otherwise.
	 */
	Bitmap pickedBitmap;
	FrameLayout rootFrame;
	int screenWidth;
	int screenHeight;
	/**
	 * Title bar height in pixels, used as the photo frame's top offset.
	 */
	float topMargin;
	float resizeStartX;
	/**
	 * Height divided by width of pickedBitmap, e.g. 0.75 for a photo 400 wide and 300 high. It is
	 * reset to 0 together with the photo.
	 */
	float pickedRatio;
	View pageBackButton;
	View pageForwardButton;
	int orientation;
	/**
	 * Cleared by onFirstLoadOrientation after the first orientation reading.
	 */
	boolean firstLoad = true;

	ViewGroup toolbarLayout;
	View undoButton;
	View redoButton;
	/** Shows pickedBitmap inside dragLayout. */
	ImageView pickedView;
	/**
	 * Reports device angles that turn the toolbar icons. It is enabled only between onResume and
	 * onPause.
	 */
	private PageOrientationListener orientationListener;
	/** The page shown has strokes not yet saved. */
	private boolean painted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_flipper);
		app = (HandwritingApplication) getApplication();
		// isPaintMode is static and outlives the screen, so a new screen starts with the pen
		// rather than an eraser left from before.
		isPaintMode = true;

		rootFrame = (FrameLayout) findViewById(R.id.root_frame);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		pageIndex = (TextView) findViewById(R.id.page_index);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		pagesLayout = findViewById(R.id.pages_layout);
		pagesListView = findViewById(R.id.pages_list);
		pageBackButton = findViewById(R.id.page_back);
		pageForwardButton = findViewById(R.id.page_forward);
		toolbarLayout = (ViewGroup) findViewById(R.id.toolbar_layout);
		topMargin = getResources().getDimension(R.dimen.title_bar_height);

		colorWindow = findViewById(R.id.color_window);
		colorWindow.setOnFocusChangeListener(new FocusHideListener(this));
		colorViews = new ImageView[] { (ImageView) findViewById(R.id.color_0),
				(ImageView) findViewById(R.id.color_1), (ImageView) findViewById(R.id.color_2),
				(ImageView) findViewById(R.id.color_3), (ImageView) findViewById(R.id.color_4) };
		colorValues = new int[] { 0xFF000000, 0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFF57C00 };
		colorDrawables = new int[] { R.drawable.pen_black, R.drawable.pen_red, R.drawable.pen_blue,
				R.drawable.pen_green, R.drawable.pen_orange };
		sizeItems = new ImageView[] { (ImageView) findViewById(R.id.size_0),
				(ImageView) findViewById(R.id.size_1), (ImageView) findViewById(R.id.size_2),
				(ImageView) findViewById(R.id.size_3), (ImageView) findViewById(R.id.size_4) };
		sizeValues = new float[] { 3F, 6F, 10F, 15F, 22F };
		// Each slot gets its own listener, bound to its index or width. The bound 5 must match the
		// length of all these arrays.
		for (int i = 0; i < 5; i++) {
			colorViews[i].setOnClickListener(new NotesFlipperPenClickListener(this, i));
			sizeItems[i].setOnClickListener(new NotesFlipperSizeClickListener(this, sizeValues[i]));
		}
		// The defaults are black (slot 0) and the second width, 6. The highlighted swatch and size
		// below must match them.
		paintColor = colorValues[0];
		paintSize = sizeValues[1];
		colorViews[0].setBackgroundResource(R.drawable.item_select_bg);
		sizeItems[1].setBackgroundResource(R.drawable.item_select_bg);
		updateSizeIcons(0);

		// One shared listener tells the seven tool buttons apart by view id.
		NotesFlipperButtonClickListener buttons = new NotesFlipperButtonClickListener(this);
		int[] buttonIds = { R.id.pen, R.id.eraser, R.id.undo, R.id.redo, R.id.clear, R.id.photo,
				R.id.share };
		for (int id : buttonIds) {
			findViewById(id).setOnClickListener(buttons);
		}
		// createPage disables these buttons, so they must be found before the first page is
		// created below.
		undoButton = findViewById(R.id.undo);
		redoButton = findViewById(R.id.redo);

		dragLayout = (RelativeLayout) findViewById(R.id.drag_layout);
		pickedView = (ImageView) findViewById(R.id.picked_image);
		dragLayout.setOnTouchListener(new NotesFlipperDragTouchListener(this));
		findViewById(R.id.photo_place).setOnClickListener(
				new NotesFlipperPlacePhotoClickListener(this, pickedView, dragLayout));
		findViewById(R.id.photo_discard).setOnClickListener(
				new NotesFlipperDiscardPhotoClickListener(this, pickedView));
		ImageButton resizeButton = (ImageButton) findViewById(R.id.photo_resize);
		resizeButton.setOnTouchListener(
				new NotesFlipperResizeTouchListener(this, resizeButton, dragLayout, pickedView));

		// Created here, but it only reports angles after onResume enables it.
		orientationListener = new PageOrientationListener(this, this);

		// A missing extra reads as id 0.
		noteBook = Book.findById(getIntent().getLongExtra(BooksActivity.TAG, 0),
				app.getDataStore());
		// loadNotes must run before the clamp below, because it sets pageCount and guarantees at
		// least one note.
		loadNotes();
		// a new book's currentPage is 0
		currentPageNumber = Math.max(1, Math.min(noteBook.getCurrentPage(), pageCount));
		// The clamp keeps the index valid. A stored page of 0 shows page 1, and a stored page of 7
		// with 5 pages shows page 5, so get(currentPageNumber - 1) stays within 0 to 4.
		currentNote = (Note) notes.get(currentPageNumber - 1);
		currentPage = createPage(currentNote);
		flipper.addView(currentPage);
		pageIndex.setText(PageInfoFormatter.formatPageRatio(currentPageNumber, pageCount));

		toolbarAdapter = new ThumbnailAdapter(app, notes, currentPageNumber, noteBook.getBgStyle(), 0);
		HorizontalListView pagesList = (HorizontalListView) pagesListView;
		pagesList.setAdapter(toolbarAdapter);
		pagesList.setOnItemClickListener(new PageItemClickListener(this));
		// The same listener class serves both buttons; only the step differs.
		pageBackButton.setOnClickListener(new NotesFlipperPageTurnClickListener(this, -1));
		pageForwardButton.setOnClickListener(new NotesFlipperPageTurnClickListener(this, 1));
		findViewById(R.id.add_page).setOnClickListener(new NotesFlipperAddPageClickListener(this));
		findViewById(R.id.toolbar).setOnClickListener(new NotesFlipperToolbarClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		// Unsaved strokes are written through saveNote directly here, not through NotesSaveTask.
		// The page number is then stored, so the book reopens on this page.
		if (isPainted(currentNote.getNotesPath())) {
			saveNote(currentNote, currentPage);
		}
		noteBook.setCurrentPage(currentPageNumber);
		Book.update(noteBook, app.getDataStore());
	}

	/**
	 * A page for the book's background style with the note's saved PNG drawn in and the pen
	 * chosen. It is the page shown from now on: nothing drawn, nothing to undo or redo.
	 */
	final FingerPaintView createPage(Note note) {
		FingerPaintView page = new FingerPaintView(app, noteBook.getBgStyle());
		page.setTouchGuard(this);
		page.setListener(this);
		String path = note.getNotesPath();
		// A note never saved has no path and gets a blank background. A saved note's PNG is
		// decoded and drawn in.
		page.drawBackground(path == null ? null
				: BitmapFactory.decodeFile(noteFile(path).getPath()));
		applyPen(page);
		// The new page replaces the one shown, so the unsaved flag and the undo and redo buttons
		// are reset. The old page's strokes must therefore be saved before this call.
		painted = false;
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);
		return page;
	}

	/**
	 * A note's file: a bare name lies in AppPaths.paintDir.
	 */
	static File noteFile(String path) {
		// A path counts as full only when the folder appears after its first character. For
		// example, "/x/.Handwriting/Paint/n.png" is used as it is, while "n.png" is taken relative
		// to paintDir.
		return path.indexOf("/.Handwriting/Paint") > 0 ? new File(path)
				: new File(AppPaths.paintDir, path);
	}

	/**
	 * Gives the page the chosen colour and size, or the eraser.
	 */
	final void applyPen(FingerPaintView page) {
		page.setColor(paintColor);
		// The colour is set even for the eraser. Only the width and the eraser mode depend on
		// isPaintMode.
		page.setStrokeWidth(isPaintMode ? paintSize : ERASER_SIZE);
		page.setEraser(!isPaintMode);
	}

	/**
	 * True while the colour window or the pages panel covers the page, which then ignores touches.
	 */
	@Override
	public final boolean isEnabled() {
		return colorWindow.getVisibility() == View.VISIBLE
				|| pagesLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 1000 drawn, 1001 undone back to the page as made and never saved since, 1002 cleared.
	 */
	@Override
	public final void onAction(int action) {
		// Only 1001 clears the flag, because a page undone back to how it was loaded already
		// matches its file.
		painted = action != 1001;
	}

	/**
	 * 100 undo and redo, 101 nothing left to undo, 102 nothing left to redo; each follows a
	 * change of the page.
	 */
	@Override
	public final void onStatusChanged(int status) {
		// Each status follows a change, so the page now differs from its file. For example, 101
		// disables undo and leaves redo enabled.
		painted = true;
		undoButton.setEnabled(status != 101);
		redoButton.setEnabled(status != 102);
	}

	/**
	 * Shows the size dots in the colour of colorIndex.
	 */
	final void updateSizeIcons(int colorIndex) {
		for (int i = 0; i < sizeItems.length; i++) {
			// colorIndex must be 0 to 4, the range of colorValues.
			sizeItems[i].setColorFilter(colorValues[colorIndex]);
		}
	}

	/**
	 * Whether the page shown, whose file is path, has strokes not yet saved.
	 */
	final boolean isPainted(String path) {
		return painted;
	}

	/**
	 * Writes the page into the note's PNG in AppPaths.paintDir (a new name for a page never saved);
	 * the note row gets the name and status 1, all in one transaction.
	 */
	final void saveNote(Note note, FingerPaintView view) {
		String path = note.getNotesPath();
		// A note never saved gets a new time-based name in paintDir. A saved note keeps its file,
		// so the page is overwritten in place.
		File file = path == null ? new File(AppPaths.paintDir,
				DisplayUtils.buildFileName("note_", ".png", System.currentTimeMillis()))
				: noteFile(path);
		app.getDataStore().runInTransaction(new SaveNoteCallback(this, view, file, note));
		// Only a save of the page on screen clears painted. Saving a view that has already been
		// replaced leaves the flag of the page shown alone.
		if (view == currentPage) {
			painted = false;
		}
	}

	/**
	 * Saves the page shown in the background, when it has strokes not yet saved.
	 */
	final void saveNotesAsync() {
		if (isPainted(currentNote.getNotesPath())) {
			new NotesSaveTask(this, currentNote, currentPage).execute(0);
		}
	}

	/**
	 * Reads the book's pages again; a book without pages gets its first one, and currentNote
	 * becomes its entry in the list read. The book row keeps the page count.
	 */
	final void loadNotes() {
		DbHelper db = app.getDataStore();
		notes = Note.queryByBook(noteBook.getId(), db);
		// Guarantees at least one note, so pageCount is never 0 and index 0 is always valid.
		if (notes.isEmpty()) {
			Note note = new Note();
			note.setOrder(1);
			note.setBookId(noteBook.getId());
			notes.add(Note.insert(note, db));
		}
		// The reread list holds new Note objects, so currentNote is swapped for the one with the
		// same id. On the first call currentNote is null and the loop is skipped.
		for (int i = 0; currentNote != null && i < notes.size(); i++) {
			if (((Note) notes.get(i)).getId() == currentNote.getId()) {
				currentNote = (Note) notes.get(i);
			}
		}
		// The book row is written even when the count has not changed.
		pageCount = notes.size();
		noteBook.setPageCount(pageCount);
		Book.update(noteBook, db);
	}

	/**
	 * Shows currentNote in the flipper: its page slides in with the flipper's animations and
	 * becomes currentPage; the page shown before slides out and is dropped.
	 */
	final void refreshPages() {
		FingerPaintView oldPage = currentPage;
		// The new page is added before showNext so the flipper animates to it. The old page is
		// removed afterwards, and its unsaved strokes are lost unless saved before.
		currentPage = createPage(currentNote);
		flipper.addView(currentPage);
		flipper.showNext();
		flipper.removeView(oldPage);
	}

	/**
	 * Takes a photo with the camera into AppPaths.tmpPhotoFile; onActivityResult shows it.
	 */
	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
		// in the result intent, so onActivityResult reads it from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AppPaths.tmpPhotoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Shows the photo taken over the page, at the left under the toolbar, with drawing off until
	 * it is placed or discarded. A cancelled camera leaves the page as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK) {
			return;
		}
		// A null result, for a file that cannot be decoded, leaves the page untouched.
		pickedBitmap = ImageUtils.decodeSampledBitmap(this, AppPaths.tmpPhotoFile.getPath(), 5);
		if (pickedBitmap == null) {
			return;
		}
		pickedRatio = (float) pickedBitmap.getHeight() / pickedBitmap.getWidth();
		pickedView.setImageBitmap(pickedBitmap);
		pickedView.setVisibility(View.VISIBLE);
		// The frame starts at the photo's decoded pixel size, topMargin down from the top and at
		// the left edge.
		resizeView(pickedBitmap.getWidth(), pickedBitmap.getHeight(), (int) topMargin, 0,
				dragLayout, pickedView);
		dragLayout.setVisibility(View.VISIBLE);
		currentPage.setDrawingEnabled(false);
	}

	/**
	 * Puts the screen back as before the photo: no picture held or shown.
	 */
	static void resetView(NotesFlipperActivity activity) {
		activity.pickedView.setImageDrawable(null);
		// Only references are dropped here. The discard listener recycles the bitmap and hides the
		// views before calling this.
		activity.pickedBitmap = null;
		activity.pickedRatio = 0;
		activity.resizeStartX = 0;
	}

	/**
	 * Gives the picture and its frame width by height, the frame at left, top in rootFrame.
	 */
	static void resizeView(int width, int height, int top, int left, RelativeLayout layout,
			ImageView view) {
		// The frame gets FrameLayout params and the image gets RelativeLayout params, matching
		// their parents. Both take the same size, e.g. 400 by 300.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		layout.setLayoutParams(params);
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	/**
	 * Sends the page as shown, with its background, as a PNG through the share chooser.
	 */
	final void sharePage() {
		// Every share overwrites the same file in photoDir.
		File file = new File(AppPaths.photoDir, "share.png");
		ImageUtils.saveBitmap(file, currentPage.exportBitmap());
		Note.shareFile(file.getPath(), this);
	}

	/**
	 * The icons' angle for a rounded screen orientation: turned back by it to stay upright, e.g.
	 * 270 for 90 and 0 for 360.
	 */
	static int adjustRotation(int orientation) {
		// The inner % brings 360 and above into range, and the outer % maps 360 - 0 back to 0. For
		// example, 180 gives 180.
		return (360 - orientation % 360) % 360;
	}

	/**
	 * The first angle on API 11-13 is not shifted yet; later ones are.
	 */
	final void onFirstLoadOrientation() {
		firstLoad = false;
	}

	/**
	 * Rounds an angle to 0, 90, 180 or 270, e.g. 440 to 90 and 530 to 180.
	 */
	final int calculateRoundOrientation(int degrees) {
		// Adding 45 before the integer division rounds to the nearest quarter turn, e.g. 44 to 0
		// and 46 to 90. Values from 315 up to 359 become 360 and then wrap to 0 through % 360.
		return (degrees + 45) / 90 * 90 % 360;
	}

	/**
	 * Turns the toolbar icons to stay upright at the device's orientation in degrees.
	 */
	final void updatePageOrientation(int degrees) {
		// The angle is not rounded here, so an unrounded value turns the icons by that exact
		// amount, e.g. 100 gives 260.
		int rotation = adjustRotation(degrees);
		for (int i = 0; i < toolbarLayout.getChildCount(); i++) {
			// Each child turns about its own centre, while the toolbar keeps its layout.
			toolbarLayout.getChildAt(i).setRotation(rotation);
		}
	}
}
