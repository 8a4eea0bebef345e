// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.DatabaseReference.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        // Firebase rejects keys containing '.', '#', '$', '[' or ']'; this stub accepts them.
        String child = normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }
}
