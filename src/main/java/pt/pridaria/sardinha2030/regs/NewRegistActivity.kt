/*
 * Opens a boat's registration menu from the "eboatid" extra, shows that boat's name in the title,
 * and starts the accidental-capture first step for the same boat. The name is read once from a
 * LocalDB opened for the session's user and closed at once.
 */
package pt.pridaria.sardinha2030.regs

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.regs.acident.AcidentalCaptStep1Activity
import pt.pridaria.sardinha2030.utils.AppSession

class NewRegistActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newregist)

        //Bundle
        val botid = intent.getLongExtra("eboatid", -1)

        //Sessão
        val sess = AppSession.getSession(this)
        // With no session the title keeps its layout text, but both buttons are still wired.
        sess?.let { s ->
            //local DB
            val ldb = LocalDB(this, s.userid)
            findViewById<TextView>(R.id.tv_title).text =
                "EMBARCAÇÃO ${ldb.boatname(botid)}"
            ldb.close()
        }

        //VOLTAR
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }
        //BT REGISTO ACIDENTAL
        findViewById<ImageButton>(R.id.ib_regcaptacid).setOnClickListener {
            val regscaptacid = Intent(this, AcidentalCaptStep1Activity::class.java)
            // The boat id is passed on as received; it is -1 when the extra was absent.
            regscaptacid.putExtra("eboatid", botid)
            startActivity(regscaptacid)
        }
    }

}
