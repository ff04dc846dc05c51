// Stand-in for the services library's task completion listener.
package com.google.android.gms.tasks

fun interface OnCompleteListener<in T> {
    fun onComplete(task: Task<T>)
}
