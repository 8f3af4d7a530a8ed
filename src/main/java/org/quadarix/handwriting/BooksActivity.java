/*
 * Shows the active books in a grid whose cells are about half the screen wide, opens the editor
 * for new books, and offers buy or restore dialogs once the free limits are reached. onCreate
 * loads the books, sizes the cells from the screen width and sets up the billing service with a
 * purchase observer. onResume reloads the list each time the screen returns. The observer is
 * registered with ResponseHandler in onCreate and onStart and cleared in onStop, and the billing
 * service is unbound in onDestroy. Warning dialogs for connection and billing problems are built
 * on demand through onCreateDialog.
 */
package org.quadarix.handwriting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.quadarix.activities.CommonActivity;
import org.quadarix.billing.BillingService;
import org.quadarix.billing.ResponseHandler;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.render.DisplayUtils;

public class BooksActivity extends CommonActivity {

	public static final String TAG = null;
	private GridView bookGrid;
	private BooksGridAdapter adapter;

	private HandwritingApplication app;
	private ImageView emptyImage;
	private LinearLayout emptyView;
	private DbHelper database;
	private List<Book> books = new ArrayList<Book>();

	private ImageView addButton;

	private SharedPreferences prefs;

	private  float density;

	private BooksPurchaseObserver purchaseObserver;
	BillingService billingService;
	private Handler handler;
	int itemWidth;
	int itemHeight;


	float cornerRadius;
	int billingState = 1;
	boolean restored = false;
	
	/**
	 * Builds a warning that cannot be cancelled, with an OK button and a learn-more button that
	 * opens the help page. Any %lang% and %region% in the help URL become the lowercase locale
	 * language and country, so a fr_CA locale turns them into "fr" and "ca".
	 */
	private Dialog createNoticeDialog(final int titleId, final int messageId) {
		final String helpUrlString = getString(R.string.help_url);
		final String updatedUrlString = helpUrlString.contains("%lang%")
				|| helpUrlString.contains("%region%") ? helpUrlString
				.replace("%lang%", Locale.getDefault().getLanguage()
						.toLowerCase())
				.replace("%region%", Locale.getDefault().getCountry().toLowerCase())
				: helpUrlString;
		Logger.debug("BooksActivity", updatedUrlString);
		final Uri helpUri = Uri.parse(updatedUrlString);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more,
						new BooksOpenUriClickListener(this, helpUri));
		return builder.create();
	}

	/**
	 * Starts a restore of earlier purchases on the activity's billing service and tells the user
	 * with a long toast.
	 */
	static void restoreTransactions(final BooksActivity activity) {
		activity.billingService.restoreTransactions();
		Toast.makeText(activity, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
	}
		
	 
	/**
	 * Opens the editor while fewer than 2 books exist or the "paint_" preference is true.
	 * Otherwise, for example with 2 books and no purchase, it shows a buy dialog with buy, restore
	 * and cancel choices. The count comes from the list last loaded in onCreate or onResume.
	 */
	public void AddBook(final View view) {	
		final boolean paintPurchased = prefs.getBoolean("paint_", false);
		if(books.size()<2||paintPurchased){
			Intent newBookIntent = new Intent(BooksActivity.this, BookEditActivity.class);
		    startActivity(newBookIntent);
		}else{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.buy_dialog_title)
			.setMessage(R.string.buy_dialog_message)
			.setCancelable(false)
			.setPositiveButton(R.string.buy_dialog_btn_buy, new BooksPurchaseDialogListener(this))
			.setNeutralButton(R.string.buy_dialog_btn_restore, new BooksRestoreDialogListener(this))
			.setNegativeButton(android.R.string.cancel,null);
			
			 final AlertDialog alert = builder.create();
			 alert.show();
		}
	}
	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.books_main);
		
        emptyImage = (ImageView) findViewById(R.id.note_list_empty_view);
        emptyView = (LinearLayout) findViewById(R.id.note_list_empty);
		emptyImage.setOnClickListener(new BooksNewBookClickListener(this));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		addButton = (ImageView) findViewById(R.id.add);

		bookGrid = (GridView) findViewById(R.id.books_grid);
		emptyView = (LinearLayout) findViewById(R.id.note_list_empty);
		bookGrid.setEmptyView(emptyView);
		app = (HandwritingApplication) getApplication();
		
		density = app.getResources().getDisplayMetrics().density;
		// Each cell is half the screen width less 20 dp, with a 3:4 width-to-height ratio. A
		// screen width of 720 at density 2 gives 360 - 40 = 320 wide and 320 * 4 / 3 = 426 high
		// after integer division.
		itemWidth = (int) (DisplayUtils.getScreenWidth(app)/2-20*density);
		itemHeight = itemWidth*4/3;
		cornerRadius = app.getResources().getDimension(R.dimen.radius_small);
		database = app.getDataStore();
		books = Book.queryActive(database);
		bookGrid.setColumnWidth(itemWidth);
		adapter = new BooksGridAdapter(this, this, books);
		bookGrid.setAdapter(adapter);
		bookGrid.setOnItemClickListener(new BooksItemClickListener(this));
		bookGrid.setOnItemLongClickListener(new BooksItemLongClickListener(this));
        billingService = new BillingService();
        billingService.attachContext(this);
	    handler = new Handler();
        purchaseObserver = new BooksPurchaseObserver(this, handler);
	    ResponseHandler.setObserver(purchaseObserver);
	    boolean billingSupported = billingService.checkBillingSupported();
	    if(!billingSupported){
	    	billingState = 1;
	    }
	}
	
	  @Override
	  protected Dialog onCreateDialog(int id) {
	        Dialog dialog;
	        switch (id) {
	            case 1:
	                dialog = createNoticeDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
	                break;
	            case 2:
	                dialog = createNoticeDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
	                break;
	            default:
	                dialog = null;
	                break;
	        }
	        return dialog;
	 }
	  


    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingService.unbindMarketService();
    }
	@Override
	protected void onResume() {
		super.onResume();	

		// Reloaded on every resume so that books added or removed in the editor show up here.
		books = Book.queryActive(database);
		final boolean buyConfirm = prefs.getBoolean("buy_confirm", false);

		// With 13 or more books, and "buy_confirm" not set, a buy dialog is shown and the adapter
		// keeps its previous list. Otherwise the adapter gets the reloaded books.
		if(books.size()>=13 && !buyConfirm){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
     		
			builder.setTitle(R.string.buy_dialog_title)
			.setMessage(R.string.buy_dialog_message)
			.setCancelable(false)
			.setPositiveButton(R.string.buy_dialog_btn_buy, new BooksBuyDialogListener(this))
			.setNeutralButton(R.string.buy_dialog_btn_restore, new BooksRestoreAllDialogListener(this))
			.setNegativeButton(android.R.string.cancel,null);
			
			final AlertDialog alert = builder.create();
			alert.show();
		}else{
			adapter.setBooks(books);
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // Set again on every start because onStop clears it, so purchase responses are only routed
        // here between onStart and onStop.
        ResponseHandler.setObserver(purchaseObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        ResponseHandler.clearObserver();
    }
}
