package subtitle

import cea.TrackOutput

class CueCollector(private val output: TrackOutput) {
    @JvmField
    val samples = ArrayList<CueSample>()

    /** Samples that end by this time are not written; C.TIME_UNSET (-9223372036854775807) when none is set. */
    @JvmField
    var seekTimeUs = -9223372036854775807L

    fun writeSample(sample: CueSample) {
        output.sampleData(sample.startTimeUs, sample.data)
    }
}
