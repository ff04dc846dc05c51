package vision

import android.graphics.Bitmap

import androidx.camera.core.CameraImage

/** An image to scan: an upright bitmap, or a camera frame with the rotation that makes it upright. */
class InputImage private constructor(
    @JvmField val bitmap: Bitmap?,
    @JvmField val mediaImage: CameraImage?,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val rotationDegrees: Int
) {
    constructor(bitmap: Bitmap) : this(bitmap, null, bitmap.width, bitmap.height, 0)

    constructor(mediaImage: CameraImage, width: Int, height: Int, rotationDegrees: Int) :
        this(null, mediaImage, width, height, rotationDegrees)

    companion object {
        fun checkRotation(rotationDegrees: Int) {
            require(rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180 || rotationDegrees == 270) {
                "Invalid rotation. Only 0, 90, 180, 270 are supported currently."
            }
        }
    }
}
