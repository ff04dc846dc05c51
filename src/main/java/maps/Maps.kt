/*
 * Builds a map from KeyValue pairs; when keys repeat, the later pair wins.
 */
package maps

import tuples.KeyValue

object Maps {
    fun mapOf(entries: Array<KeyValue>): Map<String, Any?> = entries.toMap()
}
