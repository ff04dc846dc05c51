/*
 * Wraps a player holder whose mediaInfo field can be replaced after the event is built.
 */
package exoplayer

import player.MediaInfo

class PlayerEvent(@JvmField val player: Player) {
    class Player(@JvmField var mediaInfo: MediaInfo)
}
