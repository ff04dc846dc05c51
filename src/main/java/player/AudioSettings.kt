/*
 * Carries a player's audio volume as a single float.
 */
package player

class AudioSettings(@JvmField val volume: Float)
