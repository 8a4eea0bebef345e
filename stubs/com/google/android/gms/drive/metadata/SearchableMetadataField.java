// Stand-in for the Google Drive Android API (not served):
// com.google.android.gms.drive.metadata.SearchableMetadataField, a metadata field a query can filter on.
package com.google.android.gms.drive.metadata;

public interface SearchableMetadataField<T> extends MetadataField<T> {
}
