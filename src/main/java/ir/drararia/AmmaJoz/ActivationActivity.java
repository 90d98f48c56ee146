/*
 * Lets the user activate the app through one of nine payment channels, each identified by a market
 * key from 1 to 9. A button calls loadMarket, which checks that the channel's store app is
 * installed and that the device is online, then registers the choice with the web service in
 * SetDeviceActiveModeWS. That task's result picks the next step: open a purchase screen, or set up
 * an in-app billing helper and query what the user already owns. An owned item goes to
 * MarketIsValidateWS for server validation; if nothing is owned, a purchase screen opens. Purchase
 * screens return with request code 10 to setActive, which reports the activation through
 * SetDeviceActiveMode2WS, and SharedPreferences keys such as "setResult" and "SALAM" carry state
 * between these steps.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.vending.billing.IInAppBillingService;
import com.farsitel.bazaar.ILoginCheckService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;
import ir.drararia.Purchase.BillingPLayStore;
import ir.drararia.Purchase.CallWebSerices;
import ir.drararia.Purchase.PurchaseDrarariaActivity;
import ir.drararia.Purchase.PurchaseStartActivity;
import ir.drararia.Purchase.PurchaseUtils;

import java.util.ArrayList;
import java.util.Arrays;

import util.bazaar.IabHelper;
import util.bazaar.IabResult;
import util.bazaar.Inventory;

/**
 * Holds one helper field per in-app billing library (BmHelper, GmHelper, ImHelper, MmHelper,
 * CmHelper), each created only after its market key is chosen and released through disposHelper.
 */
public class ActivationActivity extends Activity {
	/**
	 * Set in onCreate to the running instance; the progress dialog is built on it.
	 */
	public static Activity currentActivity;
    /**
     * Shared progress dialog, shown while web service calls and billing queries run and hidden by
     * the tasks, listeners and service callbacks when they end or fail.
     */
    public ProgressDialogEx dialog;
	private static final String TAG = "LoginCheck";

	LinearLayout pRight;
	LinearLayout pLeft;
	LinearLayout topPanel;
	LinearLayout pBottom;

	/**
	 * Static view references, reassigned on each onCreate.
	 */
	static TextView txtActivationLabel;
	static TextView txtActivationDetailLabel;

	static Button btnPurchaseBazaar;
	static Button btnPurchaseDrararia;
	static Button btnPurchaseDirect;
	static Button btnPurchaseAP;
	static Button btnPurchasePlay;
    static Button btnPurchaseFree;
    static Button btnPurchaseIranApps;
    static Button btnPurchaseMyket;
    static Button btnPurchaseCharkhoone;

    BillingPLayStore billingPLayStore;
    private BillingClient billingClient;

    IabHelper BmHelper;
	bLoginCheckServiceConnection bConnection;
    util.google.IabHelper GmHelper;
	util.iranapps.IabHelper ImHelper;
	util.myket.IabHelper MmHelper;
	util.charkhoone.IabHelper CmHelper;
    IInAppBillingService iService;

	/**
	 * Read by every task and purchase screen launch to build the "name:mobile" userInfo string.
	 */
	static EditText FullName;
	static EditText Mobile;

    /**
     * Handles the inventory for market key 4; a failed query only hides the dialog, while the
     * isConsume flag chooses between checking for an owned product and consuming purchases.
     */
    IabHelper.QueryInventoryFinishedListener BmGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if (result.isFailure()) {
                dialog.hide();
            } else {
                if (!MahsulatActivity.isConsume) {
                    String[] SKUs = PurchaseUtils.BAZAAR_SKUS;
                    String[] Amount = PurchaseUtils.bGetAmount(inventory);
                    // Walks tiers 0 to 2 and stops at the first owned SKU; only when none of the
                    // three is owned does the pass with i equal to 3 open the purchase screen.
                    // Example: if only SKUs[1] is owned, i=0 skips, i=1 validates with Amount[3]
                    // and tier "2", then breaks.
                    for (int i = 0; i < 4; i++) {
                        if ((i < 3) && (inventory.hasPurchase(SKUs[i]))) {
                            disposHelper(4);
                            // The validation parameters are, in order: market key, package name,
                            // SKU, purchase token, that tier's entry at the odd index of Amount,
                            // and the 1-based tier number.
                            new MarketIsValidateWS().execute(new String[]{String.valueOf(4), getPackageName(), SKUs[i], inventory.getPurchase(SKUs[i]).getToken(), Amount[i * 2 + 1], String.valueOf(i + 1)});
                            break;
                        } else if (i == 3) {
                            disposHelper(4);
                            startPurchaseActivity(4, Amount);
                        }
                    }
                    dialog.hide();
                } else {
                    // The flag is cleared before consuming, so the next inventory query takes the
                    // validation path again.
                    MahsulatActivity.isConsume = false;
                    PurchaseUtils.bConsuming(BmHelper, inventory);
                }
            }
        }
    };
    /**
     * Same flow as BmGotInventoryListener, for market key 5 with PLAY_SKUS and the util.google
     * helper.
     */
    util.google.IabHelper.QueryInventoryFinishedListener GmGotInventoryListener = new util.google.IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(util.google.IabResult result, util.google.Inventory inventory)
        {
            if (result.isFailure()) {
                dialog.hide();
            } else {
                if (!MahsulatActivity.isConsume) {
                    String[] SKUs = PurchaseUtils.PLAY_SKUS;
                    String[] Amount = PurchaseUtils.gGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if ((i < 3) && (inventory.hasPurchase(SKUs[i]))) {
                            disposHelper(5);
                            new MarketIsValidateWS().execute(new String[]{String.valueOf(5), getPackageName(), SKUs[i], inventory.getPurchase(SKUs[i]).getToken(), Amount[i * 2 + 1], String.valueOf(i + 1)});
                            break;
                        } else if (i == 3) {
                            disposHelper(5);
                            startPurchaseActivity(5, Amount);
                        }
                    }
                    dialog.hide();
                } else {
                    MahsulatActivity.isConsume = false;
                    PurchaseUtils.gConsuming(GmHelper, inventory);
                }
            }
        }
    };
    /**
     * Same flow as BmGotInventoryListener, for market key 7 with IRANAPP_SKUS and the
     * util.iranapps helper.
     */
    util.iranapps.IabHelper.QueryInventoryFinishedListener ImGotInventoryListener = new util.iranapps.IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(util.iranapps.IabResult result, util.iranapps.Inventory inventory)
        {
            if (result.isFailure()) {
                dialog.hide();
            } else {
                if (!MahsulatActivity.isConsume) {
                    String[] SKUs = PurchaseUtils.IRANAPP_SKUS;
                    String[] Amount = PurchaseUtils.iGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if ((i < 3) && (inventory.hasPurchase(SKUs[i]))) {
                            disposHelper(7);
                            new MarketIsValidateWS().execute(new String[]{String.valueOf(7), getPackageName(), SKUs[i], inventory.getPurchase(SKUs[i]).getToken(), Amount[i * 2 + 1], String.valueOf(i + 1)});
                            break;
                        } else if (i == 3) {
                            disposHelper(7);
                            startPurchaseActivity(7, Amount);
                        }
                    }
                    dialog.hide();
                } else {
                    MahsulatActivity.isConsume = false;
                    PurchaseUtils.iConsuming(ImHelper, inventory);
                }
            }
        }
    };
    /**
     * Same flow as BmGotInventoryListener, for market key 8 with MYKET_SKUS and the util.myket
     * helper.
     */
    util.myket.IabHelper.QueryInventoryFinishedListener MmGotInventoryListener = new util.myket.IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(util.myket.IabResult result, util.myket.Inventory inventory)
        {
            if (result.isFailure()) {
                dialog.hide();
            } else {
                if (!MahsulatActivity.isConsume) {
                    String[] SKUs = PurchaseUtils.MYKET_SKUS;
                    String[] Amount = PurchaseUtils.mGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if ((i < 3) && (inventory.hasPurchase(SKUs[i]))) {
                            disposHelper(8);
                            new MarketIsValidateWS().execute(new String[]{String.valueOf(8), getPackageName(), SKUs[i], inventory.getPurchase(SKUs[i]).getToken(), Amount[i * 2 + 1], String.valueOf(i + 1)});
                            break;
                        } else if (i == 3) {
                            disposHelper(8);
                            startPurchaseActivity(8, Amount);
                        }
                    }
                    dialog.hide();
                } else {
                    MahsulatActivity.isConsume = false;
                    PurchaseUtils.mConsuming(MmHelper, inventory);
                }
            }
        }
    };
    /**
     * Same flow as BmGotInventoryListener, for market key 9 with CHARKHOONE_SKUS and the
     * util.charkhoone helper.
     */
    util.charkhoone.IabHelper.QueryInventoryFinishedListener CmGotInventoryListener = new util.charkhoone.IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(util.charkhoone.IabResult result, util.charkhoone.Inventory inventory)
        {
            if (result.isFailure()) {
                dialog.hide();
            } else {
                if (!MahsulatActivity.isConsume) {
                    String[] SKUs = PurchaseUtils.CHARKHOONE_SKUS;
                    String[] Amount = PurchaseUtils.cGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if ((i < 3) && (inventory.hasPurchase(SKUs[i]))) {
                            disposHelper(9);
                            new MarketIsValidateWS().execute(new String[]{String.valueOf(9), getPackageName(), SKUs[i], inventory.getPurchase(SKUs[i]).getToken(), Amount[i * 2 + 1], String.valueOf(i + 1)});
                            break;
                        } else if (i == 3) {
                            disposHelper(9);
                            startPurchaseActivity(9, Amount);
                        }
                    }
                    dialog.hide();
                } else {
                    MahsulatActivity.isConsume = false;
                    PurchaseUtils.cConsuming(CmHelper, inventory);
                }
            }
        }
    };

    /**
     * Key 0, used by onDestroy, disposes all five helpers; keys 4, 5, 7, 8 and 9 dispose only that
     * market's helper, and keys 1, 2, 3 and 6 fall through the switch and do nothing.
     */
    private void disposHelper(int productKey)
    {
        if (productKey == 0) {
            if (BmHelper != null) {
                BmHelper.dispose();
            }
            if (GmHelper != null) {
                GmHelper.dispose();
            }
            if (ImHelper != null) {
                ImHelper.dispose();
            }
            if (MmHelper != null) {
                MmHelper.dispose();
            }
            if (CmHelper != null) {
                CmHelper.dispose();
            }
            // Nulling the fields lets the null checks in queryPurchasedItems and in the service
            // callbacks see that no helper is live.
            BmHelper = null;
            GmHelper = null;
            ImHelper = null;
            MmHelper = null;
            CmHelper = null;
        }
        else
            switch (productKey) {
                case 4:
                    // Market 4 also unbinds the service connection opened in bInitService before
                    // its helper is disposed.
                    bReleaseService();
                    if (BmHelper != null) {
                        BmHelper.dispose();
                    }
                    BmHelper = null;
                    break;
                case 5:
                    if (GmHelper != null) {
                        GmHelper.dispose();
                    }
                    GmHelper = null;
                    break;
                case 7:
                    // Market 7 likewise unbinds the connection opened in iInitService.
                    iReleaseService();
                    if (ImHelper != null) {
                        ImHelper.dispose();
                    }
                    ImHelper = null;
                    break;
                case 8:
                    if (MmHelper != null) {
                        MmHelper.dispose();
                    }
                    MmHelper = null;
                    break;
                case 9:
                    if (CmHelper != null) {
                        CmHelper.dispose();
                    }
                    CmHelper = null;
                    break;
            }
    }

    /**
     * Regroups the six-entry Amount array into "even entries : odd entries"; for example
     * {a0,a1,a2,a3,a4,a5} becomes "a0,a2,a4:a1,a3,a5". Request code 10 routes the screen's result
     * to setActive.
     */
    private void startPurchaseActivity(int type, String[] Amount) {
        Intent intent = new Intent(this, PurchaseStartActivity.class);
        intent.putExtra("market", type);
        intent.putExtra("AmountInfo", Amount[0] + "," + Amount[2] + "," + Amount[4] + ":" + Amount[1] + "," + Amount[3] + "," + Amount[5]);
        intent.putExtra("userInfo", FullName.getText().toString() + ":" + Mobile.getText().toString());
        startActivityForResult(intent, 10);
    }



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is applied before setContentView so the first layout already uses
		// the whole screen.
		if(G.isFullscreen)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activation_activity);

        billingPLayStore = new BillingPLayStore(this, dialog);

		currentActivity = ActivationActivity.this;
        // The dialog is only built when the field is still empty, so a dialog that already exists
        // is reused.
        if (dialog == null) {
            dialog = new ProgressDialogEx(currentActivity);
            dialog.setMessage(getString(R.string.صبر_کنید));
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
        }

		pRight = findViewById(R.id.panRight);
		pLeft = findViewById(R.id.panLeft);
		topPanel = findViewById(R.id.panUp);
		pBottom = findViewById(R.id.panBottom);

        String fullName = "";
        String mobile = "";

        // read the content of the bundle passed with the intent
        Bundle bundle = getIntent().getExtras();
        // The extras can supply a name, a mobile number and a message; a non-empty message is
        // shown as a Crouton.
        if (bundle != null)
        {
            fullName = bundle.getString("FullName", "");
            mobile = bundle.getString("Mobile", "");

            final String message = bundle.getString("Message", "");

            if (!message.equals("")){
                Crouton.makeText(this, message, G.INFO_STYLE).show();
            }
        }

        FullName = findViewById(R.id.FullName);
		Mobile = findViewById(R.id.Mobile);

        // If either value arrived in the extras, both fields are filled from it and hidden, so the
        // user is not asked for contact details again.
        if (fullName.length() > 0 || mobile.length() > 0) {
            FullName.setText(fullName);
            Mobile.setText(mobile);
            FullName.setVisibility(View.GONE);
            Mobile.setVisibility(View.GONE);
        }


        txtActivationLabel = findViewById(R.id.txtActivationLabel);
        txtActivationDetailLabel = findViewById(R.id.txtActivationDetailLabel);

        btnPurchaseDrararia = findViewById(R.id.btnPurchaseDrararia);
        btnPurchaseDirect = findViewById(R.id.btnPurchaseDirect);
        btnPurchaseAP = findViewById(R.id.btnPurchaseAP);
        btnPurchaseBazaar = findViewById(R.id.btnPurchaseBazaar);
        btnPurchasePlay = findViewById(R.id.btnPurchasePlay);
        btnPurchaseFree = findViewById(R.id.btnPurchaseFree);
        btnPurchaseIranApps = findViewById(R.id.btnPurchaseIranApps);
        btnPurchaseMyket = findViewById(R.id.btnPurchaseMyket);
        btnPurchaseCharkhoone = findViewById(R.id.btnPurchaseCharkhoone);

        // The number passed to loadMarket is the market key that the web service task,
        // disposHelper and the RC_REQUEST and Base64EncodedPublicKey indices all use.
        btnPurchaseDrararia.setOnClickListener(view -> loadMarket(1));
        btnPurchaseDirect.setOnClickListener(view -> loadMarket(2));
        btnPurchaseAP.setOnClickListener(view -> loadMarket(3));
        btnPurchaseBazaar.setOnClickListener(view -> loadMarket(4));
        btnPurchasePlay.setOnClickListener(view -> loadMarket(5));
        btnPurchaseFree.setOnClickListener(view -> loadMarket(6));
        btnPurchaseIranApps.setOnClickListener(view -> loadMarket(7));
        btnPurchaseMyket.setOnClickListener(view -> loadMarket(8));
        btnPurchaseCharkhoone.setOnClickListener(view -> loadMarket(9));

        // "SALAM" holds the premium flag; MarketIsValidateWS sets it to true after a successful
        // validation.
        G.mIsPremium = G.preferences.getBoolean("SALAM", false);

        boolean premium = G.mIsPremium;
        // A button shows only when its G.ALLOW_ACTIVE_* switch is on and the user is not premium,
        // so a premium user sees no buttons and neither label.
        btnPurchaseDrararia.setVisibility(G.ALLOW_ACTIVE_DRARARIA && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseDirect.setVisibility(G.ALLOW_ACTIVE_DIRECT && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseAP.setVisibility(G.ALLOW_ACTIVE_AP && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseBazaar.setVisibility(G.ALLOW_ACTIVE_BAZAAR && !premium ? View.VISIBLE : View.GONE);
        btnPurchasePlay.setVisibility(G.ALLOW_ACTIVE_PLAY && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseFree.setVisibility(G.ALLOW_ACTIVE_FREE && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseIranApps.setVisibility(G.ALLOW_ACTIVE_IRANAPPS && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseMyket.setVisibility(G.ALLOW_ACTIVE_MYKET && !premium ? View.VISIBLE : View.GONE);
        btnPurchaseCharkhoone.setVisibility(G.ALLOW_ACTIVE_CHARKHOONE && !premium ? View.VISIBLE : View.GONE);
        txtActivationDetailLabel.setVisibility(premium ? View.GONE : View.VISIBLE);
        txtActivationLabel.setVisibility(premium ? View.GONE : View.VISIBLE);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Key 0 disposes every helper but does not unbind the market 4 or market 7 service
		// connections.
		disposHelper(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // handleActivityResult runs inside each condition, so when a helper handles the result the
        // test is false and evaluation moves on to the following else-if tests. The helper for a
        // matching request code must be non-null when its result arrives.
        if ((requestCode == PurchaseUtils.RC_REQUEST[4]) && (!BmHelper.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
        else if ((requestCode == PurchaseUtils.RC_REQUEST[5]) && (!GmHelper.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
        else if ((requestCode == PurchaseUtils.RC_REQUEST[7]) && (!ImHelper.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
        else if ((requestCode == PurchaseUtils.RC_REQUEST[8]) && (!MmHelper.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
        else if ((requestCode == PurchaseUtils.RC_REQUEST[9]) && (!CmHelper.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == 10)
            setActive(resultCode);
	}

	/**
	 * A positive value stored under "setResult" by MarketIsValidateWS wins over the activity
	 * result and is removed so it is used only once. Example: stored 3 and resultCode -3 give
	 * activeResult 3; stored 0 and resultCode 2 give 2; stored 0 with a result of 0 or less sends
	 * nothing.
	 */
	private void setActive(int setResult) {
        int sResult = G.preferences.getInt("setResult", 0);
        G.preferences.edit().remove("setResult").apply();
        int activeResult = sResult > 0 ? sResult : setResult;
        if (activeResult > 0) {

            // The reagent code is sent only when "AcceptReagent" is true; otherwise an empty
            // string is sent.
            String reagentCode = G.preferences.getBoolean("AcceptReagent", false) ? G.preferences.getString("ReagentCode", "") : "";

            // Sends the status, type "2" and the comma-joined "CartID,CostPaid,reagent" string,
            // for example "abc,5000," when no reagent applies.
            new SetDeviceActiveMode2WS().execute(new String[]{String.valueOf(activeResult), "2", G.preferences.getString("CartID", "") + "," + G.preferences.getLong("CostPaid", 0) + "," + reagentCode});

            // With resultCode -3 the activity finishes at once; in every other case finishing is
            // left to the task's onPostExecute.
            if (setResult == -3)
                this.finish();
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// View.setBackgroundResource returns early when given the resource it already holds, so
		// clearing to 0 first makes each drawable load again for the new configuration.
		pRight.setBackgroundResource(0);
		pRight.setBackgroundResource(R.drawable.bg6_6);

		pLeft.setBackgroundResource(0);
		pLeft.setBackgroundResource(R.drawable.bg4_4);

		topPanel.setBackgroundResource(0);
		topPanel.setBackgroundResource(R.drawable.bg2_2);

		pBottom.setBackgroundResource(0);
		pBottom.setBackgroundResource(R.drawable.bg8_8);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with ViewPump, so the activity's view inflation goes through its
		// interceptors.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Re-queries the Google helper's inventory; the query only runs when that helper exists,
        // has finished setup and has no query in progress.
        queryPurchasedItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any dialog left showing from before the activity was paused.
        dialog.hide();
        queryPurchasedItems();
    }


    /**
     * Only after the checks pass is the chosen key sent to the web service, along with the
     * "name:mobile" contact string.
     */
    private void loadMarket(int productKey)
    {
        if (isValidContact(productKey)) {
            dialog.show();
            new SetDeviceActiveModeWS().execute(new String[]{String.valueOf(productKey), FullName.getText().toString() + ":" + Mobile.getText().toString()});
        }
    }

    /**
     * Keys 4, 7, 8 and 9 each need their store app installed, and every key needs a network
     * connection; the install check runs first, so a missing app is reported even when the device
     * is offline.
     */
    private boolean isValidContact(int productKey)
    {
        if ((productKey == 4) && (!Utills.isPackageInstalled("com.farsitel.bazaar"))){
            Utills.ShowDialog(this, getString(R.string.نصب_نبودن_بازار), false);
            return false;
        }
        if ((productKey == 7) && (!Utills.isPackageInstalled("ir.tgbs.android.iranapp"))){
            Utills.ShowDialog(this, getString(R.string.نصب_نبودن_ایران_اپس), false);
            return false;
        }
        if ((productKey == 8) && (!Utills.isPackageInstalled("ir.mservices.market"))){
            Utills.ShowDialog(this, getString(R.string.نصب_نبودن_مایکت), false);
            return false;
        }
        if ((productKey == 9) && (!Utills.isPackageInstalled("net.jhoobin.jhub.charkhune"))){
            Utills.ShowDialog(this, getString(R.string.نصب_نبودن_چارخونه), false);
            return false;
        }
        if (!ConnectionDetector.isConnected(G.context)){
            Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Takes params[0] as the status, params[1] as the activation type and params[2] as the profile
     * string. A reply starting with "0" means success: the purchase preferences are cleared, and
     * the task returns the status, otherwise 0.
     */
    public class SetDeviceActiveMode2WS extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            int activeStatus = Integer.parseInt(params[0]);
            int activeType = Integer.parseInt(params[1]);

            String auth = CallWebSerices.SetDeviceActiveModeByProfile(G.ProdID, G.DeviceID, activeStatus, activeType, params[2]);

            if (auth.startsWith("0"))
            {
                G.preferences.edit().remove("AcceptReagent").remove("ReagentCode").remove("CartID").remove("CostPaid").apply();
                // Turning '^' into '@' lets both separators split the same way; for example
                // "0^data" becomes ["0","data"], and "data" is stored as ProfileData.
                auth = auth.replace("^", "@");
                String[] str_resault = auth.split("@");
                if (str_resault.length > 1) {
                    G.preferences.edit().putString("ProfileData", str_resault[1]).apply();
                }
                return Integer.parseInt(params[0]);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The main screen is updated with the result whether it is the status or 0, and the
            // caller then gets result code 1234.
            MahsulatActivity.updateMainUI(result);
            ActivationActivity.this.setResult(1234);
            ActivationActivity.this.finish();
        }
    }

    /**
     * The web service returns 0 on success, in which case the task yields the chosen market key;
     * any nonzero reply is passed on as it is and handled by the switch as if it were a key of
     * that value.
     */
    private class SetDeviceActiveModeWS extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            int auth = CallWebSerices.SetDeviceActiveMode(G.ProdID, G.DeviceID, 0, 1, params[1]);

            return auth == 0 ? Integer.parseInt(params[0]) : auth;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dialog.hide();
            switch (result) {

                // Key 1 opens PurchaseDrarariaActivity with the contact string.
                case 1:
                    Intent intent = new Intent(ActivationActivity.this, PurchaseDrarariaActivity.class);
                    intent.putExtra("userInfo", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    startActivityForResult(intent, 10);
                    break;

                case 2:
                    // Key 2 first fetches the price list with "-" as its argument, then
                    // GetAmountWS opens the purchase screen.
                    new GetAmountWS().execute(new String[]{"-"});
                    break;

                case 3:
                    // Key 3 only shows a fixed message.
                    Utills.ShowDialog(ActivationActivity.this, "\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0627\u0645\u06a9\u0627\u0646 \u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0632 \u0627\u06cc\u0646 \u0631\u0648\u0634 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", false);
                    break;

                case 4:
                    // Key 4 continues in bLoginCheckServiceConnection once the service binds.
                    dialog.show();
                    bInitService();
                    break;

                case 5:
                    dialog.show();
                    if (billingPLayStore != null) {
                        // Response code 0 is the billing library's OK; an empty history starts a
                        // new purchase, each history record is validated with amount "1" and tier
                        // "1", and an error or null list also starts a purchase.
                        billingPLayStore.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (result1, list) -> {
                            dialog.hide();
                            if (result1.getResponseCode() == 0 && list != null) {
                                if (list.size() == 0) {
                                    billingPLayStore.purchase();
                                } else {
                                    for (PurchaseHistoryRecord record : list) {
                                        new MarketIsValidateWS().execute(new String[]{"5", getPackageName(), record.getSkus().get(0), record.getPurchaseToken(), "1", "1"});
                                    }
                                }
                            } else {
                                billingPLayStore.purchase();
                            }
                        });
                    }
                    break;

                case 6:
                    Intent intent_free = new Intent(ActivationActivity.this, PurchaseDrarariaActivity.class);
                    intent_free.putExtra("userInfo", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    // Key 6 reuses the same screen, flagged as a free request.
                    intent_free.putExtra("isFreeRequest", true);
                    startActivityForResult(intent_free, 10);
                    break;

                case 7:
                    dialog.show();
                    // Key 7 continues in iConnection once the service binds.
                    iInitService();
                    break;

                case 8:
                    dialog.show();
                    // Key 8 builds its helper with the public key at index 8, and once setup
                    // finishes MmGotInventoryListener handles the inventory.
                    MmHelper = new util.myket.IabHelper(ActivationActivity.this, PurchaseUtils.Base64EncodedPublicKey[8]);
                    MmHelper.startSetup(new util.myket.IabHelper.OnIabSetupFinishedListener() {

                        @Override
                        public void onIabSetupFinished(util.myket.IabResult result) {
                            MmHelper.queryInventoryAsync(MmGotInventoryListener);
                        }
                    });
                    break;

                case 9:
                    dialog.show();
                    // Key 9 follows the same pattern with the util.charkhoone helper and
                    // CmGotInventoryListener.
                    CmHelper = new util.charkhoone.IabHelper(ActivationActivity.this , PurchaseUtils.Base64EncodedPublicKey[9]);
                    CmHelper.startSetup(new util.charkhoone.IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(util.charkhoone.IabResult result) {
                            CmHelper.queryInventoryAsync(CmGotInventoryListener);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Requests the price list with type 3 and hands the raw reply to PurchaseStartActivity as
     * AmountInfo under market 2, without the regrouping done in startPurchaseActivity.
     */
    private class GetAmountWS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return CallWebSerices.GetAmount(G.ProdID, params[0], 3);
        }

        @Override
        protected void onPostExecute(String result) {
            Intent intent = new Intent(ActivationActivity.this, PurchaseStartActivity.class);
            intent.putExtra("AmountInfo", result);
            intent.putExtra("userInfo", FullName.getText().toString() + ":" + Mobile.getText().toString());
            intent.putExtra("market", 2);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Validates a store purchase with the six parameters built by the listeners. A reply whose
     * first entry is "0" is a success; then entry 1 is the activation status, entry 2 the amount
     * paid, and entry 3 equal to "3" turns on the reagent.
     */
    public class MarketIsValidateWS extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return CallWebSerices.MarketIsValidate(params);
        }

        @Override
        protected void onPostExecute(String[] MI) {

            super.onPostExecute(MI);

            if (MI[0].equals("0")) {
                int setResult = Integer.parseInt(MI[1]);
                // apply() updates the in-memory preferences at once, so setActive on the next line
                // already reads this "setResult" and uses it over its argument.
                G.preferences.edit().putInt("setResult", setResult).putBoolean("AcceptReagent", MI[3].equals("3")).putString("ReagentCode", "ناشناس").putLong("CostPaid", Long.parseLong(MI[2])).apply();
                setActive(setResult);
                G.mIsPremium = true;
                G.preferences.edit().putBoolean("SALAM", true).apply();
                dialog.hide();
                ActivationActivity.this.setResult(1234);
                ActivationActivity.this.finish();
            } else {
                // Any other reply starts a purchase through the Play billing wrapper.
                billingPLayStore.purchase();
            }
            dialog.hide();
        }
    }

	/* *************************** bazaar ************************* */


	private void bInitService() {
		// setPackage makes the bind intent explicit, as bindService needs for a service intent;
		// binding runs asynchronously, and the work continues in onServiceConnected.
		Log.i(TAG, "initService()");
		bConnection = new bLoginCheckServiceConnection();
		Intent i = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
		i.setPackage("com.farsitel.bazaar");
		boolean ret = bindService(i, bConnection, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "initService() bound value: " + ret);
	}

	/**
	 * Called through disposHelper(4); it clears bConnection after unbinding.
	 */
	private void bReleaseService() {
		unbindService(bConnection);
		bConnection = null;
		Log.d(TAG, "releaseService(): unbound.");
	}

	/**
	 * Once bound, asks the store whether a user is signed in; only then is a fresh helper set up
	 * and its inventory queried.
	 */
	public class bLoginCheckServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ILoginCheckService loginCheckServiceInterface = ILoginCheckService.Stub
					.asInterface(service);

			try {
				if (loginCheckServiceInterface.isLoggedIn()) {
                    // Any earlier helper is disposed before it is replaced, so a second bind does
                    // not leave two helpers open.
                    if (BmHelper != null) {
                        BmHelper.dispose();
                    }
                    BmHelper = new IabHelper(ActivationActivity.this, PurchaseUtils.Base64EncodedPublicKey[4]);
					BmHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                    {
                        @Override
                        public void onIabSetupFinished(IabResult result)
                        {
                            // The query asks for item details for all BAZAAR_SKUS;
                            // BmGotInventoryListener receives the inventory.
                            BmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.BAZAAR_SKUS)), BmGotInventoryListener);
                        }
                    });
                } else {
					dialog.hide();
					Utills.ShowDialog(ActivationActivity.this, getString(R.string.لاگین_نبودن_بازار), false);

				}
			} catch (Exception e) {
				// A failure in the remote call only hides the dialog, so the user sees no message.
				dialog.hide();
				e.printStackTrace();
			}
			Log.e(TAG, "onServiceConnected(): Connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A dropped connection only hides the dialog; the helper field keeps its value.
			dialog.hide();
			Log.e(TAG, "onServiceDisconnected(): Disconnected");
		}
	}

    /* *************************** gPlay ************************* */

    private void queryPurchasedItems()
    {
        // Covers only the Google helper; the other markets are queried only from their setup or
        // connection callbacks.
        if ((GmHelper != null) && (GmHelper.isSetupDone()) && (!GmHelper.isAsyncInProgress()))
            GmHelper.queryInventoryAsync(GmGotInventoryListener);
    }


    private void gInitService(final Activity context) {

        // billingClient must be assigned before this runs.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /* *************************** iranapps ************************* */

    private void iInitService() {
        Log.i(TAG, "initService()");
        Intent i = new Intent("ir.tgbs.iranapps.billing.InAppBillingService.BIND");
        i.setPackage("ir.tgbs.android.iranapp");
        // Binds with the shared iConnection; the work continues in its onServiceConnected.
        boolean ret = bindService(i, iConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + ret);
    }

    private void iReleaseService() {
        // Called through disposHelper(7); it clears iConnection after unbinding.
        unbindService(iConnection);
        iConnection = null;
    }

    /**
     * When the service connects, it stores the binder as iService, replaces any earlier ImHelper
     * and queries details for IRANAPP_SKUS through ImGotInventoryListener; when it disconnects,
     * iService is cleared.
     */
    ServiceConnection iConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            iService = IInAppBillingService.Stub.asInterface(service);

            if (ImHelper != null) {
                ImHelper.dispose();
            }
            ImHelper = new util.iranapps.IabHelper(ActivationActivity.this, PurchaseUtils.Base64EncodedPublicKey[7]);
            ImHelper.startSetup(new util.iranapps.IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(util.iranapps.IabResult result) {
                    ImHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.IRANAPP_SKUS)), ImGotInventoryListener);

                }
            });

        }

    };


}
