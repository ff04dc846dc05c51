/*
 * One subtitle sample: its start time in microseconds and its raw data.
 */
package subtitle

class CueSample(@JvmField val startTimeUs: Long, @JvmField val data: ByteArray)
