/*
 * Decodes one image file with GifDecoder, printing its support level and then either the failure
 * or the painter's size. On success it plays the animation with the repeat count from the
 * arguments, then renders the painter at twice its size and writes the encoded image.
 */
package com.belvilor.nil.decoder.gif

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.belvilor.nil.core.painter.Animatable
import com.belvilor.nil.core.scope.ExtrasScope
import com.belvilor.nil.core.util.Resource
import com.belvilor.nil.decoder.gif.extension.gif
import com.belvilor.nil.decoder.gif.impl.GifDecoder
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking
import org.jetbrains.skia.Image

/**
 * Runs every job on one file. Arguments: the image, the repeat count, the PNG to write.
 */
public fun main(args: Array<String>) {
    // Blocks main because support, decode and animate all suspend.
    runBlocking {
        val bytes = File(args[0]).readBytes()
        // A non-numeric second argument throws here, before any decoding; the repeat count reaches
        // the decoder through the scope's extras.
        val scope = ExtrasScope().apply { gif { repeatCount = args[1].toInt() } }
        val decoder = GifDecoder()
        println(decoder.support(bytes))
        when (val result = decoder.decode(bytes, scope.extras)) {
            is Resource.Result.Failure -> println(result.throwable)
            is Resource.Result.Success -> {
                val painter = result.value
                println(painter.intrinsicSize)
                (painter as Animatable).animate()
                // A 4x2 painter is drawn to an 8x4 image.
                val image = painter.drawTo(painter.intrinsicSize * 2f)
                // The !! throws if Skia returns no encoded data.
                File(args[2]).writeBytes(Image.makeFromBitmap(image.asSkiaBitmap()).encodeToData()!!.bytes)
            }
        }
    }
    // cache4k leaves a non-daemon thread running.
    exitProcess(0)
}

/** Draws the painter through Compose's draw API onto a Skia-backed image of the given size. */
public fun Painter.drawTo(size: Size, alpha: Float = 1f, colorFilter: ColorFilter? = null): ImageBitmap {
    // Fractional sizes are truncated, so a width of 8.9 gives 8 pixels.
    val image = ImageBitmap(size.width.toInt(), size.height.toInt())
    // A density of 1 and the image's own size make the painter fill the whole bitmap.
    CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), size) { draw(size, alpha, colorFilter) }
    return image
}
