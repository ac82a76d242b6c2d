/*
 * Walks the open-source licences screens using entries read straight from the bundled
 * opensource_credits.json asset, so the expectations follow whatever the asset holds. Entry 1 is
 * used throughout. Its "n" field is the name shown in the list row and in the detail title, "a" is
 * the URL the detail WebView loads, and "u" is the homepage opened by both the row button and the
 * detail menu.
 */
package pt.cytafen.core.ggutils

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicencesTest {

    @Test
    fun listOpensDetailWithLicenceAndHomepage() {
        val list = Robolectric.buildActivity(GGOSLicensesActivity::class.java).setup().get()
        val entries = JSONArray(list.assets.open("opensource_credits.json").reader().readText())
        val entry = entries.getJSONObject(1)
        val lv = list.findViewById<ListView>(R.id.lv_oslicenses)
        // Under Robolectric, ListView rows are not laid out until populateItems is called, so
        // getChildAt would find nothing without this call.
        shadowOf(lv).populateItems()
        assertEquals(entries.length(), lv.adapter.count)
        val row = lv.getChildAt(1)
        assertEquals(entry.getString("n"), row.findViewById<TextView>(R.id.tv_name).text)

        row.findViewById<TextView>(R.id.bt_homepage).performClick()
        // The intents are compared through toUri(0) because Intent has no value equality.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(entry.getString("u"))).toUri(0), shadowOf(list).nextStartedActivity.toUri(0))

        shadowOf(lv).performItemClick(1)
        val open = shadowOf(list).nextStartedActivity
        assertEquals(GGOSLicenseDetailActivity::class.java.name, open.component!!.className)
        val detail = Robolectric.buildActivity(GGOSLicenseDetailActivity::class.java, open).setup().get()
        assertEquals(entry.getString("n"), detail.title)
        assertEquals(entry.getString("a"), shadowOf(detail.findViewById<WebView>(R.id.wv_text)).lastLoadedUrl)

        shadowOf(detail).clickMenuItem(R.id.menu_homepage)
        assertEquals(Uri.parse(entry.getString("u")), shadowOf(detail).nextStartedActivity.data)
    }
}
