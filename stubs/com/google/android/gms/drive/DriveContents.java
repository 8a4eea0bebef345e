// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.DriveContents,
// the contents of a file opened for reading or writing. Contents opened for writing start empty in
// a working file of their own, which a commit puts in place of the file's contents.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {

    final File file;
    final int mode;
    /** The file these contents were opened from, or null for new contents. */
    final DriveFile driveFile;

    DriveContents(File file, int mode, DriveFile driveFile) {
        this.file = file;
        this.mode = mode;
        this.driveFile = driveFile;
    }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ParcelFileDescriptor getParcelFileDescriptor() {
        try {
            return ParcelFileDescriptor.open(file, mode == DriveFile.MODE_READ_ONLY
                    ? ParcelFileDescriptor.MODE_READ_ONLY : ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
