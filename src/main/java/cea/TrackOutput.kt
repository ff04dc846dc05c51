package cea

import subtitle.CueSample

/** Receives a track's samples and keeps them in order. */
class TrackOutput {
    @JvmField
    val samples = ArrayList<CueSample>()

    fun sampleData(timeUs: Long, data: ByteArray) {
        samples.add(CueSample(timeUs, data))
    }
}
