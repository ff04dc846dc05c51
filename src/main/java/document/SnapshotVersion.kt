package document

/** A document's version: the time of its last update, in microseconds. */
data class SnapshotVersion(@JvmField val timeMicros: Long) {
    companion object {
        @JvmField
        val NONE = SnapshotVersion(0)
    }
}
