/*
 * Walks the routes from ActivationActivity to payment, namely direct bank payment with a discount
 * code, the market app and Play billing, and checks that each ends without a purchase. Each test
 * opens the activation screen with a name and mobile, taps one route, then follows it to
 * PurchaseStartActivity or checks the message shown. assertNotBought requires G.mIsPremium false
 * and no SALAM preference. Tests that switch on G.ALLOW_ACTIVE_DIRECT or G.ALLOW_ACTIVE_MYKET rely
 * on tearDown to set both back to false, so no later test sees them on.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import ir.drararia.Purchase.PurchaseStartActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank payment, discount code, market purchase and Play billing all end as not bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        G.DeviceID = "test-device"; // as SplashActivity.loadDeviceInfo sets them
        G.AdditionalData = G.DeviceID + "&null&false&null&CONNECTED&null&null&froyo";
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed.
        G.ALLOW_ACTIVE_DIRECT = false;
        G.ALLOW_ACTIVE_MYKET = false;
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean progressShowing() {
        // True while any shown ProgressDialog is still up; used to require that the wait dialog
        // closes once the answer arrives.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** Waits (real time, for the web service) until the text shows. */
    private boolean shows(String text) {
        // Polls in 50 ms steps for at most 5000 ms of wall-clock time and returns false after
        // that, so a message that never shows fails instead of hanging.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Host.settle(50);
            if (host.screen().contains(text)) return true;
        }
        return false;
    }

    private void openActivation(String name, String mobile) throws Exception {
        // Opens the activation screen and fills its two fields before a route is chosen.
        host.open(new Intent(RuntimeEnvironment.getApplication(), ActivationActivity.class));
        ((TextView) host.find("FullName")).setText(name);
        ((TextView) host.find("Mobile")).setText(mobile);
    }

    private void assertNotBought() {
        assertFalse(G.mIsPremium);
        assertFalse(G.preferences.getBoolean("SALAM", false));
    }

    @Test
    public void bankPaymentAndDiscountAreRefused() throws Exception {
        G.ALLOW_ACTIVE_DIRECT = true; // the edition flag that shows the direct-payment button
        openActivation("Ali", "09120000000");
        host.find("btnPurchaseDirect").performClick(); // GetAmount mode 3 answers "-,-,-:0,0,0"
        assertEquals(PurchaseStartActivity.class, host.follow(3000).getClass());

        ((TextView) host.find("edtDiscount")).setText("X1");
        host.find("detecting").performClick(); // GetAmount mode 2 answers "109^10^0^": invalid code
        assertTrue(shows(s(R.string.کدتخفیف_نامعتبر))); // a Crouton, shown for a few seconds

        host.find("payment").performClick(); // SaleRequest is refused ("106,20")
        host.follow(1500);
        // The wait dialog must be gone after the refusal, and the purchase-error message shown.
        assertFalse(progressShowing());
        assertTrue(host.screen().contains(s(R.string.خطا_در_فرآیند_خرید)));
        // Name and mobile are kept as "name$mobile$", and no CartID is stored for a refused sale.
        assertEquals("Ali$09120000000$", G.preferences.getString("tempUserInfo", ""));
        assertEquals("", G.preferences.getString("CartID", ""));
        host.find("btnOK").performClick();
        // OK leads back to the activation screen.
        assertEquals(ActivationActivity.class, host.follow(1500).getClass());
        assertNotBought();
    }

    @Test
    public void marketWithNothingOwnedOpensPurchaseThatEndsNotBought() throws Exception {
        G.ALLOW_ACTIVE_MYKET = true;
        PackageInfo myket = new PackageInfo();
        myket.packageName = "ir.mservices.market";
        // Installs a package under this name so the market route finds its app on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(myket);
        openActivation("", ""); // empty name and mobile reach the purchase screen too
        host.find("btnPurchaseMyket").performClick();
        assertEquals(PurchaseStartActivity.class, host.follow(3000).getClass());

        host.find("payment").performClick(); // the market stand-in answers: not bought
        host.follow(1500);
        // After the refusal the purchase screen stays on top and not finishing, with no wait
        // dialog left.
        assertEquals(PurchaseStartActivity.class, host.top().getClass());
        assertFalse(host.top().isFinishing());
        assertFalse(progressShowing());
        assertNotBought();
    }

    @Test
    public void playBillingUnavailable() throws Exception {
        openActivation("Ali", "09120000000");
        host.find("btnPurchasePlay").performClick();
        host.follow(2000);
        // The exact toast text shown when billing cannot start.
        assertEquals("error! first login google play and try again", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        // The user stays on the activation screen.
        assertEquals(ActivationActivity.class, host.top().getClass());
        assertNotBought();
    }
}
