/*
 * Serves as a base application that runs an AppInitializer in onCreate and holds a DbHelper built
 * on itself. It also exposes activeCount, which CommonActivity raises on resume and lowers on
 * pause.
 */
package org.quadarix.activities;

import android.app.Application;

import org.quadarix.handwriting.database.DbHelper;
import org.quadarix.init.AppInitializer;

public abstract class CommonApplication extends Application {
	private DbHelper helper = new DbHelper(this);
	public volatile int activeCount = 0;
	private AppInitializer initializer = new AppInitializer(this);

	public abstract DbHelper getDataStore();

	public DbHelper getHelper() {
		return helper;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (initializer != null) {
			initializer.initialize();
		}
	}
}
