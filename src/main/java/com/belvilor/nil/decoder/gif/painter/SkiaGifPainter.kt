/*
 * Shows an animated GIF through a Skia codec as a Compose painter. One bitmap is allocated at
 * construction and filled with frame 0. animate() then decodes each frame into that same bitmap in
 * turn, republishes it as Compose state and waits out the frame's duration. Alpha and the color
 * filter are also kept in Compose state and read when drawing.
 */
package com.belvilor.nil.decoder.gif.painter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.unit.toSize

import com.belvilor.nil.core.extension.takeOrElse
import com.belvilor.nil.core.painter.Animatable

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Codec

// Used when a frame reports no usable duration.
private val DefaultAnimationDuration = 100.toDuration(DurationUnit.MILLISECONDS)

internal class SkiaGifPainter(
    private val codec: Codec,
    private val repeatCount: Int = Int.MAX_VALUE,
) : Painter(), Animatable {

    override val intrinsicSize = IntSize(codec.width, codec.height).toSize()

    private val bitmap = Bitmap().apply {
        allocPixels(codec.imageInfo)
        // Decoding frame 0 here means a draw before animate() starts still shows the first frame.
        codec.readPixels(this, 0)
    }

    private var imageBitmap by mutableStateOf(bitmap.asComposeImageBitmap())

    private var alpha: Float by mutableFloatStateOf(1.0f)

    private var colorFilter: ColorFilter? by mutableStateOf(null)

    // Never reset, so a later call to animate() continues the pass count of earlier calls.
    private var iterations = 0

    override suspend fun animate(): Unit = coroutineScope {
        // A still image reports no frame info, so there is nothing to play.
        if (codec.framesInfo.isEmpty()) return@coroutineScope
        // The post-increment compares the old count, so playback makes repeatCount + 1 passes:
        // with repeatCount 2, passes start at counts 0, 1 and 2.
        while (isActive && iterations++ <= repeatCount) {
            val frameInfos = codec.framesInfo
            for (frameIndex in frameInfos.indices) {
                val frameInfo = frameInfos[frameIndex]
                codec.readPixels(bitmap, frameIndex)
                // Reassigning the state is what makes the painter redraw with the newly decoded
                // frame.
                imageBitmap = bitmap.asComposeImageBitmap()
                val duration =
                    frameInfo.duration.toDuration(DurationUnit.MILLISECONDS).takeOrElse { DefaultAnimationDuration }
                delay(duration)
            }
        }
    }

    override fun DrawScope.onDraw() {
        // dstSize stretches the codec-sized image to fill the current draw area.
        drawImage(
            image = imageBitmap,
            dstSize = size.toIntSize(),
            alpha = alpha,
            colorFilter = colorFilter,
        )
    }

    // Returning true tells Painter that alpha is applied in onDraw, so it adds no separate layer.
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }
}
