package concurrent

import java.util.concurrent.CompletableFuture

/** A future that is completed by whoever holds it. */
typealias Completer<T> = CompletableFuture<T>
