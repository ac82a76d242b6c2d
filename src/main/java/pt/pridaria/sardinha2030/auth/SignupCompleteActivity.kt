/*
 * Shows the signup-completed screen, then after a fixed 1500 ms delay posted on the main looper
 * opens MainActivity and finishes itself, so Back does not return to this screen.
 */
package pt.pridaria.sardinha2030.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import pt.pridaria.sardinha2030.MainActivity
import pt.pridaria.sardinha2030.R

class SignupCompleteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_completed)
        val activity: Context = this
        // Redirectiona para a activdade principal após 1.5s
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            startActivity(Intent(activity, MainActivity::class.java))
            finish()
        }, 1500)
    }
}
