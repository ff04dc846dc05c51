/*
 * Carries a rotation in degrees as a single immutable value.
 */
package app.dispatch

class RotationEvent(@JvmField val rotationDegrees: Int)
