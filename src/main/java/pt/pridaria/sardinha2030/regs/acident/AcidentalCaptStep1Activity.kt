/*
 * Collects the first step of an accidental-capture record: the latest location fix (lat, lon, dh)
 * and an animal type (at), all gathered in one JSONObject. startloccsevices runs on every resume
 * and checks permission, then whether a provider is on. When either is missing it shows a message
 * panel with a permissions or settings button; otherwise it subscribes to fused location updates,
 * which onPause removes. Each fix overwrites the coordinates and enables Continue. Continue only
 * proceeds when all four keys exist; it then passes the boat id and the JSON text to step 2 and
 * finishes.
 */
package pt.pridaria.sardinha2030.regs.acident

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.snackbar.Snackbar

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import pt.cytafen.core.ggutils.GGDateTimeUtils
import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.db.LocalDB
import pt.pridaria.sardinha2030.utils.AppSession

class AcidentalCaptStep1Activity : AppCompatActivity() {

    /**
     * This panel holds the location warning, and the missing-fields Snackbar is anchored to it.
     */
    private lateinit var lllocmsg: LinearLayout
    private lateinit var btlocperms: Button
    private lateinit var btlocenabl: Button
    private lateinit var btcontinue: Button

    private lateinit var tvcoords: TextView
    private lateinit var tvdatetime: TextView

    private var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Holds the type button that is currently disabled, so at most one type button appears
     * selected at a time.
     */
    private var animaltypeselected: AppCompatButton? = null
    /**
     * Keys: lat and lon in degrees, dh as the fix time in milliseconds since the epoch, at as 1, 2
     * or 3 depending on the type button.
     */
    private var formdata: JSONObject = JSONObject()

    /**
     * Set after the permission dialog returns neither grant; nothing here resets it, so it stays
     * true for this activity instance.
     */
    private var denyperms = false

    /**
     * Assigned in onCreate before any resume, so startloccsevices and onPause can use it.
     */
    private lateinit var loccallback: LocationCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regs_acidentalcaptstep1)

        //views
        lllocmsg = findViewById(R.id.ll_location_msg)
        btlocperms = findViewById(R.id.bt_locperms)
        btlocenabl = findViewById(R.id.bt_locenabl)
        btcontinue = findViewById(R.id.bt_continue)

        tvcoords = findViewById(R.id.tv_coords)
        tvdatetime = findViewById(R.id.tv_dh)

        //recepção das coordenadas
        loccallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A result can carry several batched fixes; last() takes the newest one, and every
                // result overwrites the previous values.
                val loc: Location? = locationResult.locations.last()
                loc?.let {loc ->
                    try {
                        // JSONObject.put throws JSONException for NaN or infinite doubles, which
                        // is what the catch guards.
                        formdata.put("lat", loc.latitude)
                        formdata.put("lon", loc.longitude)
                        formdata.put("dh", loc.time)
                        //text lat, lon
                        tvcoords.text = "${loc.latitude}, ${loc.longitude}"
                        //text data, hora
                        tvdatetime.text = GGDateTimeUtils.getFormatedDateTime(
                            applicationContext, Date(loc.time)
                        )
                        //activa o bt de continuar desde que já exista uma posicção de GPS
                        btcontinue.isEnabled = true
                    } catch (jse: JSONException){
                        GGLogger.log_exception(javaClass, jse)
                    }
                }
            }
        }

        //rececção permissões localizacao
        val locationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->

            val hasfineloc = permissions.getOrDefault(
                Manifest.permission.ACCESS_FINE_LOCATION, false)
            // Either grant counts, e.g. only approximate location granted gives hascoarseloc true
            // and starts updates.
            val hascoarseloc = permissions.getOrDefault(
                Manifest.permission.ACCESS_COARSE_LOCATION, false)

            //negou 1º vez
            if (!hasfineloc && !hascoarseloc) { denyperms = true }
            //aceitou
            else { startloccsevices() }
        }

        //BT ACTIVAR LOCALIZACAO
        btlocperms.setOnClickListener {
            //Negou 2ª vez
            val shouldshowfineperms =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION)
            val shouldshowcoarseperms =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION)
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial; denyperms tells them apart. E.g. a first denial sets
            // denyperms, the next tap asks again because rationale is true, and after a second
            // denial both are false, so the app settings page opens instead.
            if (denyperms && (!shouldshowfineperms && !shouldshowcoarseperms)){
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI points the settings screen at this app's own details page.
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
            //solicita a permissão
            else {
                locationPermissionRequest.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        }

        //BT ACTIVAR GPS DISPOSITIVO
        btlocenabl.setOnClickListener {
            // When the user comes back from settings, onResume re-runs startloccsevices and picks
            // up the new provider state.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        //INFORMAÇÃO EMBARCAÇÃO
        //Bundle
        val botid = intent.getLongExtra("eboatid", -1)
        //Botid tem de ser válido
        if (botid > 0L) {

            // Without a positive boat id or a session, none of the listeners below are attached,
            // so back, type and Continue do nothing; the location buttons above still work.
            AppSession.getSession(this)?.let { session ->
                //ldb
                val ldb = LocalDB(this, session.userid)

                this.findViewById<TextView>(R.id.tv_title).text =
                    "EMBARCAÇÃO ${ldb.boatname(botid)} | REGISTO CAPTURA ACIDENTAL"

                ldb.close()

                //VOLTAR
                findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }

                //bt animais mamíferos
                findViewById<AppCompatButton>(R.id.ib_animtyp_mamifs).setOnClickListener {
                    try {
                        formdata.put("at", 1)
                        // The previous choice is re-enabled before the new one is disabled; on the
                        // first tap the field is null and the safe call skips.
                        animaltypeselected?.isEnabled = true
                        animaltypeselected = (it as AppCompatButton)
                        animaltypeselected?.isEnabled = false
                    } catch (jse: JSONException){
                        GGLogger.log_exception(javaClass, jse)
                    }
                }
                //bt aves
                findViewById<AppCompatButton>(R.id.ib_animtyp_aves).setOnClickListener {
                    try {
                        formdata.put("at", 2)
                        animaltypeselected?.isEnabled = true
                        animaltypeselected = (it as AppCompatButton)
                        animaltypeselected?.isEnabled = false
                    } catch (jse: JSONException){
                        GGLogger.log_exception(javaClass, jse)
                    }
                }
                //bt tartarugas
                findViewById<AppCompatButton>(R.id.ib_animtyp_turtles).setOnClickListener {
                    try {
                        formdata.put("at", 3)
                        animaltypeselected?.isEnabled = true
                        animaltypeselected = (it as AppCompatButton)
                        animaltypeselected?.isEnabled = false
                    } catch (jse: JSONException){
                        GGLogger.log_exception(javaClass, jse)
                    }
                }
                //bt continuar
                btcontinue.setOnClickListener {
                    try {
                        // lat, lon and dh are only written by the location callback, so a fix and
                        // a type are both required; a tap with no type falls through to the
                        // Snackbar.
                        if (formdata.has("lat") && formdata.has("lon") &&
                                formdata.has("dh") && formdata.has("at")){
                            //continua para o passo seguinte
                            startActivity(
                                Intent(applicationContext,
                                    AcidentalCaptStep2Activity::class.java)
                                    .apply {
                                        putExtra("eboatid", botid)
                                        putExtra("prevdata", "$formdata")
                                    }
                            )
                            // finish removes step 1 from the back stack, and the return skips the
                            // Snackbar below.
                            finish()
                            return@setOnClickListener
                        }
                    } catch (jse: JSONException){
                        GGLogger.log_exception(javaClass, jse)
                    }
                    // Reached when a key is missing or the JSON check threw.
                    Snackbar.make(lllocmsg, R.string.generic_mandatoryfields,
                        Snackbar.LENGTH_LONG).show()
                }

            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Running on every resume makes the check repeat after the user returns from the
        // permission or settings screens.
        startloccsevices()
    }

    override fun onPause() {
        super.onPause()
        // fusedLocationClient stays null until updates have been requested once, and the safe call
        // then skips removal.
        fusedLocationClient?.removeLocationUpdates(loccallback)
    }

    /**
     * The MissingPermission warning is suppressed because the when branch checks both location
     * permissions before requesting updates.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun startloccsevices(){
        //desactiva o bt de continuar
        btcontinue.isEnabled = false
        //esconde os componentes
        lllocmsg.visibility = View.GONE
        // Everything starts hidden and Continue stays disabled until a new fix arrives; each
        // branch below reveals only what it needs.
        btlocperms.visibility = View.GONE
        btlocenabl.visibility = View.GONE
        //verifica permissões
        when {
            (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) -> {
                //sem permissões de localização
                lllocmsg.visibility = View.VISIBLE
                btlocperms.visibility = View.VISIBLE
                btlocenabl.visibility = View.GONE
            }
            else -> {
                // as? gives null rather than throwing, and both flags then stay false, which
                // counts as location disabled.
                val location_manager =
                    getSystemService(Context.LOCATION_SERVICE)
                            as? LocationManager

                var gps_enabled = false
                var network_enabled = false

                location_manager?.let {
                    // A failing provider check is logged and leaves its flag false.
                    try { gps_enabled =
                        it.isProviderEnabled(LocationManager.GPS_PROVIDER) }
                    catch (e: Exception) {
                        GGLogger.log_exception(javaClass, e)
                    }

                    try { network_enabled =
                        it.isProviderEnabled(LocationManager.NETWORK_PROVIDER) }
                    catch (e: Exception) {
                        GGLogger.log_exception(javaClass, e)
                    }
                }
                //GPS do dispositivo desactivado
                if (!network_enabled && !gps_enabled) {
                    // Updates start when at least one of the GPS or network providers is on; only
                    // when both are off does the settings button appear.
                    lllocmsg.visibility = View.VISIBLE
                    btlocperms.visibility = View.GONE
                    btlocenabl.visibility = View.VISIBLE
                }
                //activa o serviço de localização
                else {
                    // A new client is fetched on each resume; the previous callback registration
                    // was removed in onPause.
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                    fusedLocationClient?.let { flc ->
                        val locationRequest = LocationRequest.Builder(
                            Priority.PRIORITY_HIGH_ACCURACY,500)
                            .setWaitForAccurateLocation(false)
                            .setMinUpdateIntervalMillis(50)
                            .setMaxUpdateDelayMillis(500)
                            .build()
                        // Requests high-accuracy fixes about every 500 ms and accepts them as
                        // often as every 50 ms. Batching is capped at 500 ms, and the first fix is
                        // not held back while waiting for accuracy.
                        flc.requestLocationUpdates(locationRequest,
                            loccallback, null)
                    }
                }
            }
        }
    }
}
