/*
 * Lets a new user type a confirmation code and checks it against the server. The registration id
 * and confirmation token come from the launching intent. On a successful reply the session token
 * and user id are stored through AppSession, and the user is sent to SignupBoatAddActivity to add
 * boats. A server error with code 1 shows an invalid-code message. Every other outcome, including
 * a null result or a malformed success reply, shows the generic network error.
 */
package pt.pridaria.sardinha2030.auth

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONException
import org.json.JSONObject
import pt.cytafen.core.ggutils.GGLogger
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener_v2
import pt.cytafen.core.ggutils.server.GGAsyncTaskResult
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.server.ServerAPI
import pt.pridaria.sardinha2030.utils.AppSession
import android.content.Intent

class SignupConfirmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_confirm)
        val activity: Context = this
        val confirfmtoken = intent.getStringExtra("confirmtoken")
        // A missing registid extra yields -1, which is posted to the server unchanged.
        val regId = intent.getLongExtra("registid", -1)
        val etcode = findViewById<EditText>(R.id.et_code)
        findViewById<Button>(R.id.bt_continue).setOnClickListener { view ->
            //Valida se o campo não está vazio
            if (etcode.text.trim().length == 0) {
                Snackbar.make(etcode, R.string.generic_mandatoryfields, Snackbar.LENGTH_LONG).show()
                return@setOnClickListener
            }

            //Valida o codigo de confirmação
            val postinfo = JSONObject()
            try {
                postinfo.put("ti", regId)
                postinfo.put("cu", etcode.text.toString().trim())
                postinfo.put("ct", confirfmtoken)
            } catch (ex: JSONException) {
                GGLogger.log_exception(javaClass, ex)
                return@setOnClickListener
            }
            ServerAPI(activity, object : GGAsyncTaskListener_v2 {
                override fun updateMessage(message: String) {}
                override fun onFinishedTask(result: GGAsyncTaskResult?) {
                    if (result != null) {
                        //Obtem o token e redirecciona para continuar o registo (adicionar embarcações)
                        if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.SUCCESS)
                            try {
                                val jsinfo = result.data as JSONObject
                                AppSession.setSession(activity.applicationContext, jsinfo.getString("st"), jsinfo.getLong("ui"))
                                startActivity(Intent(activity.applicationContext, SignupBoatAddActivity::class.java))
                                // finish() drops the confirm screen from the back stack, and the
                                // return skips both error snackbars below.
                                finish()
                                return
                            } catch (ex: JSONException) {
                                GGLogger.log_exception(javaClass, ex)
                            }
                        //Código inválido
                        if (result.status == GGAsyncTaskResult.RESPONSE_STATUS.ERROR && result.errorCode == 1) {
                            Snackbar.make(etcode, "Código inválido", Snackbar.LENGTH_LONG).show()
                            return
                        }
                    }
                    Snackbar.make(etcode, R.string.generic_network_error, Snackbar.LENGTH_LONG).show()
                }
            }).axecuteAsync("mapi/usr/registconf/", postinfo.toString(), ServerAPI.RETURN_JSONOBJECT)
        }
    }
}
