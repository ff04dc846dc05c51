package cea

import media.ParsableBuffer

object CeaReader {
    private const val USER_DATA_REGISTERED_ITU_T_T35 = 4
    private const val COUNTRY_CODE = 0xB5
    private const val PROVIDER_CODE = 0x0031
    private const val USER_ID_GA94 = 0x47413934
    private const val USER_DATA_TYPE_CC = 3

    /**
     * Writes the CEA-608/708 cc_data of each caption message in an H.264 SEI payload as one sample
     * at [presentationTimeUs] to every output. Other messages are skipped.
     */
    fun consumeSei(presentationTimeUs: Long, seiBuffer: ParsableBuffer, outputs: Array<TrackOutput>) {
        // The last byte is the RBSP trailing bits.
        while (seiBuffer.bytesLeft() > 1) {
            val payloadType = readCodedValue(seiBuffer)
            val payloadSize = readCodedValue(seiBuffer)
            val next = seiBuffer.position + payloadSize
            if (payloadSize > seiBuffer.bytesLeft()) {
                return
            }
            if (payloadType == USER_DATA_REGISTERED_ITU_T_T35 && payloadSize >= 8 &&
                seiBuffer.readUnsignedByte() == COUNTRY_CODE &&
                seiBuffer.readUnsignedShort() == PROVIDER_CODE &&
                seiBuffer.readInt() == USER_ID_GA94 &&
                seiBuffer.readUnsignedByte() == USER_DATA_TYPE_CC
            ) {
                val flags = seiBuffer.readUnsignedByte()
                if (flags and 0x40 != 0) {
                    val ccCount = flags and 0x1F
                    seiBuffer.position++
                    val data = seiBuffer.readBytes(ccCount * 3)
                    for (output in outputs) {
                        output.sampleData(presentationTimeUs, data)
                    }
                }
            }
            seiBuffer.position = next
        }
    }

    /** A value coded as a run of 0xFF bytes, each adding 255, and a last byte. */
    private fun readCodedValue(buffer: ParsableBuffer): Int {
        var value = 0
        var b: Int
        do {
            b = buffer.readUnsignedByte()
            value += b
        } while (b == 0xFF && buffer.bytesLeft() > 0)
        return value
    }
}
