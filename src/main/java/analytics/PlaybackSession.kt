/*
 * Holds one playback session's mutable stats: video size, dropped and skipped frame counts, and
 * data type.
 */
package analytics

import player.VideoSize

class PlaybackSession {
    @JvmField
    var videoSize: VideoSize? = null

    @JvmField
    var droppedFrames = 0

    @JvmField
    var skippedFrames = 0

    @JvmField
    var dataType = 0
}
