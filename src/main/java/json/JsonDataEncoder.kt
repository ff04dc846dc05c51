package json

import android.util.JsonWriter

/** Writes an object's fields through the context. */
typealias ObjectEncoder = (Any, JsonEncoderContext) -> Unit

/** Writes a value as one JSON value. */
typealias ValueEncoder = (Any, JsonWriter) -> Unit

class JsonDataEncoder(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, ValueEncoder>,
    @JvmField val fallbackEncoder: ObjectEncoder,
    @JvmField val ignoreNullValues: Boolean
)
