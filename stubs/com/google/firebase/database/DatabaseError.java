// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.DatabaseError.
// The stand-in reads a local file and never cancels a listener, so no error is ever created.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
