/*
 * Public GIF decoder that forwards every Decoder call to the platform-supplied implementation.
 */
package com.belvilor.nil.decoder.gif.impl

import com.belvilor.nil.core.foundation.Decoder
import com.belvilor.nil.decoder.gif.di.getPlatformDecoder

public class GifDecoder: Decoder by getPlatformDecoder()
