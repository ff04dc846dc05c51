/*
 * Selects the barcode analyzer's mode: NORMAL, which pauses between frames, or CONTINUOUS.
 */
package scan

enum class ScanMode {
    NORMAL,
    CONTINUOUS
}
