/*
 * fail() always throws an AssertionError with the given message and never returns.
 */
package assertions

object Assert {
    fun fail(message: String): Nothing = throw AssertionError(message)
}
