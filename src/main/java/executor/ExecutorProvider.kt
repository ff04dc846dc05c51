package executor

import java.util.concurrent.Executor

object ExecutorProvider {
    /** Runs each task at once, on the calling thread. */
    fun directExecutor() = Executor { it.run() }
}
