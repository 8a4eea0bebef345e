// Stand-in for the Google Drive Android API (not served):
// com.google.android.gms.drive.metadata.MetadataField, one named field of a file's metadata.
package com.google.android.gms.drive.metadata;

public interface MetadataField<T> {
    String getName();
}
