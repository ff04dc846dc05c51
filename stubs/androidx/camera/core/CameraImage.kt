// Stand-in for the camera's image (android.media.Image): its format, size and planes of bytes.
package androidx.camera.core

import java.nio.ByteBuffer

class CameraImage(@JvmField val format: Int, @JvmField val width: Int, @JvmField val height: Int, @JvmField val planes: Array<Plane>) {
    class Plane(@JvmField val buffer: ByteBuffer)
}
