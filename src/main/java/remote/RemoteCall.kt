package remote

import document.Document
import document.SnapshotVersion
import tuples.KeyValue

/** A method call from the app's channel: its name and its arguments (a map, or null). */
class RemoteCall(@JvmField val method: String?, @JvmField val arguments: Any?) {
    fun argument(key: String): Any? = (arguments as? Map<*, *>)?.get(key)

    companion object {
        fun decodeVersion(readTime: Long) = SnapshotVersion(readTime)

        /** [result] is a document's name with its update time, or null when the document is missing. */
        fun decodeDocument(result: KeyValue, readTime: SnapshotVersion): Document {
            val updateTime = result.second as Long?
            return if (updateTime != null) {
                Document(result.first, decodeVersion(updateTime), true)
            } else {
                Document(result.first, readTime, false)
            }
        }
    }
}
