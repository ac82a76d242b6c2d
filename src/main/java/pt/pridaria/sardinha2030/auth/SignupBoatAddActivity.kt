/*
 * Registers a boat for the signed-in user. After checking that the name, plate and CFR fields are
 * filled, it posts them to the boat endpoint. On success it writes a local boats row carrying the
 * server id, then goes to SignupBoatsActivity. The request needs a stored AppSession, whose userid
 * is passed to the LocalDB opened for the insert. Replies follow the handled-flag pattern of the
 * other account screens: success, error code 1 with its own message, and the generic network error
 * for everything else.
 */
package pt.pridaria.sardinha2030.auth

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import org.json.JSONException
import org.json.JSONObject

import pt.cytafen.core.ggutils.GGLogger
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener_v2
import pt.cytafen.core.ggutils.server.GGAsyncTaskResult
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.server.ServerAPI
import pt.pridaria.sardinha2030.utils.AppSession

class SignupBoatAddActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_addboat)
        val et_bname = findViewById<EditText>(R.id.et_bname)
        val et_bplate = findViewById<EditText>(R.id.et_bplate)
        val et_bcfr = findViewById<EditText>(R.id.et_bcfr)

        val activity = this
        val bt_continue = findViewById<Button>(R.id.bt_continue)
        bt_continue.setOnClickListener {
            // The check trims first, so a field holding only spaces is rejected.
            if (et_bname.text.trim().isEmpty() || et_bplate.text.trim().isEmpty() || et_bcfr.text.trim().isEmpty()) {
                Snackbar.make(et_bname, R.string.generic_mandatoryfields, Snackbar.LENGTH_LONG).show()
            } else {
                val postinfo = JSONObject()
                try {
                    postinfo.put("bn", et_bname.text.trim())
                    postinfo.put("bp", et_bplate.text.trim())
                    postinfo.put("bc", et_bcfr.text.trim())
                } catch (e: JSONException) {
                    GGLogger.log_exception(activity.javaClass, e)
                    return@setOnClickListener
                }

                // With no stored session the tap does nothing at all: no request is sent and no
                // message is shown.
                val session = AppSession.getSession(applicationContext)
                if (session != null) {
                    ServerAPI(activity, object : GGAsyncTaskListener_v2 {
                        override fun updateMessage(msg: String?) {}
                        override fun onFinishedTask(result: GGAsyncTaskResult?) {
                            var handeled = false
                            if (result != null) {
                                if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                                    try {
                                        val json_obj = result.data as JSONObject
                                        // Read before the database opens, so a missing id
                                        // leaves nothing open.
                                        val servid = json_obj.getLong("i")
                                        // The LocalDB is built with the userid of the session read
                                        // at tap time, which this callback captured.
                                        val ldb = LocalDB(applicationContext, session.userid, true)
                                        val sq = ldb.getDB()
                                        val cv = ContentValues().apply {
                                            put(LocalDB.COL_BOAT_SERVID, servid)
                                            // Field values are read from the views again when the
                                            // reply arrives, not taken from the posted JSON. Edits
                                            // made while the request was running therefore end up
                                            // in the local row.
                                            put(LocalDB.COL_BOAT_NAME, et_bname.text.toString().trim())
                                            put(LocalDB.COL_BOAT_PLATE, et_bplate.text.toString().trim())
                                            put(LocalDB.COL_BOAT_CFR, et_bcfr.text.toString().trim())
                                        }
                                        // The row pairs the server's id from "i" with the local
                                        // copies of name, plate and CFR.
                                        sq.insert(LocalDB.T_BOATS, null, cv)
                                        ldb.close()

                                        // Once the row is stored, control goes to
                                        // SignupBoatsActivity and this screen finishes, so
                                        // pressing back does not reopen the form.
                                        val i =
                                            Intent(applicationContext, SignupBoatsActivity::class.java)
                                        activity.startActivity(i)
                                        activity.finish()
                                        handeled = true
                                    } catch (e: JSONException) {
                                        GGLogger.log_exception(this::class.java, e)
                                    }
                                }
                                // Error code 1 gets its own "Código inválido" message. Any other
                                // error code, a null result or a malformed success reply falls
                                // through to the generic network message.
                                if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.ERROR && result.errorCode == 1) {
                                    Snackbar.make(
                                        et_bname,
                                        "Código inválido",
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                    handeled = true
                                }
                            }
                            if (!handeled) {
                                Snackbar.make(
                                    et_bname,
                                    R.string.generic_network_error,
                                    Snackbar.LENGTH_LONG
                                ).show()
                            }
                        }
                    }).axecuteAsync(
                        "mapi/ausr/uboatadd/",
                        postinfo.toString(),
                        ServerAPI.RETURN_JSONOBJECT
                    )
                }
            }
        }
    }
}
