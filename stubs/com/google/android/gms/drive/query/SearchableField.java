// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.query.SearchableField.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class SearchableField {

    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<String>() {
        @Override
        public String getName() {
            return "title";
        }
    };

    private SearchableField() {
    }
}
