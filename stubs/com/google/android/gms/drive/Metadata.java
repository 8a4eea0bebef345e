// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.Metadata, what
// the local drive keeps about one file (title, MIME type, starred).
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.MetadataField;

import java.util.Properties;

public final class Metadata {

    private final DriveId driveId;
    private final Properties properties;

    Metadata(DriveId driveId, Properties properties) {
        this.driveId = driveId;
        this.properties = properties;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** The value of a field; the fields kept here are all text. */
    @SuppressWarnings("unchecked")
    public <T> T get(MetadataField<T> field) {
        return (T) properties.getProperty(field.getName());
    }
}
