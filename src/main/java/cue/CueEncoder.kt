package cue

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueEncoder {
    /** The duration, then the number of cues and each cue's text. */
    fun encode(durationUs: Long, cues: List<Any?>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            for (cue in cues) {
                out.writeUTF(cue.toString())
            }
        }
        return bytes.toByteArray()
    }
}
