package com.solvalor.barcelona.upgrade;

import android.content.Context;

import com.mindsea.library.logging.Log;

import java.io.File;
import java.io.FilenameFilter;

public final class JanrainWiper {
    private JanrainWiper() {
    }

    /**
     * Deletes what the Janrain sign-in library kept in the files dir: its signed-in user record
     * (jr_capture_signed_in_user and other jr_ files) and the objects it archived (dict~ files).
     */
    public static void deleteJanrainResource(Context context) {
        for (final File file : context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                return filename.startsWith("jr_") || filename.startsWith("dict~");
            }
        })) {
            Log.d("Delete " + file);
            file.delete();
        }
    }
}
