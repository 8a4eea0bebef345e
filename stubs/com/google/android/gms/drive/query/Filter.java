// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.query.Filter,
// a condition on a file's metadata (made by Filters).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
