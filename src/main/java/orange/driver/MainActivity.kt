package orange.driver

import android.app.Activity
import android.content.Intent

import app.dispatch.Dispatcher
import channel.MethodCallHandler

class MainActivity : Activity() {
    /** The handler of the app's method channel, where the host's channel reaches it. */
    @JvmField
    val methodCallHandler: MethodCallHandler = Dispatcher(this, 0)

    fun launchIntent(intent: Intent) {
        startActivity(intent)
    }
}
