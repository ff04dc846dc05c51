/*
 * Builds the JSON encoder that log batches go through. A LogBatch becomes an object whose
 * logRequest field holds its requests as an array, and each map inside becomes an object. Strings,
 * numbers and booleans are written as plain values, and any other type reaches the fallback, which
 * throws EncodingException. Named null fields are dropped.
 */
package transport

import encoders.EncodingException
import json.JsonDataEncoder
import model.LogBatch

/** Sends log batches; its read timeout is in milliseconds. */
class TransportBackend(@JvmField val readTimeout: Int) {
    @JvmField
    val encoderHolder = EncoderHolder(
        JsonDataEncoder(
            mapOf(LogBatch::class.java to { batch, context -> context.add("logRequest", (batch as LogBatch).logRequests) }),
            mapOf(
                String::class.java to { value, writer -> writer.value(value as String) },
                Number::class.java to { value, writer -> writer.value(value as Number) },
                Boolean::class.javaObjectType to { value, writer -> writer.value(value as Boolean) }
            ),
            { value, _ -> throw EncodingException("Couldn't find encoder for type " + value.javaClass.name) },
            true
        )
    )

    class EncoderHolder(@JvmField val encoder: Any)
}
