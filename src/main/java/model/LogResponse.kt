/*
 * Parses a log response body. fromJson reads one JSON object, keeps nextRequestWaitMillis, skips
 * every other field, and closes the reader through use.
 */
package model

import android.util.JsonReader
import java.io.Reader

class LogResponse(@JvmField val nextRequestWaitMillis: Long) {
    companion object {
        /** Reads nextRequestWaitMillis, sent as a number or a string; 0 when absent. */
        fun fromJson(reader: Reader): LogResponse {
            var nextRequestWaitMillis = 0L
            JsonReader(reader).use { json ->
                json.beginObject()
                while (json.hasNext()) {
                    if (json.nextName() == "nextRequestWaitMillis") {
                        // nextString also accepts a JSON number; a string that is not numeric
                        // makes toLong throw NumberFormatException.
                        nextRequestWaitMillis = json.nextString().toLong()
                    } else {
                        json.skipValue()
                    }
                }
            }
            return LogResponse(nextRequestWaitMillis)
        }
    }
}
