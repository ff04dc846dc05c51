/*
 * Names a pair made of a string key and a nullable, untyped value.
 */
package tuples

typealias KeyValue = Pair<String, Any?>
