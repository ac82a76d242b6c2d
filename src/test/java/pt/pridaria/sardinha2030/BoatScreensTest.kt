/*
 * Checks the boat screens of a logged-in session. It covers the boats list with its buttons for a
 * boat's records, a new record and the menu, and the menu's close and log-off paths back through
 * the list to login. It also covers the new-record screen and the records list filtered by boat.
 * Before each test, a session with id 3 and two boats, 5 and 6, are seeded. Screens for a boat
 * receive its id as the Long extra "eboatid".
 */
package pt.pridaria.sardinha2030

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.pridaria.sardinha2030.auth.LoginActivity
import pt.pridaria.sardinha2030.regs.NewRegistActivity
import pt.pridaria.sardinha2030.regs.RegistsOfBoat
import pt.pridaria.sardinha2030.regs.acident.AcidentalCaptStep1Activity
import pt.pridaria.sardinha2030.utils.AppSession
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BoatScreensTest {

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun session() {
        AppSession.setSession(app, "token", 3)
        seed(3, "INSERT INTO t_boats VALUES (5, 'Maria do Mar', 'PV-123-C', 'PRT000012345')",
            "INSERT INTO t_boats VALUES (6, 'Boa Sorte', 'PV-9-C', 'PRT000000006')")
    }

    private fun boatIntent(cls: Class<out Activity>) = Intent(app, cls).putExtra("eboatid", 5L)

    /**
     * This works only for rows already laid out. findViewHolderForAdapterPosition returns null for
     * any other row, and the !! then throws.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** An image button shows its word, the one its content description holds, beside it. */
    private fun worded(button: android.view.View) = (button.parent as android.view.ViewGroup).let { g ->
        (0 until g.childCount).any { (g.getChildAt(it) as? TextView)?.text == button.contentDescription }
    }

    @Test
    fun boatsListOpensRecordsNewRecordAndMenu() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_boats)
        // There are two seeded boats, and the first one is expected at position 1, not 0.
        assertEquals(2, rv.adapter!!.itemCount)
        val first = row(rv, 1)
        assertEquals(listOf("Maria do Mar", "PV-123-C", "PRT000012345"), listOf(text(first, R.id.tv_name), text(first, R.id.tv_plate), text(first, R.id.tv_cfr)))

        // History opens the boat's record list and go-to opens a new record, each carrying the
        // boat id.
        first.findViewById<TextView>(R.id.bt_hist).performClick()
        nextStarted(main)!!.let {
            assertEquals(RegistsOfBoat::class.java.name, it.component!!.className)
            assertEquals(5L, it.getLongExtra("eboatid", -1))
        }
        first.findViewById<TextView>(R.id.bt_goto).performClick()
        nextStarted(main)!!.let {
            assertEquals(NewRegistActivity::class.java.name, it.component!!.className)
            assertEquals(5L, it.getLongExtra("eboatid", -1))
        }
        assertTrue(worded(main.findViewById(R.id.ib_menu)))
        main.findViewById<ImageButton>(R.id.ib_menu).performClick()
        assertEquals(MenuActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun menuClosesWithoutResultOrLogsOff() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ImageButton>(R.id.ib_menu).performClick()
        // The same menu intent is reused to build two menu activities, one for each path.
        val menuIntent = nextStarted(main)!!

        val closed = Robolectric.buildActivity(MenuActivity::class.java, menuIntent).setup().get()
        assertTrue(worded(closed.findViewById(R.id.ib_close)))
        closed.findViewById<ImageButton>(R.id.ib_close).performClick()
        assertTrue(closed.isFinishing)
        // Closing returns RESULT_CANCELED and keeps the session.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNotNull(AppSession.getSession(app))

        val menu = Robolectric.buildActivity(MenuActivity::class.java, menuIntent).setup().get()
        menu.findViewById<TextView>(R.id.btn_logoff).performClick()
        assertTrue(menu.isFinishing)
        // Log-off clears the stored session before finishing.
        assertNull(AppSession.getSession(app))

        // The menu's result is handed back to the list through receiveResult. The list then starts
        // StartActivity and finishes itself.
        shadowOf(main).receiveResult(menuIntent, shadowOf(menu).resultCode, null)
        val start = nextStarted(main)!!
        assertEquals(StartActivity::class.java.name, start.component!!.className)
        assertTrue(main.isFinishing)
        val startActivity = Robolectric.buildActivity(StartActivity::class.java, start).setup().get()
        // The looper is advanced 500 ms so StartActivity's pending work runs, and with the session
        // cleared it opens login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(LoginActivity::class.java.name, nextStarted(startActivity)!!.component!!.className)
    }

    @Test
    fun newRecordShowsBoatAndOpensAccidentalCapture() {
        val screen = Robolectric.buildActivity(NewRegistActivity::class.java, boatIntent(NewRegistActivity::class.java)).setup().get()
        // The title is looked up in the whole window's decor view rather than only the content
        // view.
        assertEquals("EMBARCAÇÃO Maria do Mar", text(screen.window.decorView, R.id.tv_title))
        screen.findViewById<ImageButton>(R.id.ib_regcaptacid).performClick()
        nextStarted(screen)!!.let {
            assertEquals(AcidentalCaptStep1Activity::class.java.name, it.component!!.className)
            assertEquals(5L, it.getLongExtra("eboatid", -1))
        }
        assertTrue(worded(screen.findViewById(R.id.ib_back)))
        screen.findViewById<ImageButton>(R.id.ib_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recordsOfBoatListsOnlyThatBoatsRecords() {
        val dh = 1760000000000L
        // Each t_regists row holds a boat id and the record JSON. Two rows belong to boat 5, and
        // the one for boat 6 must not appear.
        seed(3, "INSERT INTO t_regists VALUES (5, '{\"at\":2,\"sp\":7,\"sp_name\":\"Gaivota-de-asa-escura\",\"lat\":38.7,\"lon\":-9.1,\"dh\":$dh,\"nl\":2,\"nd\":1}')",
            "INSERT INTO t_regists VALUES (5, '{\"at\":3,\"sp\":1,\"sp_name\":\"Tartaruga-de-couro\",\"lat\":38.5,\"lon\":-9.2,\"dh\":$dh,\"nl\":0,\"nd\":1}')",
            "INSERT INTO t_regists VALUES (6, '{\"at\":1,\"sp\":1,\"sp_name\":\"Baleia-anã\",\"lat\":38.5,\"lon\":-9.2,\"dh\":$dh,\"nl\":1,\"nd\":0}')")
        val screen = Robolectric.buildActivity(RegistsOfBoat::class.java, boatIntent(RegistsOfBoat::class.java)).setup().get()
        assertEquals("EMBARCAÇÃO Maria do Mar", text(screen.window.decorView, R.id.tv_title))
        val rv = screen.findViewById<RecyclerView>(R.id.rv_itens)
        assertEquals(2, rv.adapter!!.itemCount)

        val bird = row(rv, 0)
        assertEquals("Gaivota-de-asa-escura", text(bird, R.id.tv_name))
        assertEquals("38.7, -9.1", text(bird, R.id.tv_coords))
        assertEquals(pt.cytafen.core.ggutils.GGDateTimeUtils.getFormatedDateTime(screen, Date(dh)), text(bird, R.id.tv_datetime))
        // The live and dead counts come from nl and nd.
        assertEquals(listOf("2", "1"), listOf(text(bird, R.id.tv_lived), text(bird, R.id.tv_died)))
        fun icon(v: android.view.View) = shadowOf(v.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId
        // The icon follows the record's animal type: at 2 gives the seagull picture and at 3 the
        // tortoise.
        assertEquals(R.drawable.rlpic_animaltype_seagull, icon(bird))
        assertEquals(R.drawable.rlpic_animaltype_tortoise, icon(row(rv, 1)))

        screen.findViewById<ImageButton>(R.id.ib_back).performClick()
        assertTrue(screen.isFinishing)
    }
}
