// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.MetadataChangeSet,
// the metadata fields to set on a file.
package com.google.android.gms.drive;

import java.util.Properties;

public final class MetadataChangeSet {

    final Properties changes;

    private MetadataChangeSet(Properties changes) {
        this.changes = changes;
    }

    public static class Builder {
        private final Properties changes = new Properties();

        public Builder() {
        }

        public Builder setTitle(String title) {
            changes.setProperty("title", title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            changes.setProperty("mimeType", mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            changes.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(changes);
        }
    }
}
