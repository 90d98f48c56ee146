/*
 * Robolectric tests that drive the activation screens through Host and check each failure path:
 * the market purchase, a serial entered by hand, and the last-activation screen. Host.prepare
 * sends plain-http traffic to a local server, and the replies it gives refuse every activation, so
 * each flow test ends by checking that G.mIsPremium stays false and the "SALAM" preference stays
 * unset. The tests share static state in G: setUp writes the device fields and tearDown clears the
 * market flag. showResultCodes calls PurchaseDrarariaActivity.showResult on its own and checks how
 * reply strings map to a success flag and a message.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.content.pm.PackageInfo;
import ir.drararia.Purchase.PurchaseDrarariaActivity;
import ir.drararia.Purchase.PurchaseUtils;
import java.lang.reflect.Constructor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Activation by serial or a market; the licence stand-in refuses and premium stays off. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Holds the activity stack and request codes that open and follow build up while a test runs.
     */
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity opens: it grants permissions, drains the AsyncTask serial
        // executor and sets the http proxy properties, so CallWebSerices requests reach the local
        // server.
        Host.prepare();
        G.DeviceID = "test-device"; // as SplashActivity.loadDeviceInfo sets them
        // Built from DeviceID so its first '&'-separated field matches the device id set just
        // above.
        G.AdditionalData = G.DeviceID + "&null&false&null&CONNECTED&null&null&froyo";
    }

    @After
    public void tearDown() {
        // G.ALLOW_ACTIVE_MYKET is static and the market test turns it on; resetting it after every
        // test means the next test starts with it off.
        G.ALLOW_ACTIVE_MYKET = false;
    }

    /** Test-only: the Myket stand-in's inventory set to paid (it owns the premium SKU). */
    @Implements(className = "util.myket.Inventory")
    public static class PaidMyketInventory {
        /**
         * Only the first entry of PurchaseUtils.MYKET_SKUS reads as owned; any other SKU reads as
         * not bought.
         */
        @Implementation
        protected boolean hasPurchase(String sku) {
            return PurchaseUtils.MYKET_SKUS[0].equals(sku);
        }

        @Implementation
        protected util.myket.Purchase getPurchase(String sku) throws Exception {
            // The three-string constructor is reached by reflection with setAccessible, so its
            // access level does not block the test.
            Constructor<util.myket.Purchase> c = util.myket.Purchase.class.getDeclaredConstructor(String.class, String.class, String.class);
            c.setAccessible(true);
            // Built with the requested SKU, a fixed token and PurchaseUtils.payload[8].
            return c.newInstance(sku, "token-1", PurchaseUtils.payload[8]);
        }
    }

    /**
     * instrumentedPackages lets Robolectric shadow classes outside the Android framework, and the
     * shadow attached here is PaidMyketInventory.
     */
    @Test
    @Config(instrumentedPackages = "util.myket", shadows = PaidMyketInventory.class)
    public void marketPurchaseTheLicenceServerRefusesStaysUnpaid() throws Exception {
        G.ALLOW_ACTIVE_MYKET = true;
        // Registers a package under the market's name in the shadow package manager, so the app
        // finds the market installed.
        PackageInfo myket = new PackageInfo();
        myket.packageName = "ir.mservices.market";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(myket);
        host.open(new Intent(RuntimeEnvironment.getApplication(), ActivationActivity.class));
        host.find("btnPurchaseMyket").performClick(); // owned SKU: MarketIsValidate, refused by the licence stand-in
        // follow waits up to 3 s of real time for the validation call, then returns the top
        // activity; ActivationActivity still on top means no screen was started.
        assertEquals(ActivationActivity.class, host.follow(3000).getClass()); // no purchase screen, not closed
        assertFalse(host.top().isFinishing());
        assertFalse(G.mIsPremium);
        // Both stored values must keep their defaults after the refusal: SALAM false and CostPaid
        // 0.
        assertFalse(G.preferences.getBoolean("SALAM", false));
        assertEquals(0, G.preferences.getLong("CostPaid", 0));
    }

    /**
     * Resolves a string resource the way the activities do, so the expected texts match what they
     * show.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String result() {
        return ((TextView) host.find("txtResult")).getText().toString();
    }

    @Test
    public void serialWithEmptyNameAndMobileIsRefused() throws Exception {
        // MahsulatActivity starts the activation screen with no extras when GetActiveMode has no contact
        host.open(new Intent(RuntimeEnvironment.getApplication(), ActivationActivity.class));
        // With empty fields the click opens PurchaseDrarariaActivity, whose first ReActive call is
        // refused on arrival.
        host.find("btnPurchaseDrararia").performClick(); // name and mobile left empty
        assertEquals(PurchaseDrarariaActivity.class, host.follow(3000).getClass());
        assertEquals(s(R.string.Saba_active_code20), result()); // ReActive refused

        // Checks run in order: an empty serial gets one message, five digits get the "not
        // complete" message.
        host.find("btnSubmit").performClick();
        assertEquals(s(R.string.شماره_سریال_وارد_نشده), result());
        ((TextView) host.find("edtSerial")).setText("12345");
        host.find("btnSubmit").performClick();
        assertEquals(s(R.string.شماره_سریال_کامل_ارسال_نشده_است), result());
        ((TextView) host.find("edtSerial")).setText("123456789012345");
        // The field reformats 15 digits into three dash-joined groups of five as they are typed.
        assertEquals("12345-67890-12345", ((TextView) host.find("edtSerial")).getText().toString());
        host.find("btnSubmit").performClick();
        // Gives the submit request up to 2 s to come back before the result text is read.
        host.follow(2000);
        assertEquals(s(R.string.Saba_active_code20), result());
        assertFalse(G.mIsPremium);

        // Cancel finishes PurchaseDrarariaActivity; follow then pops it and ActivationActivity is
        // back on top.
        host.find("btnCancel").performClick();
        assertTrue(host.top().isFinishing());
        assertEquals(ActivationActivity.class, host.follow(2000).getClass());
        assertFalse(G.mIsPremium);
        assertFalse(G.preferences.getBoolean("SALAM", false));
    }

    @Test
    public void lastActivationRefusedAndMissingMarketsNamed() throws Exception {
        // started by MahsulatActivity's PreCheckWS, plain intent
        host.open(new Intent(RuntimeEnvironment.getApplication(), ActivationLastActivity.class));
        ((TextView) host.find("FullName")).setText("Ali");
        // The refusal text is looked for anywhere in screen(), which includes the open dialog's
        // texts.
        host.find("btnPurchaseDrararia").performClick();
        host.follow(2000);
        assertTrue(host.screen().contains(s(R.string.توضیحات_ناموفق_صبا)));
        host.find("btnOK").performClick();
        host.find("btnPurchaseBazaar").performClick();
        // 100 ms is enough for the message to show; the assertion message prints every visible
        // text if it is missing.
        Host.settle(100);
        assertTrue(host.screen().toString(), host.screen().contains(s(R.string.نصب_نبودن_بازار)));
        assertEquals(ActivationLastActivity.class, host.follow(1000).getClass());
        assertFalse(G.mIsPremium);
        assertFalse(G.preferences.getBoolean("SALAM", false));
    }

    @Test
    public void showResultCodes() {
        // Built but not started, so the activity only supplies resources to showResult.
        Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).get();
        // Each row is reply, expected success flag, expected message. States 10 and 11 succeed
        // only with prefixes 91, 92 or 93. An unknown state such as 55 gives the code100 text
        // followed by the number, as does the no-reply pair "-100,-100".
        Object[][] cases = {
                {"91,10,x", true, s(R.string.Saba_active_code10)},
                {"92,11", true, s(R.string.Saba_active_code11)},
                {"93,10", true, s(R.string.Saba_active_code10)},
                {"90,10,token", false, s(R.string.Saba_active_code10)}, // a request step's success is no activation
                {"92,20", false, s(R.string.Saba_active_code20)},
                {"92,67", false, s(R.string.Saba_active_code67)},
                {"93,93", false, ""},
                {"92,55", false, s(R.string.Saba_active_code100) + 55},
                {"-100,-100", false, s(R.string.Saba_active_code100) + -100}, // no reply
        };
        for (Object[] c : cases) {
            Object[] r = PurchaseDrarariaActivity.showResult((String) c[0], a);
            assertEquals((String) c[0], c[1], r[0]);
            assertEquals((String) c[0], c[2], r[1]);
        }
        // A null reply, a reply with one field and a reply with non-numeric fields all give false.
        for (String bad : new String[]{null, "92", "x,y"}) {
            assertEquals(false, PurchaseDrarariaActivity.showResult(bad, a)[0]);
        }
    }
}
