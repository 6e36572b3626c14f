/*
 * Copies the calls database to the app's external files folder whenever the private copy is newer
 * than the backup.
 */
package com.oblezo.android.pico.keypad;

import android.content.Context;

import com.oblezo.mvutil.Log;

import java.io.*;

public class BackupOldDB {

    private static final String TAG = "BackupOldDB";

    public static void syncDB(Context context) {
        File db = context.getDatabasePath("calls.db");
        File backup = new File(context.getExternalFilesDir(null), "calls.db");
        // File.lastModified gives 0 for a missing backup, so any existing database is copied. A
        // backup that is as new or newer skips the copy.
        if (!db.exists() || db.lastModified() <= backup.lastModified()) {
            return;
        }
        // Opening the output truncates an old backup. I/O failures are only logged, not rethrown.
        try (FileInputStream in = new FileInputStream(db); FileOutputStream out = new FileOutputStream(backup)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "syncDB", e);
        }
    }
}
