/*
 * Wraps one listenable future so that it can be handed around as a source object.
 */
package app.dispatch

import future.ListenableFuture

class FutureSource(@JvmField val future: ListenableFuture<Any?>)
