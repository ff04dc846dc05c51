package runnables

import scanner.BarcodeAnalyzer

/** Ends normal mode's pause: the analyzer takes frames again. */
class TaskRunnable(private val analyzer: BarcodeAnalyzer, type: Int) : Runnable {
    override fun run() {
        analyzer.busy = false
    }
}
