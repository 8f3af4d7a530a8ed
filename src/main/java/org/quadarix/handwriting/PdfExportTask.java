/*
 * Writes the current book to a PDF on a background thread. The file holds a coloured cover page
 * with the title, date and page count, then one page per saved note, each laid over the book's
 * background image when one is available. onPreExecute shows a progress dialog, doInBackground
 * builds the file and publishes a percentage after each note, and onPostExecute shows either a
 * failure toast or a dialog with open and share buttons. The progressDialog and activity fields
 * are read by the listener classes attached to those dialogs.
 */
package org.quadarix.handwriting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.render.DateUtils;
import org.quadarix.handwriting.render.DisplayUtils;
import org.quadarix.handwriting.render.PageFooterPainter;
import org.quadarix.handwriting.render.PageInfoFormatter;
import org.quadarix.handwriting.render.TextDrawer;
import org.quadarix.handwriting.storage.AppPaths;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.log.Logger;

final class PdfExportTask extends AsyncTask {

	final BookEditActivity activity;
    ProgressDialog progressDialog = null;
    
    private int pageCount = 0;
    private Context context;

	public PdfExportTask(BookEditActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Returns false without creating a file when the book has no notes. Any exception while
	 * writing is logged, the output stream is closed if it was opened, and false is returned.
	 */
	private Boolean buildPdf() {	
    	activity.notes = Note.queryByBook(activity.bookId, activity.dataStore);
    	String title = activity.currentBook.getTitle();
		pageCount = activity.notes.size();
		if(pageCount<=0) return false;
	
		// cover frame colour depends on the book colour
		int blue = 195;
        int red = 12;
        int green = 142; 
        // Colour codes outside 101 to 104 keep the starting values, the same triple as 103; for
        // example, code 101 fills the frame with RGB 195, 58, 12.
        switch(activity.currentBook.getColor()){
        case 101:
        	blue = 12;
        	red = 195;
        	green = 58;     			
        	break;
        case 102:
        	blue = 163;
        	red = 195;
        	green = 12;     			
        	break;
        case 103:
        	blue = 195;
        	red = 12;
        	green = 142;     			
        	break;
        case 104:
        	blue = 12;
        	red = 195;
        	green = 154;     			
        	break;
        default: break;
        }
        
        // The file name uses the title field's trimmed text, or the notes string only when the
        // field is exactly empty, while the cover draws the book's stored title.
        activity.title = "".equals(activity.titleEdit.getText().toString()) ? activity.getString(R.string.notes) :
        	activity.titleEdit.getText().toString().trim();
		File pdfFile = new File(AppPaths.pdfDir, DisplayUtils.buildFileName(activity.title + "_", ".pdf", 
				activity.currentBook.getCreatedTime()));
		FileOutputStream out = null;
		try {
			// A4 is 595 by 842 points, so the 54-point margins leave a 487 by 734 content area
			// that the background and every page image are scaled to fit.
			Document document = new Document(PageSize.A4, 54f, 54f, 54f, 54f);
			PdfWriter writer = PdfWriter.getInstance(document, out = new FileOutputStream(pdfFile.getAbsolutePath()));
			writer.setViewerPreferences(PdfWriter.PageLayoutSinglePage);
			PageFooterPainter footer = new PageFooterPainter(pageCount);
			Rectangle art = new Rectangle(36f,54f,559f,788f);
			writer.setBoxSize("art", art);
			writer.setPageEvent(footer);
			document.open();
			// Marks the cover as a non-empty page so that the newPage after it always advances.
			writer.setPageEmpty(false);
			PdfContentByte cb = writer.getDirectContent();
			float width = PageSize.A4.getWidth();
			float height = PageSize.A4.getHeight();
			// The full-page white fill sits between save and restore so that its opacity and fill
			// colour do not carry into the frame drawing.
			cb.saveState();
			PdfGState gstate = new PdfGState();
			gstate.setFillOpacity(1f);
			cb.setGState(gstate);
			cb.setRGBColorFill(255,255,255);
			cb.setLineWidth(3f);
			cb.rectangle(0f,0f,width,height);
			cb.fill();
			cb.restoreState();
			cb.setRGBColorFill(red,green,blue);							
			// The frame is inset by 5 points on each side, leaving a 5-point white border.
			cb.rectangle(5f, 5f, PageSize.A4.getWidth() - 10f, PageSize.A4
					.getHeight() - 10f);
			cb.fill();
			
			// Titles longer than 12 characters are split at character 12 into two lines, drawn at
			// 2/3 and 7/12 of the page height from the bottom. "Meeting notes" becomes "Meeting
			// note" at about 561 points and "s" at about 491.
			if(title.length()>12){
				 String part1 = title.substring(0, 12);
				 String part2 = title.substring(12);
				 TextDrawer.drawText(part1,
							writer, PageSize.A4.getWidth() / 2,(2f * PageSize.A4.getHeight()) / 3,0xff,0xff,0xff, 56f);
				 TextDrawer.drawText(part2,
							writer, PageSize.A4.getWidth() / 2,(7f * PageSize.A4.getHeight()) / 12,0xff,0xff,0xff, 56f);
			}else{			
				 TextDrawer.drawText(title,
						writer, PageSize.A4.getWidth() / 2,(2f * PageSize.A4.getHeight()) / 3,0xff,0xff,0xff, 56f);
			}
			// Black 16-point line at one sixth of the page height: the formatted modify date, then
			// " | N pages" using the book's stored page count rather than the note count.
			TextDrawer.drawText(DateUtils.formatDate(new Date(activity.currentBook.getModifyTime()), "dd MMM , yyyy") 
					+ " | " + activity.currentBook.getPageCount() + " pages",
					writer, PageSize.A4.getWidth() / 2,PageSize.A4.getHeight() / 6,0,0,0, 16f);
			document.newPage();
			Image background = null;
		    try {	 			
		    	// Style 1000 gives no background. Any other style loads its image from paintDir,
		    	// scales it to the content area and sets it to be drawn under the page image.
		    	if(activity.currentBook.getBgStyle()==1000){
		    		background = null;
		    	} else{
					background = Image
							.getInstance(AppPaths.paintDir+ "/"+BackgroundDrawer.getBackgroundPath(activity.currentBook.getBgStyle()));
					background.scaleToFit(document.right() - document.left(), document.top() - document.bottom());
					background.setAlignment(Image.UNDERLYING | Image.MIDDLE);
				}
				
			} catch (Exception e) {
				// When loading fails, createBackgroundBitmap is asked to produce the image and the
				// load is retried. A false result leaves no background, and an exception from the
				// retry reaches the outer catch, which fails the export.
				if (activity.createBackgroundBitmap(activity.currentBook.getBgStyle())) {
					background = Image
							.getInstance(AppPaths.paintDir+ "/"+BackgroundDrawer.getBackgroundPath(activity.currentBook.getBgStyle()));
					background.scaleToFit(document.right() - document.left(), document.top() - document.bottom());
					background.setAlignment(Image.UNDERLYING | Image.MIDDLE);
				} else
					background = null;
			}
			for (int i = 0; i < pageCount; i++) {
				Note note = (Note) activity.notes.get(i);
				// Notes without a path add no page but still count toward the progress.
				if (note.getNotesPath()!=null){
					Image page;
					String filePath = note.getNotesPath();
					
					// A path that contains "/.Handwriting/Paint" after its first character is used
					// as a full path. Any other path is taken as a name inside paintDir, which is
					// what SaveNoteCallback stores through file.getName().
					if(filePath.indexOf("/.Handwriting/Paint")>0){
						page = Image
							.getInstance(filePath);
					}else{
						page = Image
								.getInstance(AppPaths.paintDir+ "/" + note.getNotesPath());
					}
					page.scaleToFit(document.right() - document.left(), document.top() - document.bottom());
					page.setAlignment(Image.TEXTWRAP | Image.MIDDLE);
					if(background!=null)
						document.add(background);
					document.add(page);
					// No newPage follows the last note, so no blank page trails the document.
					if(i != pageCount - 1)
						document.newPage();
				}
				// Progress is the percentage of notes handled; the 3rd of 4 notes gives 3 / 4 *
				// 100 = 75.
				publishProgress(new Integer[]{(int) ((float) (i + 1) / pageCount * 100f)});
			}
			
			document.close();
			return true;
		} catch (Exception e) {
			Logger.exception("BookEditActivity", e.getMessage(), e);
			try {
				if (out != null) out.close();
			} catch (IOException closing) {
				Logger.exception("BookEditActivity", closing.getMessage(), closing);
			}
			return false;
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return buildPdf();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(!(Boolean)result){
			Toast.makeText(activity, activity.getResources().getString(R.string.be_toastmessage_pdf_failed), 
					Toast.LENGTH_LONG).show();
			Logger.error("BookEditActivity", "save as pdf failed");
		}else{
			View layout = LayoutInflater.from(context).inflate(R.layout.pdf_dialog, null);
			
			final ImageView coverImg = (ImageView) layout.findViewById(R.id.pdf_book_edit_bg);
			final TextView titleView = (TextView) layout.findViewById(R.id.pdf_book_edit_title);
			final TextView timeView = (TextView) layout.findViewById(R.id.pdf_book_edit_time_data);
			final Button openButton = (Button) layout.findViewById(R.id.pdf_open);
			final Button shareButton = (Button) layout.findViewById(R.id.pdf_share);

			activity.cornerRadius = activity.app.getResources().getDimension(R.dimen.radius_small);
			// The cover thumbnail is a third of the screen width with a 3:4 width-to-height ratio.
			coverImg.setImageDrawable(Book.createShape(activity.cornerRadius, 
					activity.screenWidth/3, activity.screenWidth*4/9, activity.currentBook.getColor()));
			
			
			
			timeView.setText(PageInfoFormatter.formatPageInfo(this.context, activity.currentBook.getPageCount(), 
					new Date(activity.currentBook.getModifyTime())));
			
			titleView.setText(activity.currentBook.getTitle());
			
			openButton.setOnClickListener(new OpenPdfClickListener(this));
			shareButton.setOnClickListener(new SharePdfClickListener(this));
			
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(layout)
			.setNegativeButton(R.string.pdf_dialog_done,new NoOpDialogListener(this) );
			
			builder.create().show();
		}
		// Dismissed after both outcomes; the dialog was created in onPreExecute, which AsyncTask
		// runs before the background work.
		progressDialog.dismiss();
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);  
        progressDialog.setTitle(activity.getText(R.string.progress_dialog_title)); 
        progressDialog.setMessage(activity.getText(R.string.progress_dialog_message));  
        progressDialog.setIcon(R.drawable.ic_dialog_alert_holo_light);   
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
        // Hiding only dismisses the dialog; the export continues and later progress updates still
        // go to the hidden dialog.
        progressDialog.setButton(activity.getText(R.string.progress_dialog_hide),new DismissProgressListener(this));
        progressDialog.show();  
    }

    
	@Override
    protected void onProgressUpdate(Object... values) {
        // publishProgress is called with an Integer[], which arrives here as that same varargs
        // array, so the cast holds.
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        Logger.debug("PageTask","onProgressUpdate()  "  + Thread.currentThread().getId());
        progressDialog.setProgress(progress[0]);  
    }
	
}
