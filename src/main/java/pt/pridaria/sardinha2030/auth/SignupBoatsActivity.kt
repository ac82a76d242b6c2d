/*
 * Shows the signed-in user's boats from that user's local database during signup, and lets the
 * user either add another boat or finish signup. onCreate opens a LocalDB for the session's user
 * id and hands its boat cursor to a BoatsAdapter, which reads from it while the screen is alive.
 * onDestroy then closes that cursor and the database. Both buttons start the next screen and
 * finish this one, so Back does not return here.
 */
package pt.pridaria.sardinha2030.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.adapts.BoatsAdapter
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession

class SignupBoatsActivity : AppCompatActivity() {
    private var ldb: LocalDB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_boats)
        val activity: Context = this
        val rvboats = findViewById<RecyclerView>(R.id.rv_boats)
        val session = AppSession.getSession(activity)
        // Without a session no database is opened and the list gets no adapter; onDestroy
        // tolerates this through its safe cast and null checks.
        if (session != null) {
            if (ldb == null)
                ldb = LocalDB(activity, session.userid, true)
            val cursor = ldb!!.getboats()
            rvboats.adapter = BoatsAdapter(cursor, null)
        }

        //Adicionar mais barcos
        findViewById<Button>(R.id.bt_addmore).setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, SignupBoatAddActivity::class.java))
            finish()
        })

        //Concluir
        findViewById<Button>(R.id.bt_continue).setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, SignupCompleteActivity::class.java))
            finish()
        })
    }

    override fun onDestroy() {
        // Closes the adapter's cursor, then clears the reference after closing so ldb never points
        // at a closed database.
        (findViewById<RecyclerView>(R.id.rv_boats).adapter as? BoatsAdapter)?.itens?.close()
        ldb?.close()
        ldb = null
        super.onDestroy()
    }
}
