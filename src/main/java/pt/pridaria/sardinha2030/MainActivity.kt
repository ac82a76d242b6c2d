/*
 * Shows the signed-in user's boats from the local database as a list, with buttons to see a boat's
 * records or add a new one. A menu button opens MenuActivity for a result; a RESULT_OK reply
 * restarts the app from StartActivity and closes this screen. The list is built only when a stored
 * session exists, from a cursor that the database returns. onDestroy closes that cursor first and
 * then the database.
 */
package pt.pridaria.sardinha2030

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import pt.pridaria.sardinha2030.adapts.BoatsAdapter
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.regs.NewRegistActivity
import pt.pridaria.sardinha2030.regs.RegistsOfBoat
import pt.pridaria.sardinha2030.utils.AppSession

class MainActivity : AppCompatActivity() {

    private var ldb: LocalDB? = null

    private var menuresult: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The launcher is registered in onCreate, before the activity starts, as the result API
        // requires. RESULT_OK comes from the menu's log-off, which has already cleared the
        // session, so StartActivity finds no session and goes to login.
        menuresult =
            this.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // relogar
                    startActivity(Intent(applicationContext, StartActivity::class.java))
                    // Finishing removes this list, and its open database, from the back stack once
                    // the app restarts.
                    finish()
                }
            }

        val ibmenu = findViewById<ImageButton>(R.id.ib_menu)

        ibmenu.setOnClickListener {
            menuresult?.launch(Intent(this, MenuActivity::class.java))
        }

        val rvboats = findViewById<RecyclerView>(R.id.rv_boats)

        val sess = AppSession.getSession(this)
        // Without a session no adapter is set, so the list stays empty.
        if (sess != null) {
            // onDestroy closes this database, with the adapter's cursor, and sets it back to null.
            // It is opened with the session's user id.
            if (ldb == null) {
                ldb = LocalDB(this, sess.userid, true)
            }
            // BoatsAdapter passes "hist" or "add" with the boat's row id; any value other than
            // "hist" opens the new-record screen.
            rvboats.adapter = BoatsAdapter(ldb!!.getboats()) { typ, id ->
                if (typ == "hist") {
                    val it = Intent(applicationContext, RegistsOfBoat::class.java)
                    it.putExtra("eboatid", id)
                    startActivity(it)
                } else {
                    val it = Intent(applicationContext, NewRegistActivity::class.java)
                    it.putExtra("eboatid", id)
                    startActivity(it)
                }
            }

        }
    }

    override fun onDestroy() {
        (findViewById<RecyclerView>(R.id.rv_boats).adapter as? BoatsAdapter)?.itens?.close()
        ldb?.close()
        ldb = null
        super.onDestroy()
    }
}
