/*
 * Creates the single DbHelper that activities reach through getDataStore, records the SDK level
 * and creates the storage directories at start-up. It also builds the support address and the
 * title bar offset used by activities.
 */
package org.quadarix.handwriting;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import org.quadarix.activities.CommonApplication;
import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.handwriting.storage.AppPaths;
import org.quadarix.handwriting.log.Logger;

public class HandwritingApplication extends CommonApplication {

	private DbHelper database;
	private int sdkVersion;

	private SharedPreferences prefs;

	@Override
	public final DbHelper getDataStore() {
		return this.database;
	}

	/**
	 * Returns the default address if the package lookup or the resource read throws. Otherwise the
	 * VERSIONCODE token in the support_email string is replaced by the installed version code.
	 */
	public final String getSupportEmail() {
		String email = "support@mail.example";
		try {
			final PackageManager manager = this.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			final String versionCode = "" + info.versionCode;
			email = this.getResources().getString(R.string.support_email)
					.replace("VERSIONCODE", versionCode);
		} catch (Exception e) {
			Logger.exception("HandwritingApplication", "", e);
		}
		return email;
	}

	public final boolean isOldAndroid() {
		// True only for API levels 11 to 13.
		return sdkVersion >= 11 && sdkVersion < 14;
	}

	public final float getTitleBarOffset() {
		final Resources res = this.getResources();
		final float height = res.getDimension(R.dimen.title_bar_height);
		// Those levels get no offset; all others get 95% of the title bar height, so 48 px gives
		// 45.6 px.
		return isOldAndroid() ? 0 : height * 19f / 20;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(HandwritingApplication.this);
		database = new DbHelper(this);
		sdkVersion = Build.VERSION.SDK_INT;
		Logger.debug("HandwritingApplication","mkDir");
		AppPaths.rootDir.mkdirs();
		AppPaths.photoDir.mkdirs();
		AppPaths.paintDir.mkdirs();
		AppPaths.pdfDir.mkdirs();
	}
}
