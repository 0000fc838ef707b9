package com.torritro.folderfan.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one value per key through the factory on the first get and hands back that same value
 * on every later get of the key.
 */
public final class MemoCache<K, V> {
    private final Factory<K, V> factory;
    private final Map<K, V> values = new HashMap<>();

    public MemoCache(Factory<K, V> factory) {
        this.factory = factory;
    }

    public synchronized V get(K key) {
        V value = values.get(key);
        if (value == null) {
            value = factory.create(key);
            values.put(key, value);
        }
        return value;
    }

    public interface Factory<K, V> {
        V create(K key);
    }
}
