/*
 * Main menu screen: it loads preferences, wires each image button to another screen or an outside
 * link, and keeps a confirm dialog that the back key shows in place of closing. Which of the
 * purchase and products buttons is visible depends on G.mIsPremium, checked in onCreate, again
 * whenever a screen started for a result returns, and in the dialog each time it is shown. onStart
 * publishes this instance in G.activityMenu and opens an analytics session that onStop ends, and
 * onDestroy clears the reference. onConfigurationChanged uses the panel fields, so onCreate must
 * have set them.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import ir.drararia.AmmaJoz.libs.Utills;

public class MenuActivity extends Activity {
	Context context=this;
	/**
	 * Built once in onCreate and reused for every back press.
	 */
	private Dialog closeDialog;
	private LinearLayout pUp,pLeft,pRight,pMain,pBottom;
	@Override
	protected void onStart() {
		super.onStart();
		// Published through G until onDestroy sets it back to null.
		G.activityMenu=this;
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Clearing each background to 0 first makes the next call load the drawable again instead
		// of keeping the one already set, so resources chosen for the new configuration take
		// effect.
		pRight.setBackgroundResource(0);
		pRight.setBackgroundResource(R.drawable.bg6_6);
		
		pLeft.setBackgroundResource(0);
		pLeft.setBackgroundResource(R.drawable.bg4_4);
		
		pUp.setBackgroundResource(0);
		pUp.setBackgroundResource(R.drawable.bg2_2);
		
		pBottom.setBackgroundResource(0);
		pBottom.setBackgroundResource(R.drawable.bg8_8);
		
		pMain.setBackgroundResource(0);
		pMain.setBackgroundResource(R.drawable.center);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		G.activityMenu=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, before G.isFullscreen and G.preferences are read below.
		G.loadPrefrences(this);
		if (G.isFullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.menu_activity);
		pRight=(LinearLayout)findViewById(R.id.panRight);
		pLeft=(LinearLayout)findViewById(R.id.panLeft);
		pUp=(LinearLayout)findViewById(R.id.panUp);
		pBottom=(LinearLayout)findViewById(R.id.panBottom);
		pMain=(LinearLayout)findViewById(R.id.pan_main);

		imgQuran=(ImageView)findViewById(R.id.imgQuran);
		imgFehrest=(ImageView)findViewById(R.id.imgFehrest);
		imgPurchace=(ImageView)findViewById(R.id.imgPurchace);
		imgMahsulat=(ImageView)findViewById(R.id.imgMahsulat);
		imgSupport=(ImageView)findViewById(R.id.imgSupport);
		imgSettings=(ImageView)findViewById(R.id.imgSettings);
		imgSearch=(ImageView)findViewById(R.id.imgSearch);
		imgHamrah=(ImageView)findViewById(R.id.imgHamrah);
		
		imgQuran.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no saved LastReadSuraye value (the default is empty) the sura list opens;
				// otherwise PageActivity gets the stored string as Pos together with Select set to
				// true.
				String Pos=G.preferences.getString("LastReadSuraye", "");
				Intent intent;
				if(!Pos.equals("")){
					intent = new Intent(MenuActivity.this, PageActivity.class);
					intent.putExtra("Pos",Pos );
					intent.putExtra("Select",true );

				}
				else
					intent = new Intent(MenuActivity.this, QuranListActivity.class);
				
				startActivity(intent);				
				// The transition override is called right after startActivity so it applies to
				// that launch.
				overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
				

			}
		});
		
		imgFehrest.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, QuranListActivity.class);
				startActivity(intent);				
				overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
				
			}
		});
		
		imgPurchace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, MahsulatActivity.class);
                // Request code 1 brings control back to onActivityResult, which re-reads
                // G.mIsPremium to update the two buttons.
                startActivityForResult(intent, 1);
                overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
            }
        });
		// Same target as the purchase button; only one of the two is visible at a time.
		imgMahsulat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, MahsulatActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
            }
        });
		imgSettings.setOnClickListener(new View.OnClickListener() {
        
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, SettingActivity.class);
				// Started for a result too, so coming back from settings also refreshes the
				// purchase and products buttons.
				startActivityForResult(intent, 1);
				overridePendingTransition( R.anim.push_down_in,R.anim.push_down_out);				
			}
		});
		
		imgSupport.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, SupportActivity.class);
				startActivity(intent);			
				overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
			}
		});
		
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, LearnActivity.class);				
				startActivity(intent);	
				overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
			}
		});	
		
		imgHamrah.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link is read from a string resource and handed to whatever app handles
				// ACTION_VIEW.
				String url = getString(R.string.http_www_sabahamrah_ir);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				
			}
		});	
		
		// Premium users see the products button, everyone else the purchase button.
		if(G.mIsPremium)
		{
			imgPurchace.setVisibility(View.GONE);
			imgMahsulat.setVisibility(View.VISIBLE);			
		}
		else
		{
			imgPurchace.setVisibility(View.VISIBLE);
			imgMahsulat.setVisibility(View.GONE);			
		}
		
		// Dialog with no title bar and a transparent window background, so only the close_dialog
		// layout draws.
		closeDialog = new Dialog(this);
		closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		closeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		closeDialog.setContentView(R.layout.close_dialog);
		LinearLayout lnl = (LinearLayout)closeDialog.findViewById(R.id.close_dialog_layout);
		// Applies G.fontDefault to the views under the dialog's root layout.
		Utills.overrideFonts(G.context, lnl, G.fontDefault);
		final Button btnPurchace =(Button) closeDialog.findViewById(R.id.btnPurchace);
		btnPurchace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
				Intent Mahsulat = new Intent(MenuActivity.this,MahsulatActivity.class);
				startActivity(Mahsulat);
				overridePendingTransition( R.anim.fast_fade_out,R.anim.fast_fade_in);
			}
		});

		// Visibility is set on every show, so the button follows the current G.mIsPremium rather
		// than its value at onCreate.
		closeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				if(G.mIsPremium)
				{
					btnPurchace.setVisibility(View.GONE);
				}
				else
				{
					btnPurchace.setVisibility(View.VISIBLE);
				}
			}
		});
		
		Button btnCancelClose =(Button) closeDialog.findViewById(R.id.btnCancelClose);
		btnCancelClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
			}
		});

		Button btnExit =(Button) closeDialog.findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
				// Exit is the only dialog button that finishes the menu; back alone never does,
				// because onKeyDown consumes it.
				finish();
			}
		});

		Button btnNazar =(Button) closeDialog.findViewById(R.id.btnNazar);
		btnNazar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    // Opens the market entry for this app's own package.
			    intent.setData(Uri.parse("market://details?id="+ getPackageName()));
			    try {
			        startActivity(intent);
			    } catch (ActivityNotFoundException ex) {
			        Toast.makeText(MenuActivity.this, R.string.عدم_دسترسی_مارکت2, Toast.LENGTH_SHORT).show();
			    }
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes back, so the activity stays open and the dialog decides.
		case KeyEvent.KEYCODE_BACK:
			closeDialog.show();
	        return true;

		// The menu key goes straight to settings, without the result callback that the settings
		// button uses.
		case KeyEvent.KEYCODE_MENU:
	        Intent intent = new Intent(this, SettingActivity.class);
	        startActivity(intent);
	        overridePendingTransition( R.anim.push_down_in,R.anim.push_down_out);
	        return true;
	    default:
	        return super.onKeyDown(keyCode, event);
		}
	}
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
      super.onActivityResult( requestCode, resultCode, intent );
      // Runs for any request code, so returns from both the products and settings screens refresh
      // the two buttons.
      if(G.mIsPremium)
      {
          imgPurchace.setVisibility(View.GONE);
          imgMahsulat.setVisibility(View.VISIBLE);
      }
      else
      {
          imgPurchace.setVisibility(View.VISIBLE);
          imgMahsulat.setVisibility(View.GONE);
      }
    }

	/**
	 * Menu image buttons found in onCreate; imgPurchace and imgMahsulat are toggled again in
	 * onActivityResult.
	 */
	ImageView imgQuran,imgFehrest,imgMahsulat,imgSupport,imgSettings,imgSearch,imgHamrah,imgPurchace;
}
