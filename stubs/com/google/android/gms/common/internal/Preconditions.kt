// Stand-in for the services library's argument checks.
package com.google.android.gms.common.internal

object Preconditions {
    fun checkArgument(condition: Boolean, message: String) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")
}
