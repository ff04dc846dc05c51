/*
 * Carries the byte count of a load, bytesLoaded, as a long.
 */
package source

class LoadInfo(@JvmField val bytesLoaded: Long)
