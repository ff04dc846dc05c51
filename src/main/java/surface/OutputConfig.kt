/*
 * Describes a surface output's rotation in degrees and whether it is mirrored.
 */
package surface

class OutputConfig(@JvmField val rotationDegrees: Int, @JvmField val mirrored: Boolean)
