package barcode

import com.google.android.gms.tasks.Task
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import vision.InputImage

class BarcodeScanner {
    /** Decodes the barcode in [image] to its text; an image with none gives an empty list. */
    fun process(image: InputImage): Task<List<String>> {
        val source = if (image.bitmap != null) {
            val pixels = IntArray(image.width * image.height)
            image.bitmap.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
            RGBLuminanceSource(image.width, image.height, pixels)
        } else {
            // The first plane of a YUV frame holds its luminance, one byte a pixel.
            val buffer = image.mediaImage!!.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            PlanarYUVLuminanceSource(bytes, image.width, image.height, 0, 0, image.width, image.height, false)
        }
        return try {
            Task(listOf(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text), null)
        } catch (e: NotFoundException) {
            Task(emptyList(), null)
        } catch (e: ReaderException) {
            Task(null, e)
        }
    }
}
