/*
 * Copies the raw guide_image resource into AppPaths.paintDir at start-up, creating the folder
 * first. An existing file is left alone, so the copy runs only while the file is absent. Any
 * failure is logged and start-up goes on.
 */
package org.quadarix.init;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.quadarix.handwriting.R;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.storage.AppPaths;

/**
 * Start-up work of the application: puts the guide page that the seeded book "My Notes" shows
 * into the paint folder, unless it is there already.
 */
public final class AppInitializer {
    private final Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public void initialize() {
        File guide = new File(AppPaths.paintDir, "guide_image.png");
        if (guide.exists()) {
            return;
        }
        AppPaths.paintDir.mkdirs();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = context.getResources().openRawResource(R.raw.guide_image);
            OutputStream out = new FileOutputStream(guide);
            try {
                int n;
                // read returns -1 at the end of the resource, which ends the loop; the 8 KB buffer
                // is reused for every chunk.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Logger.error("AppInitializer", "guide image not copied", e);
        }
    }
}
