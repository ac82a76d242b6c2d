/*
 * Robolectric tests of the login screen against the stub server that ServerTest starts for each
 * test. Each case fills email and password, presses continue, and checks the outcome: a stored
 * session and StartActivity on success, or a snackbar message for a blank field, wrong credentials
 * or a stopped server. The sign-up button should open SignupActivity.
 */
package pt.pridaria.sardinha2030

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.pridaria.sardinha2030.auth.LoginActivity
import pt.pridaria.sardinha2030.auth.SignupActivity
import pt.pridaria.sardinha2030.utils.AppSession

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : ServerTest() {

    /**
     * Builds a fresh activity on every call, so each attempt starts from an empty screen. The
     * click returns before any server reply, so callers wait with awaitStarted or awaitAnswer.
     */
    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_email).setText(email)
        activity.findViewById<EditText>(R.id.et_pass).setText(password)
        activity.findViewById<Button>(R.id.bt_continue).performClick()
        return activity
    }

    @Test
    fun rightCredentialsStoreSessionAndOpenStart() {
        val (_, id) = newUser()
        val activity = login("ana@example.pt", "segredo")
        assertEquals(StartActivity::class.java.name, awaitStarted(activity).component!!.className)
        assertEquals(id, AppSession.getSession(activity)!!.userid)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun messagesForEmptyFieldWrongCredentialsAndNoServer() {
        newUser()
        // A password of two spaces must count as empty. The snackbar is read at once, with no wait
        // for a request.
        val empty = login("ana@example.pt", "  ")
        assertEquals(empty.getString(R.string.generic_mandatoryfields), snackbarText(empty))

        val wrong = login("ana@example.pt", "errada")
        // Compared as a literal string rather than a resource. The stub answers here with its
        // error code 1.
        assertEquals("Credenciais inválidas", awaitAnswer(wrong))
        assertNull(AppSession.getSession(wrong))

        // With the server stopped the request fails, and the generic network-error string is
        // expected.
        server.stop()
        val offline = login("ana@example.pt", "segredo")
        assertEquals(offline.getString(R.string.generic_network_error), awaitAnswer(offline))
    }

    @Test
    fun signupButtonOpensSignup() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.bt_regist).performClick()
        assertEquals(SignupActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
