/*
 * Collects and consumes in-app purchases and reads display prices for five app-store billing
 * libraries (Bazaar, Google Play, IranApps, Myket, Charkhoone). Each store has its own nearly
 * identical pair of static methods, typed to that library's IabHelper, Inventory, Purchase and
 * SkuDetails classes. The Consuming methods look up each store SKU in an already-queried Inventory
 * and consume whatever is owned in one async batch, reporting through a shared static listener.
 * The GetAmount methods return two strings per SKU, raw price then numeric text from getDigit. No
 * state changes after class loading; all fields are constants or fixed listeners.
 */
package ir.drararia.Purchase;

import android.widget.Toast;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

import util.bazaar.IabHelper;
import util.bazaar.IabResult;
import util.bazaar.Inventory;
import util.bazaar.Purchase;
import util.bazaar.SkuDetails;

public class PurchaseUtils {


    public static final int RC_REQUEST_LOGIN = 100072;

    /**
     * Each store has three SKUs in the same order; the helpers walk these arrays in order, so an
     * entry's position fixes where its price pair lands in the matching GetAmount result.
     * PLAY_SKUS looks up its second entry with the trailing space exactly as written.
     * CHARKHOONE_SKUS repeats one SKU, so all three positions hit the same product.
     */
    public static final String[] BAZAAR_SKUS = new String[]{"Premium", "Discount", "Reagent"};
    public static final String[] PLAY_SKUS = new String[]{"smart_quran30_play", "discount ", "reagent"};
    public static final String[] IRANAPP_SKUS = new String[]{"SmartQuranIranApps", "Discount", "Reagent"};
    public static final String[] MYKET_SKUS = new String[]{"SmartQuranMyket", "Discount", "Reagent"};
    public static final String[] CHARKHOONE_SKUS = new String[]{"SmartQuranPremium", "SmartQuranPremium", "SmartQuranPremium"};
    /**
     * CONSUME_CODE, Base64EncodedPublicKey, payload and RC_REQUEST each hold ten entries.
     * Base64EncodedPublicKey and payload are empty at positions 0 to 3 and 6, CONSUME_CODE at 0 to
     * 3. None of these four arrays is read anywhere in this class.
     */
    public static final String[] CONSUME_CODE = new String[]{"", "", "", "", "110010000", "110010001", "0", "110010010", "110010011", "110010100"};
    public static final String[] Base64EncodedPublicKey = new String[]{"", "", "", "",
            "BASE64_PUBLIC_KEY_PLACEHOLDER_4",
            "BASE64_PUBLIC_KEY_PLACEHOLDER_5",
            "",
            "BASE64_PUBLIC_KEY_PLACEHOLDER_7",
            "BASE64_PUBLIC_KEY_PLACEHOLDER_8",
            "BASE64_PUBLIC_KEY_PLACEHOLDER_9"};
    public static final String[] payload = new String[]{"", "", "", "", "ahsjahsdjnsxznxbsjdjlsadjksahd", "ahsjahsdjnsxznxbsjdjlsadjksahd", "", "ahsjahsdjnsxznxbsjdjlsadjksahd", "ahsjahsdjnsxznxbsjdjlsadjksahd", "ahsjahsdjnsxznxbsjdjlsadjksahd"};
    public static final int[] RC_REQUEST = new int[]{1, 2, 3, 4, 10004, 10005, 5, 10007, 10008, 10009};
    /**
     * One static instance is shared by every bConsuming call. It ignores both the purchases and
     * results lists, so the same toast shows whether each consume succeeded or failed.
     */
    private static IabHelper.OnConsumeMultiFinishedListener BmConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Toast.makeText(G.context, "مصرف شد", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Behaves like the Bazaar listener but is typed for the google helper package; the three
     * listeners below do the same for their own packages.
     */
    private static util.google.IabHelper.OnConsumeMultiFinishedListener GmConsumeMultiFinishedListener = new util.google.IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<util.google.Purchase> purchases, List<util.google.IabResult> results) {
            Toast.makeText(G.context, "مصرف شد", Toast.LENGTH_LONG).show();
        }
    };
    private static util.iranapps.IabHelper.OnConsumeMultiFinishedListener ImConsumeMultiFinishedListener = new util.iranapps.IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<util.iranapps.Purchase> purchases, List<util.iranapps.IabResult> results) {
            Toast.makeText(G.context, "مصرف شد", Toast.LENGTH_LONG).show();
        }
    };
    private static util.myket.IabHelper.OnConsumeMultiFinishedListener MmConsumeMultiFinishedListener = new util.myket.IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<util.myket.Purchase> purchases, List<util.myket.IabResult> results) {
            Toast.makeText(G.context, "مصرف شد", Toast.LENGTH_LONG).show();
        }
    };
    private static util.charkhoone.IabHelper.OnConsumeMultiFinishedListener CmConsumeMultiFinishedListener = new util.charkhoone.IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<util.charkhoone.Purchase> purchases, List<util.charkhoone.IabResult> results) {
            Toast.makeText(G.context, "مصرف شد", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * The inventory must already hold this store's purchases; an SKU the user does not own returns
     * null and is skipped, so only owned items enter the batch.
     */
    public static void bConsuming(IabHelper iabHelper, Inventory inventory) {
        List<Purchase> consumable = new ArrayList<>();
        for (String sku : PurchaseUtils.BAZAAR_SKUS) {
            Purchase p = inventory.getPurchase(sku);
            if (p != null) {
                consumable.add(p);
            }
        }
        // With nothing owned no consume call is made, so the listener never fires and no toast
        // appears.
        if (!consumable.isEmpty()) {
            iabHelper.consumeAsync(consumable, BmConsumeMultiFinishedListener);
        }
    }

    public static void gConsuming(util.google.IabHelper iabHelper, util.google.Inventory inventory) {
        List<util.google.Purchase> consumable = new ArrayList<>();
        for (String sku : PLAY_SKUS) {
            util.google.Purchase p = inventory.getPurchase(sku);
            if (p != null) {
                consumable.add(p);
            }
        }
        if (!consumable.isEmpty()) {
            iabHelper.consumeAsync(consumable, GmConsumeMultiFinishedListener);
        }
    }

    public static void iConsuming(util.iranapps.IabHelper iabHelper, util.iranapps.Inventory inventory) {
        List<util.iranapps.Purchase> consumable = new ArrayList<>();
        for (String sku : IRANAPP_SKUS) {
            util.iranapps.Purchase p = inventory.getPurchase(sku);
            if (p != null) {
                consumable.add(p);
            }
        }
        if (!consumable.isEmpty()) {
            iabHelper.consumeAsync(consumable, ImConsumeMultiFinishedListener);
        }
    }

    public static void mConsuming(util.myket.IabHelper iabHelper, util.myket.Inventory inventory) {
        List<util.myket.Purchase> consumable = new ArrayList<>();
        for (String sku : MYKET_SKUS) {
            util.myket.Purchase p = inventory.getPurchase(sku);
            if (p != null) {
                consumable.add(p);
            }
        }
        if (!consumable.isEmpty()) {
            iabHelper.consumeAsync(consumable, MmConsumeMultiFinishedListener);
        }
    }

    /**
     * Because CHARKHOONE_SKUS lists one SKU three times, an owned purchase for it is looked up and
     * added to the batch three times.
     */
    public static void cConsuming(util.charkhoone.IabHelper iabHelper, util.charkhoone.Inventory inventory) {
        List<util.charkhoone.Purchase> consumable = new ArrayList<>();
        for (String sku : CHARKHOONE_SKUS) {
            util.charkhoone.Purchase p = inventory.getPurchase(sku);
            if (p != null) {
                consumable.add(p);
            }
        }
        if (!consumable.isEmpty()) {
            iabHelper.consumeAsync(consumable, CmConsumeMultiFinishedListener);
        }
    }

    /**
     * The result has exactly two entries per SKU, six in all: price text at even positions and its
     * getDigit form at the following odd position. The inventory must have been queried with SKU
     * details for prices to be present.
     */
    public static String[] bGetAmount(Inventory inventory) {
        List<String> amounts = new ArrayList<String>();
        for (String sku : PurchaseUtils.BAZAAR_SKUS) {
            SkuDetails p = inventory.getSkuDetails(sku);
            if (p != null) {
                String price = p.getPrice();
                amounts.add(price);
                amounts.add(getDigit(price));
            } else {
                // A missing SKU copies the first SKU's price text and reruns getDigit on the first
                // SKU's digit string. For example, if Premium yields price P and Discount is
                // missing, positions 2 and 3 become P and getDigit(getDigit(P)). If the first SKU
                // is itself missing, its pair becomes the free label and getDigit of "0", and
                // later missing SKUs copy that pair.
                if (amounts.size() > 0) {
                    amounts.add(amounts.get(0));
                    amounts.add(getDigit(amounts.get(1)));
                } else {
                    amounts.add("رایگان");
                    amounts.add(getDigit("0"));
                }
            }
        }
        return amounts.toArray(new String[0]);
    }

    /**
     * Follows bGetAmount step for step, using the google library types and PLAY_SKUS.
     */
    public static String[] gGetAmount(util.google.Inventory inventory) {
        List<String> amounts = new ArrayList<String>();
        for (String sku : PLAY_SKUS) {
            util.google.SkuDetails p = inventory.getSkuDetails(sku);
            if (p != null) {
                String price = p.getPrice();
                amounts.add(price);
                amounts.add(getDigit(price));
            } else {
                if (amounts.size() > 0) {
                    amounts.add(amounts.get(0));
                    amounts.add(getDigit(amounts.get(1)));
                } else {
                    amounts.add("رایگان");
                    amounts.add(getDigit("0"));
                }
            }
        }
        return amounts.toArray(new String[0]);
    }

    /**
     * Unlike the Bazaar variant, a missing SKU yields "-" and "0" directly, without getDigit and
     * without copying the first price, so the two-per-SKU layout still holds.
     */
    public static String[] iGetAmount(util.iranapps.Inventory inventory) {
        List<String> amounts = new ArrayList<String>();
        for (String sku : IRANAPP_SKUS) {
            util.iranapps.SkuDetails p = inventory.getSkuDetails(sku);
            if (p != null) {
                String price = p.getPrice();
                amounts.add(price);
                amounts.add(getDigit(price));
            } else {
                amounts.add("-");
                amounts.add("0");
            }
        }
        return amounts.toArray(new String[0]);
    }

    /**
     * Same handling as iGetAmount, with Myket types and MYKET_SKUS, including "-" and "0" for a
     * missing SKU.
     */
    public static String[] mGetAmount(util.myket.Inventory inventory) {
        List<String> amounts = new ArrayList<String>();
        for (String sku : MYKET_SKUS) {
            util.myket.SkuDetails p = inventory.getSkuDetails(sku);
            if (p != null) {
                String price = p.getPrice();
                amounts.add(price);
                amounts.add(getDigit(price));
            } else {
                amounts.add("-");
                amounts.add("0");
            }
        }
        return amounts.toArray(new String[0]);
    }

    /**
     * All three lookups use the same SKU, so the result is either three identical pairs of the
     * store price or, if that SKU is missing, three copies of the free label pair.
     */
    public static String[] cGetAmount(util.charkhoone.Inventory inventory) {
        List<String> amounts = new ArrayList<String>();
        for (String sku : CHARKHOONE_SKUS) {
            util.charkhoone.SkuDetails p = inventory.getSkuDetails(sku);
            if (p != null) {
                String price = p.getPrice();
                amounts.add(price);
                amounts.add(getDigit(price));
            } else {
                if (amounts.size() > 0) {
                    amounts.add(amounts.get(0));
                    amounts.add(getDigit(amounts.get(1)));
                } else {
                    amounts.add("رایگان");
                    amounts.add(getDigit("0"));
                }
            }
        }
        return amounts.toArray(new String[0]);
    }

    /**
     * Turns a store price string into bare digits. The text first goes through Utills.CTE, then
     * spaces, rial and toman words, ASCII commas and the Arabic thousands separator are removed,
     * and the words for zero and free become "0". For example, text reading "12,000 تومان" after
     * CTE becomes "12000".
     */
    private static String getDigit(String digit) {
        return Utills.CTE(digit).replace(" ", "").replace("ریال", "").replace("ریال", "").replace("تومان", "").replace("صفر", "0").replace("رایگان", "0").replace(",", "").replace("٬", "");
    }

}
