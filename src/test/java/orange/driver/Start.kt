package orange.driver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

import remote.RemoteCall
import result.MethodResult

/**
 * The app's start. The host that carries the app's method calls is not rebuilt: this plays it under
 * Robolectric, sends MainActivity the call named by -Dcall (with -DtripId as its argument) and prints
 * the reply and the intent that the call started. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tripId = System.getProperty("tripId")
        val call = RemoteCall(System.getProperty("call", "getIncomingAlertReadiness"), tripId?.let { mapOf("tripId" to it) })
        activity.methodCallHandler.onMethodCall(call, object : MethodResult {
            override fun success(value: Any?) = println("reply: $value")

            override fun notImplemented() = println("reply: notImplemented")
        })
        val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
        println("started: " + intent?.toUri(0))
        ShadowPowerManager.getLatestWakeLock()?.let { println("wake lock held: " + it.isHeld) }
    }
}
