/*
 * Callbacks for changes to a player: media info, audio settings, cues and playback state.
 */
package player

import text.CueGroup

interface PlayerListener {
    fun onMediaInfoChanged(mediaInfo: MediaInfo)

    fun onAudioSettingsChanged(audioSettings: AudioSettings)

    fun onCues(cueGroup: CueGroup)

    fun onPlaybackStateChanged(playbackState: PlaybackState)
}
