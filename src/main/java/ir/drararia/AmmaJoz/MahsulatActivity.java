/*
 * Shows a list of companion products above a profile and activation panel, and activates the app
 * through several store billing helpers or through server-side reactivation and direct-sale
 * recovery. The purchase buttons start LastActiveCheckWS, whose reply gives a code: 0 opens an
 * activation screen, 1 to 3 start PreCheckWS, and 4, 5, 7, 8 and 9 each start one store's
 * inventory or history lookup. When a lookup finds a purchase, MarketIsValidateWS checks it, then
 * setActive, SetDeviceActiveMode2WS and updateMainUI store the premium flag and profile in
 * G.preferences and repaint. The profile views are static so static updateMainUI and ShowProfile
 * can repaint them, which means onCreate must have run first. One ProgressDialogEx is shared: each
 * step shows it and its callback hides it or hands it to the next step.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.vending.billing.IInAppBillingService;
import com.bluejamesbond.text.DocumentView;
import com.farsitel.bazaar.ILoginCheckService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.cls.Mahsul;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;
import ir.drararia.Purchase.BillingPLayStore;
import ir.drararia.Purchase.CallWebSerices;
import ir.drararia.Purchase.PurchaseDrarariaActivity;
import ir.drararia.Purchase.PurchaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import util.bazaar.IabHelper;
import util.bazaar.IabResult;
import util.bazaar.Inventory;

public class MahsulatActivity extends Activity {
    /**
     * Edge panels whose backgrounds onConfigurationChanged reloads after a configuration change.
     */
    LinearLayout pBottom, pLeft, pRight, pUp;
    Activity activity = this;
    MahsulatAdaptor mahsuladptr;
    /**
     * One billing helper per market code: BmHelper is 4, GmHelper 5, ImHelper 7, MmHelper 8 and
     * CmHelper 9. disposHelper uses the same codes, and each case sets its field back to null so a
     * repeated dispose is skipped.
     */
    IabHelper BmHelper;
    util.google.IabHelper GmHelper;
    util.myket.IabHelper MmHelper;
    util.iranapps.IabHelper ImHelper;
    util.charkhoone.IabHelper CmHelper;
    ArrayList<Mahsul> Mahsulat;
    /**
     * These view fields are static so static updateMainUI and ShowProfile can reach them without
     * an instance. They point at the views of the most recent onCreate, which must have run before
     * either method is called.
     */
    static LinearLayout panelProfile, panelProfileAction, panelSheba;
    static TextView txtActivationLabel, txtReagentCodeLabel, txtshebaLabel, txtReagentCountLabel, txtActivationDetailLabel;
    static DocumentView txtProfileLabel;
    static Button btnPurchaseNow, btnPurchaseLast, btnCancelSheba, btnSendSheba, telegram, sms, btnShare;
    /**
     * Set to true inside a helper's setup callback just before the inventory query. The inventory
     * listener then consumes the purchases instead of validating them, and clears the flag so the
     * next query validates again.
     */
    public static boolean isConsume;
    static EditText edtSheba;
    bLoginCheckServiceConnection bConnection;
    BillingPLayStore billingPLayStore;
    /**
     * Profile flag bits taken from the first field of the profile data. Bit 1 decides whether the
     * sheba label is shown.
     */
    static int flags;
    IInAppBillingService iService;
    /**
     * Third field of the cached profile data. The messaging-app, SMS and generic share buttons all
     * send this text.
     */
    static String ShareText = "";
    /**
     * HasNew is only ever set to true in this class. It picks ActivationActivity over
     * ActivationLastActivity and picks the branch taken when no purchase is found. hasData is true
     * when the LastActiveCheckWS reply had four fields, so FullName and Mobile can be passed on.
     */
    boolean HasNew = true, hasData = false;
    /**
     * dataForConsume collects the "1" and "0" taps from the two consume text views.
     * checkForConsume looks for a CONSUME_CODE entry anywhere in it.
     */
    String FullName = "", Mobile = "", dataForConsume = "";
    /**
     * Host for Crouton messages shown by static updateMainUI and by the web-task callbacks.
     * onCreate assigns it.
     */
    public static Activity currentActivity;
    public ProgressDialogEx dialog;


    /**
     * Inventory result for market 4. A failed query hides the dialog and goes to checkMarket. In
     * consume mode it consumes what it finds. Otherwise the first of the three SKUs that is owned
     * is sent for server validation, and if none is owned the helper is disposed and the user gets
     * the activation screen or a failure dialog.
     */
    IabHelper.QueryInventoryFinishedListener BmGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                checkMarket(4);
            } else {
                // isConsume is cleared before consuming, so the next query on any helper validates
                // purchases again.
                if (isConsume) {
                    isConsume = false;
                    PurchaseUtils.bConsuming(BmHelper, inventory);
                } else {
                    String[] skus = PurchaseUtils.BAZAAR_SKUS;
                    String[] amount = PurchaseUtils.bGetAmount(inventory);
                    // Slots 0 to 2 check one SKU each and return at the first owned one. Slot 3
                    // only serves as the no-purchase fallback. Example: owning only SKU 1 sends
                    // amount[3] (index 1*2+1) and level "2", and stops the loop.
                    for (int i = 0; i < 4; i++) {
                        if (i < 3 && inventory.hasPurchase(skus[i])) {
                            // The helper, and for this market the bound login service, is released
                            // before the web call, because the loop returns right after and no
                            // further queries use it.
                            disposHelper(4);
                            // MarketIsValidateWS takes its parameters in this order: market code,
                            // package name, SKU, purchase token, amount taken from the odd index
                            // of the amount array, and a 1-based product level.
                            new MarketIsValidateWS().execute(4 + "", getPackageName(), skus[i], inventory.getPurchase(skus[i]).getToken(), amount[i * 2 + 1], (i + 1) + "");
                            return;
                        } else {
                            // Reached only when none of the three SKUs is owned.
                            if (i == 3) {
                                disposHelper(4);
                                dialog.hide();
                                // Resets the dialog text so that later shows display the default
                                // wait message instead of the market-specific one.
                                dialog.setMessage(getString(R.string.صبر_کنید));
                                if (HasNew) StartActivity(0);
                                else {
                                    Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), false);
                                    updateMainUI(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Same flow as the market 4 listener, but for market 5: it uses PLAY_SKUS, gGetAmount and
     * gConsuming. disposHelper(5) disposes only GmHelper, because no service is bound for this
     * market.
     */
    util.google.IabHelper.QueryInventoryFinishedListener GmGotInventoryListener = new util.google.IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(util.google.IabResult result, util.google.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                checkMarket(5);
            } else {
                if (isConsume) {
                    isConsume = false;
                    PurchaseUtils.gConsuming(GmHelper, inventory);
                } else {
                    String[] skus = PurchaseUtils.PLAY_SKUS;
                    String[] amount = PurchaseUtils.gGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if (i < 3 && inventory.hasPurchase(skus[i])) {
                            disposHelper(5);
                            new MarketIsValidateWS().execute(5 + "", getPackageName(), skus[i], inventory.getPurchase(skus[i]).getToken(), amount[i * 2 + 1], (i + 1) + "");
                            return;
                        } else {
                            if (i == 3) {
                                disposHelper(5);
                                dialog.hide();
                                dialog.setMessage(getString(R.string.صبر_کنید));
                                if (HasNew) StartActivity(0);
                                else {
                                    Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), false);
                                    updateMainUI(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Same flow as the market 4 listener, for market 7. This helper is created in the iConnection
     * callback or in checkForConsume, and disposHelper(7) also unbinds iConnection.
     */
    util.iranapps.IabHelper.QueryInventoryFinishedListener ImGotInventoryListener = new util.iranapps.IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(util.iranapps.IabResult result, util.iranapps.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                checkMarket(7);
            } else {
                if (isConsume) {
                    isConsume = false;
                    PurchaseUtils.iConsuming(ImHelper, inventory);
                } else {
                    String[] skus = PurchaseUtils.IRANAPP_SKUS;
                    String[] amount = PurchaseUtils.iGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if (i < 3 && inventory.hasPurchase(skus[i])) {
                            disposHelper(7);
                            new MarketIsValidateWS().execute(7 + "", getPackageName(), skus[i], inventory.getPurchase(skus[i]).getToken(), amount[i * 2 + 1], (i + 1) + "");
                            return;
                        } else {
                            if (i == 3) {
                                disposHelper(7);
                                dialog.hide();
                                dialog.setMessage(getString(R.string.صبر_کنید));
                                if (HasNew) StartActivity(0);
                                else {
                                    Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), false);
                                    updateMainUI(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Same flow for market 8, with MYKET_SKUS. MmHelper is created either by LastActiveCheckWS
     * case 8 or by checkForConsume.
     */
    util.myket.IabHelper.QueryInventoryFinishedListener MmGotInventoryListener = new util.myket.IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(util.myket.IabResult result, util.myket.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                checkMarket(8);
            } else {
                if (isConsume) {
                    isConsume = false;
                    PurchaseUtils.mConsuming(MmHelper, inventory);
                } else {
                    String[] skus = PurchaseUtils.MYKET_SKUS;
                    String[] amount = PurchaseUtils.mGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if (i < 3 && inventory.hasPurchase(skus[i])) {
                            disposHelper(8);
                            new MarketIsValidateWS().execute(8 + "", getPackageName(), skus[i], inventory.getPurchase(skus[i]).getToken(), amount[i * 2 + 1], (i + 1) + "");
                            return;
                        } else {
                            if (i == 3) {
                                disposHelper(8);
                                dialog.hide();
                                dialog.setMessage(getString(R.string.صبر_کنید));
                                if (HasNew) StartActivity(0);
                                else {
                                    Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), false);
                                    updateMainUI(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Same flow for market 9, with CHARKHOONE_SKUS. Only LastActiveCheckWS case 9 creates
     * CmHelper.
     */
    util.charkhoone.IabHelper.QueryInventoryFinishedListener CmGotInventoryListener = new util.charkhoone.IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(util.charkhoone.IabResult result, util.charkhoone.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                checkMarket(9);
            } else {
                if (isConsume) {
                    isConsume = false;
                    PurchaseUtils.cConsuming(CmHelper, inventory);
                } else {
                    String[] skus = PurchaseUtils.CHARKHOONE_SKUS;
                    String[] amount = PurchaseUtils.cGetAmount(inventory);
                    for (int i = 0; i < 4; i++) {
                        if (i < 3 && inventory.hasPurchase(skus[i])) {
                            disposHelper(9);
                            new MarketIsValidateWS().execute(9 + "", getPackageName(), skus[i], inventory.getPurchase(skus[i]).getToken(), amount[i * 2 + 1], (i + 1) + "");
                            return;
                        } else {
                            if (i == 3) {
                                disposHelper(9);
                                dialog.hide();
                                dialog.setMessage(getString(R.string.صبر_کنید));
                                if (HasNew) StartActivity(0);
                                else {
                                    Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), false);
                                    updateMainUI(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Fallback after a failed inventory query. While HasNew holds, it opens the activation screen
     * with market 0, so StartActivity skips the per-market message. Otherwise it shows the failure
     * text with true as the dialog's flag, where every other failure dialog here passes false.
     */
    private void checkMarket(int market) {
        if (HasNew) StartActivity(0);
        else Utills.ShowDialog(activity, getString(R.string.توضیحات_ناموفق_مارکت), true);
    }

    /**
     * Bound by iInitService for market 7. On connect it wraps the binder as iService, replaces any
     * earlier ImHelper, and queries IRANAPP_SKUS into ImGotInventoryListener. On disconnect it
     * only clears iService.
     */
    ServiceConnection iConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iService = IInAppBillingService.Stub.asInterface(service);

            // The old helper is disposed before the field is overwritten. Otherwise it would be
            // dropped while still set up.
            if (ImHelper != null) {
                ImHelper.dispose();
            }
            // The key array is indexed by market code, so index 7 matches this market.
            ImHelper = new util.iranapps.IabHelper(activity, PurchaseUtils.Base64EncodedPublicKey[7]);

            ImHelper.startSetup(new util.iranapps.IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(util.iranapps.IabResult result) {
                    ImHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.IRANAPP_SKUS)), ImGotInventoryListener);
                }
            });
        }
    };


    /**
     * Frees billing resources by market code. Code 0 disposes all five helpers. Codes 4 and 7
     * first unbind their store service, and codes 5, 8 and 9 only dispose their helper. Any other
     * code does nothing. Each disposed field is set to null so the null checks skip it next time.
     */
    private void disposHelper(int market) {
        switch (market) {
            case 0:
                if (BmHelper != null)
                    BmHelper.dispose();
                if (GmHelper != null)
                    GmHelper.dispose();
                if (ImHelper != null)
                    ImHelper.dispose();
                if (MmHelper != null)
                    MmHelper.dispose();
                if (CmHelper != null)
                    CmHelper.dispose();
                BmHelper = null;
                GmHelper = null;
                ImHelper = null;
                MmHelper = null;
                CmHelper = null;
                break;
            case 4:
                // Unbinds the login-check connection opened by bInitService. unbindService throws
                // IllegalArgumentException if that connection is not bound.
                bReleaseService();
                if (BmHelper != null)
                    BmHelper.dispose();
                BmHelper = null;
                break;
            case 5:
                if (GmHelper != null)
                    GmHelper.dispose();
                GmHelper = null;
                break;
            case 7:
                // Unbinds the connection opened by iInitService before disposing the helper it
                // created.
                iReleaseService();
                if (ImHelper != null)
                    ImHelper.dispose();
                ImHelper = null;
                break;
            case 8:
                if (MmHelper != null)
                    MmHelper.dispose();
                MmHelper = null;
                break;
            case 9:
                if (CmHelper != null)
                    CmHelper.dispose();
                CmHelper = null;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before setContentView, based on the app-wide G.isFullscreen
        // setting.
        if (G.isFullscreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.mahsulat_activity);

        // The static updateMainUI and the Crouton calls use this reference as their host activity.
        currentActivity = MahsulatActivity.this;

        // A new activity instance starts with a null dialog, so this block runs on every onCreate.
        // The dialog cannot be cancelled, so it stays up until a callback hides it.
        if (dialog == null) {
            dialog = new ProgressDialogEx(this);
            dialog.setMessage(getString(R.string.صبر_کنید));
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
        }
        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);
        pUp = (LinearLayout) findViewById(R.id.panUp);
        pBottom = (LinearLayout) findViewById(R.id.panBottom);


        // Created up front because LastActiveCheckWS uses its billingClient for market 5 and
        // disposes it for code 0.
        billingPLayStore = new BillingPLayStore(this, null);
        // Each entry passes a logo name, then a package name or web address, then a title and a
        // description, in that order. The list order is the display order under the header.
        Mahsulat = new ArrayList<>();

        Mahsulat.add(new Mahsul("logo_sd", "http://shop.example/Cart2.aspx",
                "\u0628\u0633\u062a\u0647 \u0645\u062d\u0635\u0648\u0644\u0627\u062a \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0647\u0645\u0631\u0627\u0647\u061b \u06a9\u0627\u0631\u062a \u062d\u0627\u0641\u0638\u0647 \u0647\u0634\u062a \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a\u06cc (MicroSD)",
                "\u062a\u0645\u0627\u0645 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0635\u0648\u062a\u06cc \u0627\u0646\u062f\u0631\u0648\u06cc\u062f\u06cc \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062f\u0627\u0646\u0644\u0648\u062f \u062d\u062c\u0645\u06cc \u0627\u0632 \u0641\u0627\u06cc\u0644 \u0647\u0627 \u0647\u0633\u062a\u0646\u062f. \u0627\u0632 \u0633\u0648\u06cc \u062f\u06cc\u06af\u0631\u060c \u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0647\u0627 \u0641\u0636\u0627\u06cc \u0642\u0627\u0628\u0644 \u062a\u0648\u062c\u0647\u06cc \u0631\u0627 \u0646\u06cc\u0632 \u0628\u0647 \u062e\u0648\u062f \u0627\u062e\u062a\u0635\u0627\u0635 \u0645\u06cc \u062f\u0647\u0646\u062f. \u00ab\u0646\u06cc\u06a9\u0627\u0646\u00bb \u0628\u0627 \u0645\u062d\u0635\u0648\u0644\u06cc \u062c\u062f\u06cc\u062f\u060c \u0627\u06cc\u0646 \u0632\u062d\u0645\u062a \u0647\u0627 \u0648 \u0645\u0634\u06a9\u0644\u0627\u062a \u0627\u062d\u062a\u0645\u0627\u0644\u06cc \u0622\u0646 \u0631\u0627 \u0627\u0632 \u067e\u06cc\u0634 \u0631\u0648\u06cc \u0634\u0645\u0627 \u0628\u0631\u062f\u0627\u0634\u062a\u0647 \u0627\u0633\u062a \u0648 \u0647\u0632\u06cc\u0646\u0647 \u0647\u0627\u06cc \u0634\u0645\u0627 \u0631\u0627 \u0646\u06cc\u0632 \u06a9\u0627\u0647\u0634 \u0686\u0634\u0645\u06af\u06cc\u0631\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u0648 \u062f\u06cc\u06af\u0631 \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0647\u0645 \u0646\u062e\u0648\u0627\u0647\u06cc\u062f \u062f\u0627\u0634\u062a.\n\n\u0627\u0632 \u0627\u06cc\u0646 \u067e\u0633 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0647\u0645\u06c0 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0631\u0627 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627 \u0635\u0648\u062a \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0622\u0646\u0647\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u06cc\u06a9\u062c\u0627\u060c \u0628\u0631 \u0631\u0648\u06cc \u06cc\u06a9 \u062d\u0627\u0641\u0638\u06c0 \u062c\u0627\u0646\u0628\u06cc \u0648 \u0628\u0627 \u0642\u06cc\u0645\u062a\u06cc \u0628\u0627\u0648\u0631\u0646\u06a9\u0631\u062f\u0646\u06cc \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f. \u062e\u0631\u06cc\u062f \u0622\u0633\u0627\u0646 \u0628\u0627 \u06cc\u06a9 \u067e\u0631\u062f\u0627\u062e\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc..."));
        Mahsulat.add(new Mahsul("logo_smartquranmajlesi", "ir.drararia.SmartQuranMajlesi",
                "\u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0642\u0631\u0627\u0626\u062a\u0647\u0627\u06cc \u0645\u062c\u0644\u0633\u06cc",
                "\u0645\u062c\u0645\u0648\u0639\u0647 \u0628\u06cc \u0646\u0638\u06cc\u0631\u06cc \u0627\u0632 \u0642\u0631\u0627\u0626\u062a \u0647\u0627\u06cc \u0632\u06cc\u0628\u0627 \u0648 \u0645\u062c\u0644\u0633\u06cc \u0642\u0627\u0631\u06cc\u0627\u0646 \u0628\u0631\u062a\u0631 \u062c\u0647\u0627\u0646 \u0627\u0633\u0644\u0627\u0645 \\n\u0634\u0627\u0645\u0644 \u062a\u0645\u0627\u0645 \u0633\u0648\u0631\u0647 \u0647\u0627\u06cc \u0642\u0631\u0622\u0646 \u0648 \u0628\u0627 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0648\u06cc\u0698\u0647\u060c \u0628\u0627 \u0628\u06cc\u0634 \u0627\u0632 \u06f7\u06f0\u06f0 \u0645\u062c\u0644\u0633 \u0642\u0631\u0627\u0626\u062a \u0627\u0632 \u06f1\u06f6 \u0642\u0627\u0631\u06cc \u0628\u0631\u062a\u0631 \u062c\u0647\u0627\u0646 \u0627\u0633\u0644\u0627\u0645 \u0648 \u0627\u06cc\u0631\u0627\u0646 (\u0645\u0635\u0637\u0641\u06cc \u0627\u0633\u0645\u0627\u0639\u06cc\u0644\u060c \u0639\u0628\u062f\u0627\u0644\u0628\u0627\u0633\u0637\u060c \u0645\u0646\u0634\u0627\u0648\u06cc\u060c \u0645\u0646\u0635\u0648\u0631\u06cc\u060c \u067e\u0648\u0631\u0632\u0631\u06af\u0631\u06cc\u060c \u0634\u0627\u06a9\u0631\u0646\u0698\u0627\u062f\u060c \u0627\u0645\u0627\u0645 \u062c\u0645\u0639\u0647\u060c \u0627\u0628\u0648\u0627\u0644\u0642\u0627\u0633\u0645\u06cc)"));
        Mahsulat.add(new Mahsul("logo_mafatih", "ir.drararia.SmartQuranMajlesi",
                "\u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0645\u0646\u062a\u062e\u0628 \u0645\u0641\u0627\u062a\u06cc\u062d",
                " \u062f\u0631 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0645\u06c0 \u0642\u0633\u0645\u062a \u0647\u0627\u06cc \u0645\u0639\u0631\u0648\u0641 \u0648 \u067e\u0631\u0627\u0633\u062a\u0641\u0627\u062f\u06c0 \u06a9\u062a\u0627\u0628 \u0634\u0631\u06cc\u0641 \u0645\u0641\u0627\u062a\u06cc\u062d \u0627\u0644\u062c\u0646\u0627\u0646 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u0648\u062a\u06cc \u0648 \u0628\u0627 \u0648\u06cc\u0698\u06af\u06cc \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u062f\u0631 \u0627\u062e\u062a\u06cc\u0627\u0631 \u0634\u0645\u0627 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f. \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0628\u06cc\u0634 \u0627\u0632 360 \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0627\u0632 50 \u0645\u062f\u0627\u062d\u060c \u062a\u0646\u0648\u0639 \u0648 \u0642\u062f\u0631\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0627\u0644\u0627\u06cc\u06cc \u0628\u0647 \u0634\u0645\u0627 \u0645\u06cc \u062f\u0647\u062f. \n\u062a\u0645\u0627\u0645 \u0635\u0648\u062a \u0647\u0627 \u0628\u0627 \u0645\u062a\u0646 \u0627\u0635\u0644\u06cc \u0647\u0645\u0627\u0647\u0646\u06af \u0627\u0646\u062f \u0648 \u0628\u0627 \u0644\u0645\u0633 \u06a9\u0631\u062f\u0646 \u0647\u0631 \u0639\u0628\u0627\u0631\u062a\u060c \u0635\u0648\u062a \u062f\u0639\u0627 \u0627\u0632 \u0627\u0648\u0644 \u0641\u0631\u0627\u0632 \u0622\u0646 \u0639\u0628\u0627\u0631\u062a \u067e\u062e\u0634 \u0645\u06cc \u0634\u0648\u062f\u061b \u0648 \u062f\u0631 \u067e\u0627\u06cc\u06cc\u0646 \u0635\u0641\u062d\u0647\u060c \u062a\u0631\u062c\u0645\u06c0 \u0641\u0631\u0627\u0632 \u062f\u0631 \u062d\u0627\u0644 \u067e\u062e\u0634 \u0631\u0627 \u0645\u06cc \u0628\u06cc\u0646\u06cc\u062f.  \n- \u0635\u0648\u062a \u0645\u0646\u062a\u062e\u0628 \u0628\u06cc\u0634 \u0627\u0632 150 \u062f\u0639\u0627 \u0648 \u0632\u06cc\u0627\u0631\u062a \u0627\u0632 \u06a9\u062a\u0627\u0628 \u0634\u0631\u06cc\u0641 \u0645\u0641\u0627\u062a\u06cc\u062d \u0627\u0644\u062c\u0646\u0627\u0646\n-  \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0628\u06cc\u0634 \u0627\u0632 360 \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0627\u0632 50 \u0645\u062f\u0627\u062d\n-  \u0627\u062f\u0639\u06cc\u0647 \u0627\u06cc\u0627\u0645 \u0647\u0641\u062a\u0647\u060c \u0645\u0646\u0627\u062c\u0627\u062a\u060c \u0632\u06cc\u0627\u0631\u062a \u0648 \u0635\u0644\u0648\u0627\u062a \u0627\u0647\u0644 \u0628\u06cc\u062a \u0639\u0644\u06cc\u0647\u0645 \u0627\u0644\u0633\u0644\u0627\u0645 \n-  \u0627\u062f\u0639\u06cc\u0647 \u0645\u0627\u0647\u200c\u0647\u0627\u06cc \u0631\u0645\u0636\u0627\u0646\u060c \u0631\u062c\u0628\u060c \u0634\u0639\u0628\u0627\u0646 \u0648 \u0630\u06cc\u200c\u0627\u0644\u062d\u062c\u0647 \n-  \u0628\u062e\u0634 \u0648\u06cc\u0698\u0647 \u0627\u0645\u0627\u0645 \u0632\u0645\u0627\u0646 (\u0639\u062c\u0644 \u0627\u0644\u0644\u0647 \u062a\u0639\u0627\u0644\u06cc \u0641\u0631\u062c\u0647 \u0627\u0644\u0634\u0631\u06cc\u0641)\n-  \u0627\u0645\u06a9\u0627\u0646 \u0627\u06cc\u062c\u0627\u062f \u0641\u0647\u0631\u0633\u062a \u0634\u062e\u0635\u06cc"));
        Mahsulat.add(new Mahsul("logo_nahj", "ir.drararia.SmartNahjAlbalaghe",
                " \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0646\u0647\u062c \u0627\u0644\u0628\u0644\u0627\u063a\u0647",
                " \u062f\u0631 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647\u060c \u0645\u062a\u0646 \u06a9\u0627\u0645\u0644 (\u0639\u0631\u0628\u06cc \u0648 \u062a\u0631\u062c\u0645\u0647 \u0641\u0627\u0631\u0633\u06cc) \u06a9\u062a\u0627\u0628 \u06af\u0631\u0627\u0646\u0642\u062f\u0631 \u0646\u0647\u062c \u0627\u0644\u0628\u0644\u0627\u063a\u0647 \u0634\u0627\u0645\u0644: \u062e\u0637\u0628\u0647 \u0647\u0627\u060c \u0646\u0627\u0645\u0647 \u0647\u0627 \u0648 \u062d\u06a9\u0645\u062a \u0647\u0627\u06cc \u0627\u0645\u06cc\u0631\u0627\u0644\u0645\u0624\u0645\u0646\u06cc\u0646(\u0639) \u0628\u0647 \u0631\u0627\u06cc\u06af\u0627\u0646 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0634\u0645\u0627\u0633\u062a. \n\u0627\u0645\u06a9\u0627\u0646 \u062f\u06cc\u06af\u0631 \u0628\u0631\u0646\u0627\u0645\u0647\u060c \u0635\u0648\u062a \u0645\u062a\u0646 \u0639\u0631\u0628\u06cc \u0648 \u062a\u0631\u062c\u0645\u06c0 \u06af\u0648\u06cc\u0627 (\u0627\u0633\u062a\u0627\u062f \u062f\u0634\u062a\u06cc) \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0645 \u0645\u062a\u0648\u0646 \u0628\u0627 \u0648\u06cc\u0698\u06af\u06cc \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0627\u0633\u062a. \u0628\u0647 \u06af\u0648\u0646\u0647 \u0627\u06cc \u06a9\u0647 \u0628\u0627 \u0644\u0645\u0633 \u0645\u062a\u0646 \u0647\u0631 \u0642\u0633\u0645\u062a\u060c \u0635\u0648\u062a \u0639\u0631\u0628\u06cc \u0648 \u062a\u0631\u062c\u0645\u0647 \u0641\u0627\u0631\u0633\u06cc \u0622\u0646 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u062e\u0634 \u0645\u06cc \u06af\u0631\u062f\u062f.\n- \u0627\u0645\u06a9\u0627\u0646 \u0627\u06cc\u062c\u0627\u062f \u0648 \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0641\u0647\u0631\u0633\u062a \u0628\u0631\u06af\u0632\u06cc\u062f\u0647 \u0647\u0627\u06cc \u0634\u062e\u0635\u06cc\n- \u0627\u0645\u06a9\u0627\u0646 \u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u0639\u0646\u0627\u0648\u06cc\u0646 \u0647\u0631 \u0628\u062e\u0634\n- \u0627\u0645\u06a9\u0627\u0646 \u067e\u062e\u0634 \u067e\u06cc\u0648\u0633\u062a\u0647 \u0635\u0648\u062a \u0639\u0631\u0628\u06cc \u0648 \u06cc\u0627 \u062a\u0631\u062c\u0645\u06c0 \u0641\u0627\u0631\u0633\u06cc\n- \u0646\u0645\u0627\u06cc\u0634 \u0647\u0645\u0632\u0645\u0627\u0646 \u062a\u0631\u062c\u0645\u0647 \u0641\u0627\u0631\u0633\u06cc \u0639\u0628\u0627\u0631\u062a\n- \u0627\u0645\u06a9\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0645\u062a\u0646 \u0639\u0631\u0628\u06cc \u0628\u0627 \u0631\u0633\u0645 \u0627\u0644\u062e\u0637 \u0648 \u0631\u0646\u06af \u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641\n- \u0627\u0645\u06a9\u0627\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u062c\u0632\u0627\u06cc \u0635\u0648\u062a \u0642\u0633\u0645\u062a \u062f\u0644\u062e\u0648\u0627\u0647"));
        Mahsulat.add(new Mahsul("logo_sahife", "ir.drararia.SmartSahife",
                " \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0635\u062d\u06cc\u0641\u0647 \u0633\u062c\u0627\u062f\u06cc\u0647",
                " \u062f\u0639\u0627\u0647\u0627\u06cc \u06af\u0631\u0627\u0646\u0642\u062f\u0631\u06cc \u06a9\u0647 \u0627\u0632 \u062c\u0627\u0646\u0628 \u0627\u0645\u0627\u0645 \u0633\u062c\u0627\u062f(\u0639) \u0631\u0648\u0627\u06cc\u062a \u0634\u062f\u0647 \u0627\u0646\u062f \u0631\u0627 \u062f\u0631 \u06cc\u06a9 \u0628\u0631\u0646\u0627\u0645\u0647\u060c \u0628\u0627 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0648 \u0648\u06cc\u0698\u06af\u06cc \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0648 \u0647\u0645\u0631\u0627\u0647  \u0628\u0627 \u062a\u0631\u062c\u0645\u0647 \u06af\u0648\u06cc\u0627\u06cc \u0641\u0627\u0631\u0633\u06cc \u062f\u0631 \u0627\u062e\u062a\u06cc\u0627\u0631 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc\u062f.\n- \u0645\u062a\u0646 \u06a9\u0627\u0645\u0644 \u0635\u062d\u06cc\u0641\u0647 \u0633\u062c\u0627\u062f\u06cc\u0647 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627 \u062a\u0631\u062c\u0645\u0647 \u0634\u06cc\u0648\u0627\u06cc \u0627\u0633\u062a\u0627\u062f \u062d\u0633\u06cc\u0646 \u0627\u0646\u0635\u0627\u0631\u06cc\u0627\u0646\n- \u0645\u062a\u0646 \u06a9\u0627\u0645\u0644 \u0645\u0646\u0627\u062c\u0627\u062a \u062e\u0645\u0633\u0647 \u0639\u0634\u0631+\u0627\u062f\u0639\u06cc\u0647 \u0627\u06cc\u0627\u0645 \u0647\u0641\u062a\u0647 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627 \u062a\u0631\u062c\u0645\u0647\n- \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0635\u0648\u062a \u06a9\u0627\u0645\u0644 \u062a\u0645\u0627\u0645\u06cc \u062f\u0639\u0627\u0647\u0627 \u0628\u0627 \u0635\u062f\u0627\u06cc \u0633\u0647 \u0645\u062f\u0627\u062d\n- \u062a\u0631\u062c\u0645\u06c0 \u06af\u0648\u06cc\u0627(\u0635\u0648\u062a\u06cc) \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0645\u06cc \u062f\u0639\u0627\u0647\u0627\n- \u0627\u0645\u06a9\u0627\u0646 \u067e\u062e\u0634 \u067e\u06cc\u0648\u0633\u062a\u0647 \u0635\u0648\u062a \u062f\u0639\u0627 \u0648 \u062a\u0631\u062c\u0645\u06c0 \u0641\u0631\u0627\u0632 \u0645\u0634\u062e\u0635 \u0634\u062f\u0647\u060c \u0641\u0642\u0637 \u0635\u0648\u062a \u062f\u0639\u0627 \u0648 \u06cc\u0627 \u0641\u0642\u0637 \u062a\u0631\u062c\u0645\u0647"));
        Mahsulat.add(new Mahsul("logo_wordbyword", "ir.drararia.AmmaJoz",
                " \u0642\u0644\u0645 \u0647\u0648\u0634\u0645\u0646\u062f \u0642\u0631\u0622\u0646\u06cc (\u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647) ",
                "\u062f\u0631 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0643\u0647 \u0628\u0647 \u0646\u0648\u0639\u06cc \u062e\u0648\u062f\u0622\u0645\u0648\u0632 \u0631\u0648\u062e\u0648\u0627\u0646\u06cc \u0648 \u0631\u0648\u0627\u0646\u062e\u0648\u0627\u0646\u06cc \u06a9\u0644 \u0642\u0631\u0622\u0646 \u0643\u0631\u06cc\u0645 \u0647\u0645 \u0647\u0633\u062a \u0628\u0627 \u0644\u0645\u0633 \u0643\u0631\u062f\u0646 \u0647\u0631 \u0643\u0644\u0645\u0647 \u062f\u0631 \u0645\u062a\u0646\u060c \u0642\u0631\u0622\u0646 \u0628\u0627 \u0642\u0631\u0627\u0626\u062a \u0635\u062d\u06cc\u062d \u067e\u062e\u0634 \u0645\u06cc\u06af\u0631\u062f\u062f. \u0627\u0632 \u0627\u06cc\u0646 \u0648\u06cc\u0698\u06af\u06cc \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0631\u0627\u06cc \u062a\u0635\u062d\u06cc\u062d \u0642\u0631\u0627\u0626\u062a \u062e\u0648\u062f \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f \u0648 \u062e\u0648\u062f\u062a\u0627\u0646 \u0642\u0631\u0622\u0646 \u0631\u0627 \u062a\u0644\u0627\u0648\u062a \u0643\u0646\u06cc\u062f \u0648 \u0647\u0631\u0643\u062c\u0627 \u0628\u0627 \u0645\u0634\u0643\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f\u06cc\u062f \u0628\u0631 \u0631\u0648\u06cc \u0622\u0646 \u0643\u0644\u0645\u0647 \u0636\u0631\u0628\u0647 \u0628\u0632\u0646\u06cc\u062f \u0648 \u062f\u06cc\u06af\u0631 \u0646\u06cc\u0627\u0632\u06cc \u0646\u06cc\u0633\u062a \u0627\u0632 \u0627\u0628\u062a\u062f\u0627 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627\u06cc \u0622\u06cc\u0647 \u0631\u0627 \u0628\u0631\u0627\u06cc \u0631\u0633\u06cc\u062f\u0646 \u0628\u0647 \u0643\u0644\u0645\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0635\u0628\u0631 \u0643\u0646\u06cc\u062f. \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0647 \u0635\u0648\u0631\u062a \u0647\u0648\u0634\u0645\u0646\u062f \u0643\u0644\u0645\u0627\u062a\u06cc \u0643\u0647 \u0627\u0644\u0632\u0627\u0645\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0648\u0635\u0644 \u0628\u0647 \u0643\u0644\u0645\u0627\u062a \u0642\u0628\u0644\u06cc \u06cc\u0627 \u0628\u0639\u062f\u06cc \u0628\u0627\u06cc\u062f \u062e\u0648\u0627\u0646\u062f\u0647 \u0634\u0648\u0646\u062f (\u0627\u062f\u063a\u0627\u0645\u060c \u0647\u0645\u0632\u0647 \u0648\u0635\u0644 \u0648 ...) \u0648 \u0647\u0645\u0686\u0646\u06cc\u0646 \u0643\u0644\u0645\u0627\u062a \u0628\u0633\u06cc\u0627\u0631 \u0633\u0627\u062f\u0647 \u06cc\u0627 \u0643\u0648\u062a\u0627\u0647 \u0645\u0627\u0646\u0646\u062f \u00ab\u0648\u00bb \u060c \u00ab\u0644\u0627\u00bb \u0648 ... \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u06cc\u0643 \u0639\u0628\u0627\u0631\u062a \u067e\u06cc\u0648\u0633\u062a\u0647 \u0642\u0631\u0627\u0626\u062a \u0645\u06cc\u0643\u0646\u062f. "));
        Mahsulat.add(new Mahsul("logo_quran30", "ir.drararia.Quran30",
                "\u0622\u0634\u0646\u0627\u06cc\u06cc \u0628\u0627 \u0642\u0631\u0622\u0646 (\u062c\u0632 \u0633\u06cc)",
                "\u062a\u0627 \u0686\u0647 \u0627\u0646\u062f\u0627\u0632\u0647 \u0628\u0627 \u0642\u0631\u0622\u0646 \u0648 \u0633\u0648\u0631\u0647\u200c\u0647\u0627\u06cc \u0642\u0631\u0622\u0646 \u0622\u0634\u0646\u0627 \u0647\u0633\u062a\u06cc\u062f\u061f \u0622\u06cc\u0627 \u0645\u0634\u062a\u0627\u0642 \u0628\u0647 \u062f\u0627\u0646\u0633\u062a\u0646 \u0647\u0633\u062a\u06cc\u062f \u0627\u0645\u0627 \u062f\u0631 \u0637\u0648\u0644 \u0631\u0648\u0632 \u0641\u0631\u0635\u062a \u0645\u0637\u0627\u0644\u0639\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f\u061f\n\u0645\u0627 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0645\u062c\u0645\u0648\u0639\u0647 \u0635\u0648\u062a\u06cc \u0622\u0634\u0646\u0627\u06cc\u06cc \u0628\u0627 \u0633\u0648\u0631\u0647\u200c\u0647\u0627\u06cc \u0642\u0631\u0622\u0646 \u0631\u0627 \u0622\u0645\u0627\u062f\u0647 \u0643\u0631\u062f\u0647\u200c\u0627\u06cc\u0645. \u062f\u0631 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0645\u0627 \u0628\u0627 \u0627\u062e\u062a\u0635\u0627\u0635 \u0632\u0645\u0627\u0646 \u0643\u0648\u062a\u0627\u0647\u06cc (\u062d\u062f\u0648\u062f 10 \u062a\u0627 15 \u062f\u0642\u06cc\u0642\u0647 \u0628\u0631\u0627\u06cc \u0647\u0631 \u0633\u0648\u0631\u0647) \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0645\u062d\u062a\u0648\u0627\u06cc \u0643\u0644\u06cc \u0647\u0631\u06cc\u0643 \u0627\u0632 \u0633\u0648\u0631\u0647 \u0647\u0627\u06cc \u062c\u0632 \u0633\u06cc \u0642\u0631\u0622\u0646 \u0622\u0634\u0646\u0627 \u0634\u0648\u06cc\u062f."));
        Mahsulat.add(new Mahsul("logo_student", "ir.drararia.SmartQuranStudent",
                " \u0645\u062f\u0631\u0633\u0647 \u0647\u0648\u0634\u0645\u0646\u062f \u0642\u0631\u0622\u0646 (\u0622\u0645\u0648\u0632\u0634 \u0646\u0648\u062c\u0648\u0627\u0646) ",
                " \u0645\u0627 \u06cc\u0647 \u0645\u062f\u0631\u0633\u0647 \u06cc \u0642\u0631\u0622\u0646\u06cc \u062f\u0627\u0631\u06cc\u0645 \u06a9\u0647 \u062a\u0648\u06cc \u06a9\u0644\u0627\u0633 \u0647\u0627\u0634 \u062e\u0648\u0646\u062f\u0646 \u0648 \u062d\u0641\u0638 \u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645 \u0631\u0648 \u062a\u0645\u0631\u06cc\u0646 \u0645\u06cc \u06a9\u0646\u06cc\u0645. \n- \u0622\u0645\u0648\u0632\u0634 \u0631\u0648\u062e\u0648\u0627\u0646\u06cc\u060c \u0631\u0648\u0627\u0646\u062e\u0648\u0627\u0646\u06cc \u0648 \u062d\u0641\u0638 \u062c\u0632 \u0633\u06cc \u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645\n- 8 \u062f\u0648\u0631\u0647 \u062a\u0631\u062a\u06cc\u0644 \u0642\u0627\u0631\u06cc\u0627\u0646 \u0646\u0648\u062c\u0648\u0627\u0646 \u0648 \u0642\u0631\u0627\u0626\u062a \u0627\u0633\u062a\u0627\u062f \u0648 \u0634\u0627\u06af\u0631\u062f\n- \u062a\u0631\u062c\u0645\u0647 \u06af\u0648\u06cc\u0627\u06cc \u0641\u0627\u0631\u0633\u06cc \u0648 \u0646\u0645\u0627\u06cc\u0634 \u0647\u0645\u0632\u0645\u0627\u0646 \u0645\u062a\u0646 \u062a\u0631\u062c\u0645\u0647\n- \u0627\u0645\u06a9\u0627\u0646 \u0636\u0628\u0637 \u0635\u0648\u062a \u06a9\u0627\u0631\u0628\u0631 \u0648 \u0645\u0642\u0627\u06cc\u0633\u0647 \u0628\u0627 \u0635\u062f\u0627\u06cc \u0642\u0627\u0631\u06cc\n- \u062e\u0648\u062f \u0622\u0632\u0645\u0627\u06cc\u06cc \u0648 \u062a\u0645\u0631\u06cc\u0646 \u062f\u0631 \u0686\u0647\u0627\u0631 \u06a9\u0644\u0627\u0633\n- \u0627\u0645\u06a9\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0647\u0645\u0632\u0645\u0627\u0646 \u0686\u0646\u062f \u06a9\u0627\u0631\u0628\u0631 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647"));
        Mahsulat.add(new Mahsul("logo_salatkid", "ir.drararia.SalatKid",
                "\u0628\u06cc\u0627 \u0646\u0645\u0627\u0632 \u0628\u062e\u0648\u0646\u06cc\u0645",
                "\u00ab\u0628\u06cc\u0627 \u0646\u0645\u0627\u0632 \u0628\u062e\u0648\u0646\u06cc\u0645\u00bb \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u06cc\u0633\u062a \u0628\u0631\u0627\u06cc \u0622\u0645\u0648\u0632\u0634 \u0648 \u062a\u0634\u0648\u06cc\u0642 \u0643\u0648\u062f\u0643\u0627\u0646 \u0628\u0647 \u0646\u0645\u0627\u0632 \u062e\u0648\u0627\u0646\u062f\u0646! \n\u062f\u0631 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0645\u0643\u0627\u0646 \u0627\u0646\u062a\u062e\u0627\u0628 \u0647\u0631 \u06cc\u0643 \u0627\u0632 \u067e\u0646\u062c \u0648\u0642\u062a \u0646\u0645\u0627\u0632 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f \u0643\u0647 \u0628\u0627 \u062a\u0648\u062c\u0647 \u0628\u0647 \u0646\u0645\u0627\u0632 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0645\u062a\u0646 \u0648 \u062a\u0631\u062c\u0645\u0647 \u062a\u0643 \u062a\u0643 \u0645\u0631\u0627\u062d\u0644 \u0646\u0645\u0627\u0632 \u0628\u0647 \u0643\u0648\u062f\u0643\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f\u060c \u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0647 \u0647\u0645\u0631\u0627\u0647 \u0646\u0645\u0627\u06cc\u0634 \u0645\u062a\u0646 \u0628\u0647 \u0635\u0648\u0631\u062a \u0647\u0645\u0632\u0645\u0627\u0646 \u0635\u0648\u062a \u0647\u0631 \u0645\u0631\u062d\u0644\u0647 \u067e\u062e\u0634 \u0634\u062f\u0647 \u0648 \u062d\u0627\u0644\u062a \u0622\u0646 \u0646\u06cc\u0632 \u0628\u0647 \u0643\u0648\u062f\u0643 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u0634\u0648\u062f. \u062f\u0631 \u0648\u0627\u0642\u0639 \u0634\u062e\u0635\u06cc\u062a\u0647\u0627\u06cc \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u06cc\u0643 \u0646\u0645\u0627\u0632 \u0643\u0627\u0645\u0644 \u0631\u0627 \u0627\u0632 \u0634\u0631\u0648\u0639 \u062a\u0627 \u067e\u0627\u06cc\u0627\u0646 \u0628\u0647 \u0643\u0648\u062f\u0643 \u0628\u0647 \u0635\u0648\u0631\u062a \u0639\u0645\u0644\u06cc \u0622\u0645\u0648\u0632\u0634 \u0645\u06cc \u062f\u0647\u0646\u062f. \u062f\u0631 \u0647\u0631 \u0645\u0631\u062d\u0644\u0647 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u062f\u0643\u0645\u0647 \u0647\u0627\u06cc \u0645\u0648\u062c\u0648\u062f \u062f\u0631 \u067e\u0627\u06cc\u06cc\u0646 \u0635\u0641\u062d\u0647 \u0631\u0643\u0639\u062a \u0648 \u0646\u0645\u0627\u0632 \u0648 \u0647\u0645\u0686\u0646\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0627\u06cc \u0627\u0632 \u0646\u0645\u0627\u0632 \u0643\u0647 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645 \u0647\u0633\u062a \u0631\u0627 \u0646\u06cc\u0632 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u0645\u0648\u062f."));
        Mahsulat.add(new Mahsul("logo_correct", "ir.drararia.correctOnline",
                "\u0642\u064e\u0644\u062a \u0646\u062e\u0648\u0627\u0646\u06cc\u0645!",
                "\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u062a\u0648\u06cc \u0646\u0645\u0627\u0632 \u06a9\u0644\u0645\u0647 \u0647\u0627 \u0631\u0627 \u0628\u0627 \u062d\u0631\u0648\u0641 \u0627\u0634\u062a\u0628\u0627\u0647 \u062a\u0644\u0641\u0638 \u0646\u0645\u06cc \u06a9\u0646\u06cc\u062f \u0648 \u0628\u0647 \u0627\u0635\u0637\u0644\u0627\u062d \u063a\u0644\u0637 \u0631\u0627 \u0628\u0627 \u0642\u0644\u062a \u062c\u0627\u0628\u062c\u0627 \u0646\u0645\u06cc\u06af\u06cc\u062f\u061f\n\u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u06af\u0648\u0634 \u0643\u0631\u062f\u0646 \u0628\u0647 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u062d\u062a\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0643\u0647 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u0642\u0631\u0627\u0626\u062a \u0646\u0645\u0627\u0632\u062a\u0627\u0646 \u0635\u062d\u06cc\u062d \u0627\u0633\u062a \u062a\u0648\u0635\u06cc\u0647 \u0645\u06cc\u0643\u0646\u06cc\u0645 (\u062d\u062f\u0627\u0642\u0644 \u0642\u0633\u0645\u062a \u0646\u0643\u0627\u062a \u0648 \u0638\u0631\u0627\u06cc\u0641 \u0631\u0627 \u0628\u0627 \u062f\u0642\u062a \u06af\u0648\u0634 \u0643\u0646\u06cc\u062f) \u0686\u0648\u0646 \u062d\u062a\u06cc \u06cc\u0643 \u062f\u0631\u0635\u062f \u0647\u0645 \u0645\u0645\u0643\u0646 \u0627\u0633\u062a \u0627\u0646\u0633\u0627\u0646 \u0686\u06cc\u0632\u06cc \u0631\u0627 \u0643\u0647 \u06cc\u0643 \u0639\u0645\u0631 \u0641\u0643\u0631 \u0645\u06cc\u0643\u0631\u062f\u0647 \u062f\u0631\u0633\u062a \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u062f\u0627\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0628\u0627\u0634\u062f \u0648 \u0634\u0627\u06cc\u062f \u0648\u0642\u062a\u06cc \u0645\u062a\u0648\u062c\u0647 \u0622\u0646 \u0634\u0648\u06cc\u0645 \u0643\u0647 \u062c\u0628\u0631\u0627\u0646 \u0622\u0646 \u0633\u062e\u062a \u06cc\u0627 \u063a\u06cc\u0631\u0645\u0645\u0643\u0646 \u0628\u0627\u0634\u062f. \u062c\u0644\u0648 \u0636\u0631\u0631 \u0631\u0627 \u0627\u0632 \u0647\u0631\u062c\u0627\u06cc\u06cc \u0643\u0647 \u0628\u06af\u06cc\u0631\u06cc\u062f \u0645\u0646\u0641\u0639\u062a \u0627\u0633\u062a."));
        Mahsulat.add(new Mahsul("logo_contemporarycalendar", "ir.drararia.ContemporaryCalendar",
                "\u062a\u0642\u0648\u06cc\u0645 \u062a\u0627\u0631\u06cc\u062e \u0645\u0639\u0627\u0635\u0631 \u0627\u06cc\u0631\u0627\u0646",
                "\u062a\u0642\u0648\u06cc\u0645 \u062a\u0627\u0631\u06cc\u062e \u0645\u0639\u0627\u0635\u0631 \u0627\u06cc\u0631\u0627\u0646\u061b \u062a\u0642\u0648\u06cc\u0645\u06cc \u0632\u06cc\u0628\u0627\u060c \u062c\u0630\u0627\u0628 \u0648 \u0628\u06cc \u0627\u0646\u062a\u0647\u0627 \u0643\u0647 \u062a\u0646\u0647\u0627 \u0645\u0631\u0628\u0648\u0637 \u0628\u0647 \u06cc\u0643 \u0633\u0627\u0644 \u062e\u0627\u0635 \u0646\u06cc\u0633\u062a \u0648 \u062f\u0631 \u0622\u0646 \u0634\u0645\u0627 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u062a\u0642\u0648\u06cc\u0645 \u0631\u0633\u0645\u06cc \u0643\u0634\u0648\u0631 \u0631\u0627 \u062f\u0631 \u0643\u0646\u0627\u0631 \u0648\u0642\u0627\u06cc\u0639 \u0648 \u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627\u06cc \u0622\u0646 \u0631\u0648\u0632 \u062f\u0631 \u0635\u062f \u0633\u0627\u0644 \u06af\u0630\u0634\u062a\u0647 \u0645\u0634\u0627\u0647\u062f\u0647 \u0648 \u0628\u0647 \u0633\u0631\u0639\u062a \u0645\u0631\u0648\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f. \n\u0648\u06cc\u0698\u06af\u06cc \u062c\u0627\u0644\u0628 \u062a\u0648\u062c\u0647 \u0627\u06cc\u0646 \u062a\u0642\u0648\u06cc\u0645 \u0627\u06cc\u0646 \u0627\u0633\u062a \u0643\u0647 \u0634\u0645\u0627 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0647\u0631\u06cc\u0643 \u0627\u0632 \u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627 \u0628\u0647 \u0633\u0631\u0639\u062a \u062f\u0631 \u0637\u0648\u0644 \u062a\u0627\u0631\u06cc\u062e \u0633\u0641\u0631 \u0643\u0646\u06cc\u062f \u0648 \u0628\u0647 \u0647\u0645\u0627\u0646 \u0631\u0648\u0632 \u062f\u0631 \u0633\u0627\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0628\u0631\u0648\u06cc\u062f \u0648 \u0645\u0634\u0627\u0647\u062f\u0647 \u0643\u0646\u06cc\u062f \u0643\u0647 \u0622\u0646 \u0627\u062a\u0641\u0627\u0642 \u062f\u0631 \u0686\u0647 \u0631\u0648\u0632\u06cc \u0627\u0632 \u0647\u0641\u062a\u0647 \u0631\u0648\u06cc\u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u0648 \u0645\u0635\u0627\u062f\u0641 \u0628\u0627 \u0686\u0647 \u062a\u0627\u0631\u06cc\u062e \u0642\u0645\u0631\u06cc \u06cc\u0627 \u0645\u06cc\u0644\u0627\u062f\u06cc \u0628\u0648\u062f\u0647 \u0627\u0633\u062a."));

        // The header is added with isSelectable false, and before setAdapter, because older
        // platform versions reject addHeaderView once an adapter is set.
        ListView lv = (ListView) findViewById(R.id.listViewMahsulat);
        LayoutInflater li = getLayoutInflater();
        ViewGroup header = (ViewGroup) li.inflate(R.layout.mahsulat_header, lv, false);
        lv.addHeaderView(header, null, false);
        // The adapter receives the same list object that the Mahsulat field holds.
        mahsuladptr = new MahsulatAdaptor(this, R.id.listViewMahsulat, Mahsulat);
        lv.setAdapter(mahsuladptr);

        panelProfile = (LinearLayout) findViewById(R.id.panelProfile);
        panelProfileAction = (LinearLayout) findViewById(R.id.panelProfileAction);
        panelSheba = (LinearLayout) findViewById(R.id.panelSheba);

        btnPurchaseNow = (Button) findViewById(R.id.btnPurchaseNow);
        btnPurchaseLast = (Button) findViewById(R.id.btnPurchaseLast);
        telegram = (Button) findViewById(R.id.telegram);
        sms = (Button) findViewById(R.id.sms);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnSendSheba = (Button) findViewById(R.id.btnSendSheba);
        btnCancelSheba = (Button) findViewById(R.id.btnCancelSheba);

        edtSheba = (EditText) findViewById(R.id.edtSheba);

        txtActivationLabel = (TextView) findViewById(R.id.txtActivationLabel);
        txtReagentCodeLabel = (TextView) findViewById(R.id.txtReagentCodeLabel);
        txtshebaLabel = (TextView) findViewById(R.id.txtshebaLabel);
        txtReagentCountLabel = (TextView) findViewById(R.id.txtReagentCountLabel);
        txtActivationDetailLabel = (TextView) findViewById(R.id.txtActivationDetailLabel);
        txtProfileLabel = (DocumentView) findViewById(R.id.txtProfileLabel);

        // These two text views work as tap inputs for the consume sequence. Each tap appends one
        // digit to dataForConsume.
        TextView txtForConsume1 = (TextView) findViewById(R.id.txtForConsume1);
        TextView txtForConsume2 = (TextView) findViewById(R.id.txtForConsume2);


        txtForConsume1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForConsume("1");
            }
        });
        txtForConsume2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForConsume("0");
            }
        });
        // Both purchase buttons run LastActiveCheckWS. Each passes its own code, "1" or "2", which
        // becomes the first field of the reply string. Without a connection only a Toast is shown.
        btnPurchaseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionDetector.isConnected(G.context))
                    new LastActiveCheckWS().execute("1");
                else
                    Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
            }
        });
        btnPurchaseLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionDetector.isConnected(G.context))
                    new LastActiveCheckWS().execute("2");
                else
                    Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
            }
        });
        telegram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The share intent is aimed at the messaging app's package only after
                // isAppAvailable confirms that package is installed. Otherwise an error dialog is
                // shown.
                if (isAppAvailable(getApplicationContext(), "org.telegram.messenger")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("org.telegram.messenger");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, ShareText);
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                } else
                    Utills.ShowDialog(activity, getString(R.string.خطا_تلگرام), false);
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sms: URI with the sms_body extra opens a messaging app with ShareText
                // already filled in.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", ShareText);
                startActivity(sendIntent);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The generic share goes through a system chooser titled with a localized string.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, ShareText);
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.اشتراک_گذاری_از_طریق)));
            }
        });

        // Tapping the sheba label swaps the action panel for the sheba input panel. Cancelling, or
        // finishing ReagentShebaWS, swaps them back.
        txtshebaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelProfileAction.setVisibility(View.GONE);
                panelSheba.setVisibility(View.VISIBLE);
            }
        });
        btnSendSheba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are removed before the checks. Exactly 24 characters must remain, and
                // "IR" is prefixed before Utills.CheckSheba runs. Example: 24 digits typed in
                // groups with dashes become a 26-character value. The wrong-length error is shown
                // before any format check.
                String shebaNumber = edtSheba.getText().toString().replace("-", "");
                if (shebaNumber.length() == 24) {
                    if (Utills.CheckSheba("IR" + shebaNumber)) {
                        // The dialog is shown here, and ReagentShebaWS hides it when it finishes.
                        dialog.show();
                        new ReagentShebaWS().execute("IR" + shebaNumber);
                    } else
                        Utills.ShowDialog(activity, getString(R.string.شبا_خطا_کد), false);
                } else
                    Utills.ShowDialog(activity, getString(R.string.شبا_خطا_طول), false);
            }
        });
        btnCancelSheba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelProfileAction.setVisibility(View.VISIBLE);
                panelSheba.setVisibility(View.GONE);
            }
        });


        // SALAM is the stored premium flag, and updateMainUI writes it. When it is set, the
        // purchase buttons and activation labels are hidden.
        G.mIsPremium = G.preferences.getBoolean("SALAM", false);
        if (G.mIsPremium) {
            txtActivationDetailLabel.setVisibility(View.GONE);
            txtActivationLabel.setVisibility(View.GONE);
            btnPurchaseNow.setVisibility(View.GONE);
            btnPurchaseLast.setVisibility(View.GONE);
        }
        // Shows the cached profile at once, before any network refresh.
        ShowProfile();

        // The profile is refreshed from the server only for premium devices that are online.
        if (G.mIsPremium && ConnectionDetector.isConnected(G.context)) {
            dialog.show();
            new ReagentProfileWS().execute();
        }

        // A stored CartID means a direct sale did not finish. AsyncCallWS retries it with the
        // saved user info and a "Recover:" prefix, and clears both keys once the server answers.
        String PurchaseCart = G.preferences.getString("CartID", "");
        if (PurchaseCart.length() > 0) {
            dialog.show();
            new AsyncCallWS().execute(G.preferences.getString("tempUserInfo", ""), "Recover:" + PurchaseCart);
        }
    }

    /**
     * Appends the tapped digit and checks the whole buffer against the CONSUME_CODE entries for
     * markets 4, 7 and 8, in that order, so only the first match acts. The matching helper is
     * created and set up, and isConsume is set inside the setup callback so the query that follows
     * consumes purchases instead of validating them.
     */
    private void checkForConsume(String val) {
        dataForConsume += val;
        if (dataForConsume.contains(PurchaseUtils.CONSUME_CODE[4])) {
            BmHelper = new IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[4]);
            BmHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    isConsume = true;
                    BmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.BAZAAR_SKUS)), BmGotInventoryListener);
                }
            });
        } else if (dataForConsume.contains(PurchaseUtils.CONSUME_CODE[7])) {
            ImHelper = new util.iranapps.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[7]);
            ImHelper.startSetup(new util.iranapps.IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(util.iranapps.IabResult result) {
                    isConsume = true;
                    ImHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.IRANAPP_SKUS)), ImGotInventoryListener);
                }
            });
        } else if (dataForConsume.contains(PurchaseUtils.CONSUME_CODE[8])) {
            MmHelper = new util.myket.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[8]);
            MmHelper.startSetup(new util.myket.IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(util.myket.IabResult result) {
                    isConsume = true;
                    MmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.MYKET_SKUS)), MmGotInventoryListener);
                }
            });
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. Any other outcome counts as installed.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records the activation state and repaints the profile. A market above 0 shows a success
     * Crouton, hides the purchase controls and sets SmartShortActionID to 1 when it is 0. SALAM is
     * stored as market > 0, so passing 0 clears the premium flag that the next onCreate reads.
     */
    public static void updateMainUI(int market) {
        if (market > 0) {
            Crouton.makeText(currentActivity, R.string.برنامه_فعال_شد, G.INFO_STYLE).show();
            txtActivationDetailLabel.setVisibility(View.GONE);
            txtActivationLabel.setVisibility(View.GONE);
            btnPurchaseNow.setVisibility(View.GONE);
            btnPurchaseLast.setVisibility(View.GONE);
            if (G.SmartShortActionID == 0) {
                G.SmartShortActionID = 1;
                G.preferences.edit().putInt("SmartShortActionID", G.SmartShortActionID).apply();
            }
        }
        // ProfileDate is the current year and month as a six-digit integer in yyyyMM form, stored
        // next to AllowProfileCounter.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        int ProfileDate = Integer.parseInt(format.format(new Date()));

        G.preferences.edit().putBoolean("SALAM", market > 0)
                .putBoolean("AllowProfileCounter", true)
                .putInt("ProfileDate", ProfileDate).apply();

        ShowProfile();
    }

    /**
     * Each panel's background is set to 0 first. setBackgroundResource ignores a call that repeats
     * the resource it already has, so without this the drawable would not be reloaded for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        pRight.setBackgroundResource(0);
        pRight.setBackgroundResource(R.drawable.bg6_6);
        pLeft.setBackgroundResource(0);
        pLeft.setBackgroundResource(R.drawable.bg4_4);
        pUp.setBackgroundResource(0);
        pUp.setBackgroundResource(R.drawable.bg2_2);
        pBottom.setBackgroundResource(0);
        pBottom.setBackgroundResource(R.drawable.bg8_8);
    }

    /**
     * Parses cached ProfileData: separator-split field 0 is the integer flags, field 1 holds four
     * "@"-joined rows (profile text, reagent code, sheba label, reagent count), and field 2 is the
     * share text. Empty or "-1"-prefixed data hides the panel. Any parse failure, such as a
     * missing field or non-numeric flags, also hides it, but labels set before the failure keep
     * their new text.
     */
    private static void ShowProfile() {
        String mProfileData = G.preferences.getString("ProfileData", "");
        boolean IsShow = false;
        if (!mProfileData.equals("") && !mProfileData.startsWith("-1")) {
            String[] data = mProfileData.split("\u024b");
            try {
                flags = Integer.parseInt(data[0]);
                String[] rows = data[1].split("@");
                txtProfileLabel.setText(rows[0]);
                txtReagentCodeLabel.setText(rows[1]);
                txtshebaLabel.setText(rows[2]);
                // Only bit 1 is tested. Example: flags 3 shows the label, because 3 & 1 == 1.
                // Flags 2 hides it.
                txtshebaLabel.setVisibility(((flags & 1) == 1) ? View.VISIBLE : View.GONE);
                txtReagentCountLabel.setText(rows[3]);
                ShareText = data[2];
                IsShow = true;
            } catch (Exception ex) {
                IsShow = false;
            }
        }
        panelProfile.setVisibility(IsShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a dialog that may still be showing when the user comes back from an activation
        // screen or a share chooser.
        dialog.hide();
    }

    /**
     * Opens the activation screen. When HasNew is false, a message is first chosen by market code:
     * 4, 5, 7, 8 or 9 means that store is not installed, and -1 means that store is disabled. Code
     * 0 shows no message. Because startActivityForResult is used, onActivityResult can close this
     * screen when the child returns 1234.
     */
    private void StartActivity(int market) {
        String Msg = "";
        if (!HasNew) {
            switch (market) {
                case 4:
                    Msg = getString(R.string.نصب_نبودن_بازار);
                    break;
                case 5:
                    Msg = getString(R.string.نصب_نبودن_پلی);
                    break;
                case 7:
                    Msg = getString(R.string.نصب_نبودن_ایران_اپس);
                    break;
                case 8:
                    Msg = getString(R.string.نصب_نبودن_مایکت);
                    break;
                case 9:
                    Msg = getString(R.string.نصب_نبودن_چارخونه);
                    break;
                case -1:
                    Msg = getString(R.string.عدم_دسترسی_مارکت2);
                    break;
            }
            if (!Msg.equals(""))
                Utills.ShowDialog(activity, Msg, false);
        }
        Intent intent = HasNew ? new Intent(this, ActivationActivity.class) : new Intent(this, ActivationLastActivity.class);
        // The name and mobile number are passed only when the last LastActiveCheckWS reply carried
        // them.
        if (hasData) {
            intent.putExtra("FullName", FullName);
            intent.putExtra("Mobile", Mobile);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Activates from a validation reply. data needs at least four elements: [1] is the market code
     * and [2] the amount paid, both numeric, and [3] equal to "3" marks a new purchase. Example:
     * {"0","4","50000","3"} stores market 4, AcceptReagent true and CostPaid 50000. The server
     * then gets "CartID,50000,placeholder", and updateMainUI(4) runs.
     */
    private void setActive(String[] data) {
        G.mIsPremium = true;
        int market = Integer.parseInt(data[1]);
        boolean newPurchase = data[3].equals("3");
        // Fixed placeholder text sent as the reagent code. It is sent only when AcceptReagent is
        // true.
        String reagentCode = "\u0646\u0627\u0634\u0646\u0627\u0633";
        G.preferences.edit().putInt("setResult", market)
                .putBoolean("AcceptReagent", newPurchase)
                .putString("ReagentCode", reagentCode)
                .putLong("CostPaid", Long.parseLong(data[2])).apply();

        // setResult is written and then read back and removed at once, so the market value comes
        // from preferences and the key does not outlive this call.
        market = G.preferences.getInt("setResult", 0);
        G.preferences.edit().remove("setResult").apply();
        if (market > 0) {
            reagentCode = (G.preferences.getBoolean("AcceptReagent", false)) ? G.preferences.getString("ReagentCode", "") : "";
            // The third parameter joins CartID, CostPaid and the reagent code with commas. Mode
            // "2" is passed through to the server unchanged.
            new SetDeviceActiveMode2WS().execute(market + "", "2", (G.preferences.getString("CartID", "") + "," + G.preferences.getLong("CostPaid", 0) + "," + reagentCode));
        }
        updateMainUI(market);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity that returns 1234 closes this screen as well.
        if (resultCode == 1234) {
            finish();
        }
    }

    /**
     * Validates one store purchase on the server. A reply whose field 0 is "0" activates the
     * device, reports the market again through SetDeviceActiveMode2WS and closes the screen. Any
     * other reply goes to the activation screen, or shows an error Crouton when HasNew is false.
     */
    private class MarketIsValidateWS extends AsyncTask<String, String, String[]> {
        @Override
        protected String[] doInBackground(String... Params) {
            // The six parameters go to CallWebSerices.MarketIsValidate unchanged, in the order the
            // inventory listeners build them.
            return CallWebSerices.MarketIsValidate(Params);
        }

        @Override
        protected void onPostExecute(String[] data) {
            super.onPostExecute(data);
            dialog.hide();
            if (data[0].equals("0")) {
                setActive(data);
                updateMainUI(1);
                new SetDeviceActiveMode2WS().execute(data[1], "2", "," + data[1] + ",\u0646\u0627\u0634\u0646\u0627\u0633");
                finish();
            } else {
                if (HasNew) StartActivity(0);
                else {
                    dialog.setMessage(getString(R.string.صبر_کنید));
                    Crouton.makeText(currentActivity, R.string.بازار_خطا, G.INFO_STYLE).show();
                }
            }
        }
    }

    /**
     * Recovers an unfinished direct sale. params[0] is the saved user info and params[1] is
     * "Recover:" plus the cart id. A null reply returns false and leaves CartID stored, so the
     * next onCreate retries. Any reply clears CartID and tempUserInfo before it is interpreted.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String AdditionalData = "recover lose direct sale&&&" + G.AdditionalData;
            String mCheckResult = CallWebSerices.requestDirectActive(G.ProdID, params[0], params[1], G.DeviceID, AdditionalData);
            if (mCheckResult == null) {
                return false;
            }
            G.preferences.edit().remove("CartID").remove("tempUserInfo").apply();

            boolean Result = false;
            // A reply without the "110," prefix is shown through the fixed result "110,20,", not
            // through the server text.
            if (!mCheckResult.startsWith("110,"))
                Result = (Boolean) PurchaseDrarariaActivity.showResult("110,20,", MahsulatActivity.this)[0];
            else {
                // Example: the reply "110,10,tok" gives status 10 and token "tok". verifyActive
                // must also return 10 or 11 before submitActive commits the sale. Any other status
                // from either call is shown as the result instead.
                String[] Temp = mCheckResult.split(",");
                if (Temp[1].equals("10") || Temp[1].equals("11")) {
                    String token = Temp[2];
                    String Test = CallWebSerices.verifyActive(G.ProdID, params[0], G.DeviceID, AdditionalData, token);
                    Temp = Test.split(",");
                    if (Temp[1].equals("10") || Temp[1].equals("11")) {
                        mCheckResult = CallWebSerices.submitActive(G.ProdID, params[0], G.DeviceID, AdditionalData, token);
                        Result = (Boolean) PurchaseDrarariaActivity.showResult(mCheckResult, MahsulatActivity.this)[0];
                    } else
                        Result = (Boolean) PurchaseDrarariaActivity.showResult(Test, MahsulatActivity.this)[0];
                } else
                    Result = (Boolean) PurchaseDrarariaActivity.showResult(mCheckResult, MahsulatActivity.this)[0];
            }
            return Result;
        }

        @Override
        protected void onPostExecute(Boolean ShowResult) {
            // Only a true result updates state. The market saved under currentMarket is read once
            // and removed, then passed to updateMainUI before the screen closes. A missing key
            // gives 0.
            if (ShowResult) {
                dialog.hide();
                G.mIsPremium = true;
                int market = G.preferences.getInt("currentMarket", 0);
                G.preferences.edit().remove("currentMarket").apply();
                updateMainUI(market);
                finish();
            }
        }
    }

    /**
     * Asks the server for this device's activation route. onPreExecute shows the dialog, and the
     * reply code selects the flow in onPostExecute. Any exception in parsing or dispatch is
     * swallowed, so a bad reply leaves the dialog hidden and nothing started.
     */
    private class LastActiveCheckWS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... Params) {
            // The button code is prefixed with the same separator the reply uses. Example: the now
            // button with reply "5" gives "1", separator, "5". mResults[1] is then 5 and there are
            // two fields, so hasData is false.
            String mCheckResult = Params[0] + "\u024b" + CallWebSerices.GetActiveMode(G.ProdID, G.DeviceID);
            return mCheckResult;
        }

        @Override
        protected void onPostExecute(String data) {
            dialog.hide();
            int Result = -1;
            try {
                String[] mResults = data.split("\u024b");
                Result = Integer.parseInt(mResults[1]);
                // Four fields mean the reply carried a name and a mobile number. Both are kept for
                // StartActivity.
                hasData = (mResults.length == 4);
                if (hasData) {
                    FullName = mResults[2];
                    Mobile = mResults[3];
                }
                switch (Result) {
                    case 0:
                        // Code 0 needs no store billing, so the Play billing client created in
                        // onCreate is released before the activation screen opens.
                        billingPLayStore.dispose();
                        StartActivity(0);
                        break;
                    // Codes 1 to 3 use server reactivation. Each sets its own wait text and passes
                    // its code through PreCheckWS to updateMainUI.
                    case 1:
                        dialog.setMessage(getString(R.string.صبر_کنید_صباپ));
                        dialog.show();
                        new PreCheckWS().execute("1");
                        break;
                    case 2:
                        dialog.setMessage(getString(R.string.صبر_کنید_مستقیم));
                        dialog.show();
                        new PreCheckWS().execute("2");
                        break;
                    case 3:
                        dialog.setMessage(getString(R.string.صبر_کنید_آپ));
                        dialog.show();
                        new PreCheckWS().execute("3");
                        break;
                    // Each store code goes through the same gates. If its G.ALLOW_ACTIVE flag is
                    // off, StartActivity(-1) runs. If its store app is missing, StartActivity runs
                    // with the code. Otherwise the store flow starts. For market 4 that flow binds
                    // the login-check service, which then sets up BmHelper.
                    case 4:
                        if (!G.ALLOW_ACTIVE_BAZAAR)
                            StartActivity(-1);
                        else {
                            if (!Utills.isPackageInstalled("com.farsitel.bazaar"))
                                StartActivity(Result);
                            else {
                                dialog.setMessage(getString(R.string.صبر_کنید_بازار));
                                dialog.show();
                                bInitService();
                            }
                        }
                        break;
                    case 5:
                        if (!G.ALLOW_ACTIVE_PLAY)
                            StartActivity(-1);
                        else {
                            dialog.setMessage(getString(R.string.صبر_کنید));
                            dialog.show();
                            // Market 5 reads in-app purchase history through the Play Billing
                            // Library. An empty list, or a non-OK response, starts a new purchase.
                            // Each history record is sent for validation with amount "1" and level
                            // "1".
                            billingPLayStore.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                                    (billingResult, purchasesList) -> {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                                            if (purchasesList.size() == 0)
                                                billingPLayStore.purchase();
                                            else {
                                                for (PurchaseHistoryRecord purchase : purchasesList) {
                                                    new MarketIsValidateWS().execute("5", getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseToken(), "1", "1");
                                                }
                                            }

                                        } else {
                                            billingPLayStore.purchase();
                                        }
                                    });

                        }
                        break;
                    // Market 7 first binds the store's billing service. iConnection then creates
                    // ImHelper and queries inventory.
                    case 7:
                        if (!G.ALLOW_ACTIVE_IRANAPPS)
                            StartActivity(-1);
                        else {
                            if (!Utills.isPackageInstalled("ir.tgbs.android.iranapp"))
                                StartActivity(Result);
                            else {
                                dialog.setMessage(getString(R.string.صبر_کنید_ایران_اپ));
                                dialog.show();
                                iInitService();
                            }
                        }
                        break;
                    case 8:
                        if (!G.ALLOW_ACTIVE_MYKET)
                            StartActivity(-1);
                        else {
                            if (!Utills.isPackageInstalled("ir.mservices.market"))
                                StartActivity(Result);
                            else {
                                dialog.setMessage(getString(R.string.صبر_کنید_مایکت));
                                dialog.show();
                                // Market 8 sets up MmHelper directly. The key array is indexed by
                                // the market code, 8 here.
                                MmHelper = new util.myket.IabHelper(MahsulatActivity.this, PurchaseUtils.Base64EncodedPublicKey[Result]);
                                MmHelper.startSetup(new util.myket.IabHelper.OnIabSetupFinishedListener() {
                                    @Override
                                    public void onIabSetupFinished(util.myket.IabResult result) {
                                        MmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.MYKET_SKUS)), MmGotInventoryListener);
                                    }
                                });
                            }
                        }
                        break;
                    case 9:
                        if (!G.ALLOW_ACTIVE_CHARKHOONE)
                            StartActivity(-1);
                        else {
                            // Market 9 is gated on the package checked here. CmHelper then uses
                            // key index 9 and the CHARKHOONE_SKUS list.
                            if (!Utills.isPackageInstalled("com.android.vending"))
                                StartActivity(Result);
                            else {
                                dialog.setMessage(getString(R.string.صبر_کنید_چارخونه));
                                dialog.show();
                                CmHelper = new util.charkhoone.IabHelper(MahsulatActivity.this, PurchaseUtils.Base64EncodedPublicKey[Result]);
                                CmHelper.startSetup(new util.charkhoone.IabHelper.OnIabSetupFinishedListener() {
                                    @Override
                                    public void onIabSetupFinished(util.charkhoone.IabResult result) {
                                        CmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.CHARKHOONE_SKUS)), CmGotInventoryListener);
                                    }
                                });
                            }
                        }
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Server reactivation for codes 1 to 3. The code travels through Results[0] to onPostExecute.
     * A ReActive reply starting with "93,10" marks the device premium, refreshes the profile and
     * stores the code as the market. Any other reply opens ActivationLastActivity.
     */
    private class PreCheckWS extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... Params) {
            String[] Results = new String[2];
            Results[0] = Params[0];
            Results[1] = CallWebSerices.ReActive(G.ProdID, G.DeviceID, G.AdditionalData);
            return Results;
        }

        @Override
        protected void onPostExecute(String[] data) {
            dialog.hide();
            dialog.setMessage(getString(R.string.صبر_کنید));
            if (data[1].startsWith("93,10")) {
                G.mIsPremium = true;
                new ReagentProfileWS().execute();
                // Codes 1 to 3 are all above 0, so updateMainUI shows the success message and
                // stores SALAM as true.
                updateMainUI(Integer.parseInt(data[0]));
            } else {
                // Started without a request code, so onActivityResult is not called when this
                // screen returns.
                Intent intent = new Intent(MahsulatActivity.this, ActivationLastActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches referral profile data. Replies of 5 characters or fewer, such as "-1", are not
     * cached, so the previous ProfileData stays and ShowProfile redraws it. It ends by hiding the
     * shared dialog.
     */
    private class ReagentProfileWS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... Params) {
            String mResult = CallWebSerices.ReagentProfile(G.ProdID, G.DeviceID);
            return mResult;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data.length() > 5)
                G.preferences.edit().putString("ProfileData", data).apply();
            ShowProfile();
            dialog.hide();
        }
    }

    /**
     * Sends the prefixed sheba number. "0" means sent and also starts a profile refresh. "-1",
     * "-2" and "-3" map to device, length and code errors, and any other reply shows a generic
     * failure. In every case the input panel is closed and the dialog hidden.
     */
    private class ReagentShebaWS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... Params) {
            String mResult = CallWebSerices.ReagentSheba(G.ProdID, G.DeviceID, Params[0]);
            return mResult;
        }

        @Override
        protected void onPostExecute(String data) {
            switch (data) {
                case "0":
                    Crouton.makeText(currentActivity, R.string.شبا_ارسال_شد, G.INFO_STYLE).show();
                    new ReagentProfileWS().execute();
                    break;
                case "-1":
                    Utills.ShowDialog(activity, getString(R.string.شبا_خطا_دستگاه), false);
                    break;
                case "-2":
                    Utills.ShowDialog(activity, getString(R.string.شبا_خطا_طول), false);
                    break;
                case "-3":
                    Utills.ShowDialog(activity, getString(R.string.شبا_خطا_کد), false);
                    break;
                default:
                    Utills.ShowDialog(activity, getString(R.string.عدم_ارسال_شبا), false);
                    break;
            }
            panelSheba.setVisibility(View.GONE);
            panelProfileAction.setVisibility(View.VISIBLE);
            dialog.hide();
        }
    }

    /**
     * Reports the activation to the server. Params are the market code, the mode and a
     * comma-joined payload. A reply starting with "0" may carry profile data after "^" or "@".
     * Example: "0^abc" becomes "0@abc" and splits to give {code, "abc"}. Any other reply returns
     * {"0"}.
     */
    private class SetDeviceActiveMode2WS extends AsyncTask<String, String, String[]> {
        @Override
        protected String[] doInBackground(String... Params) {
            int ActiveCode = Integer.parseInt(Params[0]);
            int ActiveMode = Integer.parseInt(Params[1]);
            String mCheckResult = CallWebSerices.SetDeviceActiveModeByProfile(G.ProdID, G.DeviceID, ActiveCode, ActiveMode, Params[2]);
            if (mCheckResult.startsWith("0")) {
                mCheckResult = mCheckResult.replace("^", "@");
                String[] Results = mCheckResult.split("@");
                if (Results.length > 1)
                    return new String[]{Params[0], Results[1]};
                else
                    return new String[]{Params[0]};
            } else {
                // Returning "0" makes onPostExecute call updateMainUI(0), which stores SALAM as
                // false.
                return new String[]{"0"};
            }
        }

        @Override
        protected void onPostExecute(String[] data) {
            // the result may carry no profile data
            if (data.length > 1 && data[1] != null) {
                // The same 5-character minimum as ReagentProfileWS keeps short codes out of the
                // cached profile.
                if (data[1].length() > 5)
                    G.preferences.edit().putString("ProfileData", data[1]).apply();
                ShowProfile();
            }
            // data[0] is the market code passed in as Params[0], or "0" after a failed reply.
            // updateMainUI therefore stores activation based on that value.
            updateMainUI(Integer.parseInt(data[0]));
            dialog.hide();
        }
    }

    /**
     * Login-check connection for market 4. If the user is logged in to the store, any earlier
     * BmHelper is replaced and BAZAAR_SKUS inventory is queried into BmGotInventoryListener. If
     * not, the dialog is hidden and a login prompt is shown. A failed remote call also hides the
     * dialog.
     */
    public class bLoginCheckServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ILoginCheckService mLoginCheckService = ILoginCheckService.Stub.asInterface(service);
            try {
                if (mLoginCheckService.isLoggedIn()) {
                    if (BmHelper != null) {
                        BmHelper.dispose();
                    }
                    BmHelper = new IabHelper(MahsulatActivity.this, PurchaseUtils.Base64EncodedPublicKey[4]);
                    BmHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            BmHelper.queryInventoryAsync(true, new ArrayList<>(Arrays.asList(PurchaseUtils.BAZAAR_SKUS)), BmGotInventoryListener);
                        }
                    });
                } else {
                    dialog.hide();
                    Utills.ShowDialog(activity, getString(R.string.لاگین_نبودن_بازار), false);
                }
            } catch (Exception e) {
                dialog.hide();
                e.printStackTrace();
            }
            Log.e("LoginCheck", "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A dropped connection only hides the dialog. The helper state is not touched here.
            dialog.hide();
            Log.e("LoginCheck", "onServiceDisconnected(): Disconnected");
        }
    }

    /**
     * Binds the store's login-check service with an explicit package. Since Android 5.0,
     * bindService rejects implicit intents. The connection is kept in bConnection so
     * bReleaseService can unbind it later.
     */
    private void bInitService() {
        bConnection = new bLoginCheckServiceConnection();

        Intent i = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");

        bindService(i, bConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the market 7 billing service with an explicit package, using the iConnection field.
     * Its onServiceConnected continues the market 7 flow.
     */
    private void iInitService() {
        Intent i = new Intent("ir.tgbs.iranapps.billing.InAppBillingService.BIND");
        i.setPackage("ir.tgbs.android.iranapp");
        bindService(i, iConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Called from disposHelper(4). It must follow a bInitService that bound successfully, because
     * unbindService rejects an unbound connection.
     */
    private void bReleaseService() {
        unbindService(bConnection);
        bConnection = null;
        Log.d("LoginCheck", "releaseService(): unbound.");
    }

    /**
     * Called from disposHelper(7). After this call the iConnection field is null.
     */
    private void iReleaseService() {
        unbindService(iConnection);
        iConnection = null;
    }
}
