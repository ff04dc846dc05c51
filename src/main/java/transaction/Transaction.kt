package transaction

import document.SnapshotVersion

class Transaction {
    /** The version at which each document key was first read. */
    @JvmField
    val readVersions = HashMap<String, SnapshotVersion>()
}
