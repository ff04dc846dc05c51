// Stand-in for the camera's image reader (the camera is a device, not rebuilt): frames pushed on it
// are queued, its listener is told, and the listener acquires them in order.
package androidx.camera.core.impl

import androidx.camera.core.ImageProxy

class K_2 {
    private val frames = ArrayDeque<ImageProxy>()

    @JvmField
    var listener: J_2? = null

    fun push(frame: ImageProxy) {
        synchronized(frames) { frames.addLast(frame) }
        listener?.b(this)
    }

    fun acquireNextImage(): ImageProxy? = synchronized(frames) { frames.removeFirstOrNull() }
}
