package com.belvilor.nil.core.util

/**
 * Settings by key; a key not set reads as its default.
 */
public class Extras {
    private val values = mutableMapOf<Key<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    public operator fun <T> get(key: Key<T>): T = if (key in values) values[key] as T else key.default

    public fun <T> update(key: Key<T>, block: (T) -> T) {
        values[key] = block(get(key))
    }

    public class Key<T>(public val default: T)
}
