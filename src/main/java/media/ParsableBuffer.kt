/*
 * Reads big-endian unsigned values and byte ranges from a byte array, moving position past each
 * read. A read past the end throws an index-out-of-bounds exception.
 */
package media

/** Bytes read from [position] on. */
class ParsableBuffer(private val data: ByteArray) {
    @JvmField
    var position = 0

    fun bytesLeft() = data.size - position

    fun readUnsignedByte() = data[position++].toInt() and 0xFF

    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readInt() = (readUnsignedShort() shl 16) or readUnsignedShort()

    fun readBytes(length: Int): ByteArray {
        position += length
        return data.copyOfRange(position - length, position)
    }
}
