package logging

import android.util.Log

object Logging {
    /** [name] cut to the 23 characters that a log tag may have. */
    fun tag(name: String) = name.take(23)

    fun debug(name: String, format: String, arg: Any?) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg))
        }
    }
}
