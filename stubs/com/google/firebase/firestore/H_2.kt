// Stand-in for the database library's error codes.
package com.google.firebase.firestore

enum class H_2 {
    ABORTED,
    UNAUTHENTICATED
}
