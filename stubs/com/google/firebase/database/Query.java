// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.Query.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    /** Slash-separated path without leading or trailing slash; "" is the root. */
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Delivers the node at this path once, on the main looper, unless the listener is removed first.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.addListener(path, listener);
        DataSnapshot root = new DataSnapshot(null, database.readTree());
        final DataSnapshot snapshot = path.isEmpty() ? root : root.child(path);
        database.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (database.isAttached(path, listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    static String normalize(String path) {
        return path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }
}
