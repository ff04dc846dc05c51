/*
 * Holds a completer that stays null until it is assigned.
 */
package surface

import concurrent.Completer

class SettableFutureHolder {
    @JvmField
    var completer: Completer<Any?>? = null
}
