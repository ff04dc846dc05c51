// Stand-in for the camera library's frame: the captured image and its rotation, closed once used.
package androidx.camera.core

class ImageProxy(private val image: CameraImage?, @JvmField val imageInfo: ImageInfo) {
    @JvmField
    var closed = false

    fun image() = image

    fun close() {
        closed = true
    }
}
