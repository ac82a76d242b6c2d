/*
 * Sends a JSON POST to the server and turns the reply into a GGAsyncTaskResult. backgroundTask
 * takes the path, body and wanted result shape from its arguments and passes them to postdata.
 * postdata gets its headers from postHeaders, posts the body and reads the reply envelope. A reply
 * with status 1 becomes a success that carries its result field, any other status goes through
 * buildErrorObj, and a missing reply or a body that can't be parsed ends as a connection error.
 */
package pt.pridaria.sardinha2030.server

import android.content.Context
import android.util.Pair
import org.json.JSONException
import org.json.JSONObject
import pt.cytafen.core.ggutils.GGLogger
import pt.cytafen.core.ggutils.server.GGAsyncExecutor
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener_v2
import pt.cytafen.core.ggutils.server.GGAsyncTaskResult
import pt.cytafen.core.ggutils.server.GGHTTPClient
import pt.pridaria.sardinha2030.utils.AppSession

class ServerAPI(ctx: Context, callback: GGAsyncTaskListener_v2): GGAsyncExecutor (callback) {

    companion object {
        /**
         * Base URL that the "mapi/..." paths join. The JVM property sardinha2030.serverurl points
         * runs and tests at another server, such as the stand-in in stubs/server.
         */
        val SERVERURL: String get() = System.getProperty("sardinha2030.serverurl", "https://server.example/")

        /**
         * These are the values for the third task argument. Any value other than these two makes
         * postdata read result as a string.
         */
        const val RETURN_JSONOBJECT = "JSOBJECT"
        const val RETURN_JSONARRAY = "JSARRAY"
    }

    var context: Context = ctx

    /**
     * Needs at least two arguments, the path and then the body. The third argument is optional and
     * defaults to an object result.
     */
    override fun backgroundTask(vararg params: String?): GGAsyncTaskResult? {
        val path = params[0]
        val data = params[1]
        val returnobj = if (params.size > 2) params[2]!! else RETURN_JSONOBJECT

        return postdata (path, data, returnobj)
    }

    /**
     * Both JSON headers are always sent. The two token headers are added only when ignoreauth is
     * false and a session exists, so with no session the request is sent without them.
     */
    private fun postHeaders (ignoreauth: Boolean = false): ArrayList<Pair<String, String>> {
        val headers = arrayListOf (
            Pair<String, String>("Content-Type", "application/json"),
            Pair<String, String>("Accept", "application/json") )

        if (!ignoreauth) {
            val session = AppSession.getSession(context)
            if (session != null) {
                headers.add (Pair<String, String>("WWW-Authenticate", "Token"))
                headers.add (Pair<String, String>("Authorization", "Token ${session.sesstoken}"))
            }
        }
        return headers
    }

    /**
     * Reads a reply shaped as {"error":{"code":n,"extra":...}}. extra becomes null when it is JSON
     * null or absent, and a missing error object or code gives code -99.
     */
    private fun buildErrorObj (resObj: JSONObject): GGAsyncTaskResult {
        try {
            val errorOBJ = resObj.getJSONObject("error")
            return GGAsyncTaskResult.newErrorResponse(errorOBJ.getInt("code"), if (errorOBJ.isNull("extra")) null else errorOBJ.getString("extra"))
        } catch (e: JSONException) {
            GGLogger.log_exception (this.javaClass, e)
            return GGAsyncTaskResult.newErrorResponse(-99, "Unown error")
        }
    }

    private fun postdata (method: String?, jsondata: String?, typeOBJ: String): GGAsyncTaskResult {
        var httpRes = GGHTTPClient.post("${SERVERURL}${method}", jsondata, this.postHeaders())

        if (httpRes != null) {
            // A 403 is reported as an ERROR with code 0, which Syncker uses to tell a forbidden
            // request apart from other failures (a connection error also has code 0, but its own status).
            if (httpRes.first != null && httpRes.first == 403) {
                return GGAsyncTaskResult.newErrorResponse(0, "HTTP ERROR 403: Forbidden")
            } else {
                try {
                    // Every status other than 403 still has its body parsed, so the reply's status
                    // field decides the outcome. A body that fails to parse is logged and falls
                    // through to the connection error below.
                    val resObj = JSONObject(httpRes.second)
                    // For example, {"status":1,"result":[...]} with RETURN_JSONARRAY returns that
                    // array, while {"status":1,"result":null} succeeds with null data whatever
                    // shape was asked for.
                    if (resObj.getInt("status") == 1) {
                        if (resObj.isNull("result")) {
                            return GGAsyncTaskResult.newSuccessResponse(null)
                        } else {
                            if (typeOBJ == RETURN_JSONARRAY) {
                                return GGAsyncTaskResult.newSuccessResponse(resObj.getJSONArray("result"))
                            } else if (typeOBJ == RETURN_JSONOBJECT) {
                                return GGAsyncTaskResult.newSuccessResponse(resObj.getJSONObject("result"))
                            } else {
                                return GGAsyncTaskResult.newSuccessResponse(resObj.getString("result"))
                            }
                        }
                    } else {
                        return buildErrorObj(resObj)
                    }
                } catch (e: JSONException) {
                    GGLogger.log_exception (this.javaClass, e)
                }
            }
        }
        return GGAsyncTaskResult.newConnErrorResponse()
    }
}
