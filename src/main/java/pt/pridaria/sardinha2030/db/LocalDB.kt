/*
 * Keeps each user's offline data in SQLite through the GGSQLiteDB base class: the user's boats,
 * species lists for turtles, mammals and birds, and saved records tied to a boat id. The base
 * class receives the per-user file name and the table scripts from getCreateTableScripts, and the
 * query methods read through its db handle. Methods that return a Cursor leave it open, so the
 * caller must close it before or together with this object. The other methods close their own
 * cursor and return plain values.
 */
package pt.pridaria.sardinha2030.db

import android.content.Context
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.cytafen.core.ggutils.GGLogger
import pt.cytafen.core.ggutils.sqlite.GGSQLiteDB
import pt.cytafen.core.ggutils.sqlite.SQLiteColumn
import pt.cytafen.core.ggutils.sqlite.SQLiteTable

/**
 * One database file per user, named from the user id; for example, user 42 uses ldb_42.db. The
 * schema version is 1, and the database opens writable or readable as iswritable says.
 */
class LocalDB(ctx: Context, userid: Long, iswritable: Boolean) : GGSQLiteDB(ctx, "ldb_$userid.db", 1, if (iswritable) MODE_WRITABLE else MODE_READABLE) {
    private val _ctx: Context = ctx
    /**
     * The two-argument form opens the database with MODE_READABLE.
     */
    constructor(ctx: Context,userid: Long): this(ctx,userid,false)

    /**
     * Returns one CREATE script per table, built by SQLiteTable from column names and SQL type
     * strings. Only the picture columns may be NULL; every other column is NOT NULL, so inserts
     * must supply all of them.
     */
    override fun getCreateTableScripts(): Array<String> {
        return arrayOf<String>(
            //Tabela de embarcações
            SQLiteTable(
                T_BOATS, arrayOf<SQLiteColumn>(
                    SQLiteColumn(COL_BOAT_SERVID, "INTEGER NOT NULL"),
                    SQLiteColumn(COL_BOAT_NAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_BOAT_PLATE, "TEXT NOT NULL"),
                    SQLiteColumn(COL_BOAT_CFR, "TEXT NOT NULL")
                )
            ).sqLiteScript,
            //Tabela de especies de tartarugas
            SQLiteTable(
                T_SPECIESTURTLES, arrayOf<SQLiteColumn>(
                    SQLiteColumn(COL_SPECIETURTLE_SERVID, "INTEGER NOT NULL"),
                    SQLiteColumn(COL_SPECIETURTLE_NAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIETURTLE_SCNAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIETURTLE_PICFILE, "TEXT"),
                    SQLiteColumn(COL_SPECIETURTLE_POS, "INTEGER NOT NULL")
                )
            ).sqLiteScript,
            //Tabela de especies de mamíferos
            SQLiteTable(
                T_SPECIEMAMALS, arrayOf<SQLiteColumn>(
                    SQLiteColumn(COL_SPECIEMAMAL_SERVID, "INTEGER NOT NULL"),
                    SQLiteColumn(COL_SPECIEMAMAL_NAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIEMAMAL_SCNAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIEMAMAL_PICFILE, "TEXT"),
                    SQLiteColumn(COL_SPECIEMAMAL_POS, "INTEGER NOT NULL")
                )
            ).sqLiteScript,
            //Tabela de especies de aves
            SQLiteTable(
                T_SPECIESBIRDS, arrayOf<SQLiteColumn>(
                    SQLiteColumn(COL_SPECIEBIRD_SERVID, "INTEGER NOT NULL"),
                    SQLiteColumn(COL_SPECIEBIRD_NAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIEBIRD_SCNAME, "TEXT NOT NULL"),
                    SQLiteColumn(COL_SPECIEBIRD_PICADULT, "TEXT"),
                    SQLiteColumn(COL_SPECIEBIRD_PICCHILD, "TEXT"),
                    SQLiteColumn(COL_SPECIEBIRD_POS, "INTEGER NOT NULL")
                )
            ).sqLiteScript,
            //Tabela de registos
            SQLiteTable(
                T_REGISTS, arrayOf<SQLiteColumn>(
                    SQLiteColumn(COL_REGIST_BOATID, "INTEGER NOT NULL"),
                    SQLiteColumn(COL_REGIST_DATA, "TEXT NOT NULL")
                )
            ).sqLiteScript
        )
    }

    fun hasboats(): Boolean {
        // moveToFirst is true only when the table has at least one row, so the selected column is
        // never actually read.
        val cur = db.query(T_BOATS, arrayOf<String?>(COL_BOAT_SERVID), null, null, null, null, null)
        val res = cur.moveToFirst()
        cur.close()
        return res
    }

    /**
     * Boats come sorted by name. The caller owns the returned cursor, as SignupBoatsActivity shows
     * by closing it through its adapter in onDestroy.
     */
    fun getboats(): Cursor {
        return db.query(T_BOATS, arrayOf<String?>(COL_BOAT_SERVID, COL_BOAT_NAME, COL_BOAT_PLATE, COL_BOAT_CFR), "", null, null, null, "$COL_BOAT_NAME ASC")
    }

    /**
     * Returns an empty string when no boat has this server id; if several rows share the id, the
     * name that sorts first is returned.
     */
    fun boatname(id: Long): String {
        var res = "";
        val c = db.query(T_BOATS, arrayOf<String?>(COL_BOAT_NAME), "$COL_BOAT_SERVID=$id", null, null, null, "$COL_BOAT_NAME ASC")
        if (c.moveToFirst())
            res = c.getString(0)
        c.close()
        return res
    }

    /**
     * Birds return five columns, including both pictures, while turtles and mammals return four.
     * All three species queries sort by their position column, which is not itself selected, and
     * each leaves its cursor for the caller to close.
     */
    fun speciesbirds(): Cursor {
        return db.query(T_SPECIESBIRDS, arrayOf<String?>(COL_SPECIEBIRD_SERVID,COL_SPECIEBIRD_NAME,COL_SPECIEBIRD_SCNAME,COL_SPECIEBIRD_PICADULT,COL_SPECIEBIRD_PICCHILD), "", null, null, null, "$COL_SPECIEBIRD_POS ASC")
    }

    fun speciesturtles(): Cursor {
        return db.query(T_SPECIESTURTLES, arrayOf<String?>(COL_SPECIETURTLE_SERVID,COL_SPECIETURTLE_NAME,COL_SPECIETURTLE_SCNAME,COL_SPECIETURTLE_PICFILE), "", null, null, null, "$COL_SPECIETURTLE_POS ASC")
    }

    fun speciesmamals(): Cursor {
        return db.query(T_SPECIEMAMALS, arrayOf<String?>(COL_SPECIEMAMAL_SERVID,COL_SPECIEMAMAL_NAME,COL_SPECIEMAMAL_SCNAME,COL_SPECIEMAMAL_PICFILE), "", null, null, null, "$COL_SPECIEMAMAL_POS ASC")
    }

    /**
     * Parses each stored data text for this boat into a JSONObject. A row that is not valid JSON
     * is logged and skipped, so three rows with one malformed give an array of two.
     */
    fun registsfrom(boat: Long): JSONArray {
        var regItem: JSONObject;
        val res = JSONArray()

        val c = db.query(T_REGISTS, arrayOf<String?>(COL_REGIST_DATA), "$COL_REGIST_BOATID=$boat", null, null, null, "$COL_REGIST_BOATID ASC")
        while (c.moveToNext()){
            try {
                regItem = JSONObject(c.getString(0))
                res.put(regItem);
            }catch (ex: JSONException){
                GGLogger.log_exception(javaClass,ex);
            }
        }
        c.close();

        return res;
    }

    /**
     * Table and column names shared by the create scripts and every query. Renaming one changes
     * both, so a database file already created under the old names would no longer match the
     * queries.
     */
    companion object{
        //Embarcações
        const val T_BOATS = "t_boats";
        const val COL_BOAT_SERVID = "b_servid";
        const val COL_BOAT_NAME = "b_name";
        const val COL_BOAT_PLATE = "b_plate";
        const val COL_BOAT_CFR = "b_cfr";
        //tartarugas
        const val T_SPECIESTURTLES = "t_spturtles";
        const val COL_SPECIETURTLE_SERVID = "st_servid";
        const val COL_SPECIETURTLE_NAME = "st_name";
        const val COL_SPECIETURTLE_SCNAME = "st_sciname";
        const val COL_SPECIETURTLE_PICFILE = "st_picfile";
        const val COL_SPECIETURTLE_POS = "st_pos";
        //mamiferos
        const val T_SPECIEMAMALS = "t_spmamals";
        const val COL_SPECIEMAMAL_SERVID = "sm_servid";
        const val COL_SPECIEMAMAL_NAME = "sm_name";
        const val COL_SPECIEMAMAL_SCNAME = "sm_sciname";
        const val COL_SPECIEMAMAL_PICFILE = "sm_picfile";
        const val COL_SPECIEMAMAL_POS = "sm_pos";
        //aves
        const val T_SPECIESBIRDS = "t_spbirds";
        const val COL_SPECIEBIRD_SERVID = "sb_servid";
        const val COL_SPECIEBIRD_NAME = "sb_name";
        const val COL_SPECIEBIRD_SCNAME = "sb_sciname";
        const val COL_SPECIEBIRD_PICADULT = "sb_picadult";
        const val COL_SPECIEBIRD_PICCHILD = "sb_picchild";
        const val COL_SPECIEBIRD_POS = "sb_pos";
        //Registos
        const val T_REGISTS = "t_regists";
        const val COL_REGIST_BOATID = "r_boatid";
        const val COL_REGIST_DATA = "r_data";
    }
}
