/*
 * Hosts the search screen: a ViewPager holding three search fragments (tafsir, tarjome and Quran)
 * that is tied to a TabLayout whose tabs get custom text views. The starting tab comes from the
 * ACTIVE_TAB intent extra, or from the SearchActiveTab preference when the intent has no extras.
 * Every page change writes the selected index back to that preference. onCreate also applies the
 * fullscreen and font preferences and looks up the four border panels whose backgrounds
 * onConfigurationChanged applies again. It also sets up a help panel, which the back or menu key
 * closes before either key would finish the activity.
 */
package ir.drararia.AmmaJoz;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity
{
    TextView txtSearchResult;
    EditText edtSearchText;
    ListView lstSearch;
    CheckBox chkWholeWord;
    ImageView btnSearch;
    LinearLayout pHelp;
    private Button btnTL;
    String filter;

    /**
     * Assigned in onCreate.
     */
    public ViewPager viewPager;
    private TabLayout tabLayout;

    AppCompatSpinner spinSearchIn;

    /**
     * Border panels around the content, assigned in onCreate; onConfigurationChanged dereferences
     * them, so it relies on onCreate having run first.
     */
    LinearLayout pRight, pLeft, pUp, pBottom;

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Each panel's background is cleared with resource 0 and then set to its drawable, so the
        // drawable is applied again under the new configuration.
        pRight.setBackgroundResource(0); pRight.setBackgroundResource(R.drawable.bg6_6);
        pLeft.setBackgroundResource(0); pLeft.setBackgroundResource(R.drawable.bg4_4);
        pUp.setBackgroundResource(0); pUp.setBackgroundResource(R.drawable.bg2_2);
        pBottom.setBackgroundResource(0); pBottom.setBackgroundResource(R.drawable.bg8_8);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Preferences are loaded before G.isFullscreen or G.preferences is read below, and the
        // fullscreen flag is set before setContentView.
        G.loadPrefrences(this);
        if(G.isFullscreen)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.search_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0)
            {   SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("SearchActiveTab",arg0);
                editor.commit();}
        });

        // Tab indexes (G.ACTIVE_TAB_*) follow the order of addFrag in setupViewPager. Without
        // extras the saved tab is used, falling back to the Quran tab.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            int index=G.preferences.getInt("SearchActiveTab",G.ACTIVE_TAB_QURAN);
            setupViewPager(viewPager,index);
        }
        else{
            // Bundle.getInt returns 0 when ACTIVE_TAB is absent, which selects position 0, the
            // SearchFragmentTafsir page added first in setupViewPager.
            int index = extras.getInt("ACTIVE_TAB");
            setupViewPager(viewPager,index);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager. Tabs are only created from the adapter then, and
        // getTabAt would otherwise return null.
        setupTabIcons();

        Utills.overrideFonts(SearchActivity.this, findViewById(android.R.id.content), G.fontDefault);

        pRight=(LinearLayout)findViewById(R.id.panRight);
        pLeft=(LinearLayout)findViewById(R.id.panLeft);
        pUp=(LinearLayout)findViewById(R.id.panUp);
        pBottom=(LinearLayout)findViewById(R.id.panBottom);
        Utills.overrideFonts(SearchActivity.this, findViewById(android.R.id.content), G.fontDefault);

        ///HELP///
        pHelp=(LinearLayout)findViewById(R.id.pHelp);
        Utills.overrideFonts(SearchActivity.this, findViewById(R.id.pHelp), G.fontMatn);
        // HELP_SearchInt counts how many times this screen has been created, starting from 0; the
        // help panel is set to GONE in both branches, so it starts hidden.
        int helpInt = G.preferences.getInt("HELP_SearchInt", 0);
        if(helpInt==1)
        {
            pHelp.setVisibility(View.GONE);}
        else
        {
            pHelp.setVisibility(View.GONE);
        }

        // The counter is incremented and committed on every onCreate.
        helpInt++;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("HELP_SearchInt", helpInt);
        editor.commit();
        ///HELP/////

        btnTL=(Button)findViewById(R.id.btnTL);
        btnTL.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                pHelp.setVisibility(View.GONE);
            }
        });

        // These lookups use the activity layout; each fragment looks up its own search controls in
        // search_fragment.
        edtSearchText= (EditText)findViewById(R.id.edtSearchText);
        lstSearch = (ListView) findViewById(R.id.lstSearch);
        txtSearchResult = (TextView) findViewById(R.id.txtSearchResult);

        chkWholeWord =(CheckBox)findViewById(R.id.chkWholeWord);

        btnSearch = (ImageView) findViewById(R.id.btnSearch);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and menu act alike: a visible help panel is closed first, otherwise the activity
        // finishes; returning true stops the default key handling from also running.
        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(pHelp.getVisibility() == View.VISIBLE) //help
            {pHelp.setVisibility(View.GONE);}
            else
            {
                finish();
                      // overridePendingTransition follows finish directly so that the exit uses
                      // these animations instead of the default ones.
                      overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tabs are addressed by the G.ACTIVE_TAB_* positions; if those constants did not match the
     * addFrag order, a label would land on the wrong tab or getTabAt would return null.
     */
    private void setupTabIcons()
    {
        TextView tafsir=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tafsir.setText(getString(R.string.تفسیر));
        tabLayout.getTabAt(G.ACTIVE_TAB_TAFSIR).setCustomView(tafsir);

        TextView tarjome=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tarjome.setText(getString(R.string.ترجمه));
        tabLayout.getTabAt(G.ACTIVE_TAB_TARJOME).setCustomView(tarjome);

        TextView quran=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        quran.setText(getString(R.string.قرآن));
        tabLayout.getTabAt(G.ACTIVE_TAB_QURAN).setCustomView(quran);
    }

    private void setupViewPager(ViewPager viewPager,int index)
    {
        // Each call creates a new adapter and three new fragments; the addFrag order fixes the
        // page positions that index refers to.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new SearchFragmentTafsir(), getString(R.string.تفسیر));
        adapter.addFrag(new SearchFragmentTarjome(), getString(R.string.ترجمه));
        adapter.addFrag(new SearchFragmentQuran(), getString(R.string.قرآن));
        viewPager.setAdapter(adapter);
        // setCurrentItem runs after setAdapter because the pager can only move to a page the
        // adapter reports; for example, index 2 opens SearchFragmentQuran.
        viewPager.setCurrentItem(index);
    }

    /**
     * Fragments and titles are kept in parallel lists, so entry n of one belongs with entry n of
     * the other; all pages must be added before the adapter is handed to the ViewPager, since
     * getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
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
            // setupWithViewPager reads these titles to create the tabs, which setupTabIcons then
            // covers with custom views.
            return mFragmentTitleList.get(position);
        }
    }

}
