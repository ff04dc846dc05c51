/*
 * Passes the barcode texts from a successful scan to the analyzer's onResult callback.
 */
package scanner

import androidx.camera.core.CameraImage

import app.dispatch.ImageFrame

class ScanSuccessHandler(private val analyzer: BarcodeAnalyzer, frame: ImageFrame, mediaImage: CameraImage) {
    fun onSuccess(barcodes: List<String>) {
        analyzer.onResult(barcodes)
    }
}
