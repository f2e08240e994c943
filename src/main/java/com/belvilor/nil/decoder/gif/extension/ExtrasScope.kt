/*
 * Lets callers adjust the GIF extra inside an ExtrasScope by rebuilding it from its current value
 * with the given builder block.
 */
package com.belvilor.nil.decoder.gif.extension

import com.belvilor.nil.core.scope.ExtrasScope
import com.belvilor.nil.decoder.gif.model.GifExtra

public fun ExtrasScope.gif(
    scope: GifExtra.Builder.() -> Unit
): Unit = extras.update(GifExtra.extrasKey) { extra -> extra.newBuilder().apply(scope).build() }
