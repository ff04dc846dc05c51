// Stand-in for the vision library's image event log: writes the event to the logger's tag.
package com.google.android.gms.internal.mlkit_vision_common

import android.os.SystemClock
import android.util.Log

object zzmu {
    fun zza(logger: zzms, format: Int, source: Int, startMs: Long, height: Int, width: Int, bytes: Int, rotation: Int) {
        if (Log.isLoggable(logger.name, Log.DEBUG)) {
            Log.d(logger.name, "image format $format source $source ${width}x$height $bytes bytes rotation $rotation in " +
                (SystemClock.elapsedRealtime() - startMs) + " ms")
        }
    }
}
