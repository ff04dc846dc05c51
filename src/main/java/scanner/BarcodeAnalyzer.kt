package scanner

import barcode.BarcodeScanner
import scan.ScanMode

/** Scans camera frames with [detector]: the texts found go to [onResult], errors to [onError]. */
class BarcodeAnalyzer(
    @JvmField val mode: ScanMode,
    @JvmField val detector: BarcodeScanner?,
    @JvmField val delayMillis: Long,
    @JvmField val onResult: (List<String>) -> Unit,
    @JvmField val onError: (Exception) -> Unit
) {
    /** In normal mode, set from a frame's start until delayMillis later; frames meanwhile are dropped. */
    @Volatile
    @JvmField
    var busy = false
}
