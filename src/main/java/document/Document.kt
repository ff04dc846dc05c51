package document

/** A document read at [version]: found, missing (absent at that version), or neither when [found] is null. */
class Document(@JvmField val key: String, @JvmField val version: SnapshotVersion, private val found: Boolean?) {
    fun isFound() = found == true

    fun isMissing() = found == false

    override fun toString() = "Document($key, $version, found=$found)"
}
