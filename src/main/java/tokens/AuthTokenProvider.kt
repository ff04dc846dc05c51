package tokens

import auth.InternalAuthProvider

class AuthTokenProvider {
    @JvmField
    var authProvider: InternalAuthProvider? = null

    /** The signed-in user's id, or null when no one is signed in. */
    @JvmField
    var currentUser: String? = null

    /** Told by the auth provider when the id token changes. */
    @JvmField
    val idTokenListener: () -> Unit = { refreshUser() }

    /** Set by invalidateToken(): the next token request forces a refresh. */
    @JvmField
    var forceRefresh = false

    fun refreshUser() {
        currentUser = authProvider?.uid
    }

    fun invalidateToken() {
        forceRefresh = true
    }
}
