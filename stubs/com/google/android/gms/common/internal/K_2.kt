// Stand-in for the services library's argument checks.
package com.google.android.gms.common.internal

object K_2 {
    fun a(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    fun <T> h(reference: T?): T = reference ?: throw NullPointerException("null reference")
}
