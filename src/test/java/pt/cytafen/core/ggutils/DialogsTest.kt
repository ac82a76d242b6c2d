/*
 * Shows each dialog fragment from a real AppCompatActivity host and checks the texts, theme and
 * light or dark colouring it draws. It then presses buttons and checks what the callback received
 * and whether the fragment went away. show and dismissed both idle the main looper because
 * fragment transactions are committed asynchronously. Without that, the view would not exist yet,
 * or a dismissed fragment would still be found by its tag. Every dialog is shown under the same
 * tag "dialog", which is the tag dismissed looks up.
 */
package pt.cytafen.core.ggutils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.cytafen.core.ggutils.fragments.GGFragmentAlert
import pt.cytafen.core.ggutils.fragments.GGFragmentConfirm
import pt.cytafen.core.ggutils.fragments.GGFragmentDateTimePicker
import pt.cytafen.core.ggutils.fragments.GGFragmentWebView
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * The host is created and resumed once per test instance, so its fragment manager can commit
     * transactions.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun <T : DialogFragment> show(dialog: T): View {
        dialog.show(host.supportFragmentManager, "dialog")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Each dialog draws its own style: light words on the dark one, dark words on the light one. */
    private fun light(view: View, vararg ids: Int) = ids.map { Color.luminance(view.findViewById<TextView>(it).currentTextColor) > 0.5f }

    private fun dismissed(): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return host.supportFragmentManager.findFragmentByTag("dialog") == null
    }

    @Test
    fun alertShowsTextAndReportsOk() {
        var confirmed = 0L
        val alert = GGFragmentAlert.newInstance().apply {
            // setDark(true) selects the dark theme, so the window background must be dark and the
            // title, message and OK texts light.
            setTitle("Aviso"); setMessage("Mensagem"); setDark(true); setOnConfirmListenner { confirmed = it }
        }
        val view = show(alert)
        assertEquals(listOf("Aviso", "Mensagem"), listOf(text(view, R.id.tv_title), text(view, R.id.tv_msg)))
        assertEquals(R.style.GGDialogThemeDark, alert.theme)
        // A luminance below 0.5 counts as dark. The cast expects the dialog window's background to
        // be a plain ColorDrawable.
        assertTrue(Color.luminance((alert.requireDialog().window!!.decorView.background as ColorDrawable).color) < 0.5f)
        assertEquals(listOf(true, true, true), light(view, R.id.tv_title, R.id.tv_msg, R.id.bt_ok))
        view.findViewById<View>(R.id.bt_ok).performClick()
        // The listener receives a Long, and only the fact that it is positive is checked, not its
        // value.
        assertTrue(confirmed > 0 && dismissed())
    }

    @Test
    fun confirmReportsOkOrCancel() {
        // Each button is tried on a fresh dialog, because pressing either one dismisses the
        // dialog.
        for ((button, expected) in listOf(R.id.bt_ok to true, R.id.bt_cancel to false)) {
            var answer: Boolean? = null
            val confirm = GGFragmentConfirm.newInstance().apply {
                // An empty message is expected to hide the message view (GONE) rather than show a
                // blank line. No setDark call is made, so the light theme and dark texts apply.
                setTitle("Apagar?"); setMessage(""); setOnConfirmListenner { ok, _ -> answer = ok }
            }
            val view = show(confirm)
            assertEquals(R.style.GGDialogTheme, confirm.theme)
            assertEquals(listOf(false, false, false), light(view, R.id.tv_title, R.id.bt_cancel, R.id.bt_ok))
            assertEquals("Apagar?", text(view, R.id.tv_title))
            assertEquals(View.GONE, view.findViewById<View>(R.id.tv_msg).visibility)
            view.findViewById<View>(button).performClick()
            assertEquals(expected, answer)
            assertTrue(dismissed())
        }
    }

    @Test
    fun dateTimePickerShowsItsModeAndReportsChoice() {
        // For each mode, the test checks the title and which of the date and time pickers is
        // visible. Cancel closes each dialog before the next one is shown under the same tag.
        for ((mode, title) in listOf(GGFragmentDateTimePicker.MODE_DATE to "Data", GGFragmentDateTimePicker.MODE_TIME to "Hora")) {
            val view = show(GGFragmentDateTimePicker.newInstance().apply { setMode(mode) })
            assertEquals(title, text(view, R.id.tv_title))
            assertEquals(mode == GGFragmentDateTimePicker.MODE_DATE, view.findViewById<View>(R.id.dp_date).visibility == View.VISIBLE)
            assertEquals(mode == GGFragmentDateTimePicker.MODE_TIME, view.findViewById<View>(R.id.tp_time).visibility == View.VISIBLE)
            view.findViewById<View>(R.id.bt_cancel).performClick()
        }
        var chosen: Calendar? = null
        val picker = GGFragmentDateTimePicker.newInstance().apply {
            setCalendar(Calendar.getInstance().apply { set(2026, Calendar.MARCH, 2, 14, 30, 45) })
            setOnDateTimeConfirm { chosen = it }
        }
        val view = show(picker)
        // No mode was set on this picker, yet the date picker is visible, so the default mode
        // includes the date.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.dp_date).visibility)
        view.findViewById<DatePicker>(R.id.dp_date).updateDate(2026, Calendar.MAY, 20)
        // The time is set through the TimePicker's hour and minute properties in 24-hour terms, so
        // 16 means four in the afternoon.
        view.findViewById<TimePicker>(R.id.tp_time).apply { hour = 16; minute = 5 }
        view.findViewById<View>(R.id.bt_ok).performClick()
        chosen!!.let {
            // Year, month and day come from the date picker, and hour and minute from the time
            // picker. Seconds are expected to be 0 even though the starting calendar had 45.
            assertEquals(listOf(2026, Calendar.MAY, 20, 16, 5, 0),
                listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { f -> it.get(f) })
        }
    }

    @Test
    fun webViewShowsTitleAndPageInDarkStyle() {
        val web = GGFragmentWebView.newInstance().apply {
            // setHTML receives a file URL into the app's assets, and the WebView is expected to
            // load that URL exactly as given.
            setTitle(R.string.wainting); setHTML("file:///android_asset/opensource_credits.json"); setDark(true)
        }
        val view = show(web)
        assertEquals(R.style.GGDialogThemeDark, web.theme)
        assertEquals(host.getString(R.string.wainting), text(view, R.id.tv_title))
        assertEquals("file:///android_asset/opensource_credits.json", shadowOf(view.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Showing the page must not close the dialog by itself.
        assertFalse(dismissed())
    }
}
