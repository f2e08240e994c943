package com.belvilor.nil.core.util

/**
 * A key equal for byte arrays of equal contents.
 */
public class ByteArrayKey(private val bytes: ByteArray) {
    override fun equals(other: Any?): Boolean = other is ByteArrayKey && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()
}

public fun ByteArray.getKey(): ByteArrayKey = ByteArrayKey(this)
