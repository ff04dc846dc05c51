// Stand-in for the database library's exception: a message and an error code.
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String, @JvmField val code: Code) : Exception(message) {
    enum class Code {
        ABORTED,
        UNAUTHENTICATED
    }
}
