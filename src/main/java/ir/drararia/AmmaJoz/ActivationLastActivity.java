/*
 * Runs the premium activation screen, where a button click passes a market code to
 * LastActiveCheck, which checks connectivity, shows the shared progress dialog and starts
 * PreCheckWS. PreCheckWS reports the contact text to the web service. For codes 1 to 3 it decides
 * success from the ReActive reply. For store codes it binds a store service or sets up that
 * store's IabHelper, whose inventory listener sends the first owned SKU to MarketIsValidateWS. A
 * valid reply goes through setActive and SetDeviceActiveMode2WS, which store purchase data in
 * G.preferences, refresh MahsulatActivity and close this screen.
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

import com.android.vending.billing.IInAppBillingService;
import com.farsitel.bazaar.ILoginCheckService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;
import ir.drararia.Purchase.CallWebSerices;
import ir.drararia.Purchase.PurchaseUtils;

import java.util.ArrayList;
import java.util.Arrays;

import util.bazaar.IabHelper;
import util.bazaar.IabResult;
import util.bazaar.Inventory;

public class ActivationLastActivity extends Activity {
    public static final String TAG = "LoginCheck";

    /**
     * One billing helper per store. Each is created in PreCheckWS.onPostExecute or in a service
     * connection callback, and disposeHelper nulls it again once its inventory has been read.
     */
    IabHelper BmHelper;
    util.google.IabHelper GmHelper;
    util.iranapps.IabHelper ImHelper;
    util.myket.IabHelper MmHelper;
    util.charkhoone.IabHelper CmHelper;

    /**
     * Set when the IranApps billing service connects and cleared when it disconnects.
     */
    IInAppBillingService iService;

    bLoginCheckServiceConnection bConnection;

    /**
     * Static, so every new instance of the screen reassigns these in onCreate and they point at
     * the latest layout.
     */
    static Button btnPurchaseDrararia;
    static Button btnPurchaseDirect;
    static Button btnPurchaseAP;
    static Button btnPurchaseFree;
    static Button btnPurchaseBazaar;
    static Button btnPurchasePlay;
    static Button btnPurchaseIranApps;
    static Button btnPurchaseMyket;
    static Button btnPurchaseCharkhoone;

    static TextView txtActivationLabel;
    static TextView txtActivationDetailLabel;

    /**
     * Set in onCreate to the instance being created.
     */
    static public Activity currentActivity;
    /**
     * One progress dialog per instance, shown by LastActiveCheck and hidden on every success,
     * failure and resume path.
     */
    public ProgressDialogEx dialog;

    /**
     * The two texts are joined as "name:mobile" and sent as the contact string. For example, "x"
     * and "y" become "x:y".
     */
    static EditText FullName, Mobile;

    LinearLayout pRight, pLeft, pUp, pBottom;

    /**
     * Looks through the first three Bazaar SKUs in order, and the first one owned wins. Its token,
     * the odd-index price entry and the tier i+1 go to validation with market code 4. For example,
     * owning only sku[1] sends price[3] and tier "2". If none of the three is owned, the i == 3
     * pass releases the helper, shows the failure dialog and resets the main UI with 0. SKU arrays
     * need at least three entries and price arrays at least six.
     */
    IabHelper.QueryInventoryFinishedListener BmGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On a failed query only the dialog is hidden, and the helper and service binding are
            // kept.
            if (result.isFailure()) {
                dialog.hide();
                return;
            } else {
                String[] sku = PurchaseUtils.BAZAAR_SKUS;
                String[] price = PurchaseUtils.bGetAmount(inventory);
                for (int i = 0; i < 4; i++) {
                    if (i < 3 && inventory.hasPurchase(sku[i])) {
                        disposHelper(4);
                        new MarketIsValidateWS().execute(String.valueOf(4), getPackageName(), sku[i], inventory.getPurchase(sku[i]).getToken(), price[i * 2 + 1], String.valueOf(i + 1));
                        break;
                    } else if (i == 3) {
                        disposHelper(4);
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_مارکت), false);
                        MahsulatActivity.updateMainUI(0);
                    }
                }
                // Runs after both branches, so the dialog is gone while MarketIsValidateWS is
                // still waiting for its reply.
                dialog.hide();
            }
        }
    };

    /**
     * Same SKU walk as the Bazaar listener, using PLAY_SKUS, gGetAmount and market code 5.
     */
    util.google.IabHelper.QueryInventoryFinishedListener GmGotInventoryListener = new util.google.IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(util.google.IabResult result, util.google.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                return;
            } else {
                String[] sku = PurchaseUtils.PLAY_SKUS;
                String[] price = PurchaseUtils.gGetAmount(inventory);
                for (int i = 0; i < 4; i++) {
                    if (i < 3 && inventory.hasPurchase(sku[i])) {
                        disposHelper(5);
                        new MarketIsValidateWS().execute(String.valueOf(5), getPackageName(), sku[i], inventory.getPurchase(sku[i]).getToken(), price[i * 2 + 1], String.valueOf(i + 1));
                        break;
                    } else if (i == 3) {
                        disposHelper(5);
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_مارکت), false);
                        MahsulatActivity.updateMainUI(0);
                    }
                }
                dialog.hide();
            }
        }
    };

    /**
     * Same SKU walk using IRANAPP_SKUS and market code 7. disposeHelper(7) also unbinds the
     * IranApps billing service.
     */
    util.iranapps.IabHelper.QueryInventoryFinishedListener ImGotInventoryListener = new util.iranapps.IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(util.iranapps.IabResult result, util.iranapps.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                return;
            } else {
                String[] sku = PurchaseUtils.IRANAPP_SKUS;
                String[] price = PurchaseUtils.iGetAmount(inventory);
                for (int i = 0; i < 4; i++) {
                    if (i < 3 && inventory.hasPurchase(sku[i])) {
                        disposHelper(7);
                        new MarketIsValidateWS().execute(String.valueOf(7), getPackageName(), sku[i], inventory.getPurchase(sku[i]).getToken(), price[i * 2 + 1], String.valueOf(i + 1));
                        break;
                    } else if (i == 3) {
                        disposHelper(7);
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_مارکت), false);
                        MahsulatActivity.updateMainUI(0);
                    }
                }
                dialog.hide();
            }
        }
    };

    /**
     * Same SKU walk using MYKET_SKUS and market code 8.
     */
    util.myket.IabHelper.QueryInventoryFinishedListener MmGotInventoryListener = new util.myket.IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(util.myket.IabResult result, util.myket.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                return;
            } else {
                String[] sku = PurchaseUtils.MYKET_SKUS;
                String[] price = PurchaseUtils.mGetAmount(inventory);
                for (int i = 0; i < 4; i++) {
                    if (i < 3 && inventory.hasPurchase(sku[i])) {
                        disposHelper(8);
                        new MarketIsValidateWS().execute(String.valueOf(8), getPackageName(), sku[i], inventory.getPurchase(sku[i]).getToken(), price[i * 2 + 1], String.valueOf(i + 1));
                        break;
                    } else if (i == 3) {
                        disposHelper(8);
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_مارکت), false);
                        MahsulatActivity.updateMainUI(0);
                    }
                }
                dialog.hide();
            }
        }
    };

    /**
     * Same SKU walk using CHARKHOONE_SKUS and market code 9.
     */
    util.charkhoone.IabHelper.QueryInventoryFinishedListener CmGotInventoryListener = new util.charkhoone.IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(util.charkhoone.IabResult result, util.charkhoone.Inventory inventory) {
            if (result.isFailure()) {
                dialog.hide();
                return;
            } else {
                String[] sku = PurchaseUtils.CHARKHOONE_SKUS;
                String[] price = PurchaseUtils.cGetAmount(inventory);
                for (int i = 0; i < 4; i++) {
                    if (i < 3 && inventory.hasPurchase(sku[i])) {
                        disposHelper(9);
                        new MarketIsValidateWS().execute(String.valueOf(9), getPackageName(), sku[i], inventory.getPurchase(sku[i]).getToken(), price[i * 2 + 1], String.valueOf(i + 1));
                        break;
                    } else if (i == 3) {
                        disposHelper(9);
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_مارکت), false);
                        MahsulatActivity.updateMainUI(0);
                    }
                }
                dialog.hide();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flag is set before setContentView, so the layout is first drawn in
        // fullscreen.
        if (G.isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activation_last_activity);

        currentActivity = this;

        // A caller can pass the contact fields and a message. A non-empty message is shown as a
        // Crouton at the top of the screen.
        Bundle extras = getIntent().getExtras();
        String FullNameStr = "";
        String MobileStr = "";

        if (extras != null) {
            FullNameStr = extras.getString("FullName", "");
            MobileStr = extras.getString("Mobile", "");

            String Message = extras.getString("Message", "");
            if (!Message.equals(""))
                Crouton.makeText(ActivationLastActivity.this, Message, G.INFO_STYLE).show();


        }

        // On a new instance the field is always null here, so each screen builds its own
        // non-cancelable dialog.
        if (dialog == null) {
            dialog = new ProgressDialogEx(ActivationLastActivity.this);
            dialog.setMessage(getString(R.string.صبر_کنید));
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
        }
        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);

        pUp = (LinearLayout) findViewById(R.id.panUp);
        pBottom = (LinearLayout) findViewById(R.id.panBottom);

        FullName = (EditText) findViewById(R.id.FullName);
        Mobile = (EditText) findViewById(R.id.Mobile);
        // When either contact value came from the caller, both fields are filled and hidden, so
        // the user is not asked again but the text is still read by LastActiveCheck.
        if (FullNameStr.length() > 0 || MobileStr.length() > 0) {
            FullName.setText(FullNameStr);
            Mobile.setText(MobileStr);

            FullName.setVisibility(View.GONE);
            Mobile.setVisibility(View.GONE);
        }

        btnPurchaseBazaar = (Button) findViewById(R.id.btnPurchaseBazaar);
        btnPurchaseCharkhoone = (Button) findViewById(R.id.btnPurchaseCharkhoone);
        btnPurchaseMyket = (Button) findViewById(R.id.btnPurchaseMyket);
        btnPurchaseIranApps = (Button) findViewById(R.id.btnPurchaseIranApps);
        btnPurchasePlay = (Button) findViewById(R.id.btnPurchasePlay);
        btnPurchaseDirect = (Button) findViewById(R.id.btnPurchaseDirect);
        btnPurchaseAP = (Button) findViewById(R.id.btnPurchaseAP);
        btnPurchaseDrararia = (Button) findViewById(R.id.btnPurchaseDrararia);
        btnPurchaseFree = (Button) findViewById(R.id.btnPurchaseFree);
        txtActivationLabel = (TextView) findViewById(R.id.txtActivationLabel);
        txtActivationDetailLabel = (TextView) findViewById(R.id.txtActivationDetailLabel);

        btnPurchaseDrararia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LastActiveCheck(1);
            }
        });

        btnPurchaseDirect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LastActiveCheck(2);
            }
        });

        btnPurchaseAP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LastActiveCheck(3);
            }
        });

        // Checks that the store app is installed before calling LastActiveCheck, which checks
        // again along with the G.ALLOW_ACTIVE_BAZAAR flag.
        btnPurchaseBazaar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utills.isPackageInstalled("com.farsitel.bazaar"))
                    LastActiveCheck(4);
                else
                    Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_بازار), false);
            }
        });

        btnPurchaseCharkhoone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utills.isPackageInstalled("com.android.vending"))
                    LastActiveCheck(9);
                else
                    Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_چارخونه), false);
            }
        });

        btnPurchasePlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utills.isPackageInstalled("com.android.vending"))
                    LastActiveCheck(5);
                else
                    Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_پلی), false);
            }
        });

        btnPurchaseFree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LastActiveCheck(6);
            }
        });
        // No install check here. LastActiveCheck case 7 checks the IranApps package itself.
        btnPurchaseIranApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LastActiveCheck(7);
            }
        });

        btnPurchaseMyket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utills.isPackageInstalled("ir.mservices.market"))
                    LastActiveCheck(8);
                else
                    Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_مایکت), false);

            }
        });
        // Every market button starts hidden and is shown only when its G.ALLOW_ACTIVE flag is set.
        // The free button is left as the layout defines it.
        btnPurchaseMyket.setVisibility(View.GONE);
        btnPurchaseBazaar.setVisibility(View.GONE);
        btnPurchaseCharkhoone.setVisibility(View.GONE);
        btnPurchaseIranApps.setVisibility(View.GONE);
        btnPurchasePlay.setVisibility(View.GONE);
        btnPurchaseDirect.setVisibility(View.GONE);
        btnPurchaseAP.setVisibility(View.GONE);
        btnPurchaseDrararia.setVisibility(View.GONE);

        if (G.ALLOW_ACTIVE_BAZAAR) btnPurchaseBazaar.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_CHARKHOONE) btnPurchaseCharkhoone.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_MYKET) btnPurchaseMyket.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_IRANAPPS) btnPurchaseIranApps.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_PLAY) btnPurchasePlay.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_DIRECT) btnPurchaseDirect.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_AP) btnPurchaseAP.setVisibility(View.VISIBLE);
        if (G.ALLOW_ACTIVE_DRARARIA) btnPurchaseDrararia.setVisibility(View.VISIBLE);

        // The premium flag is reloaded from the "SALAM" preference, default false. When it is true
        // the labels and all market buttons are hidden, whatever the allow flags say.
        G.mIsPremium = G.preferences.getBoolean("SALAM", false);
        if (G.mIsPremium) {
            txtActivationDetailLabel.setVisibility(View.GONE);
            txtActivationLabel.setVisibility(View.GONE);
            btnPurchaseBazaar.setVisibility(View.GONE);
            btnPurchaseCharkhoone.setVisibility(View.GONE);
            btnPurchaseIranApps.setVisibility(View.GONE);
            btnPurchasePlay.setVisibility(View.GONE);
            btnPurchaseDirect.setVisibility(View.GONE);
            btnPurchaseAP.setVisibility(View.GONE);
            btnPurchaseDrararia.setVisibility(View.GONE);
            btnPurchaseMyket.setVisibility(View.GONE);
        }
    }

    /**
     * Each background is set to 0 before the drawable is set again. View.setBackgroundResource
     * returns early when given the id it already has, so without the reset the drawable would not
     * be reloaded for the new configuration.
     */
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any wait dialog left showing when the user comes back to this screen, for example
        // from a store screen.
        dialog.hide();
    }

    /**
     * Requires a network connection first. Codes 1 to 3 go straight to PreCheckWS. Codes 4, 7, 8
     * and 9 also require their allow flag and installed store package. Codes with no case fall to
     * default and start nothing.
     */
    private void LastActiveCheck(int Market) {

        if (!isValidContact())
            return;

        // Market codes: 1 Drararia, 2 direct, 3 AP, 4 Bazaar, 7 IranApps, 8 Myket, 9 Charkhoone
        try {
            switch (Market) {
                case 1:
                    dialog.setMessage(getString(R.string.صبر_کنید_صباپ));
                    dialog.show();
                    // The second argument is the contact string that PreCheckWS sends with
                    // SetDeviceActiveMode.
                    new PreCheckWS().execute("1", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    break;
                case 2:
                    dialog.setMessage(getString(R.string.صبر_کنید_مستقیم));
                    dialog.show();
                    new PreCheckWS().execute("2", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    break;
                case 3:
                    dialog.setMessage(getString(R.string.صبر_کنید_آپ));
                    dialog.show();
                    new PreCheckWS().execute("3", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    break;
                case 4:
                    // The allow flag is checked here even though it also controls the button's
                    // visibility, because this method can be called directly with any code.
                    if (!G.ALLOW_ACTIVE_BAZAAR) {
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.عدم_دسترسی_مارکت), true);
                        return;
                    }
                    if (Utills.isPackageInstalled("com.farsitel.bazaar")) {
                        dialog.setMessage(getString(R.string.صبر_کنید_بازار));
                        dialog.show();
                        new PreCheckWS().execute("4", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    } else
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_بازار), false);
                    break;
                case 9:
                    if (!G.ALLOW_ACTIVE_CHARKHOONE) {
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.عدم_دسترسی_مارکت), true);
                        return;
                    }
                    if (Utills.isPackageInstalled("com.android.vending")) {
                        dialog.setMessage(getString(R.string.صبر_کنید_چارخونه));
                        dialog.show();
                        new PreCheckWS().execute("9", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    } else
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_چارخونه), false);
                    break;
                case 7:
                    if (!G.ALLOW_ACTIVE_IRANAPPS) {
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.عدم_دسترسی_مارکت), true);
                        return;
                    }
                    if (Utills.isPackageInstalled("ir.tgbs.android.iranapp")) {
                        dialog.setMessage(getString(R.string.صبر_کنید_ایران_اپ));
                        dialog.show();
                        new PreCheckWS().execute("7", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    } else
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_ایران_اپس), false);
                    break;

                case 8:
                    if (!G.ALLOW_ACTIVE_MYKET) {
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.عدم_دسترسی_مارکت), true);
                        return;
                    }
                    if (Utills.isPackageInstalled("ir.mservices.market")) {
                        dialog.setMessage(getString(R.string.صبر_کنید_مایکت));
                        dialog.show();
                        new PreCheckWS().execute("8", FullName.getText().toString() + ":" + Mobile.getText().toString());
                    } else
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.نصب_نبودن_مایکت), false);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e){}
    }

    /**
     * Checks only connectivity, using G.context, and shows a long toast when there is no
     * connection.
     */
    private boolean isValidContact() {

        if (!ConnectionDetector.isConnected(G.context)) {
            Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Expects the MarketIsValidate reply with at least four entries: data[1] the numeric mode,
     * data[2] the cost as a long, and data[3] equal to "3" to accept the reagent. For example,
     * {"0","2","5000","3"} stores mode 2, cost 5000 and AcceptReagent true. It then starts
     * SetDeviceActiveMode2WS with "2", "2" and "<CartID>,5000,<ReagentCode>". Non-numeric data[1]
     * or data[2] throws NumberFormatException.
     */
    private void setActive(String[] data) {
        // Premium is set in memory before the web call confirms it.
        G.mIsPremium = true;
        int Mode = Integer.parseInt(data[1]);
        G.preferences.edit().putInt("setResult", Mode).putBoolean("AcceptReagent", data[3].equals("3") ? true : false).
                putString("ReagentCode", "ناشناس").putLong("CostPaid", Long.parseLong(data[2])).apply();
        // apply() updates the in-memory preference map at once, so the mode written just above can
        // be read back here before it reaches disk.
        int setResult = G.preferences.getInt("setResult", 0);
        // The mode is a one-shot value, removed as soon as it has been read.
        G.preferences.edit().remove("setResult").apply();
        if (setResult > 0) {
            // The reagent code is sent only when AcceptReagent was stored as true, and is sent
            // empty otherwise.
            String ReagentCode = G.preferences.getBoolean("AcceptReagent", false) ? G.preferences.getString("ReagentCode", "") : "";
            new SetDeviceActiveMode2WS().execute(String.valueOf(setResult), String.valueOf(2), G.preferences.getString("CartID", "") + "," + G.preferences.getLong("CostPaid", 0) + "," + ReagentCode);
        }
    }

    /**
     * Binds to the Bazaar login check service. The result arrives in
     * bLoginCheckServiceConnection.onServiceConnected. A false return from bindService is only
     * logged, and no callback follows.
     */
    private void bInitService() {
        Log.i(TAG, "initService()");
        bConnection = new bLoginCheckServiceConnection();
        Intent i = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");
        boolean ret = bindService(i, bConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + ret);
    }

    /**
     * Unbinds the connection made by bInitService and nulls the field. It is called from
     * disposeHelper(4) after a Bazaar inventory result.
     */
    private void bReleaseService() {
        unbindService(bConnection);
        bConnection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    /**
     * Binds to the IranApps billing service. Helper setup and the inventory query continue in
     * iConnection.onServiceConnected.
     */
    private void iInitService() {
        Log.i(TAG, "initService()");
        Intent intent = new Intent("ir.tgbs.iranapps.billing.InAppBillingService.BIND");
        intent.setPackage("ir.tgbs.android.iranapp");
        boolean ret = bindService(intent, iConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + ret);
    }

    /**
     * Unbinds iConnection and nulls the field. It is called from disposeHelper(7).
     */
    private void iReleaseService() {
        unbindService(iConnection);
        iConnection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    /**
     * Once the IranApps service connects, any old helper is disposed and a new one is built with
     * key index 7. The inventory query starts inside the setup callback without checking the setup
     * result.
     */
    ServiceConnection iConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            iService = IInAppBillingService.Stub.asInterface(service);
            if (ImHelper != null) ImHelper.dispose();
            ImHelper = new util.iranapps.IabHelper(ActivationLastActivity.this, PurchaseUtils.Base64EncodedPublicKey[7]);
            ImHelper.startSetup(new util.iranapps.IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(util.iranapps.IabResult result) {
                    ImHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(PurchaseUtils.IRANAPP_SKUS)), ImGotInventoryListener);
                }
            });
        }
    };

    /**
     * Bazaar purchases are queried only when the store reports a logged-in user. Otherwise the
     * dialog is hidden and a login message is shown. A failing remote call also hides the dialog.
     */
    public class bLoginCheckServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ILoginCheckService loginCheckService = ILoginCheckService.Stub.asInterface(service);
            try {
                boolean isLoggedIn = loginCheckService.isLoggedIn();
                if (isLoggedIn) {
                    if (BmHelper != null) BmHelper.dispose();
                    // Uses the same key index, 4, as the Bazaar market code.
                    BmHelper = new IabHelper(ActivationLastActivity.this, PurchaseUtils.Base64EncodedPublicKey[4]);
                    BmHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            BmHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(PurchaseUtils.BAZAAR_SKUS)), BmGotInventoryListener);
                        }
                    });
                } else {
                    dialog.hide();
                    Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.لاگین_نبودن_بازار), false);
                }
            } catch (Exception e) {
                dialog.hide();
                e.printStackTrace();
            }
            Log.e(TAG, "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Hides the dialog so the screen is not left blocked when the store service goes away.
            dialog.hide();
            Log.e(TAG, "onServiceDisconnected(): Disconnected");
        }
    }

    /**
     * Takes the same codes as the markets. Codes 4 and 7 also unbind the store service, because
     * those stores are reached through bindService. Nulling after dispose keeps a disposed helper
     * from being used again. Code 0 disposes every helper but unbinds nothing.
     */
    private void disposHelper(int Market) {
        switch (Market) {
            case 4:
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
            case 0:
                if (BmHelper != null) BmHelper.dispose();
                if (GmHelper != null) GmHelper.dispose();
                if (ImHelper != null) ImHelper.dispose();
                if (MmHelper != null) MmHelper.dispose();
                if (CmHelper != null) CmHelper.dispose();

                BmHelper = null;
                GmHelper = null;
                ImHelper = null;
                MmHelper = null;
                CmHelper = null;
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the profile for G.ProdID and G.DeviceID and stores the raw reply as "ProfileData".
     * PreCheckWS starts it just before finish(), so its only effects are the stored preference and
     * hiding the dialog.
     */
    private class ReagentProfileWS extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            String ResultString = CallWebSerices.ReagentProfile(G.ProdID, G.DeviceID);
            return ResultString;
        }

        protected void onPostExecute(String result) {
            G.preferences.edit().putString("ProfileData", result).apply();
            dialog.hide();
        }
    }

    /**
     * params are the mode, the AddData flag and the "CartID,cost,reagent" string. A reply starting
     * with "0" clears the stored purchase data and returns the mode. Any other reply returns 0.
     */
    private class SetDeviceActiveMode2WS extends AsyncTask<String, String, Integer> {
        protected Integer doInBackground(String... params) {
            int ProdID = Integer.parseInt(params[0]);
            int AddData = Integer.parseInt(params[1]);
            String ResultString = CallWebSerices.SetDeviceActiveModeByProfile(G.ProdID, G.DeviceID, ProdID, AddData, params[2]);
            if (ResultString.startsWith("0")) {
                G.preferences.edit().remove("AcceptReagent").remove("ReagentCode").remove("CartID").remove("CostPaid").apply();
                // '^' is turned into '@' so both act as separators. For example, "0^abc" splits to
                // {"0","abc"} and "abc" is stored as ProfileData. A reply with no separator leaves
                // the stored profile unchanged.
                String[] ProfileData = ResultString.replace("^", "@").split("@");
                if (ProfileData.length > 1) {
                    G.preferences.edit().putString("ProfileData", ProfileData[1]).apply();
                }
                return Integer.parseInt(params[0]);
            } else
                return 0;
        }

        protected void onPostExecute(Integer result) {
            // Runs on success and failure alike: the main screen gets the mode, or 0 on failure,
            // and this screen closes.
            MahsulatActivity.updateMainUI(result);
            finish();
        }
    }

    /**
     * Receives the market code, package name, SKU, purchase token, price entry and tier from an
     * inventory listener. Only a reply whose first entry is "0" activates the app and closes the
     * screen. Any other reply just hides the dialog with no message.
     */
    private class MarketIsValidateWS extends AsyncTask<String, String, String[]> {
        protected String[] doInBackground(String... params) {
            String[] ResultString = CallWebSerices.MarketIsValidate(params);
            return ResultString;
        }

        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result[0].equals("0")) {
                setActive(result);
                finish();
            }
            dialog.hide();
        }
    }

    private class PreCheckWS extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // For codes 1 to 3 the ReActive reply decides the mode. For store codes Res1 stays "",
            // so the device is reported with product 0 and AddData 1. For example, code 2 with a
            // reply starting "93,10" sends (2, 2, contact) and returns {"2", reply}, while code 8
            // sends (0, 1, contact) and returns {"8", null}.
            int Market = Integer.parseInt(params[0]);
            String Res1 = "";
            if (Market < 4)
                Res1 = CallWebSerices.ReActive(G.ProdID, G.DeviceID, G.AdditionalData);
            int ProdId = Res1.startsWith("93,10") ? Market : 0;
            int AddData = Res1.startsWith("93,10") ? 2 : 1;
            // The reply of this call is ignored. It runs before any store check on every path.
            CallWebSerices.SetDeviceActiveMode(G.ProdID, G.DeviceID, ProdId, AddData, params[1]);
            return new String[]{params[0], Market >= 4 ? null : Res1};
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Store codes move on to billing. Code 4 binds the login check service first and code
            // 7 binds the billing service first, while 5, 8 and 9 set up their helper directly.
            int Market = Integer.parseInt(result[0]);
            switch (Market) {
                case 4:
                    bInitService();
                    break;
                case 7:
                    iInitService();
                    break;
                case 5:
                    // The key index equals the market code, so Base64EncodedPublicKey must have
                    // entries up to index 9.
                    GmHelper = new util.google.IabHelper(ActivationLastActivity.this, PurchaseUtils.Base64EncodedPublicKey[Market]);
                    GmHelper.startSetup(new util.google.IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(util.google.IabResult result) {
                            GmHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(PurchaseUtils.PLAY_SKUS)), GmGotInventoryListener);
                        }
                    });
                    break;
                case 8:
                    MmHelper = new util.myket.IabHelper(ActivationLastActivity.this, PurchaseUtils.Base64EncodedPublicKey[Market]);
                    MmHelper.startSetup(new util.myket.IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(util.myket.IabResult result) {
                            MmHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(PurchaseUtils.MYKET_SKUS)), MmGotInventoryListener);
                        }
                    });
                    break;
                case 9:
                    CmHelper = new util.charkhoone.IabHelper(ActivationLastActivity.this, PurchaseUtils.Base64EncodedPublicKey[Market]);
                    CmHelper.startSetup(new util.charkhoone.IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(util.charkhoone.IabResult result) {
                            CmHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(PurchaseUtils.CHARKHOONE_SKUS)), CmGotInventoryListener);
                        }
                    });
                    break;
                default:
                    // Reached for codes 1 to 3, whose result[1] holds the ReActive reply. A reply
                    // starting "93,10" activates premium, updates the main UI with the code,
                    // fetches the profile and closes the screen. Any other reply shows the failure
                    // dialog.
                    if (result[1].startsWith("93,10")) {
                        G.mIsPremium = true;
                        MahsulatActivity.updateMainUI(Market);
                        new ReagentProfileWS().execute();
                        finish();
                    } else {
                        dialog.hide();
                        Utills.ShowDialog(ActivationLastActivity.this, getString(R.string.توضیحات_ناموفق_صبا), false);
                    }
                    break;
            }
        }
    }
}
