// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.DriveFolder,
// a folder of the local drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

import java.io.File;

public final class DriveFolder {

    /** The result of creating a file (the type only; the status comes from Result). */
    public interface DriveFileResult extends Result {
    }

    final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }
}
