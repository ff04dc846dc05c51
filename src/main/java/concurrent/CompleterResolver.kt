package concurrent

interface CompleterResolver<T> {
    /** Wires [completer] to its source and returns a label for it. */
    fun attach(completer: Completer<T>): Any?
}
