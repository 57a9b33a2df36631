package com.calsatro.mall.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A list whose items are also found by a key (an order id, a pay number, a favourite id):
 * items keep the order they were put in, and putting an existing key replaces that item in place.
 */
public class DataList<T> {
    private final LinkedHashMap<String, T> items = new LinkedHashMap<>();
    private final ArrayList<String> keys = new ArrayList<>();

    public void put(String key, T item) {
        if (!items.containsKey(key)) {
            keys.add(key);
        }
        items.put(key, item);
    }

    public T get(String key) {
        return items.get(key);
    }

    public T get(int position) {
        return items.get(keys.get(position));
    }

    public T remove(String key) {
        keys.remove(key);
        return items.remove(key);
    }

    public boolean containsKey(String key) {
        return items.containsKey(key);
    }

    public int size() {
        return keys.size();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public void clear() {
        keys.clear();
        items.clear();
    }
}
