/*
 * Main list screen with two tabs, surahs and juz, in a ViewPager; the chosen tab is saved in
 * preferences and restored on the next start. Three text links open the bookmarked page, the last
 * read position, or the navigation screen; the navigation screen returns its choice through
 * onActivityResult. Back shows an exit dialog built once in onCreate, with purchase (hidden for
 * premium), market rating, cancel and exit. The activity registers itself in G.activitySureList
 * from onStart until onDestroy, and re-weights its spacer text views on every orientation change.
 */
package ir.drararia.AmmaJoz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;

import ir.drararia.AmmaJoz.cls.Navigation;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class QuranListActivity extends AppCompatActivity {
    LinearLayout pHelp;
    TextView txtBookmark,txtLastRead,txtPages,txtSpaceLeft,txtSpaceRight,txtSpaceUp;
    LinearLayout pRight,pLeft,pUp,pBottom;
    private Button btnTL;
    private TabLayout tabLayout;
    /**
     * Static, so other classes can reach the pager; it holds the pager of the most recently
     * created instance.
     */
    public static ViewPager viewPager;
    private Dialog closeDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on every start and cleared only in onDestroy, so other code can reach the live
        // list screen.
        G.activitySureList=this;
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing to 0 first makes the next call reload the drawable instead of being skipped as
        // an unchanged resource id.
        pRight.setBackgroundResource(0);

        pRight.setBackgroundResource(R.drawable.bg6_6);

        pLeft.setBackgroundResource(0);
        pLeft.setBackgroundResource(R.drawable.bg4_4);

        pUp.setBackgroundResource(0);
        pUp.setBackgroundResource(R.drawable.bg2_2);

        pBottom.setBackgroundResource(0);
        pBottom.setBackgroundResource(R.drawable.bg8_0);
        // Orientation may have changed, so the spacer weights are recomputed.
        setTextViewsWeight(newConfig);
    }

    /**
     * Reads only newConfig.orientation, so a bare Configuration with that field set is enough.
     * Portrait gives left and right 6, pages 24 and up 37. Landscape gives up 100 and the other
     * three 35 each.
     */
    public void setTextViewsWeight(Configuration newConfig){
        TextView[] txtArray={txtSpaceLeft,txtSpaceRight,txtPages,txtSpaceUp};
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            for (TextView t:txtArray) {
                // The copy keeps width and height from the current params, and only the weight is
                // replaced.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(t.getLayoutParams());
                if(t==txtPages){
                    params.weight = 24.0f;
                }
                else if(t==txtSpaceUp){
                    params.weight = 37.0f;
                }
                else{
                    params.weight = 6.0f;
                }
                t.setLayoutParams(params);
            }
        } else {
            for (TextView t:txtArray) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(t.getLayoutParams());
                if(t==txtSpaceUp){
                    params.weight = 100.0f;
                }
                else{
                    params.weight = 35.0f;
                }
                t.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        G.activitySureList=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.loadPrefrences(this);
        if(G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.quranlist_activity);
        // Premium stays true once either the in-memory flag or the stored "SALAM" preference is
        // set.
        G.mIsPremium = G.mIsPremium || G.preferences.getBoolean("SALAM", false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected tab index is saved under "QuranListActiveTab", which
                // setupViewPager reads to reopen that tab.
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("QuranListActiveTab",position);
                // commit writes synchronously, so the value is stored before the next tab change.
                editor.commit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are created from the adapter here, so setupTabIcons must come after this, since it
        // reads tabs 0 and 1.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);
        pUp = (LinearLayout) findViewById(R.id.panUp);
        pBottom = (LinearLayout) findViewById(R.id.panBottom);
        pHelp = (LinearLayout) findViewById(R.id.pHelp);

        btnTL = (Button) findViewById(R.id.btnTL);
        txtBookmark = (TextView) findViewById(R.id.txtBookmark);
        txtLastRead = (TextView) findViewById(R.id.txtLastRead);
        txtPages = (TextView) findViewById(R.id.txtPages);
        txtSpaceLeft = (TextView) findViewById(R.id.txtSpaceLeft);
        txtSpaceRight = (TextView) findViewById(R.id.txtSpaceRight);
        txtSpaceUp = (TextView) findViewById(R.id.txtSpaceUp);
        // The default font goes on the whole content first; the help panel is then overridden with
        // fontMatn, so this order matters.
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

        // A fresh Configuration carries only the current orientation, which is all
        // setTextViewsWeight reads.
        Configuration config=new Configuration();
        config.orientation = Utills.getScreenOrientation(this);
        setTextViewsWeight(config);

        Utills.overrideFonts(this, pHelp, G.fontMatn);
        pHelp.setVisibility(View.GONE);
        btnTL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pHelp.setVisibility(View.GONE);
            }
        });
        txtBookmark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 means no bookmark. Navigation.setPage turns the stored page into the position
                // string, and "Select" is false, unlike the last-read path.
                int bookmarkPage = G.preferences.getInt("BookmarkPage", 0);
                if (bookmarkPage > 0) {
                    Intent resultIntent = new Intent(QuranListActivity.this, PageActivity.class);
                    resultIntent.putExtra("Pos", Navigation.setPage(bookmarkPage).suraye);
                    resultIntent.putExtra("Select", false);
                    QuranListActivity.this.startActivity(resultIntent);
                    QuranListActivity.this.overridePendingTransition(R.anim.fast_fade_out,R.anim.fast_fade_in);
                } else
                    Utills.ShowDialog(QuranListActivity.this, getString(R.string.نشانه_ثبت_نشده), false);
            }

        });
        txtPages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no last read, navigation opens at "001001". The choice comes back under
                // request code 5001.
                String suraye = G.preferences.getString("LastReadSuraye", "001001");
                Intent i = new Intent(QuranListActivity.this, NavigationActivity.class);
                i.putExtra("Suraye", suraye);
                startActivityForResult(i,5001 );
            }
        });
        txtLastRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty string means nothing has been read yet, and a dialog is shown instead.
                String suraye = G.preferences.getString("LastReadSuraye", "");
                if (!suraye.equals("")) {
                    Intent resultIntent = new Intent(QuranListActivity.this, PageActivity.class);
                    resultIntent.putExtra("Pos", suraye);
                    resultIntent.putExtra("Select", true);
                    QuranListActivity.this.startActivity(resultIntent);
                    QuranListActivity.this.overridePendingTransition(R.anim.fast_fade_out,R.anim.fast_fade_in);
                } else
                    Utills.ShowDialog(QuranListActivity.this, getString(R.string.عدم_وجود_آخرین_مطالعه), false);
            }
        });
        closeDialog = new Dialog(this);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        closeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeDialog.setContentView(R.layout.close_dialog);

        LinearLayout linearLayout1 = (LinearLayout) closeDialog.findViewById(R.id.close_dialog_layout);
        // Fonts are applied through G.context, not this activity.
        Utills.overrideFonts(G.context, linearLayout1, G.fontDefault);

        final Button btnPurchace = (Button) closeDialog.findViewById(R.id.btnPurchace);
        btnPurchace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDialog.dismiss();
                Intent i = new Intent(QuranListActivity.this, MahsulatActivity.class);
                QuranListActivity.this.startActivity(i);
                QuranListActivity.this.overridePendingTransition(R.anim.fast_fade_out, R.anim.fast_fade_in);
            }
        });

        // Premium is checked on every show, so a purchase made while this activity lives hides the
        // button the next time the dialog opens.
        closeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (G.mIsPremium)
                    btnPurchace.setVisibility(View.GONE);
                else
                    btnPurchace.setVisibility(View.VISIBLE);
            }
        });
        Button btnCancelClose = (Button) closeDialog.findViewById(R.id.btnCancelClose);
        btnCancelClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDialog.dismiss();
            }
        });
        Button btnExit = (Button) closeDialog.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDialog.dismiss();
                finish();
            }
        });
        Button btnNazar = (Button) closeDialog.findViewById(R.id.btnNazar);
        btnNazar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDialog.dismiss();
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this package. If no app handles the market scheme,
                // startActivity throws and a toast is shown.
                goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(QuranListActivity.this, R.string.عدم_دسترسی_مارکت2, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog; only its exit button calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5001:
                // make sure the request was successful
                if (resultCode == RESULT_OK) {
                    Intent resultIntent = new Intent(QuranListActivity.this, PageActivity.class);
                    // The chosen "Suraye" from the navigation screen opens with "Select" true.
                    resultIntent.putExtra("Pos", data.getStringExtra("Suraye"));
                    resultIntent.putExtra("Select", true);
                    startActivity(resultIntent);
                    this.overridePendingTransition(R.anim.fast_fade_out,R.anim.fast_fade_in);

                }
        }
    }

    /**
     * Both tabs must already exist, or getTabAt returns null.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.سوره_ها));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_text,0,0,0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getString(R.string.جز_ها));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.juz,0,0,0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager viewPager) {

        // The order of addFrag fixes the positions: 0 for surahs and 1 for juz. setupTabIcons and
        // the saved tab index rely on this order.
        QuranListActivity.ViewPagerAdapter adapter = new QuranListActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new QuranListFragmentSure(), getString(R.string.سوره_ها));
        adapter.addFrag(new QuranListFragmentJuz(), getString(R.string.جز_ها));
        viewPager.setAdapter(adapter);
        // Reopens the saved tab, or the first tab when none is stored.
        viewPager.setCurrentItem(G.preferences.getInt("QuranListActiveTab", 0));
    }

    /**
     * Two parallel lists, where one index gives both the fragment and its title; addFrag keeps
     * them aligned.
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
