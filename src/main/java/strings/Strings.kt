/*
 * isBlank is true for an empty string and for one made only of whitespace.
 */
package strings

object Strings {
    fun isBlank(s: String) = s.isBlank()
}
