// Stand-in for the services library's task: one that has already finished, with a result or an exception.
package com.google.android.gms.tasks

class Task<out T>(@JvmField val result: T?, @JvmField val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            listener.onSuccess(result as T)
        }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
