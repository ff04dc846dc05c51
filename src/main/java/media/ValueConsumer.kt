/*
 * Receives values of type T one at a time through accept.
 */
package media

interface ValueConsumer<T> {
    fun accept(value: T)
}
