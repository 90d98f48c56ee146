/*
 * Lets the user pick which tafsir or which translation is active, choosing the mode from the
 * ACTIVE_TAB intent extra. Each entry of the matching titles resource array becomes a TaftarItem.
 * It is marked selected when its index equals the stored choice, and enabled when its .db3 file is
 * found under /SmartQuran/Data/ on one of the listed storage roots. The ArrayList is shared with
 * TaftarAdaptor, which can switch an item to enabled after downloading it. Tapping an enabled row
 * stores its index in G and in shared preferences and closes the activity; tapping a disabled row
 * only shows a download-required dialog.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.cls.TaftarItem;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class TafTarActivity extends Activity {
    private Dialog changeGTarjome;
    EditText txtInputSearch;
    LinearLayout pUp, pLeft, pRight, pBottom;
    ArrayList<Reciter> Recitations;
    RecitationAdaptor adptr1;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any G setting, such as G.isFullscreen or the stored indexes, is read in
        // this method.
        G.loadPrefrences(this);
        if (G.isFullscreen == true) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.taftar_activity);
        TextView txtDialogHeader;
        // type stays 0 when the activity is started without extras; a branch then runs only if its
        // constant equals 0, otherwise the header and list stay as laid out.
        int type = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("ACTIVE_TAB");
        }
        txtDialogHeader = (TextView) findViewById(R.id.txtDialogHeader);
        txtDialogHeader.setTypeface(G.fontDefault);
        if (type == G.ACTIVE_TAB_TAFSIR) {
            txtDialogHeader.setText(this.getString(R.string.انتخاب_تفسیر));
            final String[] titles = this.getResources().getStringArray(R.array.MTafsirTitles);
            final ArrayList<TaftarItem> taftarItems = new ArrayList<TaftarItem>();
            // The titles array and MTafsirNames are read by the same index, so the names array
            // must hold at least as many entries as the titles array, in matching order.
            for (int i = 0; i < titles.length; i++) {
                new ir.drararia.AmmaJoz.libs.QuranDatabase(this, G.context.getResources().getStringArray(R.array.MTafsirNames)[i]); // a shipped tafsir is copied into place on first open
                File f = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", G.context.getResources().getStringArray(R.array.MTafsirNames)[i] + ".db3");

                // Example: with G.MTafsirID of 2, only the third item is marked selected; whether
                // an item is enabled depends only on whether fileExist returned a file.
                taftarItems.add(new TaftarItem(titles[i], G.context.getResources().getStringArray(R.array.MTafsirNames)[i], (G.MTafsirID == i), (f != null)));

            }

            final ListView lstTafTar = (ListView) findViewById(R.id.lstTafTar);
            lstTafTar.setAdapter(new TaftarAdaptor(this, R.id.lstTafTar, taftarItems));
            lstTafTar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (taftarItems.get(position).Enabled) {
                        // The stored value is the row position, so reordering the resource arrays
                        // changes which tafsir a saved index points to.
                        G.MTafsirID = position;
                        SharedPreferences.Editor editor = G.preferences.edit();
                        editor.putInt("MTafsirID", position);
                        editor.commit();
                        finish();
                    } else {
                        Utills.ShowDialog(TafTarActivity.this, getString(R.string.تفسیر_باید_دانلود_شود), false);
                    }

                }
            });

        } else if (type == G.ACTIVE_TAB_TARJOME) {
            txtDialogHeader.setText(this.getString(R.string.انتخاب_ترجمه));
            final String[] titles = this.getResources().getStringArray(R.array.MTarjomeTitles);
            final ArrayList<TaftarItem> taftarItems = new ArrayList<TaftarItem>();
            for (int i = 0; i < titles.length; i++) {
                File f = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", G.context.getResources().getStringArray(R.array.MTarjomeNames)[i] + ".db3");
                taftarItems.add(new TaftarItem(titles[i], G.context.getResources().getStringArray(R.array.MTarjomeNames)[i], (G.MTarjomeID == i), (f != null)));

            }
            final ListView lstTafTar = (ListView) findViewById(R.id.lstTafTar);
            lstTafTar.setAdapter(new TaftarAdaptor(this, R.id.lstTafTar, taftarItems));
            lstTafTar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (taftarItems.get(position).Enabled) {
                        G.MTarjomeID = position;
                        SharedPreferences.Editor editor = G.preferences.edit();
                        editor.putInt("MTarjomeID", position);
                        editor.commit();
                        // The editor is reused after the first commit. This second commit stores
                        // the id of the Reciter loaded from the MTarjome_GID entry at the same
                        // position, which is parsed as an integer.
                        editor.putInt("GoTarjomeID", Reciter.Load(Integer.valueOf(getResources().getStringArray(R.array.MTarjome_GID)[position])).id).commit();
                        finish();
                    } else {
                        Utills.ShowDialog(TafTarActivity.this, getString(R.string.ترجمه_باید_دانلود_شود), false);
                    }
                }
            });

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int existFileCount = Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/SmartQuran/" + Recitations.get(requestCode).folder);
        Recitations.get(requestCode).existFileCount = existFileCount;
        adptr1.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        // mpSample is static on RecitationAdaptor, so it is stopped, released and nulled here;
        // nulling it keeps a later check from releasing the same player twice.
        if (RecitationAdaptor.mpSample != null) {
            if (RecitationAdaptor.mpSample.isPlaying()) {
                RecitationAdaptor.mpSample.stop();
            }

            RecitationAdaptor.mpSample.release();
            RecitationAdaptor.mpSample = null;
        }
        super.onDestroy();
    }
}
