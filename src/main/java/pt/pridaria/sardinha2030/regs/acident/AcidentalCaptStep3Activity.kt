/*
 * Final step of the accidental-capture flow: it shows the records passed as a JSON array in
 * "allregs" in a list and puts the boat name in the title. The list and title are set only when
 * the boat id is positive, the array extra is present and a session exists. The back and continue
 * buttons both just close the screen. The local database is used only to look up the boat name and
 * is closed when the screen is paused.
 */
package pt.pridaria.sardinha2030.regs.acident

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONArray
import org.json.JSONException

import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.adapts.RegistAdapter
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession

class AcidentalCaptStep3Activity : AppCompatActivity() {

    private var ldb: LocalDB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regs_acidentalcaptstep3)

        val evtcontext = this
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { evtcontext.finish() }
        // Continue only closes the screen, since step 2 has already inserted the record before
        // opening this one.
        findViewById<Button>(R.id.bt_continue).setOnClickListener { evtcontext.finish() }

        val botid: Long = intent.getLongExtra("eboatid",-1)
        if (botid > 0){
            val datalist: String? = intent.getStringExtra("allregs")
            if (datalist != null) {
                val tmpsess: AppSession? = AppSession.getSession(this)
                if (tmpsess != null) {
                    if (this.ldb == null) this.ldb = LocalDB(this, tmpsess.userid)
                    val tvtitle: TextView = findViewById(R.id.tv_title)
                    tvtitle.text = "EMBARCAÇÃO ${this.ldb?.boatname(botid)} | REGISTO CAPTURA ACIDENTAL"
                    try {
                        val arrayjson = JSONArray(datalist)
                        // The parsed array is handed to RegistAdapter as is, one entry per record.
                        findViewById<RecyclerView>(R.id.rv_itens).adapter = RegistAdapter(arrayjson)
                    }catch (e: JSONException){
                        GGLogger.log_exception(this.javaClass,e)
                        finish()
                    }
                }
            }
        }
    }

    override fun onPause() {
        // The database is needed only for the title lookup in onCreate, so it is closed as soon as
        // the screen pauses.
        this.ldb?.close()
        super.onPause()
    }
}
