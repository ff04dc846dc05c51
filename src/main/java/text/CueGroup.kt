/*
 * Cues paired with the presentation time, in microseconds, that they belong to.
 */
package text

class CueGroup(@JvmField val cues: List<Any?>, @JvmField val presentationTimeUs: Long)
