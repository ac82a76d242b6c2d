/*
 * Checks what StartActivity does with a stored session before it picks the next screen. With boats
 * on the server, it copies boats and the three species lists into the user's LocalDB and opens
 * MainActivity. With no boats it opens SignupBoatAddActivity. A token the stub refuses clears the
 * session and opens LoginActivity. With the server stopped, or with a malformed boat from the
 * server, it keeps the local data and opens MainActivity.
 */
package pt.pridaria.sardinha2030

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.pridaria.sardinha2030.auth.LoginActivity
import pt.pridaria.sardinha2030.auth.SignupBoatAddActivity
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SyncAtStartTest : ServerTest() {

    /** The screen StartActivity opens. */
    private fun start(): Intent {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // 500 ms passes the start delay shown in StartActivityTest. awaitStarted then waits for
        // the sync requests to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return awaitStarted(activity)
    }

    /**
     * Reads the single count column. use closes the cursor.
     */
    private fun count(db: LocalDB, table: String) = db.db.rawQuery("SELECT count(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun syncStoresBoatsAndSpeciesThenListsBoats() {
        val user = loggedIn()
        server.addBoat(user, "Maria do Mar", "PV-123-C", "PRT000012345")

        val intent = start()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        LocalDB(RuntimeEnvironment.getApplication(), user).apply {
            assertEquals(1, count(this, "t_boats"))
            // The counts 18, 8 and 2 are the lengths of the birds, mammals and turtles lists the
            // stub serves from species.json. Changing that file changes these numbers.
            assertEquals(18, count(this, "t_spbirds"))
            assertEquals(8, count(this, "t_spmamals"))
            assertEquals(2, count(this, "t_spturtles"))
            close()
        }
        // The intent StartActivity produced is passed on, and the list must show the one synced
        // boat.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_boats)
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun userWithoutBoatGoesToAddBoat() {
        loggedIn()
        assertEquals(SignupBoatAddActivity::class.java.name, start().component!!.className)
    }

    @Test
    fun refusedTokenClearsSessionAndGoesToLogin() {
        // The stub only issues 32-character hex tokens, so "refused" matches none. Every
        // token-guarded path then answers 403.
        AppSession.setSession(RuntimeEnvironment.getApplication(), "refused", 7)
        assertEquals(LoginActivity::class.java.name, start().component!!.className)
        assertNull(AppSession.getSession(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun noServerContinuesWithLocalData() {
        val user = loggedIn()
        seed(user, "INSERT INTO t_boats VALUES (5, 'Local', 'PL', 'PRT000000005')")
        // The seeded boat is the only local data. Once the server is stopped, every request fails,
        // yet the session must survive.
        server.stop()

        assertEquals(MainActivity::class.java.name, start().component!!.className)
        assertNotNull(AppSession.getSession(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun malformedBoatIsReportedAndLocalBoatsStay() {
        val user = loggedIn()
        seed(user, "INSERT INTO t_boats VALUES (5, 'Local', 'PL', 'PRT000000005')")
        // Reflection reaches the stub's private boats map to plant a boat with no plate or CFR,
        // which addBoat itself would refuse. The sync must reject it and leave the single seeded
        // row in place.
        @Suppress("UNCHECKED_CAST")
        (StubServer::class.java.getDeclaredField("boats").apply { isAccessible = true }.get(server) as MutableMap<Long, JSONArray>)[user] =
            JSONArray().put(JSONObject().put("i", 9).put("n", "Sem matrícula"))

        assertEquals(MainActivity::class.java.name, start().component!!.className)
        LocalDB(RuntimeEnvironment.getApplication(), user).apply { assertEquals(1, count(this, "t_boats")); close() }
    }
}
