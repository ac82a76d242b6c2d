/*
 * Second step of recording an accidental capture: it takes a boat id and the earlier form JSON
 * from the intent, lets the user pick a species from a list chosen by the form's "at" value, and
 * reads the counts typed as lived and died. On continue it stores the completed JSON as one row in
 * the local registry table and opens step 3 with that record in a one-element array. formdata is
 * the state shared by the handlers: the dialog callbacks set "sp" and "sp_name", and the continue
 * handler checks "sp" and adds "nl" and "nd". The species and continue buttons are wired up only
 * when the boat id is positive, prevdata is present and a session exists.
 */
package pt.pridaria.sardinha2030.regs.acident

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.dialogs.FakeDropdownDialog
import pt.pridaria.sardinha2030.utils.AppSession

class AcidentalCaptStep2Activity : AppCompatActivity() {

    private var ldb: LocalDB? = null
    /**
     * Starts as an empty object and is replaced by the parsed prevdata, so fields from step 1 such
     * as "at" come through to this screen.
     */
    var formdata = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regs_acidentalcaptstep2)
        val etlived: EditText = findViewById(R.id.et_lived)
        val etdied: EditText = findViewById(R.id.et_died)
        val btselspecie: Button = findViewById(R.id.bt_selectspecie)
        val evtcontext: AcidentalCaptStep2Activity = this

        val backbt: ImageButton = findViewById(R.id.ib_back)
        backbt.setOnClickListener {
            evtcontext.finish()
        }

        // A missing extra yields -1, which fails the positive check below and leaves the form
        // without handlers.
        val botid: Long = intent.getLongExtra("eboatid",-1)
        if (botid > 0){
            val tmpdata: String? = intent.getStringExtra("prevdata")
            if (tmpdata != null) {
                try {
                    // Unreadable prevdata is logged and the screen is asked to close.
                    formdata = JSONObject(tmpdata)
                } catch (e: JSONException) {
                    GGLogger.log_exception(this.javaClass,e)
                    finish()
                }

                val tmpsess: AppSession? = AppSession.getSession(this)
                if (tmpsess != null) {
                    // The database is opened for the session's user id and kept until onDestroy,
                    // because the species dialogs and the insert both use it later.
                    if (this.ldb == null) this.ldb = LocalDB(this, tmpsess.userid)
                    val tvtitle: TextView = findViewById(R.id.tv_title)
                    tvtitle.text  = "EMBARCAÇÃO ${this.ldb?.boatname(botid)} | REGISTO CAPTURA ACIDENTAL"
                    btselspecie.setOnClickListener {
                        // The form's "at" value picks the list: 1 gives mammals, 2 birds and 3
                        // turtles, and any other value opens no dialog. Every callback writes the
                        // same keys, so a later pick replaces an earlier one.
                        when(formdata.getInt("at")){
                            1 -> FakeDropdownDialog.newInstance("Selecione o nome de espécie de mamífero", this.ldb!!.speciesmamals(), object : FakeDropdownDialog.OnConfirmListenner{
                                override fun onSelect(id: Long, name: String) {
                                    formdata.put("sp",id)
                                    formdata.put("sp_name",name)
                                    btselspecie.text = name
                                }
                            }).show(supportFragmentManager,"FakeDropdownDialog")
                            2 -> FakeDropdownDialog.newInstance("Selecione o nome de espécie de ave", this.ldb!!.speciesbirds(), object : FakeDropdownDialog.OnConfirmListenner{
                                override fun onSelect(id: Long, name: String) {
                                    formdata.put("sp",id)
                                    formdata.put("sp_name",name)
                                    btselspecie.text = name
                                }
                            }).show(supportFragmentManager,"FakeDropdownDialog")
                            3 -> FakeDropdownDialog.newInstance("Selecione o nome de espécie de tartaruga", this.ldb!!.speciesturtles(), object : FakeDropdownDialog.OnConfirmListenner{
                                override fun onSelect(id: Long, name: String) {
                                    formdata.put("sp",id)
                                    formdata.put("sp_name",name)
                                    btselspecie.text = name
                                }
                            }).show(supportFragmentManager,"FakeDropdownDialog")
                        }
                    }

                    findViewById<Button>(R.id.bt_continue).setOnClickListener {
                        try {
                            // A blank field makes toInt throw NumberFormatException, which is
                            // caught below and ends at the snackbar.
                            val nlive = etlived.text.toString().toInt()
                            val ndied = etdied.text.toString().toInt()
                            // An empty or non-numeric field throws before this check; a negative
                            // count, no animal counted or no species chosen also ends at the snackbar.
                            if (nlive >= 0 && ndied >= 0 && nlive + ndied > 0 && formdata.has("sp")) {
                                formdata.put("nl",nlive)
                                formdata.put("nd",ndied)

                                // The whole form, including "sp_name", "nl" and "nd", is stored as
                                // one JSON text column next to the boat id.
                                val sqldb = this.ldb!!.getDB()
                                val infosqlinsert = ContentValues()
                                infosqlinsert.put(LocalDB.COL_REGIST_BOATID, botid)
                                infosqlinsert.put(LocalDB.COL_REGIST_DATA, formdata.toString())
                                sqldb.insert(LocalDB.T_REGISTS, null, infosqlinsert)

                                val intent = Intent(evtcontext.applicationContext, AcidentalCaptStep3Activity::class.java).apply {
                                    putExtra("eboatid", botid)
                                    // Step 3 reads an array under "allregs", so this single record
                                    // is wrapped in one.
                                    val arrayjson = JSONArray()
                                    arrayjson.put(formdata)
                                    putExtra("allregs", arrayjson.toString())
                                }

                                evtcontext.startActivity(intent)
                                // Closing this screen means going back from step 3 does not return
                                // to a form that has already been saved.
                                evtcontext.finish()
                                // Returning here skips the mandatory-fields snackbar that is shown
                                // on every other path.
                                return@setOnClickListener
                            }
                        } catch (ex: JSONException) {
                            GGLogger.log_exception(evtcontext.javaClass,ex)
                        } catch (e: NumberFormatException) {
                            GGLogger.log_exception(evtcontext.javaClass,e)
                        }
                        // Missing or invalid fields
                        Snackbar.make(etdied, R.string.generic_mandatoryfields, Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * The database stays open while the screen is paused, so the species lists and the insert
     * still work after the user comes back; it is closed when the screen is destroyed.
     */
    override fun onDestroy() {
        this.ldb?.close()
        super.onDestroy()
    }
}
