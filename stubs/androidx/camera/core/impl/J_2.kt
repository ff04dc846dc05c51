// Stand-in for the camera library's image-reader listener: told when a frame is available.
package androidx.camera.core.impl

interface J_2 {
    fun b(imageReader: K_2)
}
