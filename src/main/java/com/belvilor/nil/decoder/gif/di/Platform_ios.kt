/*
 * Supplies the Skia-backed decoder that GifDecoder delegates to on this platform.
 */
package com.belvilor.nil.decoder.gif.di

import com.belvilor.nil.core.foundation.Decoder
import com.belvilor.nil.decoder.gif.impl.SkiaGifDecoder

internal fun getPlatformDecoder(): Decoder {
    return SkiaGifDecoder()
}
