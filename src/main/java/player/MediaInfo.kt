/*
 * Carries a media item's title, which may be null.
 */
package player

class MediaInfo(@JvmField val title: String?)
