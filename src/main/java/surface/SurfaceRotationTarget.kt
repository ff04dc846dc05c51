package surface

class SurfaceRotationTarget {
    @JvmField
    var rotationDegrees = 0

    @JvmField
    var targetRotation = 0

    /** A [targetRotation] of -1 leaves the target rotation as it was. */
    fun setRotation(rotationDegrees: Int, targetRotation: Int) {
        this.rotationDegrees = rotationDegrees
        if (targetRotation != -1) {
            this.targetRotation = targetRotation
        }
    }
}
