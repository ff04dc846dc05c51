/*
 * Receives a method call from the channel and answers it through the given MethodResult.
 */
package channel

import remote.RemoteCall
import result.MethodResult

interface MethodCallHandler {
    fun onMethodCall(call: RemoteCall, result: MethodResult)
}
