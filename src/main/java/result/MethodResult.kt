package result

/** Where a method call's reply goes; the host of the channel implements it. */
interface MethodResult {
    fun success(value: Any?)

    fun notImplemented()
}
