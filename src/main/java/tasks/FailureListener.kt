/*
 * Hands the exception from a failed scan task to the analyzer's onError callback.
 */
package tasks

import com.google.android.gms.tasks.OnFailureListener

import scanner.BarcodeAnalyzer

class FailureListener(private val analyzer: BarcodeAnalyzer, type: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        analyzer.onError(e)
    }
}
