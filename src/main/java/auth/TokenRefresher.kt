package auth

/** Refreshes the app's id tokens while [listenerCount] is above 0. */
class TokenRefresher(app: Any) {
    @JvmField
    var listenerCount = 0

    fun updateListenerCount(count: Int) {
        listenerCount = count
    }
}
