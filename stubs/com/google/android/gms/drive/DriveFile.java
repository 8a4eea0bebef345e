// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.DriveFile.
// A file of the local drive: its contents are the file named by its id, its metadata sit beside it
// (see DriveResourceClient).
package com.google.android.gms.drive;

import java.io.File;

public final class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    final File contentFile;

    DriveFile(File contentFile) {
        this.contentFile = contentFile;
    }
}
