package com.belvilor.nil.core.foundation

import androidx.compose.ui.graphics.painter.Painter
import com.belvilor.nil.core.util.Extras
import com.belvilor.nil.core.util.Resource
import com.belvilor.nil.core.util.Support

/**
 * Turns encoded image bytes into a painter, and tells how well it takes given bytes.
 */
public interface Decoder {
    public suspend fun decode(input: ByteArray, extras: Extras): Resource.Result<Painter>

    public suspend fun support(input: ByteArray): Support
}
