package com.belvilor.nil.core.util

/**
 * How well a decoder takes some bytes: not at all, it can, or it is the one to use.
 */
public enum class Support {
    NONE,
    SUPPORT,
    RECOMMEND,
}
