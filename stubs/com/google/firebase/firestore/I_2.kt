// Stand-in for the database library's exception: a message and an error code.
package com.google.firebase.firestore

class I_2(message: String, @JvmField val a: H_2) : Exception(message)
