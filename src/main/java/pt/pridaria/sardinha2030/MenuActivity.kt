/*
 * Menu screen with a close button and a log-off button. Close finishes with the default result, so
 * MainActivity does nothing. Log-off clears the stored session and returns RESULT_OK, which
 * MainActivity handles by restarting from StartActivity.
 */
package pt.pridaria.sardinha2030

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import pt.pridaria.sardinha2030.utils.AppSession

class MenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_logoff).setOnClickListener {
            AppSession.clearSession(this)
            this.setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
