/*
 * Signs a user in. It checks that email and password are filled, then posts them as JSON to the
 * login endpoint through ServerAPI. On success it saves the returned session values with
 * AppSession and moves on to StartActivity. Every reply is resolved in onFinishedTask, where a
 * handled flag decides whether the generic network error is shown. The register button replaces
 * this screen with SignupActivity.
 */
package pt.pridaria.sardinha2030.auth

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
import pt.pridaria.sardinha2030.StartActivity
import pt.pridaria.sardinha2030.server.ServerAPI
import pt.pridaria.sardinha2030.utils.AppSession

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val activity = this
        val bt_regist = findViewById<Button>(R.id.bt_regist)
        bt_regist.setOnClickListener {
            val i = Intent(activity.applicationContext, SignupActivity::class.java)
            activity.startActivity(i)
            // Finishing removes login from the back stack, so pressing back on the signup screen
            // does not return here.
            activity.finish()
        }
        val et_email = findViewById<EditText>(R.id.et_email)
        val et_pass = findViewById<EditText>(R.id.et_pass)
        val bt_continue = findViewById<Button>(R.id.bt_continue)
        bt_continue.setOnClickListener {
            // The check uses trimmed text, so a field holding only spaces counts as empty.
            if (et_email.text.trim().isEmpty() || et_pass.text.trim().isEmpty()) {
                Snackbar.make(et_email, R.string.generic_mandatoryfields, Snackbar.LENGTH_LONG).show()
            } else {
                val postinfo = JSONObject()
                try {
                    // Both values are sent trimmed, so a password with leading or trailing spaces
                    // goes out without them.
                    postinfo.put("e", et_email.text.toString().trim())
                    postinfo.put("p", et_pass.text.toString().trim())
                } catch (e: JSONException) {
                    GGLogger.log_exception(activity.javaClass, e)
                    return@setOnClickListener
                }

                ServerAPI(activity, object : GGAsyncTaskListener_v2 {
                    override fun updateMessage(msg: String?) {}
                    override fun onFinishedTask(result: GGAsyncTaskResult?) {
                        // This stays false for a null result, for any error code other than 1, and
                        // for a success whose JSON lacks the expected keys. All of those end in
                        // the generic network message.
                        var handeled = false
                        if (result != null) {
                            if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                                try {
                                    val json_obj = result.data as JSONObject
                                    // The string under "lt" and the long under "ui" are saved as
                                    // the session before navigating. If either key is missing,
                                    // getString or getLong throws JSONException, and no navigation
                                    // happens.
                                    AppSession.setSession(activity.applicationContext, json_obj.getString("lt"), json_obj.getLong("ui"))
                                    val i = Intent(activity.applicationContext, StartActivity::class.java)
                                    activity.startActivity(i)
                                    activity.finish()
                                    handeled = true
                                } catch (e: JSONException) {
                                    GGLogger.log_exception(this::class.java, e)
                                }
                            }
                            if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.ERROR && result.errorCode == 1) {
                                Snackbar.make(et_email, "Credenciais inválidas", Snackbar.LENGTH_LONG).show()
                                handeled = true
                            }
                        }
                        if (!handeled) {
                            Snackbar.make(et_email, R.string.generic_network_error, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }).axecuteAsync("mapi/usr/loguspwd/", postinfo.toString(), ServerAPI.RETURN_JSONOBJECT)
            }
        }
    }
}
