package com.belvilor.nil.core.painter

/**
 * A painter that plays; animate() returns when playback ends.
 */
public interface Animatable {
    public suspend fun animate()
}
