/*
 * Lists open-source credits read from the asset opensource_credits.json, which must hold a JSON
 * array of objects. onCreate loads the array into _lics before attaching the adapter, because the
 * adapter's count and rows read that field. Each row shows key "n" and a button that opens key "u"
 * in an external viewer. Tapping a row sends that element, turned back into text, to
 * GGOSLicenseDetailActivity.
 */
package pt.cytafen.core.ggutils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GGOSLicensesActivity extends AppCompatActivity {

    /**
     * Parsed credits. When the asset cannot be read or parsed, it becomes an empty array, so the
     * list shows no rows instead of failing.
     */
    private JSONArray _lics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ggutils_activity_oslicenses);

        // AppCompat Action Bar setup
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Must run before setAdapter, since getCount reads _lics.
        loadJSONFromAsset();
        ListView lv_oslics = findViewById(R.id.lv_oslicenses);
        lv_oslics.setAdapter(new OSLicenseAdapter());
        lv_oslics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The detail screen receives the whole element as a string and parses it again
                    // itself.
                    startActivity(new Intent(getApplicationContext(), GGOSLicenseDetailActivity.class)
                            .putExtra(GGOSLicenseDetailActivity.EXTRA_JSON, _lics.getJSONObject(position).toString()));
                } catch (JSONException e) {
                    GGLogger.log_exception(getClass(), e);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadJSONFromAsset() {
        String json;
        try {
            InputStream is = getAssets().open("opensource_credits.json");
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8 and parsed as an array.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            _lics = new JSONArray(json);
        } catch (IOException | JSONException e) {
            GGLogger.log_exception(getClass(), e);
            _lics = new JSONArray();
        }
    }

    /**
     * Adapter over _lics. getItem and getItemId return fixed values because both click handlers
     * look up the element by position directly.
     */
    private class OSLicenseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _lics.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is supplied; a recycled row has its
            // name text and button listener replaced for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.ggutils_adapter_oslicenses_item, parent, false);
            }

            try {
                // If the element or its "n" key is missing, the error is logged and the view is
                // returned as it is, so a recycled row keeps its earlier contents.
                final JSONObject currentItem = _lics.getJSONObject(position);

                TextView tv_name = convertView.findViewById(R.id.tv_name);
                tv_name.setText(currentItem.getString("n"));

                convertView.findViewById(R.id.bt_homepage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Entries without a usable "u" make the button do nothing.
                            if(!currentItem.isNull("u"))
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentItem.getString("u"))));
                        } catch (JSONException e) {
                            GGLogger.log_exception(getClass(), e);
                        }
                    }
                });
            } catch (JSONException e) {
                GGLogger.log_exception(getClass(), e);
            }

            return convertView;
        }
    }
}
