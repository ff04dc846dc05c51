package json

import android.util.JsonWriter
import java.io.Writer

class JsonEncoderContext(
    @JvmField val writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean
) {
    private val json = JsonWriter(writer)

    /**
     * Writes [obj] as JSON: collections as arrays, maps as objects, a value through the value encoder
     * of its type, and any other object through the object encoder of its class (the fallback when none).
     */
    fun add(obj: Any?): JsonEncoderContext {
        when (obj) {
            null -> json.nullValue()
            is Collection<*> -> {
                json.beginArray()
                obj.forEach { add(it) }
                json.endArray()
            }
            is Map<*, *> -> {
                json.beginObject()
                obj.forEach { (key, value) -> add(key.toString(), value) }
                json.endObject()
            }
            else -> {
                val valueEncoder = valueEncoders.entries.firstOrNull { it.key.isInstance(obj) }?.value
                if (valueEncoder != null) {
                    valueEncoder(obj, json)
                } else {
                    json.beginObject()
                    (objectEncoders[obj.javaClass] ?: fallbackEncoder)(obj, this)
                    json.endObject()
                }
            }
        }
        return this
    }

    fun add(name: String, value: Any?): JsonEncoderContext {
        if (value == null && ignoreNullValues) {
            return this
        }
        json.name(name)
        return add(value)
    }

    /** Ends the JSON; the writer stays open. */
    fun close() {
        json.flush()
    }
}
