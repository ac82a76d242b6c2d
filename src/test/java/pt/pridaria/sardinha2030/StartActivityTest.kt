/*
 * Checks StartActivity with no stored session and no server, so the class does not extend
 * ServerTest. The first child of the layout's root shows the app name. Only when the main looper
 * has advanced past 400 ms and reached 500 ms must LoginActivity start and StartActivity finish.
 */
package pt.pridaria.sardinha2030

import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pridaria.sardinha2030.auth.LoginActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun withoutSessionShowsStartThenLogin() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The root is the top view of the set content. The app name is expected in its first
        // child.
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertEquals(activity.getString(R.string.app_name), (root.getChildAt(0) as TextView).text.toString())

        // At 400 ms the delay has not yet run out, so nothing is started and the activity is not
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(ComponentName(activity, LoginActivity::class.java), shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }
}
