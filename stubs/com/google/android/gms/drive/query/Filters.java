// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.query.Filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class Filters {

    private Filters() {
    }

    /** Files whose field equals the value. */
    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return value.equals(metadata.get(field));
            }
        };
    }
}
