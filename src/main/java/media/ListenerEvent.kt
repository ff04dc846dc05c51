/*
 * An event that can be run against a listener of type T.
 */
package media

interface ListenerEvent<T> {
    fun invoke(listener: T)
}
