package futures

import java.util.concurrent.Executor

import concurrent.Completer
import future.ListenableFuture

object Futures {
    /**
     * When [future] ends, [completer] gets its value, failure or cancellation. Cancelling [completer]
     * cancels [future] only when [propagateCancellation] is true.
     */
    fun <V> propagate(propagateCancellation: Boolean, future: ListenableFuture<out V>, completer: Completer<V>, executor: Executor) {
        future.whenCompleteAsync({ value, error ->
            when {
                future.isCancelled -> completer.cancel(false)
                error != null -> completer.completeExceptionally(error)
                else -> completer.complete(value)
            }
        }, executor)
        if (propagateCancellation) {
            completer.whenComplete { _, _ ->
                if (completer.isCancelled) {
                    future.cancel(false)
                }
            }
        }
    }
}
