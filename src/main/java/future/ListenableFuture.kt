/*
 * Names CompletableFuture as ListenableFuture, so the two types can be used interchangeably.
 */
package future

import java.util.concurrent.CompletableFuture

typealias ListenableFuture<V> = CompletableFuture<V>
