/*
 * Shows one open-source license entry that arrives as a JSON string extra. The title comes from
 * key "n", a WebView loads the URL held in key "a", and a menu item opens key "u" in an external
 * viewer. The object parsed in onCreate is kept in a field so the menu handler can read it later.
 */
package pt.cytafen.core.ggutils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GGOSLicenseDetailActivity extends AppCompatActivity {

    /**
     * Key for the entry's JSON text; GGOSLicensesActivity fills it with one element of its credits
     * array.
     */
    public static final String EXTRA_JSON = "extraj";

    private JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ggutils_activity_oslicensedetail);

        // AppCompat Action Bar setup
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        try {
            // If parsing fails or "n" or "a" is absent, the JSONException is only logged and the
            // remaining steps in the try are skipped; a failed parse leaves obj null.
            obj = new JSONObject(getIntent().getStringExtra(EXTRA_JSON));
            setTitle(obj.getString("n"));
            WebView wv = findViewById(R.id.wv_text);
            wv.loadUrl(obj.getString("a"));
        } catch (JSONException e) {
            GGLogger.log_exception(getClass(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ggutils_oslicensedetail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like the back button and closes this screen.
            this.onBackPressed();
            return true;
        }
        else if(item.getItemId() == R.id.menu_homepage){
            try {
                // When "u" is missing or JSON null, the tap is still reported as handled but
                // nothing opens.
                if(!obj.isNull("u"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("u"))));
            } catch (JSONException e) {
                GGLogger.log_exception(getClass(), e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
