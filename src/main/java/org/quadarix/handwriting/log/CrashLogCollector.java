/*
 * Prepares crash log collection for the app: a private preferences store, an empty pending list,
 * and a pattern for error log lines.
 */
package org.quadarix.handwriting.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CrashLogCollector {
    private static final String tag = CrashLogCollector.class.getSimpleName();
    private SharedPreferences prefs;
    private ArrayList pendingLogs;
    private Pattern crashPattern;
    private static String lineSeparator = System.getProperty("line.separator");
    private Context context;
    private String packageName;

    public CrashLogCollector(final Context context) {
        this.context = context;
        packageName = context.getPackageName();
        // Matches lines tagged E/AndroidRuntime(pid) whose stack frame is in this app's package.
        // The package's dots are escaped so they match only literal dots.
        crashPattern = Pattern.compile(String.format ("(.*)E\\/AndroidRuntime\\(\\s*\\d+\\)\\:\\s*at\\s%s.*", packageName.replace(".","\\.")));
        prefs = this.context.getSharedPreferences(
                "LogCollector", 
                Context.MODE_PRIVATE);
        pendingLogs = new ArrayList();
    }

}
