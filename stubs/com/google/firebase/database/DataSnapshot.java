// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.DataSnapshot.
// A node holds a Boolean, Long, Double, String or a sorted map of child nodes (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    /** Child order of the database: integer keys first, numerically, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = intKey(a);
            Integer intB = intKey(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            }
            if (intA != null || intB != null) {
                return intA != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };
    private static final Gson GSON = new Gson();

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The node at the relative path (may contain '/'); a snapshot that does not exist if there is none. */
    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = null;
        for (String segment : Query.normalize(path).split("/")) {
            childKey = segment;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return new DataSnapshot(childKey, node);
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return key;
    }

    /** Boolean, Long, Double, String, Map<String, Object> or List<Object>; null if the node does not exist. */
    public Object getValue() {
        return toPlain(value);
    }

    /** The value mapped onto the class: as is when it already fits, otherwise by field / property names. */
    public <T> T getValue(Class<T> valueType) {
        Object plain = getValue();
        if (plain == null) {
            return null;
        }
        if (valueType.isInstance(plain)) {
            return valueType.cast(plain);
        }
        return GSON.fromJson(GSON.toJsonTree(plain), valueType);
    }

    /** Like the database: a node whose keys are all integers 0..n (with n < 2 * count) reads as a List. */
    private static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        int maxKey = -1;
        for (Object childKey : children.keySet()) {
            Integer index = intKey((String) childKey);
            if (index == null || index < 0) {
                maxKey = Integer.MAX_VALUE;
                break;
            }
            maxKey = Math.max(maxKey, index);
        }
        if (maxKey < 2 * children.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxKey; i++) {
                list.add(toPlain(children.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** The key as a 32-bit integer if it is written as one ("7", "-3"; not "07"), else null. */
    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? (int) number : null;
    }
}
