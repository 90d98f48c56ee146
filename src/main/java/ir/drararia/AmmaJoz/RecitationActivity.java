/*
 * Lists reciters or translators, chosen by the type extra, in a searchable ListView backed by a
 * RecitationAdaptor, with a help panel that Back, Menu or a button can hide. The search text is
 * normalized before it reaches the adapter's filter. When a child activity returns, the file count
 * is recounted for the reciter whose position was sent as the request code, and the list is
 * refreshed. The sample MediaPlayer that RecitationAdaptor holds statically is released on
 * destroy, and a Flurry session runs from onStart to onStop.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class RecitationActivity extends Activity {

	LinearLayout pRight, pLeft, pUp, pBottom;
	LinearLayout pHelp;

	ArrayList<Reciter> Recitations;
	RecitationAdaptor adptr1;
	private Button btnTL;
	private Button btnTR;
	EditText txtInputSearch;
	/**
	 * A value of 1 shows the reciter hint; any other value shows the translator hint. The list for
	 * the mode comes from Reciter.getRecitersList.
	 */
	int pageMode = 1;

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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clearing to 0 first makes the next call load the drawable again for the new
		// configuration; a second call with the same resource id would otherwise be skipped.
		pRight.setBackgroundResource(0);
		pRight.setBackgroundResource(R.drawable.bg6_6);
		pLeft.setBackgroundResource(0);
		pLeft.setBackgroundResource(R.drawable.bg4_4);
		pUp.setBackgroundResource(0);
		pUp.setBackgroundResource(R.drawable.bg2_2);
		pBottom.setBackgroundResource(0);
		pBottom.setBackgroundResource(R.drawable.bg8_8);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G.loadPrefrences(this);
		if (G.isFullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.recitations_activity);
		Reciter.isChanged = false;

		pRight = (LinearLayout) findViewById(R.id.panRight);
		pLeft = (LinearLayout) findViewById(R.id.panLeft);
		pUp = (LinearLayout) findViewById(R.id.panUp);
		pBottom = (LinearLayout) findViewById(R.id.panBottom);

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Bundle.getInt returns 0 when the type key is missing from extras that are present,
			// so that case gives mode 0, not the default 1.
			pageMode = b.getInt("type");
		}

		Recitations = Reciter.getRecitersList(pageMode);

		ListView lv = (ListView) findViewById(R.id.lstvuRecitation);
		adptr1 = new RecitationAdaptor(this, R.id.lstvuRecitation, Recitations, pageMode);
		txtInputSearch = (EditText) findViewById(R.id.txtInputSearch);
		txtInputSearch.setTypeface(G.fontDefault);
		if(pageMode==1)
		txtInputSearch.setHint(G.context.getString(R.string.جستجوی_قاری));
		else
			txtInputSearch.setHint(G.context.getString(R.string.جستجوی_مترجم));
		txtInputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Arabic yeh and alef maksura become Persian yeh, Persian keheh becomes Arabic
				// kaf, and leading and trailing spaces are dropped before filtering.
				adptr1.getFilter()
						.filter(arg0.toString().replace('ي', 'ی')
								.replace('ى', 'ی').replace('ک', 'ك').trim());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		lv.setAdapter(adptr1);

		pHelp = (LinearLayout) findViewById(R.id.pHelp);
		Utills.overrideFonts(this, findViewById(R.id.pHelp), G.fontMatn);
		// Counts how many times this screen has been created. The count is incremented and written
		// back with commit, which saves synchronously.
		int helpInt = G.preferences.getInt("HELP_Recitation", 0);

		if (helpInt == 1) {
			pHelp.setVisibility(View.GONE);
		} else {
			pHelp.setVisibility(View.GONE);
		}
		SharedPreferences.Editor edit = G.preferences.edit();
		edit.putInt("HELP_Recitation", ++helpInt);
		edit.commit();

		btnTL = (Button) findViewById(R.id.btnTL);
		btnTL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pHelp.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the request code is the position of the reciter in the list
		int cnt = Utills.loadDirsFileCount(G.loaclSDCards.getList(),
				"/SmartQuran/" + Recitations.get(requestCode).folder);
		// The count comes from the reciter's folder under /SmartQuran on each root in
		// G.loaclSDCards, and storing it then notifying the adapter redraws that row. requestCode
		// must be a valid index into Recitations, or get throws.
		Recitations.get(requestCode).existFileCount = cnt;
		adptr1.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (RecitationAdaptor.mpSample != null) {
			if (RecitationAdaptor.mpSample.isPlaying()) {
				RecitationAdaptor.mpSample.stop();
			}
			RecitationAdaptor.mpSample.release();
			// Nulling the shared static player makes a later null check find no player rather than
			// a released one.
			RecitationAdaptor.mpSample = null;
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {

			// Back or Menu first closes a visible help panel. Only when the panel is hidden does
			// the key finish the activity, and in both cases the event is consumed.
			if (pHelp.getVisibility() == View.VISIBLE) {
				pHelp.setVisibility(View.GONE);
			} else {
				this.finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
