/*
 * Maps an input to a ListenableFuture that will hold the output.
 */
package futures

import future.ListenableFuture

interface AsyncFunction<I, O> {
    fun apply(input: I): ListenableFuture<O>
}
