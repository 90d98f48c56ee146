/*
 * Hosts three setting fragments (SettingFragmentOther, SettingFragmentText, SettingFragmentAudio)
 * as ViewPager pages with tabs, and saves the open page in "SettingActiveTab". G.loadPrefrences
 * runs first in onCreate because the fullscreen flag and every later preference read come from G.
 * The activity is published in G.activitySetting from onStart until onDestroy, and a Flurry
 * session runs from onStart to onStop. onActivityResult looks up views that live inside the
 * fragments and refreshes them after another screen returns. Back and menu keys close the help
 * panel if it is showing; otherwise they finish the activity.
 */
package ir.drararia.AmmaJoz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;

import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.libs.CircleButton;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    private Button btnTL;
    private Button btnTR;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The four edge panels get their backgrounds reapplied on configuration change; pHelp is the
     * help overlay.
     */
    LinearLayout pRight, pLeft, pUp, pBottom, pHelp;

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Setting 0 first matters because the framework skips setBackgroundResource when the same
        // id is already set. Clearing it forces each drawable to reload for the new configuration.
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
    protected void onStart()
    {
        super.onStart();
        // Other code can reach this activity through G.activitySetting; it is cleared only in
        // onDestroy, not in onStop.
        G.activitySetting = this;
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        G.activitySetting = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the G.isFullscreen check and all G.preferences reads below.
        G.loadPrefrences(this);
        if(G.isFullscreen) {
            // Window flags are set before setContentView so the layout is created fullscreen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);}
        setContentView(R.layout.setting_activity);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Registered before setupViewPager, so restoring a saved non-zero tab can also pass
        // through onPageSelected and store the same index again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change is committed, so the next onCreate reopens this tab.
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("SettingActiveTab", position);
                editor.commit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are created from the adapter here, so setupTabIcons must run after this line or
        // getTabAt returns null.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        pRight = (LinearLayout)findViewById(R.id.panRight);
        pLeft = (LinearLayout)findViewById(R.id.panLeft);
        pUp = (LinearLayout)findViewById(R.id.panUp);
        pBottom = (LinearLayout)findViewById(R.id.panBottom);
        // Applies G.fontDefault across the whole content view; the help panel is then given
        // G.fontMatn.
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault );

        pHelp = (LinearLayout)findViewById(R.id.pHelp);
        Utills.overrideFonts(SettingActivity.this, findViewById(R.id.pHelp), G.fontMatn);

        // Counts how many times this screen has been created. pHelp ends hidden on both branches,
        // and the counter is still incremented and saved.
        int helpint = G.preferences.getInt("HELP_SettingInt", 0);
        if(helpint == 1) {
            pHelp.setVisibility(View.GONE);
        } else {
            pHelp.setVisibility(View.GONE);
        }

        helpint += 1;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("HELP_SettingInt", helpint);
        editor.commit();

        this.btnTL = (Button) findViewById(R.id.btnTL);
        // btnTL closes the help panel.
        this.btnTL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pHelp.setVisibility(View.GONE);
            }
        });
        this.btnTR = (Button) findViewById(R.id.btnTR);
        // btnTR opens MahsulatActivity on top of this one.
        this.btnTR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(SettingActivity.this, MahsulatActivity.class);
                startActivity(it);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These views belong to the fragments' layouts and are found through the activity's view
        // tree.
        switch(requestCode) {
            case 101:
                // Reloads the current reciter by its id, then refreshes the three bitrate buttons,
                // image, spinner and size text from the new object.
                G.CurrentReciter = Reciter.Load(G.CurrentReciter.id);
                TextView txtTotalSizeReciter = (TextView) findViewById(R.id.txtTotalSizeReciter);
                ImageView[] imgBtnBitrateQ = {(ImageView) findViewById(R.id.imgBtnBitrateQ1),
                        (ImageView) findViewById(R.id.imgBtnBitrateQ2),
                        (ImageView) findViewById(R.id.imgBtnBitrateQ3)};
                Reciter.loadReciterInfos(imgBtnBitrateQ, (CircleButton) findViewById(R.id.imgReciter), null, (AppCompatSpinner) findViewById(R.id.spinReciter), txtTotalSizeReciter, G.CurrentReciter);
                break;
            case 102:
                // Same refresh for G.CurrentGTranslate, which is also loaded through Reciter.Load
                // and shown in the translation-side views.
                G.CurrentGTranslate = Reciter.Load(G.CurrentGTranslate.id);
                ImageView[] imgBtnBitrateT = {(ImageView) findViewById(R.id.imgBtnBitrateT1),
                        (ImageView) findViewById(R.id.imgBtnBitrateT2),
                        (ImageView) findViewById(R.id.imgBtnBitrateT3)};
                TextView txtTotalSizeTarjome = (TextView) findViewById(R.id.txtTotalSizeTarjome);
                Reciter.loadReciterInfos(imgBtnBitrateT, (CircleButton) findViewById(R.id.imgTarjome), null, (AppCompatSpinner) findViewById(R.id.spinGTarjome), txtTotalSizeTarjome, G.CurrentGTranslate);
                break;
            case 7001:
                AppCompatSpinner spinMTarjome = (AppCompatSpinner)findViewById(R.id.spinMTarjome);
                try {
                    // Reselects from G.MTarjomeID used as a position; if setSelection throws, the
                    // first entry is selected.
                    spinMTarjome.setSelection(G.MTarjomeID);
                } catch (Exception ce) {
                    spinMTarjome.setSelection(0);
                }
            break;
            case 7002:
                AppCompatSpinner spinMTafsir = (AppCompatSpinner)findViewById(R.id.spinMTafsir);
                try {
                    // G.MTafsirID is likewise used directly as a spinMTafsir position, with 0 as
                    // the fallback.
                    spinMTafsir.setSelection(G.MTafsirID);
                } catch (Exception ce) {
                    spinMTafsir.setSelection(0);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed. The first press only hides a visible help panel; a later press
        // finishes with the push-up animation.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (pHelp.getVisibility()== View.VISIBLE) {
                pHelp.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition( R.anim.push_up_in, R.anim.push_up_out);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Only tabs 0 and 1 get custom views with icons; the audio tab keeps the plain title from
     * getPageTitle.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.تنظیمات_سایر));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_other, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getString(R.string.تنظیمات_متن));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_text, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order fixes the tab indices used by setupTabIcons and stored in "SettingActiveTab":
        // 0 other, 1 text, 2 audio.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new SettingFragmentOther(), getString(R.string.تنظیمات_سایر));
        adapter.addFrag(new SettingFragmentText(), getString(R.string.تنظیمات_متن));
        adapter.addFrag(new SettingFragmentAudio(), getString(R.string.تنظیمات_صوت));
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index past the last page; the default 2 opens the audio tab.
        viewPager.setCurrentItem(G.preferences.getInt("SettingActiveTab", 2));
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both so the same
     * position refers to a matching pair.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
