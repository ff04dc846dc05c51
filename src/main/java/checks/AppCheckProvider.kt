package checks

import appcheck.AppCheckSource

class AppCheckProvider : AppCheckSource {
    /** Told of each new app-check token. */
    @JvmField
    val listeners = ArrayList<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }
}
