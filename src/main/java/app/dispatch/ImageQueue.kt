package app.dispatch

import androidx.camera.core.impl.ImageReaderProxy

/** Takes the camera reader's frames, one a call, and hands each to [analyzer]. */
class ImageQueue(private val analyzer: Dispatcher) {
    @JvmField
    val lock = Any()

    @JvmField
    var pendingImages = 0

    fun process(reader: ImageReaderProxy) {
        synchronized(lock) {
            pendingImages--
        }
        val image = reader.acquireNextImage() ?: return
        analyzer.analyze(ImageFrame(image, image.imageInfo))
    }
}
