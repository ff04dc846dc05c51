package inject

interface DeferredHandler<T> {
    /** Called once the deferred dependency is available from [provider]. */
    fun handle(provider: Provider<T>)
}
