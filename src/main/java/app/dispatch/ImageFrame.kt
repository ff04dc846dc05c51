/*
 * Pairs a camera ImageProxy with its ImageInfo; close() releases the proxy.
 */
package app.dispatch

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

class ImageFrame(@JvmField val imageProxy: ImageProxy, @JvmField val imageInfo: ImageInfo) {
    fun close() {
        imageProxy.close()
    }
}
