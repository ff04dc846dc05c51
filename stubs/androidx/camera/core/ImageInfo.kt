// Stand-in for the camera library's frame information.
package androidx.camera.core

class ImageInfo(private val rotationDegrees: Int) {
    fun rotationDegrees() = rotationDegrees
}
