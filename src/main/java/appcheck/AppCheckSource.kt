/*
 * A marker interface with no members; AppCheckProvider implements it and AppCheckTokenProvider
 * stores one.
 */
package appcheck

interface AppCheckSource
