/*
 * Checks the media roles of Dispatcher, each one set by the object and number it is built with.
 * These roles attach completers to futures, write SEI caption bytes to track outputs, collect
 * subtitle cues against a seek time, and deliver player and analytics events.
 */
package app.dispatch

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

import analytics.EventTime
import analytics.PlaybackSession
import cea.TrackOutput
import collect.CueSink
import exoplayer.FrameCounters
import exoplayer.PlayerEvent
import load.LoadData
import media.ParsableBuffer
import player.AudioSettings
import player.MediaInfo
import player.PlaybackState
import player.PlayerListener
import player.VideoSize
import source.LoadInfo
import subtitle.CueCollector
import subtitle.CuesWithTiming
import surface.SettableFutureHolder
import surface.SurfaceOutput
import text.CueGroup

class MediaTest {
    @Test
    fun attachPropagatesWithoutCancelling() {
        val future = CompletableFuture<Any?>()
        val completer = CompletableFuture<Any?>()
        // Type 3 forwards the future's outcome to the completer and labels it with the future's
        // string form.
        val label = Dispatcher(future, 3).attach(completer)
        assertEquals("nonCancellationPropagating[$future]", label)
        future.complete("frame")
        assertEquals("frame", completer.get())

        val failing = CompletableFuture<Any?>()
        val failed = CompletableFuture<Any?>()
        Dispatcher(failing, 3).attach(failed)
        val error = IllegalStateException("closed")
        failing.completeExceptionally(error)
        // A failure arrives as the same exception, which get wraps in an ExecutionException.
        assertSame(error, assertThrows(ExecutionException::class.java) { failed.get() }.cause)

        val running = CompletableFuture<Any?>()
        val cancelled = CompletableFuture<Any?>()
        Dispatcher(running, 3).attach(cancelled)
        // Cancelling the completer does not cancel the source future.
        cancelled.cancel(false)
        assertFalse(running.isDone)
    }

    @Test
    fun attachStoresCompleterAndApplyGivesFuture() {
        val completer = CompletableFuture<Any?>()
        val holder = SettableFutureHolder()
        // Type 10 stores the completer in the holder, and the label ends with the holder's hash
        // code.
        assertEquals("SettableFuture hashCode: " + holder.hashCode(), Dispatcher(holder, 10).attach(completer))
        assertSame(completer, holder.completer)
        val output = SurfaceOutput()
        // Type 4 stores the completer as the output's close completer and returns a fixed label.
        assertEquals("SurfaceOutputImpl close future complete", Dispatcher(output, 4).attach(completer))
        assertSame(completer, output.closeCompleter)
        // With type 0, apply ignores its input and returns the wrapped future itself.
        assertSame(completer, Dispatcher(FutureSource(completer), 0).apply(null))
    }

    /**
     * Keeps only the low eight bits of each int, so values such as 0xB5 and 0xFF fit in a byte.
     */
    private fun sei(vararg bytes: Int) = ParsableBuffer(ByteArray(bytes.size) { bytes[it].toByte() })

    @Test
    fun consumeWritesCaptionData() {
        val outputs = arrayOf(TrackOutput(), TrackOutput())
        val consumer = Dispatcher(Triple(null, outputs, null), 0)
        // Payload type 4 has size 17 and holds country 0xB5, provider 0x0031, id GA94 and type 3.
        // Flags 0x42 set bit 0x40 and give a count of 2, so after one skipped byte the next six
        // bytes become the sample. The payload of type 5 is then skipped, and 0x80 is left as the
        // trailing byte.
        consumer.consume(
            1000,
            sei(
                4, 17, 0xB5, 0x00, 0x31, 'G'.code, 'A'.code, '9'.code, '4'.code, 3, 0x42, 0xFF, 0xFC, 1, 2, 0xFC, 3, 4, 0xFF,
                5, 3, 7, 8, 9, 0x80
            )
        )
        for (output in outputs) {
            assertEquals(1000L, output.samples.single().startTimeUs)
            assertArrayEquals(byteArrayOf(0xFC.toByte(), 1, 2, 0xFC.toByte(), 3, 4), output.samples.single().data)
        }
        val empty = TrackOutput()
        // 0xFF followed by 0x05 codes type 255 + 5 = 260, which is not 4, so the payload is
        // skipped and nothing is written.
        Dispatcher(Triple(null, arrayOf(empty), null), 0).consume(2000, sei(0xFF, 0x05, 3, 7, 8, 9, 0x80))
        assertTrue(empty.samples.isEmpty())
    }

    @Test
    fun acceptKeepsCuesAndWritesFromSeekTime() {
        val output = TrackOutput()
        val collector = CueCollector(output)
        val cues = listOf(CuesWithTiming(listOf("Turn left"), 100, 50), CuesWithTiming(listOf("Arrived"), 300, 50))
        val consumer = Dispatcher(collector, 5)
        // With no seek time set, the cue is both kept and written.
        consumer.accept(cues[0])
        collector.seekTimeUs = 200
        consumer.accept(cues[1])
        // Start 100 plus duration 50 ends at 150, which is by the seek time 200, so the cue is
        // kept but not written.
        consumer.accept(cues[0])
        // Start 180 plus 50 ends at 230, which is after 200, so this cue is written.
        consumer.accept(CuesWithTiming(listOf("Keep right"), 180, 50))
        assertEquals(listOf(100L, 300L, 100L, 180L), collector.samples.map { it.startTimeUs })
        assertEquals(listOf(100L, 300L, 180L), output.samples.map { it.startTimeUs })

        val sink = CueSink()
        // Type 0 with a CueSink appends each cue in the order it arrives.
        cues.forEach { Dispatcher(sink, 0).accept(it) }
        assertEquals(cues, sink)
    }

    @Test
    fun invokeDeliversPlayerEvents() {
        val calls = ArrayList<Any>()
        val listener = object : PlayerListener {
            override fun onMediaInfoChanged(mediaInfo: MediaInfo) { calls.add(mediaInfo) }

            override fun onAudioSettingsChanged(audioSettings: AudioSettings) { calls.add(audioSettings) }

            override fun onCues(cueGroup: CueGroup) { calls.add(cueGroup) }

            override fun onPlaybackStateChanged(playbackState: PlaybackState) { calls.add(playbackState) }
        }
        val values = listOf(MediaInfo("route"), AudioSettings(0.5f), CueGroup(listOf("Turn"), 0), PlaybackState(3))
        // Types 14, 15, 16 and 18 each call the listener method for media info, audio settings,
        // cues and playback state, in that order.
        values.zip(listOf(14, 15, 16, 18)) { value, type -> Dispatcher(EventTime(0), value, type).invoke(listener) }
        val player = PlayerEvent.Player(MediaInfo("old"))
        val event = Dispatcher(PlayerEvent(player), 17)
        player.mediaInfo = MediaInfo("new")
        // Type 17 reads mediaInfo when it is invoked, so the listener gets the replaced info.
        event.invoke(listener)
        assertEquals(values + player.mediaInfo, calls)

        val session = PlaybackSession()
        val size = VideoSize(1280, 720)
        Dispatcher(size, 21).invoke(session)
        // Type 22 adds to the counts rather than replacing them: two reports of 3 and 1 give 6 and
        // 2.
        repeat(2) { Dispatcher(FrameCounters(3, 1), 22).invoke(session) }
        // This five-argument form copies LoadData's data type, 2, onto the session.
        Dispatcher(EventTime(0), LoadInfo(0), LoadData(2), java.io.IOException(), false).invoke(session)
        assertSame(size, session.videoSize)
        assertEquals(listOf(6, 2, 2), listOf(session.droppedFrames, session.skippedFrames, session.dataType))
    }
}
