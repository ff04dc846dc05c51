package auth

interface InternalAuthProvider {
    /** The signed-in user's id, or null when no one is signed in. */
    val uid: String?
}
