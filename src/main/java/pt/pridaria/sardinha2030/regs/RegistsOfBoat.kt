/*
 * Lists the registrations of the boat given by the "eboatid" extra, titled with that boat's name.
 * A LocalDB opened for the session user supplies both the name and the adapter's data. It is kept
 * as a field and closed in onPause.
 */
package pt.pridaria.sardinha2030.regs

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.adapts.RegistAdapter
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession

class RegistsOfBoat : AppCompatActivity() {

    /**
     * Null when there was no session; onPause then has nothing to close.
     */
    private var ldb: LocalDB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regsfromboat)

        //BOTID
        val botid = intent.getLongExtra("eboatid", -1)

        AppSession.getSession(this)?.let { session ->
            //ldb
            ldb = LocalDB(this, session.userid).apply {

                findViewById<TextView>(R.id.tv_title).text =
                    "EMBARCAÇÃO ${this.boatname(botid)}"

                // The qualified this is needed because, inside apply, this refers to the LocalDB.
                this@RegistsOfBoat.findViewById<RecyclerView>(R.id.rv_itens)
                    .adapter = RegistAdapter(this.registsfrom(botid))

            }


        }

        //voltar
        findViewById<ImageButton>(R.id.ib_back)
            .setOnClickListener { finish() }

    }

    /**
     * Closes the database opened in onCreate.
     */
    override fun onPause() {
        ldb?.close()
        super.onPause()
    }

}
