/*
 * Cues together with their start time and duration, both in microseconds.
 */
package subtitle

class CuesWithTiming(@JvmField val cues: List<Any?>, @JvmField val startTimeUs: Long, @JvmField val durationUs: Long)
