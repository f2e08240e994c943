/*
 * Turns GIF and other Skia-readable images into SkiaGifPainter instances. support classifies input
 * by detected type and probes WEBP for frames. decode rejects anything rated NONE, then builds a
 * codec and applies the configured repeat count. Both paths share a one-entry codec cache keyed by
 * the bytes, so a support check followed by decoding the same input reuses the codec.
 */
package com.belvilor.nil.decoder.gif.impl

import androidx.compose.ui.graphics.painter.Painter
import com.belvilor.nil.core.exception.NotSupportFormat
import com.belvilor.nil.core.extension.toResource
import com.belvilor.nil.core.foundation.Decoder
import com.belvilor.nil.core.util.ByteArrayKey
import com.belvilor.nil.core.util.Extras
import com.belvilor.nil.core.util.Resource
import com.belvilor.nil.core.util.Support
import com.belvilor.nil.core.util.getKey
import com.belvilor.nil.decoder.gif.model.GifExtra
import com.belvilor.nil.decoder.gif.painter.SkiaGifPainter
import com.belvilor.nil.util.Type
import io.github.reactivecircus.cache4k.Cache
import org.jetbrains.skia.Codec
import org.jetbrains.skia.Data

internal class SkiaGifDecoder : Decoder {

    /**
     * Holds only the last codec built, so a different input replaces it.
     */
    private val cache =
        Cache.Builder<ByteArrayKey, Codec>()
            .maximumCacheSize(1)
            .build()

    override suspend fun decode(input: ByteArray, extras: Extras): Resource.Result<Painter> {

        if (support(input) == Support.NONE) {
            return Resource.Result.Failure(NotSupportFormat())
        }

        // Exceptions from building the codec or painter are caught here and converted to a result
        // instead of propagating.
        return  runCatching {

            val codec = cache.get(input.getKey()) {
                Codec.makeFromData(Data.makeFromBytes(input))
            }

            SkiaGifPainter(
                codec = codec,
                repeatCount = extras[GifExtra.extrasKey].repeatCount
            )

        }.toResource()

    }

    override suspend fun support(input: ByteArray): Support {

        if (input.isEmpty()) return Support.NONE

        val type = Type.detect(input)

        if (type == Type.GIF) {
            return Support.RECOMMEND
        }

        // Animated WEBP is recommended like GIF, while still WEBP falls through to SUPPORT below.
        if (type == Type.WEBP && isAnimated(input)) {
            return Support.RECOMMEND
        }

        return if (type == Type.WEBP || type == Type.PNG || type == Type.JPEG) {
            Support.SUPPORT
        } else {
            Support.NONE
        }

    }

    private suspend fun isAnimated(bytes: ByteArray): Boolean {

        return runCatching {

            val codec = cache.get(bytes.getKey()) {
                Codec.makeFromData(Data.makeFromBytes(bytes))
            }

            // Any decoded frame info counts as animated, and a codec failure yields false.
            codec.framesInfo.isNotEmpty()

        }.getOrElse { false }

    }

}
