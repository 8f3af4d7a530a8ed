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

import com.a.a.a.ce;
import com.a.a.a.cv;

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

/**
 * Writes every page of the current book into a PDF in the background and shows progress and a
 * result dialog. Pages are read from paintDir.
 */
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

	private Boolean buildPdf() {	
    	activity.bookList = Note.queryByBook(activity.bookId, activity.dataStore);
    	String title = activity.currentBook.getTitle();
		pageCount = activity.bookList.size();
		// A book with no notes produces no file and reports failure.
		if(pageCount<=0) return false;
	
		// cover frame colour depends on the book colour
		int r = 195;
        int g = 12;
        int b = 142; 
        switch(activity.currentBook.getColor()){
        case 101:
        	r = 12;
        	g = 195;
        	b = 58;     			
        	break;
        case 102:
        	r = 163;
        	g = 195;
        	b = 12;     			
        	break;
        case 103:
        	r = 195;
        	g = 12;
        	b = 142;     			
        	break;
        case 104:
        	r = 12;
        	g = 195;
        	b = 154;     			
        	break;
        default: break;
        }
        
        // An empty title field falls back to the "notes" string. Otherwise the trimmed field text
        // is used.
        activity.title = "".equals(activity.titleEdit.getText().toString()) ? activity.getString(R.string.notes) :
        	activity.titleEdit.getText().toString().trim();
		File f = new File(AppPaths.pdfDir, DisplayUtils.buildFileName(activity.title + "_", ".pdf", 
				activity.currentBook.getCreatedTime()));
		FileOutputStream out = null;
		try {
			com.a.a.u document = new com.a.a.u(com.a.a.k.a, 54f, 54f);
			cv 	writer = cv.a(document, out = new FileOutputStream(f.getAbsolutePath()));
			writer.x();
			PageFooterPainter footer = new PageFooterPainter(pageCount);
			com.a.a.w art = new com.a.a.w(36f,54f,559f,788f);
			writer.a("art", art);
			writer.a(footer);
			document.a();
			writer.g();
			ce cb = writer.f();
			float width = com.a.a.k.a.W();
			float height = com.a.a.k.a.Z();
			cb.B();
			com.a.a.a.ap gstate = new com.a.a.a.ap();
			gstate.a();
			cb.a(gstate);
			cb.a(255,255,255);
			cb.c(3f);
			cb.c(0f,0f,width,height);
			cb.v();
			cb.C();
			cb.a(g,b,r);							
			cb.c(5f, 5f, com.a.a.k.a.W() - 10f, com.a.a.k.a
					.Z() - 10f);
			cb.t();
			
			// Titles over 12 characters are split after the twelfth character into two lines, at
			// 2/3 and 7/12 of the page height. For example, 20 characters become 12 + 8. Any
			// remainder past the second line is not split again.
			if(title.length()>12){
				 String part1 = title.substring(0, 12);
				 String part2 = title.substring(12);
				 TextDrawer.drawText(part1,
							writer, com.a.a.k.a.W() / 2,(2f * com.a.a.k.a.Z()) / 3,0xff,0xff,0xff, 56f);
				 TextDrawer.drawText(part2,
							writer, com.a.a.k.a.W() / 2,(7f * com.a.a.k.a.Z()) / 12,0xff,0xff,0xff, 56f);
			}else{			
				 TextDrawer.drawText(title,
						writer, com.a.a.k.a.W() / 2,(2f * com.a.a.k.a.Z()) / 3,0xff,0xff,0xff, 56f);
			}
			// The date and page-count line sits at 1/6 of the page height.
			TextDrawer.drawText(DateUtils.format2(new Date(activity.currentBook.getModifyTime()), "dd MMM , yyyy") 
					+ " | " + activity.currentBook.getPageCount() + " pages",
					writer, com.a.a.k.a.W() / 2,com.a.a.k.a.Z() / 6,0,0,0, 16f);
			document.b();
			com.a.a.a_2 firstPage = null;
		    try {	 			
		    	// Background style 1000 means no background image.
		    	if(activity.currentBook.getBgStyle()==1000){
		    		firstPage = null;
		    	} else{
					firstPage = com.a.a.a_2
							.a(AppPaths.paintDir+ "/"+BackgroundDrawer.getBackgroundPath(activity.currentBook.getBgStyle()));
					firstPage.q();
					firstPage.a(9);
				}
				
			} catch (Exception e) {
				// If loading the background throws, the bitmap is regenerated and loaded once
				// more. If regeneration fails, pages get no background.
				if (activity.createBackgroundBitmap(activity.currentBook.getBgStyle())) {
					firstPage = com.a.a.a_2
							.a(AppPaths.paintDir+ "/"+BackgroundDrawer.getBackgroundPath(activity.currentBook.getBgStyle()));
					firstPage.q();
					firstPage.a(9);
				} else
					firstPage = null;
			}
			for (int i = 0; i < pageCount; i++) {
				Note note = (Note) activity.bookList.get(i);
				if (note.getNotesPath()!=null){
					com.a.a.a_2 page;
					String filePath = note.getNotesPath();
					
					// A path containing "/.Handwriting/Paint" after its first character is used as
					// stored. Any other value is treated as a file name inside paintDir.
					if(filePath.indexOf("/.Handwriting/Paint")>0){
						page = com.a.a.a_2
							.a(filePath);
					}else{
						page = com.a.a.a_2
								.a(AppPaths.paintDir+ "/" + note.getNotesPath());
					}
					page.q();
					page.a(5);
					if(firstPage!=null)
						document.a(firstPage);
					document.a(page);
					// This call is skipped after the last note.
					if(i != pageCount - 1)
						document.b();
				}
				// Progress counts notes, including ones with no path. For example, three notes
				// report 33, 66 and 100.
				publishProgress(new Integer[]{(int) ((float) (i + 1) / pageCount * 100f)});
			}
			
			document.c();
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
	protected Object doInBackground(Object... arg0) {
		return buildPdf();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The result is the Boolean from buildPdf.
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
			// The cover is a third of the screen width, at 3:4. For example, 720 gives 240 × 320.
			coverImg.setImageDrawable(Book.createShape(activity.cornerRadius, 
					activity.screenWidth/3, activity.screenWidth*4/9, activity.currentBook.getColor()));
			
			
			
			timeView.setText(PageInfoFormatter.formatPageInfo(this.context, activity.currentBook.getPageCount(), 
					new Date(activity.currentBook.getModifyTime())));
			
			titleView.setText(activity.currentBook.getTitle());
			
			openButton.setOnClickListener(new OpenPdfClickListener(this));
			shareButton.setOnClickListener(new SharePdfClickListener(this));
			
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(layout)
			.setNegativeButton(R.string.pdf_dialog_done,new NoOpDialogListener(this) )
			.create();
			
			final AlertDialog alert = builder.create();
			alert.show();
		}
		// The progress dialog is dismissed on both success and failure.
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
        // Hiding dismisses only the dialog, and the export keeps running.
        progressDialog.setButton(activity.getText(R.string.progress_dialog_hide),new DismissProgressListener(this));
        progressDialog.show();  
    }

    
	@Override
    protected void onProgressUpdate(Object... values) {
        // publishProgress is always given an Integer[], so this cast holds.
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        Logger.debug("PageTask","onProgressUpdate()  "  + Thread.currentThread().getId());
        progressDialog.setProgress(progress[0]);  
    }
	
}
