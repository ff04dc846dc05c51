/*
 * Carries the time of an analytics event as one millisecond value, realtimeMs.
 */
package analytics

class EventTime(@JvmField val realtimeMs: Long)
