/*
 * Takes one SEI payload buffer together with its presentation time in microseconds.
 */
package container

import media.ParsableBuffer

interface SeiConsumer {
    fun consume(presentationTimeUs: Long, seiBuffer: ParsableBuffer)
}
