// Stand-in for the camera's image reader (the camera is a device, not rebuilt): frames pushed on it
// are queued, its listener is told, and the listener acquires them in order.
package androidx.camera.core.impl

import androidx.camera.core.ImageProxy

class ImageReaderProxy {
    private val frames = ArrayDeque<ImageProxy>()

    @JvmField
    var listener: OnImageAvailableListener? = null

    fun push(frame: ImageProxy) {
        synchronized(frames) { frames.addLast(frame) }
        listener?.onImageAvailable(this)
    }

    fun acquireNextImage(): ImageProxy? = synchronized(frames) { frames.removeFirstOrNull() }

    /** Told when a frame is available. */
    interface OnImageAvailableListener {
        fun onImageAvailable(imageReader: ImageReaderProxy)
    }
}
