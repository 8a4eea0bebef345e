// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.DriveId, which
// names one file of the local drive.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {

    private final File contentFile;

    DriveId(File contentFile) {
        this.contentFile = contentFile;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(contentFile);
    }
}
