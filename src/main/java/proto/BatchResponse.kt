package proto

import tuples.KeyValue

/** A batch get's answer: its read time, and each document's name with its update time (null when missing). */
class BatchResponse(private val readTime: Long, private val results: List<KeyValue>) {
    fun readTime() = readTime

    fun resultCount() = results.size

    fun result(i: Int) = results[i]
}
