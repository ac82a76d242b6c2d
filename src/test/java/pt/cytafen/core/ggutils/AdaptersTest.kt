/*
 * Checks two list adapters under Robolectric by inflating their row views into a throwaway
 * FrameLayout parent and reading the widgets back. The grid menu adapter is built from parallel
 * arrays of label and picture resource ids. The cursor adapter reads from an in-memory
 * MatrixCursor, so no database is opened.
 */
package pt.cytafen.core.ggutils

import android.database.MatrixCursor
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.cytafen.core.ggutils.adapters.GGGridMenuAdapter
import pt.cytafen.core.ggutils.adapters.GGSimpleCursorAdapter
import pt.pridaria.sardinha2030.R as AppR

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(ctx)

    @Test
    fun gridMenuShowsLabelsAndPictures() {
        // There are two labels but only one picture. The count follows the labels, and the second
        // row is expected to show no drawable rather than fail.
        val adapter = GGGridMenuAdapter(ctx, intArrayOf(R.string.fragment_date_time_d, R.string.fragment_date_time_h), intArrayOf(AppR.drawable.rlpic_animaltype_dolphin))
        assertEquals(2, adapter.count)
        val first = adapter.getView(0, null, parent)
        assertEquals("Data", first.findViewById<TextView>(R.id.tv_menudesc).text)
        assertEquals(AppR.drawable.rlpic_animaltype_dolphin, shadowOf(first.findViewById<ImageView>(R.id.iv_menupic).drawable).createdFromResId)
        val second = adapter.getView(1, null, parent)
        assertEquals("Hora", second.findViewById<TextView>(R.id.tv_menudesc).text)
        assertNull(second.findViewById<ImageView>(R.id.iv_menupic).drawable)
    }

    @Test
    fun cursorAdapterShowsColumnTwoAndServerIdFromColumnOne() {
        // Column order matters here. The adapter is expected to show column index 2 (the name) and
        // to read the server id from column index 1, so row 1 shows the second name and row 0
        // gives server id 40.
        val cursor = MatrixCursor(arrayOf("_id", "servid", "name")).apply {
            addRow(arrayOf(1, 40, "Airo"))
            addRow(arrayOf(2, 41, "Alcaide"))
        }
        val adapter = GGSimpleCursorAdapter(ctx, cursor)
        assertEquals("Alcaide", adapter.getView(1, null, parent).findViewById<TextView>(R.id.text_item).text)
        assertEquals(40L, adapter.getServerId(0))
    }
}
