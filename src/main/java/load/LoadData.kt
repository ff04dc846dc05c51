/*
 * Carries the data type of one load as a plain integer.
 */
package load

class LoadData(@JvmField val dataType: Int)
