/*
 * Checks GifDecoder against test resource files: how it rates each format, what decode returns for
 * good and broken bytes, how long animate takes under virtual time, which pixels draw produces
 * before and after playback, and that the gif setting block keeps earlier values. Each test
 * decodes a fresh painter, so no state is shared between them.
 */
package com.belvilor.nil.decoder.gif

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import com.belvilor.nil.core.exception.NotSupportFormat
import com.belvilor.nil.core.painter.Animatable
import com.belvilor.nil.core.scope.ExtrasScope
import com.belvilor.nil.core.util.Resource
import com.belvilor.nil.core.util.Support
import com.belvilor.nil.decoder.gif.extension.gif
import com.belvilor.nil.decoder.gif.impl.GifDecoder
import com.belvilor.nil.decoder.gif.model.GifExtra
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test

class GifDecoderTest {

    /**
     * The !! fails the test at once if the resource is missing.
     */
    private fun bytes(name: String) = javaClass.getResource("/$name")!!.readBytes()

    private suspend fun decode(bytes: ByteArray, scope: ExtrasScope = ExtrasScope()) =
        GifDecoder().decode(bytes, scope.extras)

    /**
     * An 8x6 image has 48 pixels; the set holds the distinct ARGB colours, so one element means a
     * uniform fill.
     */
    private fun pixels(painter: Painter, alpha: Float = 1f, colorFilter: ColorFilter? = null): Set<Int> =
        IntArray(48).also { painter.drawTo(Size(8f, 6f), alpha, colorFilter).readPixels(it) }.toSet()

    @Test
    fun `support recommends animations, supports still images and refuses the rest`() = runTest {
        val expected = mapOf(
            "frames.gif" to Support.RECOMMEND, "anim.webp" to Support.RECOMMEND,
            "still.webp" to Support.SUPPORT, "still.png" to Support.SUPPORT, "still.jpg" to Support.SUPPORT,
        )
        expected.forEach { (name, support) -> assertEquals(support, GifDecoder().support(bytes(name)), name) }
        // A WEBP whose codec can't be built is still a WEBP.
        assertEquals(Support.SUPPORT, GifDecoder().support(bytes("still.webp").copyOf(12)))
        // The RIFF case shows that a RIFF header whose type is not WEBP is refused.
        for (unknown in listOf(ByteArray(0), "plain text".toByteArray(), "RIFF\u0000\u0000\u0000\u0000WAVE".toByteArray())) {
            assertEquals(Support.NONE, GifDecoder().support(unknown))
        }
    }

    @Test
    fun `decode gives a painter of the image's size, or a failure`() = runTest {
        // The cast throws if decode failed, which fails the test.
        val painter = (decode(bytes("frames.gif")) as Resource.Result.Success).value
        assertEquals(Size(4f, 2f), painter.intrinsicSize)
        val unknown = decode("plain text".toByteArray()) as Resource.Result.Failure
        assertInstanceOf(NotSupportFormat::class.java, unknown.throwable)
        // Twenty bytes still start with the GIF signature, so this truncated file must come back
        // as a Failure rather than throw.
        assertInstanceOf(Resource.Result.Failure::class.java, decode(bytes("frames.gif").copyOf(20)))
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun `animate shows each frame for its duration, or 100 ms, repeatCount + 1 times`() = runTest {
        // frames.gif: a red frame of 20 ms, then a blue frame that gives no duration.
        val painter = (decode(bytes("frames.gif"), ExtrasScope().apply { gif { repeatCount = 1 } }) as Resource.Result.Success).value
        (painter as Animatable).animate()
        // With repeatCount 1 the two frames play twice: (20 + 100) * 2 = 240 ms of virtual time.
        assertEquals(2 * (20 + 100L), currentTime)
        // A still image has nothing to play: animate() returns, even with the default repeat count.
        val still = (decode(bytes("still.png")) as Resource.Result.Success).value as Animatable
        // Moving to Dispatchers.Default makes the timeout count real time, so an animate that
        // never returns fails after 5 seconds.
        withContext(Dispatchers.Default) { withTimeout(5_000) { still.animate() } }
    }

    @Test
    fun `draw stretches the current frame with the given alpha and colour filter`() = runTest {
        // With repeatCount 0 the frames play once: red shows before animate and blue after.
        val painter = (decode(bytes("frames.gif"), ExtrasScope().apply { gif { repeatCount = 0 } }) as Resource.Result.Success).value
        assertEquals(setOf(0xFFFF0000.toInt()), pixels(painter))
        (painter as Animatable).animate()
        assertEquals(setOf(0xFF0000FF.toInt()), pixels(painter))
        // The tint turns every pixel green, and alpha 0.5 gives an alpha byte near 128, hence the
        // tolerance of 1.
        val tinted = pixels(painter, 0.5f, ColorFilter.tint(Color.Green)).single()
        assertEquals(0x00FF00, tinted and 0xFFFFFF)
        // ushr keeps the alpha byte unsigned.
        assertEquals(128.0, (tinted ushr 24).toDouble(), 1.0)
    }

    @Test
    fun `gif keeps the settings it does not touch`() {
        val scope = ExtrasScope()
        scope.gif { repeatCount = 3 }
        // An empty block must leave the earlier repeatCount of 3.
        scope.gif { }
        assertEquals(3, scope.extras[GifExtra.extrasKey].repeatCount)
    }
}
