/*
 * Carries a player's playback state as a plain integer code.
 */
package player

class PlaybackState(@JvmField val state: Int)
