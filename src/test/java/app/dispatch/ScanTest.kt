/*
 * Decodes QR codes end to end under Robolectric with native graphics: helpers draw a 120×120 code,
 * or a blank image, into JPEG or single-plane YUV frames and pass them through Dispatcher to a
 * BarcodeAnalyzer. Its success callback appends decoded texts to results, and its failure callback
 * rethrows, so refused frames surface as exceptions in the test. The tests check decoding, frame
 * closing, the NORMAL-mode pause, refusal of bad input and output rotation updates.
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Looper
import androidx.camera.core.CameraImage
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.ImageReaderProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import barcode.BarcodeScanner
import scan.ScanMode
import scanner.BarcodeAnalyzer
import surface.OutputConfig
import surface.SurfaceRotationTarget

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    /**
     * One entry per success callback, holding that frame's decoded texts; JUnit builds a new
     * instance per test, so each test starts with an empty list.
     */
    private val results = ArrayList<List<String>>()

    /**
     * The delay of 1000 is matched by the 1000 ms looper idle in normalModePausesForDelayMillis.
     */
    private fun analyzer(mode: ScanMode, detector: BarcodeScanner? = BarcodeScanner()) =
        BarcodeAnalyzer(mode, detector, 1000, { results.add(it) }, { throw it })

    /** Dark modules of a QR code of [text] (none when null), a pixel each. */
    private fun dark(text: String?): (Int, Int) -> Boolean {
        // The matrix is as large as every frame, so one cell is one pixel; null text leaves an
        // all-white image.
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 120, 120) }
        return { x, y -> matrix != null && matrix[x, y] }
    }

    private fun jpeg(text: String?, rotation: Int = 0): ImageProxy {
        val isDark = dark(text)
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        for (y in 0 until 120) for (x in 0 until 120) bitmap.setPixel(x, y, if (isDark(x, y)) Color.BLACK else Color.WHITE)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return frame(ImageFormat.JPEG, ByteBuffer.wrap(out.toByteArray()), rotation)
    }

    /**
     * Only the luminance plane is filled, row by row: byte i is pixel (i % 120, i / 120), 0 for
     * dark and -1, that is 0xFF, for light.
     */
    private fun yuv(text: String?) = dark(text).let { isDark ->
        frame(ImageFormat.YUV_420_888, ByteBuffer.wrap(ByteArray(120 * 120) { if (isDark(it % 120, it / 120)) 0 else -1 }), 0)
    }

    private fun frame(format: Int, buffer: ByteBuffer, rotation: Int) =
        ImageProxy(CameraImage(format, 120, 120, arrayOf(CameraImage.Plane(buffer))), ImageInfo(rotation))

    private fun analyze(analyzer: BarcodeAnalyzer, frame: ImageProxy) = Dispatcher(analyzer, 1).analyze(ImageFrame(frame, frame.imageInfo))

    @Test
    fun cameraFramesReachTheScanner() {
        // The reader's listener is called inside push, so both results exist when the loop ends;
        // the queue must then hold nothing and every frame must be closed.
        val queue = ImageQueue(Dispatcher(Dispatcher(analyzer(ScanMode.CONTINUOUS), 1), 0))
        val reader = ImageReaderProxy()
        reader.listener = Dispatcher(queue, 0)
        val frames = listOf(yuv("trip T-42"), yuv("trip T-43"))
        frames.forEach { reader.push(it) }
        assertEquals(listOf(listOf("trip T-42"), listOf("trip T-43")), results)
        assertEquals(0, queue.pendingImages)
        assertTrue(frames.all { it.closed })
    }

    @Test
    fun jpegFramesAtEachRotationAndFramesWithoutCode() {
        // The 90-degree frame must still decode, and the blank frame must still report, with an
        // empty list.
        val frames = listOf(jpeg("pickup 7"), jpeg("pickup 8", 90), jpeg(null))
        frames.forEach { analyze(analyzer(ScanMode.CONTINUOUS), it) }
        assertEquals(listOf(listOf("pickup 7"), listOf("pickup 8"), listOf()), results)
        assertTrue(frames.all { it.closed })
    }

    @Test
    fun normalModePausesForDelayMillis() {
        for (detector in listOf(BarcodeScanner(), null)) {
            val analyzer = analyzer(ScanMode.NORMAL, detector)
            val first = yuv("a")
            val second = yuv("b")
            analyze(analyzer, first)
            // While the analyzer is busy, the second frame is expected to be closed at once
            // without scanning, so "b" never reaches results.
            assertTrue(analyzer.busy)
            analyze(analyzer, second)
            assertTrue(second.closed)
            // Without a detector no listener runs, so nothing closes the frame.
            assertEquals(detector != null, first.closed)
            // Advancing the main looper by the full delay ends the pause in both runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            assertFalse(analyzer.busy)
        }
        assertEquals(listOf(listOf("a")), results)
    }

    @Test
    fun badRotationOrFormatIsRefused() {
        val analyzer = analyzer(ScanMode.CONTINUOUS)
        // Format 17 is outside JPEG and YUV_420_888, the only formats the expected message allows.
        assertEquals("Invalid rotation. Only 0, 90, 180, 270 are supported currently.",
            assertThrows(IllegalArgumentException::class.java) { analyze(analyzer, jpeg("x", 45)) }.message)
        assertEquals("Only JPEG and YUV_420_888 are supported now",
            assertThrows(IllegalArgumentException::class.java) { analyze(analyzer, frame(17, ByteBuffer.allocate(1), 0)) }.message)
    }

    @Test
    fun updateRotationTurnsEachOutput() {
        // Each output gets the same 90-degree event, yet mirroring changes the result for 180, and
        // the out-of-range -300 is expected to end inside 0..359.
        val outputs = listOf(OutputConfig(180, false), OutputConfig(180, true), OutputConfig(0, false), OutputConfig(-300, false))
            .associateWith { SurfaceRotationTarget() }
        Dispatcher(outputs, 0).updateRotation(RotationEvent(90))
        assertEquals(listOf(270, 90, 90, 30), outputs.values.map { it.rotationDegrees })
    }
}
