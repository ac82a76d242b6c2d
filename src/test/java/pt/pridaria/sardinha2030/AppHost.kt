package pt.pridaria.sardinha2030

import android.app.Activity
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app in its host: Robolectric launches StartActivity, as the manifest's launcher, with
 * the server's stand-in on 127.0.0.1, and follows the screens it opens.
 * Run with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
class AppHost : ServerTest() {

    @Test
    fun run() {
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        println("[app] ${activity.javaClass.simpleName}: ${server.url()}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            println("[app] ${activity.javaClass.simpleName} shown")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }
}
