/*
 * Names an image format from the signature at the start of the bytes; detect tests GIF, WEBP, PNG
 * and JPEG in that order and returns null when none match.
 */
package com.belvilor.nil.util

/**
 * Image formats told apart by their signatures.
 */
public enum class Type {
    GIF,
    WEBP,
    PNG,
    JPEG;

    public companion object {
        public fun detect(bytes: ByteArray): Type? = when {
            bytes.startsWith(0, "GIF8") -> GIF
            // Needs RIFF at offset 0 and WEBP at offset 8, so fewer than 12 bytes is never WEBP.
            bytes.startsWith(0, "RIFF") && bytes.startsWith(8, "WEBP") -> WEBP
            bytes.startsWith(0, "\u0089PNG") -> PNG
            bytes.startsWith(0, "\u00FF\u00D8\u00FF") -> JPEG
            else -> null
        }

        /**
         * The size check keeps short input from indexing past the end.
         */
        private fun ByteArray.startsWith(offset: Int, signature: String): Boolean =
            size >= offset + signature.length &&
                signature.indices.all { this[offset + it] == signature[it].code.toByte() }
    }
}
