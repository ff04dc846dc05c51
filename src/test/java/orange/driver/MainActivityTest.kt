/*
 * Drives MainActivity's method channel by invoking its methodCallHandler with RemoteCall objects
 * and a MethodResult that stores the reply. It checks the readiness map before and after grants,
 * the intent each settings opener starts, and that bringing a trip forward holds a wake lock and
 * restarts MainActivity with the trip id.
 */
package orange.driver

import android.content.Intent
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSettings

import remote.RemoteCall
import result.MethodResult

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun methodChannel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = shadowOf(activity.application)
        var reply: Any? = null
        // Returns the value passed to success, or the text notImplemented when the handler reports
        // the method unknown.
        fun call(method: String, arguments: Any? = null): Any? {
            activity.methodCallHandler.onMethodCall(RemoteCall(method, arguments), object : MethodResult {
                override fun success(value: Any?) { reply = value }

                override fun notImplemented() { reply = "notImplemented" }
            })
            return reply
        }
        // canUseFullScreenIntent and sdkInt are expected to stay fixed; the other three flags
        // follow the grants made below.
        fun readiness(granted: Boolean) = mapOf(
            "canUseFullScreenIntent" to false, "postNotificationsGranted" to granted,
            "batteryOptimizationsIgnored" to granted, "overlayAllowed" to granted, "sdkInt" to 35
        )

        assertEquals(readiness(false), call("getIncomingAlertReadiness"))
        app.grantPermissions("android.permission.POST_NOTIFICATIONS")
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("orange.driver", true)
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(readiness(true), call("getIncomingAlertReadiness"))

        for ((method, action) in listOf(
            "openBatteryOptimizationSettings" to "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
            "openOverlaySettings" to "android.settings.action.MANAGE_OVERLAY_PERMISSION",
            "openNotificationSettings" to "android.settings.APP_NOTIFICATION_SETTINGS",
            "openFullScreenIntentSettings" to "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"
        )) {
            assertEquals(true, call(method))
            // Settings openers start from the activity with NEW_TASK as the only flag;
            // notification settings name the package in an extra, and the overlay and full-screen
            // screens in a package: URI.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(action, intent.action)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
            if (method == "openNotificationSettings") {
                assertEquals("orange.driver", intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
            } else if (method != "openBatteryOptimizationSettings") {
                assertEquals("package:orange.driver", intent.dataString)
            }
        }

        assertEquals(true, call("bringIncomingTripToFront", mapOf("tripId" to "T-42")))
        // The wake lock must still be held after the call, and the trip screen is started from the
        // application, not the activity.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        val trip = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, trip.component!!.className)
        assertTrue(trip.getBooleanExtra("openIncomingTrip", false))
        assertEquals("T-42", trip.getStringExtra("tripId"))
        // A blank tripId still starts the screen, but with no tripId extra.
        call("bringIncomingTripToFront", mapOf("tripId" to " "))
        assertFalse(app.nextStartedActivity.hasExtra("tripId"))

        assertEquals("notImplemented", call("startNavigation"))
    }
}
