/*
 * Checks the static helpers against fixed inputs. These cover SQL string quoting, hashing, int and
 * bool conversion, string representations, resource lookup by name and coordinate formatting. They
 * also cover elapsed-time and date-time formatting, toasts, exception logging and the grouped list
 * model. Robolectric supplies the app context for resources and the shadows for toasts and logs.
 */
package pt.cytafen.core.ggutils

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import pt.cytafen.core.ggutils.lists.GGGroupedListItens
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun ggUtils() {
        // Single quotes are doubled and CRLF becomes LF inside the surrounding quotes. null
        // becomes the bare word null for use in SQL.
        assertEquals("'O''Neil\nx'", GGUtils.getSQLStr("O'Neil\r\nx"))
        assertEquals("null", GGUtils.getSQLStr(null))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GGUtils.MD5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", GGUtils.SHA1("abc"))
        // Any non-zero int counts as true, and null maps to null in both directions.
        assertEquals(listOf(true, false, null), listOf(GGUtils.int2bool(2), GGUtils.int2bool(0), GGUtils.int2bool(null)))
        assertEquals(listOf(1, 0, null), listOf(GGUtils.bool2int(true), GGUtils.bool2int(false), GGUtils.bool2int(null)))
        assertEquals(listOf("", "", "5", "", "1.5"), listOf(GGUtils.getRepresentation(null as String?), GGUtils.getRepresentation(""),
            GGUtils.getRepresentation(5), GGUtils.getRepresentation(null as Int?), GGUtils.getRepresentation(1.5f)))
        assertEquals("Sardinha 2030", GGUtils.getStringResourceByName(ctx, "app_name"))
        assertEquals("no_such_string", GGUtils.getStringResourceByName(ctx, "no_such_string"))
        // The decimal value is split into degrees, minutes and seconds, and the sign picks the
        // hemisphere letter. So 38.5 gives 38º 30' 0''N and -9.25 gives 9º 15' 0''W.
        assertEquals("38\u00ba 30' 0''N   9\u00ba 15' 0''W", GGUtils.formatLatLon(38.5, -9.25))
    }

    @Test
    fun dateTimeUtils() {
        // 3725000 ms is 3725 s, which is 1 h 2 m 5 s. Zero-valued units are omitted and hours do
        // not wrap into days, so 90000000 ms gives 25h. Anything under one second gives an empty
        // string.
        assertEquals("1h 2m 5s ", GGDateTimeUtils.getFormatedTimeElapsed(3725000))
        assertEquals("25h ", GGDateTimeUtils.getFormatedTimeElapsed(90000000))
        assertEquals("", GGDateTimeUtils.getFormatedTimeElapsed(999))
        // UTC makes the pattern-based output identical on any machine. The setting is global to
        // the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        assertEquals("2025-10-09 08:53", GGDateTimeUtils.getFormatedDateTime("yyyy-MM-dd HH:mm", Date(1760000000000)))
        assertEquals(GGDateTimeUtils.getFormatedDate(ctx, Date(0)) + " " + GGDateTimeUtils.getFormatedTime(ctx, Date(0)),
            GGDateTimeUtils.getFormatedDateTime(ctx, Date(0)))
    }

    @Test
    fun messagesLogsAndGroupedItems() {
        GGScreenMsgs.ToastLongMsg(ctx, R.string.wainting)
        assertEquals(ctx.getString(R.string.wainting), ShadowToast.getTextOfLatestToast())
        GGLogger.log_exception(UtilsTest::class.java, IllegalStateException("boom"))
        // The logger's tag is the class name prefixed with asterisks, and the message is the
        // exception's toString.
        val log = ShadowLog.getLogsForTag("******* " + UtilsTest::class.java.name).last()
        assertEquals(Log.ERROR to "java.lang.IllegalStateException: boom", log.type to log.msg)

        // Groups and their items are indexed separately, so getItem(1, 1) is the second item of
        // the second group.
        val grouped = GGGroupedListItens(arrayOf("Aves", "Mamíferos"), listOf(listOf("Airo"), listOf("Boto", "Roaz")), 3)
        assertEquals("Mamíferos" to "Roaz", grouped.getGroup(1) to grouped.getItem(1, 1))
    }
}
