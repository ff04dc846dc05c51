/*
 * Carries a video's width and height as integers.
 */
package player

class VideoSize(@JvmField val width: Int, @JvmField val height: Int)
