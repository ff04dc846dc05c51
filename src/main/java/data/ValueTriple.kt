/*
 * Names a Triple whose three members are untyped and nullable.
 */
package data

typealias ValueTriple = Triple<Any?, Any?, Any?>
