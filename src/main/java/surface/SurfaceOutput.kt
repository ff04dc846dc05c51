package surface

import concurrent.Completer

class SurfaceOutput {
    /** Completed when the output is closed. */
    @JvmField
    var closeCompleter: Completer<Any?>? = null
}
