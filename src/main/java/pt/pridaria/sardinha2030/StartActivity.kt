/*
 * Entry screen that waits 500 ms on the main looper and then reads the stored session. With no
 * session it opens login. With a session it first runs Syncker's syncdata, and the callback then
 * either sends the user to login or calls startapp. startapp picks the first screen from the local
 * database. Each branch finishes this activity, so Back never returns to the splash.
 */
package pt.pridaria.sardinha2030

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import pt.pridaria.sardinha2030.auth.LoginActivity
import pt.pridaria.sardinha2030.auth.SignupBoatAddActivity
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.server.Syncker
import pt.pridaria.sardinha2030.utils.AppSession

class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        Handler(Looper.getMainLooper()).postDelayed({
            val sess = AppSession.getSession(this)
            if (sess != null) {
                // Data is synced before entering the app. Only a refused token (error code 1)
                // clears the session and goes to login. Any other result, including other
                // failures such as no server, continues with local data.
                Syncker(this) { success, error ->
                    if (!success && error == 1) {
                        AppSession.clearSession(applicationContext)
                        startActivity(Intent(applicationContext, LoginActivity::class.java))
                        finish()
                    } else {
                        startapp(sess)
                    }
                }.syncdata()
            } else {
                startActivity(
                    Intent(this, LoginActivity::class.java)
                )
                finish()
            }
        }, 500)
    }


    private fun startapp(sess: AppSession) {

        // A user whose local database holds no boats is sent to add one first; anyone with at
        // least one boat goes to the boat list.
        if (LocalDB(this, sess.userid).hasboats()) {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
        } else {
            startActivity(
                Intent(this, SignupBoatAddActivity::class.java)
            )

        }

        // Finishing here covers both branches above, so neither target screen has this splash
        // beneath it.
        finish()

    }
}
