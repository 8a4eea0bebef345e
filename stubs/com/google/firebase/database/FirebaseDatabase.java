// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.FirebaseDatabase.
// The database is a JSON tree in the file named by the system property "firebase.database.file"; it is
// read each time a listener is attached. No file (or no such node) reads as a node that does not exist.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String DATABASE_FILE_PROPERTY = "firebase.database.file";
    private static final String TAG = "FirebaseDatabase";
    private static FirebaseDatabase instance;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Attached listeners by path ("" is the root). */
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.normalize(path));
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    synchronized boolean isAttached(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        return list != null && list.contains(listener);
    }

    /** The whole tree as DataSnapshot values, or null when there is no (readable) file. */
    Object readTree() {
        String path = System.getProperty(DATABASE_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return toValue(JsonParser.parseString(FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8)));
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "Cannot read database " + path, e);
            return null;
        }
    }

    /**
     * Stores JSON the way the database does: no nulls and no empty nodes, whole numbers as Long, other
     * numbers as Double, arrays as nodes with keys "0", "1", ..., children sorted by DataSnapshot.KEY_ORDER.
     */
    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                try {
                    return Long.parseLong(primitive.getAsString());
                } catch (NumberFormatException e) {
                    return primitive.getAsDouble();
                }
            }
            return primitive.getAsString();
        }
        SortedMap<String, Object> children = new TreeMap<>(DataSnapshot.KEY_ORDER);
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                putChild(children, String.valueOf(i), element.getAsJsonArray().get(i));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                putChild(children, entry.getKey(), entry.getValue());
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(SortedMap<String, Object> children, String key, JsonElement element) {
        Object value = toValue(element);
        if (value != null) {
            children.put(key, value);
        }
    }
}
