/*
 * Exercises the SQLite wrapper through a small subclass whose only table comes from an SQLiteTable
 * script. It checks the generated CREATE statement, the boolean results of update and delete, the
 * row-string helper, the IN and NOT IN deletes, and what a version bump does. DB uses the
 * inherited db field directly to insert rows and to list names in id order.
 */
package pt.cytafen.core.ggutils

import android.content.ContentValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.cytafen.core.ggutils.sqlite.GGSQLiteDB
import pt.cytafen.core.ggutils.sqlite.SQLiteColumn
import pt.cytafen.core.ggutils.sqlite.SQLiteTable

@RunWith(RobolectricTestRunner::class)
class SQLiteTest {

    /**
     * The table-level constraint string is appended after the columns, as the expected script in
     * the test shows.
     */
    private val table = SQLiteTable("t_fish", arrayOf(SQLiteColumn("id", "INTEGER", "PRIMARY KEY"), SQLiteColumn("name", "TEXT")), "UNIQUE(name)")

    private inner class DB(version: Int) : GGSQLiteDB(RuntimeEnvironment.getApplication(), "test.db", version, MODE_WRITABLE) {
        override fun getCreateTableScripts() = arrayOf(table.sqLiteScript)
        fun names() = db.rawQuery("SELECT name FROM t_fish ORDER BY id", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    @Test
    fun createUpdateDeleteAndUpgrade() {
        assertEquals("CREATE TABLE IF NOT EXISTS t_fish (id INTEGER PRIMARY KEY, name TEXT, UNIQUE(name))", table.sqLiteScript)
        val db = DB(1)
        // The INTEGER PRIMARY KEY assigns ids 1 to 4 in insert order.
        for (n in listOf("sardinha", "cavala", "carapau", "biqueirão")) db.db.insert("t_fish", null, ContentValues().apply { put("name", n) })

        assertTrue(db.executeUpdate("t_fish", ContentValues().apply { put("name", "sarda") }, "id=?", arrayOf("2")))
        // Update and delete return true only when a row was affected. Id 9 does not exist, and id
        // 4 is already gone by the second delete.
        assertFalse(db.executeUpdate("t_fish", ContentValues().apply { put("name", "x") }, "id=?", arrayOf("9")))
        assertTrue(db.executeDelete("t_fish", "id=?", arrayOf("4")))
        assertFalse(db.executeDelete("t_fish", "id=?", arrayOf("4")))
        assertEquals(listOf("sardinha", "sarda", "carapau"), db.names())

        db.db.rawQuery("SELECT * FROM t_fish WHERE id=2", null).use {
            it.moveToFirst()
            assertEquals(" [id = 2] [name = sarda]", GGSQLiteDB.stringfyCursorRow(it))
        }
        // The list is a comma-separated string of ids. NOT IN 1,2 removes id 3, and then IN 1
        // removes id 1.
        db.executeDeleteNotInList("t_fish", "id", "1,2")
        assertEquals(listOf("sardinha", "sarda"), db.names())
        db.executeDeleteInList("t_fish", "id", "1")
        assertEquals(listOf("sarda"), db.names())
        db.close()

        // Reopening the same file with version 2 is expected to leave no rows from version 1.
        val upgraded = DB(2)
        assertEquals(emptyList<String>(), upgraded.names())
        upgraded.close()
    }
}
