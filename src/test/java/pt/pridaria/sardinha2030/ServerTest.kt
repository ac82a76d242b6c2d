package pt.pridaria.sardinha2030

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession
import stubserver.StubServer
import java.time.Duration

/** Starts the server's stand-in for each test and points ServerAPI at it. */
abstract class ServerTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("sardinha2030.serverurl", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("sardinha2030.serverurl")
    }

    /** Signs a user up through the stand-in and returns (token, user id). */
    fun newUser(email: String = "ana@example.pt", password: String = "segredo"): Pair<String, Long> {
        val signup = server.signup("Ana", "+351912345678", email, password).getJSONObject("result")
        val conf = server.confirm(signup.getLong("ti"), server.smsSent["+351912345678"], signup.getString("tc"))
            .getJSONObject("result")
        return Pair(conf.getString("st"), conf.getLong("ui"))
    }

    /** A user with a stored session. */
    fun loggedIn(): Long {
        val (token, id) = newUser()
        AppSession.setSession(RuntimeEnvironment.getApplication(), token, id)
        return id
    }
}

/** Runs SQL on the user's local database. */
fun seed(user: Long, vararg sql: String) {
    LocalDB(RuntimeEnvironment.getApplication(), user, true).apply {
        sql.forEach { db.execSQL(it) }
        close()
    }
}

/** Runs the main looper until cond holds, letting background requests finish. */
fun waitUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!cond()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(5)
    }
}

/** The next screen started, taken from the queue. */
fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/** Waits for a screen to be started, as after a server's answer, and takes it from the queue. */
fun awaitStarted(activity: Activity): Intent {
    waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return nextStarted(activity)!!
}

/** Waits for a snackbar or a started screen, and returns the snackbar's text. */
fun awaitAnswer(activity: Activity): String? {
    var text: String? = null
    waitUntil { text = snackbarText(activity); text != null || shadowOf(activity).peekNextStartedActivity() != null }
    return text
}

/**
 * The shown snackbar's text; the snackbar then runs out. Material holds a snackbar that waits
 * behind another only weakly, so a garbage collection could otherwise lose the next one unseen.
 */
fun snackbarText(activity: Activity): String? {
    shadowOf(Looper.getMainLooper()).idle()
    val text = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    if (text != null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    return text
}
