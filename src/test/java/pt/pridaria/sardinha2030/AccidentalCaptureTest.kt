/*
 * Drives the three accidental-capture screens for one boat. Before each test, a session with id 3
 * is set, and that session's local database is seeded with boat 5 plus bird and mammal species.
 * Step 1 needs location permission, an enabled provider, a fix and a chosen animal type before it
 * hands the form JSON on as "prevdata". Step 2 adds a species and the live and dead counts, stores
 * the record locally and passes all of the boat's records as "allregs" to step 3. Step 3 lists the
 * records and closes. Every screen receives the boat id as the "eboatid" extra.
 */
package pt.pridaria.sardinha2030

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pt.cytafen.core.ggutils.GGDateTimeUtils
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.dialogs.FakeDropdownDialog
import pt.pridaria.sardinha2030.regs.acident.AcidentalCaptStep1Activity
import pt.pridaria.sardinha2030.regs.acident.AcidentalCaptStep2Activity
import pt.pridaria.sardinha2030.regs.acident.AcidentalCaptStep3Activity
import pt.pridaria.sardinha2030.utils.AppSession
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AccidentalCaptureTest {

    /**
     * These are getters rather than stored values, so each use reads the current application and
     * its location shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val title = "EMBARCAÇÃO Maria do Mar | REGISTO CAPTURA ACIDENTAL"
    /**
     * This is what step 1 is expected to produce from the simulated fix and the birds button. lat
     * and lon come from the fix, dh is its time in milliseconds, and at is the animal type, 2 for
     * birds.
     */
    private val form = JSONObject("{\"lat\":38.7,\"lon\":-9.1,\"dh\":1760000000000,\"at\":2}")

    @Before
    fun session() {
        AppSession.setSession(app, "token", 3)
        // The birds are inserted out of position order (pos 2 before pos 1), so the species
        // dialog's row order shows whether it sorts by position.
        seed(3, "INSERT INTO t_boats VALUES (5, 'Maria do Mar', 'PV-123-C', 'PRT000012345')",
            "INSERT INTO t_spbirds (sb_servid, sb_name, sb_sciname, sb_pos) VALUES (7, 'Gaivota-de-asa-escura', 'Larus fuscus', 2), (1, 'Airo', 'Uria aalge', 1)",
            "INSERT INTO t_spmamals (sm_servid, sm_name, sm_sciname, sm_pos) VALUES (4, 'Golfinho-comum', 'Delphinus delphis', 1)")
    }

    /**
     * Every screen gets boat id 5 as a Long extra, and the string pairs carry the JSON handed
     * between steps.
     */
    private fun <T : android.app.Activity> screen(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, cls).putExtra("eboatid", 5L)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun visible(a: android.app.Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun step1AsksForPermissionThenLocation() {
        val noPerm = screen(AcidentalCaptStep1Activity::class.java)
        // Without granted permissions, the message shows the permission button and not the
        // enable-location button.
        assertTrue(visible(noPerm, R.id.ll_location_msg) && visible(noPerm, R.id.bt_locperms))
        assertFalse(visible(noPerm, R.id.bt_locenabl))
        noPerm.findViewById<Button>(R.id.bt_locperms).performClick()
        // Fine and coarse location are requested together, in that order.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(noPerm).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With permissions granted but both the GPS and network providers off, the message
        // switches to the enable-location button.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val locOff = screen(AcidentalCaptStep1Activity::class.java)
        assertTrue(visible(locOff, R.id.ll_location_msg) && visible(locOff, R.id.bt_locenabl))
        assertFalse(visible(locOff, R.id.bt_locperms))
    }

    @Test
    fun step1ShowsFixThenNeedsAnimalTypeToContinue() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val step1 = screen(AcidentalCaptStep1Activity::class.java)
        assertEquals(title, step1.findViewById<TextView>(R.id.tv_title).text)
        assertFalse(visible(step1, R.id.ll_location_msg))
        val continueButton = step1.findViewById<Button>(R.id.bt_continue)
        // Continue stays disabled until a location fix arrives.
        assertFalse(continueButton.isEnabled)

        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 38.7; longitude = -9.1; time = 1760000000000 })
        // Idling delivers the simulated location to the activity's listener on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // The coordinates are shown as "lat, lon" from the raw doubles.
        assertEquals("38.7, -9.1", step1.findViewById<TextView>(R.id.tv_coords).text)
        assertEquals(GGDateTimeUtils.getFormatedDateTime(app, Date(1760000000000)), step1.findViewById<TextView>(R.id.tv_dh).text)
        assertTrue(continueButton.isEnabled)

        continueButton.performClick()
        // With a fix but no animal type, continue reports missing fields in a snackbar and starts
        // nothing.
        assertEquals(app.getString(R.string.generic_mandatoryfields), snackbarText(step1))
        assertNull(nextStarted(step1))

        val birds = step1.findViewById<AppCompatButton>(R.id.ib_animtyp_aves)
        birds.performClick()
        // The pressed type button is disabled.
        assertFalse(birds.isEnabled)
        // The chosen type is drawn apart from the others.
        assertNotEquals(step1.findViewById<Button>(R.id.ib_animtyp_mamifs).currentTextColor, birds.currentTextColor)
        continueButton.performClick()
        nextStarted(step1)!!.let {
            assertEquals(AcidentalCaptStep2Activity::class.java.name, it.component!!.className)
            assertEquals(5L, it.getLongExtra("eboatid", -1))
            // Parsing and printing again compares the keys, their order and their values rather
            // than the raw extra string.
            assertEquals(form.toString(), JSONObject(it.getStringExtra("prevdata")!!).toString())
        }
    }

    /**
     * Native graphics mode lays views out with real sizes, which the check that the names end left
     * of the radio button depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun step2ChoosesSpeciesAndStoresRecord() {
        fun step2() = screen(AcidentalCaptStep2Activity::class.java, "prevdata" to form.toString())
        fun counts(a: android.app.Activity, lived: String, died: String) {
            a.findViewById<EditText>(R.id.et_lived).setText(lived)
            a.findViewById<EditText>(R.id.et_died).setText(died)
            a.findViewById<Button>(R.id.bt_continue).performClick()
        }
        // No species has been chosen yet, so even valid counts are refused.
        val noSpecies = step2()
        counts(noSpecies, "2", "0")
        assertEquals(app.getString(R.string.generic_mandatoryfields), snackbarText(noSpecies))

        // Leaving the app and coming back (home button, screen lock) keeps the screen usable.
        val screen = Robolectric.buildActivity(AcidentalCaptStep2Activity::class.java, Intent(app, AcidentalCaptStep2Activity::class.java)
            .putExtra("eboatid", 5L).putExtra("prevdata", form.toString())).setup().pause().stop().restart().resume().get()
        assertEquals(title, screen.findViewById<TextView>(R.id.tv_title).text)
        val button = screen.findViewById<Button>(R.id.bt_selectspecie)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The species picker is a dialog fragment that is found by its tag once the looper has
        // idled.
        val dialog = screen.supportFragmentManager.findFragmentByTag("FakeDropdownDialog") as FakeDropdownDialog
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv_itens)
        // Only the two bird species are listed, matching the form's animal type, and row 1 holds
        // the species with position 2.
        assertEquals(2, rv.adapter!!.itemCount)
        val holder = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Gaivota-de-asa-escura", holder.findViewById<TextView>(R.id.tv_name).text)
        // The names stay clear of the radio button.
        assertTrue(listOf(R.id.tv_name, R.id.tv_scname).all { holder.findViewById<View>(it).right <= holder.findViewById<View>(R.id.rb_select).left })
        holder.findViewById<View>(R.id.rb_select).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking a row writes the species name on the button and dismisses the dialog.
        assertEquals("Gaivota-de-asa-escura", button.text)
        assertNull(screen.supportFragmentManager.findFragmentByTag("FakeDropdownDialog"))

        // Zero live and zero dead together count as missing data.
        counts(screen, "0", "0")
        assertEquals(app.getString(R.string.generic_mandatoryfields), snackbarText(screen))
        counts(screen, "2", "0")
        // The stored record is the step-1 form plus sp (species server id), sp_name, nl and nd
        // (live and dead counts), in that key order.
        val record = JSONObject(form.toString()).put("sp", 7).put("sp_name", "Gaivota-de-asa-escura").put("nl", 2).put("nd", 0)
        // LocalDB for session 3 returns the boat's records as a JSON array, and this record is its
        // first element.
        assertEquals(record.toString(), LocalDB(app, 3).registsfrom(5).getJSONObject(0).toString())
        nextStarted(screen)!!.let {
            assertEquals(AcidentalCaptStep3Activity::class.java.name, it.component!!.className)
            assertEquals(5L, it.getLongExtra("eboatid", -1))
            // Step 3 receives every stored record for the boat, which here is just this one.
            assertEquals(JSONArray().put(record).toString(), it.getStringExtra("allregs"))
        }
    }

    @Test
    fun step3ShowsRecordAndBothButtonsClose() {
        val record = JSONObject(form.toString()).put("sp", 7).put("sp_name", "Gaivota-de-asa-escura").put("nl", 2).put("nd", 0)
        // Back and continue are each checked on a fresh screen, since either one finishes the
        // activity.
        for (button in listOf(R.id.ib_back, R.id.bt_continue)) {
            val step3 = screen(AcidentalCaptStep3Activity::class.java, "allregs" to JSONArray().put(record).toString())
            assertEquals(title, step3.findViewById<TextView>(R.id.tv_title).text)
            val row = step3.findViewById<RecyclerView>(R.id.rv_itens).findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Gaivota-de-asa-escura", row.findViewById<TextView>(R.id.tv_name).text)
            assertEquals("2", row.findViewById<TextView>(R.id.tv_lived).text)
            step3.findViewById<View>(button).performClick()
            assertTrue(step3.isFinishing)
        }
    }
}
