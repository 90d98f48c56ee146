/*
 * Runs a Google Play in-app purchase and then activates the product through the app's own web
 * service. The constructor builds a BillingClient and connects. Once setup succeeds, the SKUs in
 * PurchaseUtils.PLAY_SKUS are queried and the returned SkuDetails is kept for purchase(). A
 * completed purchase is consumed, and its consume token is sent to MarketIsValidateWS. That task
 * writes a successful reply to G.preferences and passes it to setActive, which starts
 * SetDeviceActiveMode2WS to register the device. Both tasks finish the hosting activity, and
 * dispose() ends the billing connection.
 */
package ir.drararia.Purchase;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.MahsulatActivity;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingPLayStore {

    private Activity activity;
    private ProgressDialogEx dialog;
    /**
     * Holds the product returned by the SKU query. It stays null until the query succeeds, and
     * while it is null purchase() shows an error instead of launching the flow.
     */
    private SkuDetails skuDetails = null;
    public BillingClient billingClient;


    /**
     * Receives results from the billing flow. Only purchases in the PURCHASED state are consumed;
     * pending or other states are just logged, and a non-OK result or a null list is ignored.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

        Log.v("TAG_INAPP", "billingResult responseCode : ${billingResult.responseCode}");

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (Purchase purchase : purchases) {

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    handleConsumedPurchases(purchase);

                } else {

                    Log.v("TAG_INAPP", "purchase not completed, state : " + purchase.getPurchaseState());

                }

            }
        }

    };

    public BillingPLayStore(Activity activity, ProgressDialogEx dialog) {

        this.activity = activity;
        this.dialog = dialog;

        setupBillingClient();

    }

    /**
     * Launches the Play purchase screen for the stored product. If no product details have arrived
     * yet, it shows a toast and builds and connects a new client so the SKU query runs again; the
     * user must then tap purchase once more.
     */
    public void purchase() {

        if (skuDetails != null) {

            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            billingClient.launchBillingFlow(activity, params);

        } else {
            Toast.makeText(activity.getApplicationContext(), "error! first login google play and try again", Toast.LENGTH_SHORT).show();
            setupBillingClient();

        }

    }

    public void dispose() {
        billingClient.endConnection();
    }

    private void setupBillingClient() {

        // Pending purchases are enabled on the client; they later reach the listener in a
        // non-PURCHASED state and are not consumed.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        startConnection();

    }

    private void startConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.v("TAG_INAPP", "Setup Billing Done");

                    queryAvailableProducts();

                }

            }

            @Override
            public void onBillingServiceDisconnected() {

                Log.i("TAG_INAPP", "Billing service disconnected");

                // Reconnects with this same listener, so a successful reconnect runs the SKU query
                // again.
                billingClient.startConnection(this);

            }

        });

    }

    private void queryAvailableProducts() {

        List<String> skuList = new ArrayList<>(Arrays.asList(PurchaseUtils.PLAY_SKUS));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        // Each item overwrites the stored details, so with several SKUs only the
                        // last one in the returned list is bought.
                        for (SkuDetails skuDetails : skuDetailsList) {

                            Log.v("TAG_INAPP", "skuDetailsList :" + skuDetailsList);

                            updateUI(skuDetails);

                        }
                    }

                });

    }

    private void updateUI(SkuDetails skuDetails) {

        this.skuDetails = skuDetails;

    }

    /**
     * Consumes the purchase so the same item can be bought again, then validates it on the server.
     * The validation call gets the token returned by consumeAsync, a fixed first argument of 5,
     * the package name and the first SKU of PurchaseUtils.PLAY_SKUS.
     */
    private void handleConsumedPurchases(Purchase purchase) {

        Log.d("TAG_INAPP", "handleConsumablePurchasesAsync foreach it is $purchase");

        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();

        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                String SKU = PurchaseUtils.PLAY_SKUS[0];
                String[] keys = {"1", "1", "1"};
                String PartCount = keys[0];
                String FileLen = keys[1];


                new MarketIsValidateWS().execute(String.valueOf(5), activity.getPackageName(), SKU, outToken, PartCount, FileLen);

            } else {
                Log.w("TAG_INAPP", billingResult.getDebugMessage());
            }
        });
    }


    /**
     * Sends the validation arguments to CallWebSerices.MarketIsValidate off the UI thread while
     * the progress dialog is shown.
     */
    public class MarketIsValidateWS extends AsyncTask<String, String, String[]> {

        protected void onPreExecute() {


            super.onPreExecute();

            if (dialog != null)
                dialog.show();

        }

        @Override
        protected String[] doInBackground(String... params) {

            return CallWebSerices.MarketIsValidate(params);

        }

        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);


            // A first field of "0" means success. The second field is the activation id, the third
            // is the amount paid (parsed as a long), and a fourth field of "3" marks the referral
            // as accepted. Any other first field only hides the dialog.
            if (result[0].equals("0")) {


                int Ret = Integer.parseInt(result[1]);

                G.preferences.edit()
                        .putInt("setResult", Ret)

                        .putBoolean("AcceptReagent", result[3].equals("3"))
                        .putString("ReagentCode", "ناشناس")
                        .putLong("CostPaid", Long.parseLong(result[2])).apply();


                setActive(Ret);


                G.mIsPremium = true;
                G.preferences.edit().putBoolean("SALAM", true).apply();

                // Result code 1234 tells the calling activity that the purchase went through.
                activity.setResult(1234);
                activity.finish();


            }

            if (dialog != null)
                dialog.hide();

        }

    }

    /**
     * Takes the activation id from the "setResult" preference and removes it so it is used once;
     * the passed value is used only when no positive id is stored. A positive id is sent together
     * with the cart id, the cost paid and, if accepted, the referral code, joined by commas. For
     * example, cart id C1 and cost 5000 with no referral give "C1,5000,".
     */
    private void setActive(int setResult) {

        int id = G.preferences.getInt("setResult", 0);
        G.preferences.edit().remove("setResult").apply();

        // A stored result takes precedence over the passed one
        if (id <= 0)
            id = setResult;

        if (id > 0) {

            String regCode = "";
            if (G.preferences.getBoolean("AcceptReagent", false))
                regCode = G.preferences.getString("ReagentCode", "");

            new SetDeviceActiveMode2WS().execute(String.valueOf(id), "2", (G.preferences.getString("CartID", "")) + "," + G.preferences.getLong("CostPaid", 0L) + "," + regCode);

            if (setResult == -3)
                activity.finish();

        }
    }

    /**
     * Registers the device's active mode on the server. A reply starting with "0" clears the
     * stored purchase keys and saves the second field as ProfileData, with "^" treated like "@" as
     * the separator: "0^abc" splits into "0" and "abc". The id is returned on success and 0 on any
     * other reply; it goes to MahsulatActivity.updateMainUI before the activity is finished.
     */
    public class SetDeviceActiveMode2WS extends AsyncTask<String, String, Integer> {


        @Override
        protected Integer doInBackground(String... params) {

            int setActive = Integer.parseInt(params[0]);
            int purchaseState = Integer.parseInt(params[1]);

            String s = CallWebSerices.SetDeviceActiveModeByProfile(G.ProdID, G.DeviceID, setActive, purchaseState, params[2]);

            if (s.startsWith("0")) {
                G.preferences.edit().remove("AcceptReagent").remove("ReagentCode").remove("CartID").remove("CostPaid").apply();

                s = s.replace("^", "@");

                String[] a = s.split("@");

                if (a.length > 1) {
                    G.preferences.edit().putString("ProfileData", a[1]).apply();
                }

                return Integer.parseInt(params[0]);
            } else
                return 0;
        }

        protected void onPostExecute(Integer result) {

            MahsulatActivity.updateMainUI(result);
            activity.finish();

        }

    }

}
