/*
 * Collects name, phone, email and password for a new account and posts them as JSON to the
 * registration endpoint. On success it opens SignupConfirmActivity, carrying the token and id the
 * server returned. Validation, request and reply handling follow the login screen's pattern. Every
 * field must be non-blank, and any reply that is neither a success nor error code 2 ends in the
 * generic network message.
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
import pt.pridaria.sardinha2030.server.ServerAPI

class SignupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        val activity = this
        val bt_login = findViewById<Button>(R.id.bt_login)
        bt_login.setOnClickListener {
            val i = Intent(activity.applicationContext, LoginActivity::class.java)
            activity.startActivity(i)
            // Finishing here keeps only one of the login and signup screens on the back stack.
            activity.finish()
        }
        val et_name = findViewById<EditText>(R.id.et_name)
        val et_phone = findViewById<EditText>(R.id.et_phone)
        val et_email = findViewById<EditText>(R.id.et_email)
        val et_pwd = findViewById<EditText>(R.id.et_pwd)
        val bt_continue = findViewById<Button>(R.id.bt_continue)
        bt_continue.setOnClickListener {
            // All four fields are required, and the check uses trimmed text, so input made only of
            // whitespace is rejected.
            if (et_name.text.trim().isEmpty() || et_phone.text.trim().isEmpty() || et_email.text.trim().isEmpty() || et_pwd.text.trim().isEmpty()) {
                Snackbar.make(et_email, R.string.generic_mandatoryfields, Snackbar.LENGTH_LONG).show()
            } else {
                val postinfo = JSONObject()
                try {
                    postinfo.put("n", et_name.text.toString().trim())
                    // The trimmed phone gets a fixed prefix, so typing " 912345678 " sends
                    // "+351912345678". Whether the number is valid is left to the server, whose
                    // error code 2 is shown as an invalid phone.
                    postinfo.put("p", "+351" + et_phone.text.toString().trim())
                    postinfo.put("e", et_email.text.toString().trim())
                    postinfo.put("pw", et_pwd.text.toString().trim())
                } catch (e: JSONException) {
                    GGLogger.log_exception(activity.javaClass, e)
                    return@setOnClickListener
                }

                ServerAPI(activity, object : GGAsyncTaskListener_v2 {
                    override fun updateMessage(msg: String?) {}
                    override fun onFinishedTask(result: GGAsyncTaskResult?) {
                        var handeled = false
                        if (result != null) {
                            if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS) {
                                try {
                                    val json_obj = result.data as JSONObject
                                    val i = Intent(activity.applicationContext, SignupConfirmActivity::class.java)
                                    // The "tc" string and the "ti" long become the "confirmtoken"
                                    // and "registid" extras that SignupConfirmActivity receives. A
                                    // missing key throws JSONException before startActivity, so
                                    // the user stays on this screen and sees the network error.
                                    i.putExtra("confirmtoken", json_obj.getString("tc"))
                                    i.putExtra("registid", json_obj.getLong("ti"))
                                    activity.startActivity(i)
                                    activity.finish()
                                    handeled = true
                                } catch (e: JSONException) {
                                    GGLogger.log_exception(this::class.java, e)
                                }
                            }
                            // Error code 2 gets the localized invalid-phone string, and any other
                            // error code falls through to the generic message.
                            if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.ERROR && result.errorCode == 2) {
                                Snackbar.make(et_name, activity.getString(R.string.regist_error_invalidphone), Snackbar.LENGTH_LONG).show()
                                handeled = true
                            }
                        }
                        if (!handeled) {
                            Snackbar.make(et_name, R.string.generic_network_error, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }).axecuteAsync("mapi/usr/regist/", postinfo.toString(), ServerAPI.RETURN_JSONOBJECT)
            }
        }
    }
}
