/*
 * Starts a paid activation through a store's in-app billing helper or a direct web payment, and
 * finishes a direct payment when the activity is reopened through a data URI. Without URI data,
 * onCreate reads the market number, price text and user info from the extras, sets up the helper
 * for markets 4, 5, 7, 8 or 9, and wires the payment and discount-check buttons. A store purchase
 * ends in a listener that checks the payload and SKU, then hands the token to MarketIsValidateWS.
 * The direct route runs SaleRequestWS first and AsyncCallWS on return. Shared preferences carry
 * cart, reagent and result values between these steps and into setActive.
 */
package ir.drararia.Purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.MahsulatActivity;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;

import util.bazaar.IabHelper;
import util.bazaar.IabResult;
import util.bazaar.Purchase;

public class PurchaseStartActivity extends Activity {
    // In-Billing
    IabHelper BmHelper; // Bazaar
    util.google.IabHelper GmHelper; // Net Market(Google Play)
    util.iranapps.IabHelper ImHelper; //Iran Apps
    util.myket.IabHelper MmHelper; //Myket Market
    util.charkhoone.IabHelper CmHelper; // Charkhoone Apps
    /**
     * FN and MB receive the name and mobile from the extras but stay hidden. DS is the discount
     * code field that both buttons read.
     */
    public TextView FN,MB,DS,amount;
    public Button detecting;
    public ProgressDialogEx dialog;
    /**
     * One-element arrays let the anonymous payment listener store values that AsyncCallWS later
     * reads. They are filled only when the payment button is pressed.
     */
    final String[] fn=new String[1], mb=new String[1], ds=new String[1];
    /**
     * Per the switch comments, 2 is direct payment and 4, 5, 7, 8 and 9 are store helpers. The
     * value also indexes the PurchaseUtils arrays for keys, request codes and payloads.
     */
    int market=0;
    /**
     * Comma-separated labels from the first half of AmountInfo. Index 0 is the base price label
     * and indexes 1 and 2 are picked by the discount type from GetAmountWS. A label of "-" is not
     * displayed.
     */
    String[] marketData=new String[3];
    /**
     * Three prices parsed from the second half of AmountInfo, indexed by the same type.
     * GetAmountWS stores marketPrice[type] as CostPaid.
     */
    long[] marketPrice=new long[3];
    /**
     * Starts as the tier-0 SKU from onCreate and is replaced when a discount check returns another
     * tier. The purchase listeners act only on a purchase whose SKU equals this value.
     */
    String SKU_CURRENT = "";
    /**
     * Two entry paths exist. Without URI data the activity prepares a new purchase. With URI data
     * the launch is treated as a return from the direct payment page, and the result and q query
     * parameters are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchase_direct_activity);
        // The dialog is built once and cannot be cancelled, so the user cannot dismiss it while a
        // web task runs. The tasks' onPostExecute methods hide it.
        if (dialog==null) {
            dialog = new ProgressDialogEx(this);
            dialog.setMessage(getString(R.string.صبر_کنید));
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
        }
        Uri intentData=getIntent().getData();
        String[] userInfo=null;
        String amountInfo="";
        String price="";
        if (intentData==null) {

            Bundle extras = getIntent().getExtras();
            market=0;
            if (extras != null) {
                market = extras.getInt("market", 0);
                SKU_CURRENT = getCurrentSKU(0, market);
                amountInfo = extras.getString("AmountInfo", "");
                // The limit of -1 keeps trailing empty fields, so the default ":" gives two empty
                // strings and userInfo[1] always exists. For example, "a:" gives ["a", ""].
                userInfo=extras.getString("userInfo", ":").split(":", -1);

            } else {
                // With no extras the activity closes, and the return also skips wiring the cancel
                // button.
                this.finish();
                return;
            }

            amount = (TextView) findViewById(R.id.amount);

            // AmountInfo is expected as "labels:prices" with at least three prices. For example,
            // "A,B,C:100,80,60" gives marketData ["A","B","C"] and marketPrice [100,80,60]. Fewer
            // fields throw during parsing.
            String[] tmp=amountInfo.split(":");
            marketData=tmp[0].split(",");
            marketPrice[0]=Long.parseLong(tmp[1].split(",")[0]);
            marketPrice[1]=Long.parseLong(tmp[1].split(",")[1]);
            marketPrice[2]=Long.parseLong(tmp[1].split(",")[2]);

            // Builds text in the ^-separated form that checkingData parses: field 2 is "0" and
            // field 3 is the text shown in amount. A "-" label leaves field 3 empty.
            price=marketData[0].equals("-") ? "109^10^0^^" : "109^10^0^هزینه فعالسازی " + marketData[0] + "^" +marketPrice[0];

            // Market 2 gets no helper because it pays through the web. The setup callbacks do
            // nothing with their result.
            switch (market) {
                case 4:

                    BmHelper = new IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[market]);
                    BmHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {

                        }
                    });
                    break;
                case 5:

                    GmHelper = new util.google.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[market]);
                    GmHelper.startSetup(new util.google.IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(util.google.IabResult result) {

                        }
                    });
                    break;
                case 7:

                    ImHelper = new util.iranapps.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[market]);
                    ImHelper.startSetup(new util.iranapps.IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(util.iranapps.IabResult result) {

                        }
                    });
                    break;
                case 8:

                    MmHelper = new util.myket.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[market]);
                    MmHelper.startSetup(new util.myket.IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(util.myket.IabResult result) {

                        }
                    });
                    break;
                case 9:

                    CmHelper = new util.charkhoone.IabHelper(this, PurchaseUtils.Base64EncodedPublicKey[market]);
                    CmHelper.startSetup(new util.charkhoone.IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(util.charkhoone.IabResult result) {

                        }
                    });
                    break;
            }

            // showMessage is false, so no discount message appears on first display. The price
            // built above always carries the prefix checkingData requires.
            checkingData(price,false);


            detecting = (Button) findViewById(R.id.detecting);
            FN = (TextView) findViewById(R.id.GiftFullName);
            MB = (TextView) findViewById(R.id.GiftMobile);
            DS = (TextView) findViewById(R.id.edtDiscount);

            // The values are copied into the hidden fields because the payment listener reads them
            // back from there.
            FN.setText(userInfo[0]);
            MB.setText(userInfo[1]);

            FN.setVisibility(View.GONE);
            MB.setVisibility(View.GONE);

            findViewById(R.id.payment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    fn[0] = FN.getText().toString();
                    mb[0] = MB.getText().toString();
                    ds[0] = DS.getText().toString();

                    // Connectivity is checked before any field is locked or any preference is
                    // written.
                    if (!ConnectionDetector.isConnected(G.context)) {
                        Toast.makeText(G.context, PurchaseStartActivity.this.getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // This specific name value opens a fixed test page instead of making a
                    // purchase, then closes the activity.
                    if (fn[0].equals("3g2291")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://license.payment.example/FinalPay.aspx?test=1234"));
                        startActivity(intent);
                        PurchaseStartActivity.this.finish();
                        return;
                    }

                    // The fields are disabled so the sent values cannot change, and this class
                    // never re-enables them.
                    FN.setEnabled(false);
                    MB.setEnabled(false);
                    DS.setEnabled(false);

                    // tempUserInfo is stored as "name$mobile$" and is read by the URI branch after
                    // a direct payment. ReagentCode is read by setActive.
                    G.preferences.edit().putString("tempUserInfo", fn[0] + "$" + mb[0] + "$").putString("ReagentCode",ds[0]).apply();

                    // Market 2 posts "discount$name$mobile$by:Dev" to SaleRequestWS. Store markets
                    // launch their purchase flow with the request code and payload indexed by
                    // market, and the flow's result arrives in onActivityResult.
                    switch (market) {
                        case 2: // direct payment
                            dialog.show();
                            new SaleRequestWS().execute(ds[0] + "$" + fn[0] + "$" + mb[0] + "$by:Dev");
                            break;
                        case 4: //Cafe-Bazaar
                            try {
                                BmHelper.launchPurchaseFlow(PurchaseStartActivity.this, SKU_CURRENT, PurchaseUtils.RC_REQUEST[market], BmPurchaseFinishedListener, PurchaseUtils.payload[market]);
                            } catch (Exception ex) {
                                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), false);
                            }
                            break;
                        case 5: //PlayGoogle
                            try {
                                GmHelper.launchPurchaseFlow(PurchaseStartActivity.this, SKU_CURRENT, PurchaseUtils.RC_REQUEST[market], GmPurchaseFinishedListener, PurchaseUtils.payload[market]);
                            } catch (Exception ex) {
                                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), false);
                            }
                            break;
                        case 7: //IranApp
                            try {
                                ImHelper.launchPurchaseFlow(PurchaseStartActivity.this, SKU_CURRENT, PurchaseUtils.RC_REQUEST[market], ImPurchaseFinishedListener, PurchaseUtils.payload[market]);
                            } catch (Exception ex) {
                                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), false);
                            }
                            break;
                        case 8:
                            try {
                                MmHelper.launchPurchaseFlow(PurchaseStartActivity.this, SKU_CURRENT, PurchaseUtils.RC_REQUEST[market], MmPurchaseFinishedListener, PurchaseUtils.payload[market]);
                            } catch (Exception ex) {
                                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), false);
                            }
                            break;
                        case 9:
                            try {
                                CmHelper.launchPurchaseFlow(PurchaseStartActivity.this, SKU_CURRENT, PurchaseUtils.RC_REQUEST[market], CmPurchaseFinishedListener, PurchaseUtils.payload[market]);
                            } catch (Exception ex) {
                                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), false);
                            }
                            break;
                    }
                }
            });

            // Sends the trimmed discount code to GetAmountWS, which recomputes the SKU tier and
            // the shown price.
            detecting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ConnectionDetector.isConnected(G.context)) {
                        Toast.makeText(G.context, PurchaseStartActivity.this.getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.show();
                        new GetAmountWS().execute(DS.getText().toString().trim());
                    }
                }
            });

        } else {

            // This branch is reached on return from the payment page. tempUserInfo was saved by
            // the payment button before the page opened.
            String UserInfo= G.preferences.getString("tempUserInfo","");
            Uri intent = getIntent().getData();
            if (intent != null) {
                String result = intent.getQueryParameter("result");
                String code = intent.getQueryParameter("q");

                if (result != null) {
                    Log.d("Payyy",result);
                    // With no result parameter nothing is shown. "38" and "0" need q. "0" starts
                    // AsyncCallWS with the saved user info and q, and "1", "2" and "3" each show
                    // their own message.
                    if (result.equals("38") && code != null) {   // پرداخت مربوط به تست
                        Utills.ShowDialog(PurchaseStartActivity.this,"تست با موفقیت انجام شد: " + code,true);
                        return;
                    } else if (result.equals("0") && code != null) {
                        dialog.show();
                        // Restores the plus signs that arrive encoded as "^PLUS^" in the query
                        // value.
                        new AsyncCallWS().execute(UserInfo,code.replace("^PLUS^", "+"));
                    } else if (result.equals("1")) {
                        Utills.ShowDialog(PurchaseStartActivity.this,getString(R.string.تلاش_مجدد),true);
                    } else if (result.equals("2")) {
                        Utills.ShowDialog(PurchaseStartActivity.this,getString(R.string.هدیه_خرید_تکمیل_نشد),true);
                    } else if (result.equals("3")) {
                        Utills.ShowDialog(PurchaseStartActivity.this,getString(R.string.هدیه_خرید_خطا),true);
                    } else {
                        Utills.ShowDialog(PurchaseStartActivity.this,getString(R.string.هدیه_خرید_نامشخص),true);
                    }
                }
            }
        }
        // The early returns at the missing-extras and test-result paths skip this wiring.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseStartActivity.this.finish();
            }
        });

    }

    /**
     * Each failure path hides the dialog and stops. On success, the market number, package name,
     * SKU, token and two "0" values go to MarketIsValidateWS. A purchase whose SKU differs from
     * SKU_CURRENT is ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener BmPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

            if (BmHelper == null) {
                dialog.hide();
                return;
            }
            if (result.isFailure()) {
                dialog.hide();
                return;
            }
            if (!bVerifyDeveloperPayload(purchase)) {
                dialog.hide();
                return;
            }

            if (purchase.getSku().equals(SKU_CURRENT)) {
                new MarketIsValidateWS().execute(String.valueOf(4), PurchaseStartActivity.this.getPackageName(),SKU_CURRENT,purchase.getToken(),"0","0");
            }
        }
    };
    /**
     * The purchase counts only if its developer payload equals the configured payload for market
     * 4.
     */
    boolean bVerifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return matchesPayload(payload, 4);
    }

    /**
     * A null payload returns false instead of throwing.
     */
    private boolean matchesPayload(String payload, int marketIndex) {
        return payload != null && payload.equals(PurchaseUtils.payload[marketIndex]);
    }
    /**
     * Uses the same steps as the market 4 listener, with its own helper, payload check and market
     * number 5.
     */
    util.google.IabHelper.OnIabPurchaseFinishedListener GmPurchaseFinishedListener = new util.google.IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(util.google.IabResult result, util.google.Purchase purchase)
        {
            if (GmHelper == null) {
                dialog.hide();
                return;
            }
            if (result.isFailure()) {
                dialog.hide();
                return;
            }
            if (!gVerifyDeveloperPayload(purchase)) {
                dialog.hide();
                return;
            }

            if (purchase.getSku().equals(SKU_CURRENT)) {
                new MarketIsValidateWS().execute(String.valueOf(5), PurchaseStartActivity.this.getPackageName(),SKU_CURRENT,purchase.getToken(),"0","0");
            }
        }
    };
    /**
     * Compares the payload against the constant for market 5.
     */
    boolean gVerifyDeveloperPayload(util.google.Purchase p) {
        String payload = p.getDeveloperPayload();

        return matchesPayload(payload, 5);
    }
    /**
     * Uses the same steps as the market 4 listener, with market number 7.
     */
    util.iranapps.IabHelper.OnIabPurchaseFinishedListener ImPurchaseFinishedListener = new util.iranapps.IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(util.iranapps.IabResult result, util.iranapps.Purchase purchase)
        {

            if (ImHelper == null) {
                dialog.hide();
                return;
            }
            if (result.isFailure()) {
                dialog.hide();
                return;
            }
            if (!iVerifyDeveloperPayload(purchase)) {
                dialog.hide();
                return;
            }

            if (purchase.getSku().equals(SKU_CURRENT)) {
                new MarketIsValidateWS().execute(String.valueOf(7), PurchaseStartActivity.this.getPackageName(),SKU_CURRENT,purchase.getToken(),"0","0");
            }
        }
    };
    /**
     * Compares the payload against the constant for market 7.
     */
    boolean iVerifyDeveloperPayload(util.iranapps.Purchase p) {
        String payload = p.getDeveloperPayload();

        return matchesPayload(payload, 7);
    }
    /**
     * Uses the same steps as the market 4 listener, with market number 8.
     */
    util.myket.IabHelper.OnIabPurchaseFinishedListener MmPurchaseFinishedListener = new util.myket.IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(util.myket.IabResult result, util.myket.Purchase purchase)
        {

            if (MmHelper == null) {
                dialog.hide();
                return;
            }
            if (result.isFailure()) {
                dialog.hide();
                return;
            }
            if (!mVerifyDeveloperPayload(purchase)) {
                dialog.hide();
                return;
            }

            if (purchase.getSku().equals(SKU_CURRENT)) {
                new MarketIsValidateWS().execute(String.valueOf(8), PurchaseStartActivity.this.getPackageName(),SKU_CURRENT,purchase.getToken(),"0","0");
            }
        }
    };
    /**
     * Compares the payload against the constant for market 8.
     */
    boolean mVerifyDeveloperPayload(util.myket.Purchase p) {
        String payload = p.getDeveloperPayload();

        return matchesPayload(payload, 8);
    }
    /**
     * Uses the same steps as the market 4 listener, with market number 9.
     */
    util.charkhoone.IabHelper.OnIabPurchaseFinishedListener CmPurchaseFinishedListener = new util.charkhoone.IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(util.charkhoone.IabResult result, util.charkhoone.Purchase purchase)
        {

            if (CmHelper == null) {
                dialog.hide();
                return;
            }
            if (result.isFailure()) {
                dialog.hide();
                return;
            }
            if (!cVerifyDeveloperPayload(purchase)) {
                dialog.hide();
                return;
            }

            if (purchase.getSku().equals(SKU_CURRENT)) {
                new MarketIsValidateWS().execute(String.valueOf(9), PurchaseStartActivity.this.getPackageName(),SKU_CURRENT,purchase.getToken(),"0","0");
            }
        }
    };
    /**
     * Compares the payload against the constant for market 9.
     */
    boolean cVerifyDeveloperPayload(util.charkhoone.Purchase p) {
        String payload = p.getDeveloperPayload();

        return matchesPayload(payload, 9);
    }

    /**
     * Because && short-circuits, a helper is called only when its request code matches, so results
     * meant for one market never touch the null helpers of the others. A code its helper does not
     * handle goes to super. 100072 routes to ImHelper's login handling, and code 10 goes to
     * setActive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PurchaseUtils.RC_REQUEST[4] && !BmHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PurchaseUtils.RC_REQUEST[5] && !GmHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PurchaseUtils.RC_REQUEST[7] && !ImHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100072 && !ImHelper.handleActivityResultLogin(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PurchaseUtils.RC_REQUEST[8] && !MmHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PurchaseUtils.RC_REQUEST[9] && !CmHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode==10){
            setActive(resultCode);
        }
    }

    /**
     * The stored setResult, written by AsyncCallWS or MarketIsValidateWS, takes priority over
     * resultCode and is removed so it is read only once. For example, a stored 2 with resultCode
     * -1 sends "2". A stored 0 with resultCode 3 sends "3". If neither value is positive, nothing
     * is sent.
     */
    private void setActive(int resultCode) {
        int result=G.preferences.getInt("setResult",0);
        G.preferences.edit().remove("setResult").apply();

        if (result<=0) result=resultCode;
        if (result>0) {
            boolean w=G.preferences.getBoolean("AcceptReagent",false);
            String rr= w ? G.preferences.getString("ReagentCode", "") : "";
            // The cart string is "CartID,CostPaid,reagent", and the reagent code is included only
            // when AcceptReagent is set. A resultCode of -3 closes the activity at once; otherwise
            // SetDeviceActiveMode2WS closes it when done.
            new SetDeviceActiveMode2WS().execute(String.valueOf(result), "2", G.preferences.getString("CartID", "") + "," + G.preferences.getLong("CostPaid", 0) + "," + rr);
            if (resultCode == -3) this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * amount is a tier index into the market's SKU array. Markets outside the cases, such as 2,
     * get "", so SKU_CURRENT stays empty for direct payment.
     */
    private String getCurrentSKU(int amount,int market) {
        switch (market) {
            case 4:
                return PurchaseUtils.BAZAAR_SKUS[amount];
            case 5:
                return PurchaseUtils.PLAY_SKUS[amount];
            case 7:
                return PurchaseUtils.IRANAPP_SKUS[amount];
            case 8:
                return PurchaseUtils.MYKET_SKUS[amount];
            case 9:
                return PurchaseUtils.CHARKHOONE_SKUS[amount];
        }
        return "";
    }

    /**
     * Text without the "109^10^" prefix closes the activity.
     */
    private void checkingData(String price,boolean showMessage) {
        if (!price.startsWith("109^10^")) {
            finish();
            return;
        }

        // String.split takes a regex in which ^ is an anchor, so the separators are swapped for @
        // first. split drops trailing empty strings: "109^10^0^^" gives three parts, so amount is
        // left unchanged.
        price=price.replace("^","@");
        String[] parts=price.split("@");

        if (showMessage) {
            if (parts[2].equals("0"))
                Crouton.makeText(this, getString(R.string.کدتخفیف_نامعتبر), G.ERROR_STYLE).show();
            else
                Crouton.makeText(this, getString(R.string.کدتخفیف_معتبر), G.INFO_STYLE).show();
        }

        // For example, "109^10^1^ X" gives parts ["109","10","1"," X"]. The valid-discount message
        // then shows, and amount gets " X".
        if (parts.length>3) amount.setText(parts[3]);
    }



    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Wraps the base context with ViewPump so its interceptors apply to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Completes a direct payment using the code returned from the payment page.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... params) {
            // Customer info is sent as "name&mobile&-&AdditionalData", built from the fn and mb
            // arrays.
            String CustomerInfo = fn[0] +"&"+ mb[0]+"&-&" +G.AdditionalData;
            String rp = CallWebSerices.requestDirectActive(G.ProdID, params[0], params[1], G.DeviceID, CustomerInfo);

            // onPostExecute expects a two-element array of a Boolean success flag and a String
            // message. A null response yields failure with a parse-error message.
            if (rp==null) return new Object[] {false,"مشکل در تجزیه اطلاعات"};

            // Any non-null response clears the market and temporary user info, whatever the
            // response says.
            G.preferences.edit().remove("currentMarket").remove("tempUserInfo").apply();

            // A response without the "110," prefix is reported through showResult with a fixed
            // error response.
            if (!rp.startsWith("110,")) return PurchaseDrarariaActivity.showResult("110,20,",PurchaseStartActivity.this); //خطا در پرداخت

            String[] s=rp.split(",");

            // A status of "10" or "11" in field 1 means field 2 holds SN, which is verified first.
            // A failed verification returns its own response; otherwise the submit response
            // decides the result. Any other status goes straight to showResult.
            if (s[1].equals("10") || s[1].equals("11")) {
                String SN=s[2];
                rp = CallWebSerices.verifyActive(G.ProdID, params[0], G.DeviceID, CustomerInfo,SN);
                s=rp.split(",");
                if (!s[1].equals("10") && !s[1].equals("11")) return PurchaseDrarariaActivity.showResult(rp,PurchaseStartActivity.this);
                rp =  CallWebSerices.submitActive(G.ProdID, params[0], G.DeviceID, CustomerInfo,SN);
                return PurchaseDrarariaActivity.showResult(rp,PurchaseStartActivity.this);
            } else {
                return PurchaseDrarariaActivity.showResult(rp,PurchaseStartActivity.this);
            }

        }

        /**
         * On success the activity sets premium, stores setResult 2 for setActive and closes. On
         * failure it stores 0 and shows the message.
         */
        @Override
        protected void onPostExecute(Object[] result) {
            dialog.hide();

            if ((Boolean) result[0]) {
                G.mIsPremium = true;
                G.preferences.edit().putInt("setResult", 2).apply();
                PurchaseStartActivity.this.finish();
            } else {
                G.preferences.edit().putInt("setResult",0).apply();
                Utills.ShowDialog(PurchaseStartActivity.this,(String)result[1],true);
            }
        }
    }
    /**
     * Requests a cart for direct payment using the packed "discount$name$mobile$by:Dev" string.
     */
    private class SaleRequestWS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return CallWebSerices.SaleRequest(G.ProdID, G.DeviceID, G.AdditionalData, params[0]);

        }

        @Override
        protected void onPostExecute(String A) {
            // A "106,10" response carries AcceptReagent in field 2, CartID in field 3 and CostPaid
            // in field 4. For example, "106,10,true,55,1000" stores CartID 55, AcceptReagent true
            // and CostPaid 1000, then opens the payment page for cart 55. The dialog is left
            // showing because the activity closes.
            if (A.startsWith("106,10")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                G.preferences.edit().putString("CartID", A.split(",")[3])
                        .putBoolean("AcceptReagent", Boolean.parseBoolean(A.split(",")[2]))
                        .putLong("CostPaid", Long.parseLong(A.split(",")[4]))
                        .putInt("currentMarket", 2)
                        .apply();
                intent.setData(Uri.parse("http://license.payment.example/SabaPay.aspx?MID=2&CID=" + A.split(",")[3]));
                startActivity(intent);
                PurchaseStartActivity.this.finish();
            } else {
                dialog.hide();
                Utills.ShowDialog(PurchaseStartActivity.this, getString(R.string.خطا_در_فرآیند_خرید), true);
            }
        }


    }
    /**
     * Asks the server which discount tier the code gives. The fixed third argument is 2.
     */
    private class GetAmountWS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return CallWebSerices.GetAmount(G.ProdID, params[0], 2);

        }

        @Override
        protected void onPostExecute(String A) {
            // Store markets rebuild the response into checkingData's format. Market 2 passes the
            // raw response to checkingData unchanged.
            if (market>3) {
                String[] info=A.replace("^","@").split("@");
                // Field 2 of the response is the tier, and it must be 0 to 2 because it indexes
                // marketPrice and marketData. AcceptReagent is true only for tier 2.
                int type=Integer.parseInt(info[2]);
                SKU_CURRENT= getCurrentSKU(type,market);
                // For example, tier 1 with labels ["A","B","C"] gives "109^10^1^ " plus the cost
                // line with A, then a newline and the discount line with B.
                String data="109^10^"+type+"^ ";
                String price=marketData[0].equals("-") ? "" : getString(R.string.هزینه) + ": " + marketData[0];
                data+=price;
                G.preferences.edit().putBoolean("AcceptReagent",type==2).putInt("currentMarket",market)
                        .putLong("CostPaid",marketPrice[type]).apply();
                if (type>0) data+=marketData[type].equals("-") ? "" : "\n"+getString(R.string.تخفیف) + ": " + marketData[type];
                A=data;
            }
            checkingData(A,true);
            dialog.hide();
        }

    }
    /**
     * Parameters are the new active value, the mode and the cart string from setActive.
     */
    private class SetDeviceActiveMode2WS extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {

            int newActive = Integer.parseInt(params[0]);
            int mode = Integer.parseInt(params[1]);
            String CartInfo=params[2];
            String rp=CallWebSerices.SetDeviceActiveModeByProfile(G.ProdID, G.DeviceID, newActive, mode, CartInfo);

            // A response starting with "0" clears the cart keys, saves the text after the first ^
            // as ProfileData and returns the requested value. Any other response returns 0.
            if (rp.startsWith("0")) {
                G.preferences.edit().remove("AcceptReagent").remove("ReagentCode").remove("CartID").remove("CostPaid").apply();
                String[] returnParsed = rp.replace("^", "@").split("@");
                if (returnParsed.length > 1)
                    G.preferences.edit().putString("ProfileData", returnParsed[1]).apply();
                return Integer.parseInt(params[0]);
            }
            return 0;
        }

        /**
         * The UI is updated and the activity closes whether or not activation succeeded.
         */
        @Override
        protected void onPostExecute(Integer newActive) {
            MahsulatActivity.updateMainUI(newActive);
            PurchaseStartActivity.this.finish();
        }
    }
    /**
     * Receives the listener's values: market, package, SKU, token, "0", "0".
     */
    private class MarketIsValidateWS extends AsyncTask<String, String, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            return CallWebSerices.MarketIsValidate(params);

        }

        /**
         * When rp[0] is "0", premium is set and rp[1] is stored as setResult for setActive.
         * Otherwise 0 is stored and the error code rp[0] is shown.
         */
        @Override
        protected void onPostExecute(String[] rp) {
            super.onPostExecute(rp);

            if (rp[0].equals("0")) {
                G.mIsPremium = true;
                G.preferences.edit().putInt("setResult",Integer.parseInt(rp[1])).apply();
                PurchaseStartActivity.this.finish();
            } else {
                G.preferences.edit().putInt("setResult",0).apply();
                Utills.ShowDialog(PurchaseStartActivity.this,getString(R.string.Saba_active_code100) + " " + rp[0],true);
            }

        }
    }
}
