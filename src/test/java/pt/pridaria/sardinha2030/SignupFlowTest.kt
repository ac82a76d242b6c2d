/*
 * Tests each sign-up screen on its own under Robolectric against the stub server. The screens are
 * SignupActivity, SignupConfirmActivity, SignupBoatAddActivity, SignupBoatsActivity and
 * SignupCompleteActivity. Instead of walking from one screen to the next, each test builds the
 * state the screen needs: a sign-up made directly on the server, a stored session from loggedIn,
 * or rows put in the local database with seed. Each test then checks the screen's messages, what
 * it stores and which screen it opens next. Checks that can only pass after a server reply use
 * awaitAnswer or awaitStarted. Local checks read the snackbar or the started-activity queue at
 * once.
 */
package pt.pridaria.sardinha2030

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.pridaria.sardinha2030.auth.LoginActivity
import pt.pridaria.sardinha2030.auth.SignupActivity
import pt.pridaria.sardinha2030.auth.SignupBoatAddActivity
import pt.pridaria.sardinha2030.auth.SignupBoatsActivity
import pt.pridaria.sardinha2030.auth.SignupCompleteActivity
import pt.pridaria.sardinha2030.auth.SignupConfirmActivity
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignupFlowTest : ServerTest() {

    /** Fills a new screen's fields and presses continue. */
    private fun <T : Activity> submit(cls: Class<T>, intent: Intent?, vararg fields: Pair<Int, String>): T {
        // A null intent lets Robolectric build a default one. Each call makes a new activity, so
        // earlier attempts leave no typed text behind.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<Button>(R.id.bt_continue).performClick()
        return activity
    }

    @Test
    fun signupChecksFieldsAndPhoneThenOpensConfirm() {
        // The phone is typed without a prefix. The test expects the app to send it as
        // +351912345678, the key it later reads from smsSent.
        fun signup(name: String, phone: String) = submit(SignupActivity::class.java, null,
            R.id.et_name to name, R.id.et_phone to phone, R.id.et_email to "ana@example.pt", R.id.et_pwd to "segredo")
        val empty = signup(" ", "912345678")
        assertEquals(empty.getString(R.string.generic_mandatoryfields), snackbarText(empty))

        // Five digits fail the stub's rule of +351 plus nine digits, its error 2. awaitAnswer
        // waits for the snackbar instead of reading it at once.
        val badPhone = signup("Ana", "91234")
        assertEquals(badPhone.getString(R.string.regist_error_invalidphone), awaitAnswer(badPhone))

        // With a valid name and phone, the server reply leads to the confirm screen. awaitStarted
        // waits for that reply.
        val confirm = awaitStarted(signup("Ana", "912345678"))
        assertEquals(SignupConfirmActivity::class.java.name, confirm.component!!.className)
        // The stand-in accepts the code it sent only with the token and id the app was handed.
        val conf = server.confirm(confirm.getLongExtra("registid", -1), server.smsSent["+351912345678"], confirm.getStringExtra("confirmtoken"))
        // Status 1 is the stub's success marker from ok(). A wrong token, id or code would give 0.
        assertEquals(1, conf.getInt("status"))

        // A fresh screen is needed because the earlier ones already started activities. This click
        // sends no request, so nextStarted needs no wait.
        val other = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        other.findViewById<Button>(R.id.bt_login).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(other)!!.component!!.className)
    }

    @Test
    fun confirmChecksCodeThenStoresSession() {
        // Signs up directly on the stub. Its tc and ti go into the extras SignupConfirmActivity
        // reads: confirmtoken and registid.
        val reg = server.signup("Ana", "+351912345678", "ana@example.pt", "segredo").getJSONObject("result")
        val intent = Intent(RuntimeEnvironment.getApplication(), SignupConfirmActivity::class.java)
            .putExtra("confirmtoken", reg.getString("tc")).putExtra("registid", reg.getLong("ti"))
        val empty = submit(SignupConfirmActivity::class.java, intent, R.id.et_code to "")
        assertEquals(empty.getString(R.string.generic_mandatoryfields), snackbarText(empty))

        val code = server.smsSent["+351912345678"]!!
        // Chooses a six-digit code sure to differ from the one sent: 000000 normally, or 000001 if
        // the code sent was 000000.
        val wrong = submit(SignupConfirmActivity::class.java, intent, R.id.et_code to if (code == "000000") "000001" else "000000")
        assertEquals("Código inválido", awaitAnswer(wrong))
        // A rejected code must leave no session behind.
        assertNull(AppSession.getSession(wrong))

        val right = submit(SignupConfirmActivity::class.java, intent, R.id.et_code to code)
        assertEquals(SignupBoatAddActivity::class.java.name, awaitStarted(right).component!!.className)
        // Confirming takes a new id from the stub's counter, so the user id differs from the
        // sign-up id. On a fresh server the sign-up gets 1 and the user gets 2. The test reads it
        // back through login's ui.
        assertEquals(server.login("ana@example.pt", "segredo").getJSONObject("result").getLong("ui"), AppSession.getSession(right)!!.userid)
    }

    @Test
    fun addBoatStoresItOnServerAndLocally() {
        // A stored session lets the add-boat request reach the token-guarded paths.
        val user = loggedIn()
        fun add(plate: String, cfr: String) = submit(SignupBoatAddActivity::class.java, null,
            R.id.et_bname to "Maria do Mar", R.id.et_bplate to plate, R.id.et_bcfr to cfr)
        // An empty plate is caught on the screen before any request.
        val empty = add("", "PRT000012345")
        assertEquals(empty.getString(R.string.generic_mandatoryfields), snackbarText(empty))

        // PRT12 is not three letters and nine digits, so the stub returns its error 1. The test
        // expects the app to show this text for it.
        assertEquals("Código inválido", awaitAnswer(add("PV-123-C", "PRT12")))

        val good = add("PV-123-C", "PRT000012345")
        assertEquals(SignupBoatsActivity::class.java.name, awaitStarted(good).component!!.className)
        // Calls authed directly, with no HTTP and no token, to learn the id the server gave the
        // boat.
        val onServer = server.authed("/mapi/ausr/boats/", user, JSONObject()).getJSONArray("result").getJSONObject(0)
        // The local row must carry the server's id, then name, plate and CFR in that column order.
        // It must be the only row.
        LocalDB(good, user).apply {
            getboats().use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals(listOf(onServer.getLong("i"), "Maria do Mar", "PV-123-C", "PRT000012345"),
                    listOf(it.getLong(0), it.getString(1), it.getString(2), it.getString(3)))
            }
            close()
        }
    }

    @Test
    fun boatsListWithoutActionsThenAddMoreOrFinish() {
        val user = loggedIn()
        // The row has id 5 and is written straight into the local table, so the list shows it
        // without a server call.
        seed(user, "INSERT INTO t_boats VALUES (5, 'Maria do Mar', 'PV-123-C', 'PRT000012345')")
        val boats = Robolectric.buildActivity(SignupBoatsActivity::class.java).setup().get()
        val item = boats.findViewById<RecyclerView>(R.id.rv_boats).getChildAt(0)
        assertEquals("Maria do Mar", item.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("PV-123-C", item.findViewById<TextView>(R.id.tv_plate).text)
        assertEquals("PRT000012345", item.findViewById<TextView>(R.id.tv_cfr).text)
        // On this sign-up list, each item's goto button and footer must be hidden.
        assertEquals(View.GONE, item.findViewById<View>(R.id.bt_goto).visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.ll_footer).visibility)

        boats.findViewById<Button>(R.id.bt_addmore).performClick()
        assertEquals(SignupBoatAddActivity::class.java.name, nextStarted(boats)!!.component!!.className)
        boats.findViewById<Button>(R.id.bt_continue).performClick()
        assertEquals(SignupCompleteActivity::class.java.name, nextStarted(boats)!!.component!!.className)

        val complete = Robolectric.buildActivity(SignupCompleteActivity::class.java).setup().get()
        // Nothing has been started after 1400 ms. Another 100 ms is enough, so MainActivity opens
        // after a delay longer than 1400 ms and no more than 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(nextStarted(complete))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, nextStarted(complete)!!.component!!.className)
    }
}
