package com.belvilor.nil.decoder.gif.model

import com.belvilor.nil.core.util.Extras

/**
 * Default repeatCount of Int.MAX_VALUE keeps playback looping; extrasKey falls back to this
 * default instance.
 */
public data class GifExtra(
    public val repeatCount: Int = Int.MAX_VALUE,
) {
    internal fun newBuilder(): Builder {
        return Builder(repeatCount)
    }

    public class Builder(
        public var repeatCount: Int,
    ) {
        internal fun build(): GifExtra {
            return GifExtra(repeatCount)
        }
    }

    public companion object {
        public val extrasKey: Extras.Key<GifExtra> = Extras.Key(
            default = GifExtra()
        )
    }
}
