/*
 * Refreshes four local reference tables from the server through a chain of ServerAPI requests.
 * Each request is started from inside the previous request's success callback. Every step posts an
 * empty body, expects a JSON array, and rewrites one table through the LocalDB handle opened in
 * init, which all steps share. Whichever step ends the chain closes that handle (except in the 403
 * branch) and then calls the constructor's callback.
 */
package pt.pridaria.sardinha2030.server

import android.content.ContentValues
import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.cytafen.core.ggutils.GGLogger
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener_v2
import pt.cytafen.core.ggutils.server.GGAsyncTaskResult
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession

/**
 * Loads reference lists in a fixed chain: boats, then bird, mammal and turtle species. Each
 * request starts only after the previous one has stored its rows. onresult gets (true, 0) after
 * the last step, or (false, code) at the first failed request or malformed entry.
 */
class Syncker(ctx: Context, onresult: (ok: Boolean, errorcode: Int?) -> Unit) {

    /**
     * Called by the step that ends the chain, with the values described on the class.
     */
    private val resultCallback: (ok: Boolean, errorcode: Int?) -> Unit
    private val context: Context
    /**
     * Opened once in init and shared by all four steps. closelocaldb is the only place it is
     * closed.
     */
    private val ldb: LocalDB

    init {
        this.resultCallback = onresult
        this.context = ctx
        // Uses user id -1 when there is no session. The database opened here is closed after the
        // last step, or when a step fails with any error other than the 403 case.
        ldb = LocalDB(ctx, AppSession.getSession(context)?.userid ?: -1, true)
    }

    /**
     * Starts the chain with the boat list. The body is an empty string, and the third argument
     * asks ServerAPI for an array result, so result.data is cast to JSONArray.
     */
    fun syncdata () {
        ServerAPI(this.context, object : GGAsyncTaskListener_v2 {
            override fun onFinishedTask(result: GGAsyncTaskResult?) {
                if (result != null && result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                    try {
                        val resObj = result.data as JSONArray

                        // The table is emptied before it is refilled, so local rows match the
                        // latest server list. An empty array leaves the table empty. Each table is
                        // replaced in one transaction, so a malformed entry keeps its old rows.
                        ldb.db.beginTransaction()
                        ldb.deleteTableData(LocalDB.T_BOATS)
                        // For an array of three boats, x takes the values 0, 1 and 2. Each element
                        // must itself be a JSON object, or getJSONObject throws.
                        for (x in 0..resObj.length()-1) {
                            val bObj = resObj.getJSONObject(x)

                            ldb.db.insert(LocalDB.T_BOATS, null, ContentValues().apply {
                                // Each key i, n, p and c must be present. A missing key throws
                                // JSONException, which is reported as -99, and the later steps of
                                // the chain do not run.
                                put(LocalDB.COL_BOAT_SERVID, bObj.getLong("i"))
                                put(LocalDB.COL_BOAT_NAME, bObj.getString("n"))
                                put(LocalDB.COL_BOAT_PLATE, bObj.getString("p"))
                                put(LocalDB.COL_BOAT_CFR, bObj.getString("c"))
                            })
                        }
                        // The boat rows are committed here, before loadspeciesbirds starts. A
                        // failure in any later step therefore leaves them saved and rolls back
                        // only that step's own table.
                        ldb.db.setTransactionSuccessful()
                        ldb.db.endTransaction()
                        loadspeciesbirds()
                    } catch (e: JSONException) {
                        GGLogger.log_exception(this::class.java, e)
                        // Ends the transaction without marking it successful, so this table's
                        // changes are dropped. This happens before the database is closed and
                        // before onresult is called.
                        ldb.db.endTransaction()
                        closelocaldb()
                        resultCallback(false, -99)
                    }
                } else {
                    // A 403 from ServerAPI arrives as an ERROR with code 0 and is reported as 1.
                    // Every other failure, a connection error included, is reported as -99 after
                    // the local database is closed.
                    if (result != null && result.status == GGAsyncTaskResult.RESPONSE_STATUS.ERROR && result.errorCode == 0) {
                        resultCallback (false, 1)
                    } else {
                        closelocaldb()
                        resultCallback(false, -99)
                    }
                }
            }

            // Any message passed here is ignored. The same holds in every step below.
            override fun updateMessage(msg: String?) {

            }
        }).axecuteAsync("mapi/ausr/boats/", "", ServerAPI.RETURN_JSONARRAY)
    }

    /**
     * Called on every path that ends the chain except the 403 branch of syncdata, and always
     * before resultCallback.
     */
    private fun closelocaldb() {
        ldb.close()
    }

    /**
     * Second step, started only after the boat transaction has committed. Unlike syncdata, this
     * step reports any unsuccessful result as -99, a 403 included.
     */
    private fun loadspeciesbirds() {
        ServerAPI(this.context, object : GGAsyncTaskListener_v2 {
            override fun onFinishedTask(result: GGAsyncTaskResult?) {
                if (result != null && result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                    try {
                        val resObj = result.data as JSONArray

                        ldb.db.beginTransaction()
                        ldb.deleteTableData(LocalDB.T_SPECIESBIRDS)
                        for (x in 0..resObj.length()-1) {
                            val bObj = resObj.getJSONObject(x)

                            ldb.db.insert(LocalDB.T_SPECIESBIRDS, null, ContentValues().apply {
                                // Keys i, n, s and o are required. A missing one throws and ends
                                // the chain with -99.
                                put(LocalDB.COL_SPECIEBIRD_SERVID, bObj.getLong("i"))
                                put(LocalDB.COL_SPECIEBIRD_NAME, bObj.getString("n"))
                                put(LocalDB.COL_SPECIEBIRD_SCNAME, bObj.getString("s"))
                                put(LocalDB.COL_SPECIEBIRD_POS, bObj.getInt("o"))
                                // pa and pc are optional: when one is null or absent, its column
                                // is not set by this insert. For example,
                                // {"i":7,"n":"x","s":"y","o":2,"pc":null} stores an adult picture
                                // only if pa is given and never stores a child picture.
                                if (!bObj.isNull("pa")) put(LocalDB.COL_SPECIEBIRD_PICADULT, bObj.getString("pa"))
                                if (!bObj.isNull("pc")) put(LocalDB.COL_SPECIEBIRD_PICCHILD, bObj.getString("pc"))
                            })
                        }
                        ldb.db.setTransactionSuccessful()
                        ldb.db.endTransaction()
                        // Reached only after the bird rows are committed.
                        loadspeciesmamals()
                    } catch (e: JSONException) {
                        GGLogger.log_exception(this::class.java, e)
                        ldb.db.endTransaction()
                        closelocaldb()
                        resultCallback(false, -99)
                    }
                } else {
                    closelocaldb()
                    resultCallback(false, -99)
                }
            }

            override fun updateMessage(msg: String?) {

            }
        }).axecuteAsync("mapi/ausr/specbirds/", "", ServerAPI.RETURN_JSONARRAY)
    }

    /**
     * Third step. It follows the bird step's pattern but has a single optional picture key, p.
     */
    private fun loadspeciesmamals() {
        ServerAPI(this.context, object : GGAsyncTaskListener_v2 {
            override fun onFinishedTask(result: GGAsyncTaskResult?) {
                if (result != null && result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                    try {
                        val resObj = result.data as JSONArray

                        ldb.db.beginTransaction()
                        ldb.deleteTableData(LocalDB.T_SPECIEMAMALS)
                        for (x in 0..resObj.length()-1) {
                            val bObj = resObj.getJSONObject(x)

                            ldb.db.insert(LocalDB.T_SPECIEMAMALS, null, ContentValues().apply {
                                put(LocalDB.COL_SPECIEMAMAL_SERVID, bObj.getLong("i"))
                                put(LocalDB.COL_SPECIEMAMAL_NAME, bObj.getString("n"))
                                put(LocalDB.COL_SPECIEMAMAL_SCNAME, bObj.getString("s"))
                                put(LocalDB.COL_SPECIEMAMAL_POS, bObj.getInt("o"))
                                // A null or missing p leaves the picture column unset, while a
                                // missing i, n, s or o aborts the step.
                                if (!bObj.isNull("p")) put(LocalDB.COL_SPECIEMAMAL_PICFILE, bObj.getString("p"))
                            })
                        }
                        ldb.db.setTransactionSuccessful()
                        ldb.db.endTransaction()
                        loadspeciesturtles()
                    } catch (e: JSONException) {
                        GGLogger.log_exception(this::class.java, e)
                        ldb.db.endTransaction()
                        closelocaldb()
                        resultCallback(false, -99)
                    }
                } else {
                    closelocaldb()
                    resultCallback(false, -99)
                }
            }

            override fun updateMessage(msg: String?) {

            }
        }).axecuteAsync("mapi/ausr/specmammals/", "", ServerAPI.RETURN_JSONARRAY)
    }

    /**
     * Last step, started only after the mammal rows are committed. Its success path is the only
     * place in the chain that reports (true, 0).
     */
    private fun loadspeciesturtles() {
        ServerAPI(this.context, object : GGAsyncTaskListener_v2 {
            override fun onFinishedTask(result: GGAsyncTaskResult?) {
                if (result != null && result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                    try {
                        val resObj = result.data as JSONArray

                        ldb.db.beginTransaction()
                        ldb.deleteTableData(LocalDB.T_SPECIESTURTLES)
                        for (x in 0..resObj.length()-1) {
                            val bObj = resObj.getJSONObject(x)

                            ldb.db.insert(LocalDB.T_SPECIESTURTLES, null, ContentValues().apply {
                                put(LocalDB.COL_SPECIETURTLE_SERVID, bObj.getLong("i"))
                                put(LocalDB.COL_SPECIETURTLE_NAME, bObj.getString("n"))
                                put(LocalDB.COL_SPECIETURTLE_SCNAME, bObj.getString("s"))
                                put(LocalDB.COL_SPECIETURTLE_POS, bObj.getInt("o"))
                                if (!bObj.isNull("p")) put(LocalDB.COL_SPECIETURTLE_PICFILE, bObj.getString("p"))
                            })
                        }
                        ldb.db.setTransactionSuccessful()
                        ldb.db.endTransaction()
                        // The transaction is already committed here. The database is closed before
                        // onresult runs, as on every other path that ends the chain except the 403
                        // branch of syncdata.
                        closelocaldb()
                        resultCallback(true, 0)
                    } catch (e: JSONException) {
                        GGLogger.log_exception(this::class.java, e)
                        ldb.db.endTransaction()
                        closelocaldb()
                        resultCallback(false, -99)
                    }
                } else {
                    closelocaldb()
                    resultCallback(false, -99)
                }
            }

            override fun updateMessage(msg: String?) {

            }
        }).axecuteAsync("mapi/ausr/specturtles/", "", ServerAPI.RETURN_JSONARRAY)
    }
}
