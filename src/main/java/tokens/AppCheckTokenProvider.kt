package tokens

import appcheck.AppCheckSource

class AppCheckTokenProvider {
    @JvmField
    var appCheck: AppCheckSource? = null

    /** The latest token that the app-check provider gave. */
    @JvmField
    var token: String? = null

    @JvmField
    val tokenListener: (String) -> Unit = { token = it }

    /** Set by invalidateToken(): the next token request forces a refresh. */
    @JvmField
    var forceRefresh = false

    fun invalidateToken() {
        forceRefresh = true
    }
}
