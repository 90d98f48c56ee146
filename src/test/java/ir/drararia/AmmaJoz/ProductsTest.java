/*
 * Opens MahsulatActivity and checks its product rows, the button that opens a product, the
 * purchase path and the stored referral profile with its Sheba entry form. Each test opens the
 * screen through host, advances it with host.follow and Host.settle, and looks views up with
 * host.find by their id names as strings. Setup gives G.DeviceID and G.AdditionalData fixed values
 * before any screen opens. Two tests also check that nothing ends up recorded as bought:
 * G.mIsPremium and the SALAM preference stay false.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.drararia.AmmaJoz.cls.Mahsul;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The products screen (MahsulatActivity): products, purchase buttons, referral profile and Sheba entry. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // what SplashActivity.loadDeviceInfo sets before any screen reaches the licence service
        G.DeviceID = "test-device";
        G.AdditionalData = G.DeviceID + "&null&false&null&CONNECTED&null&null&froyo";
    }

    private Activity openProducts() throws Exception {
        return host.open(new Intent(RuntimeEnvironment.getApplication(), MahsulatActivity.class));
    }

    private static String s(int id) {
        // Expected messages come from the app's own string resources, so they follow any change to
        // those texts.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aProductWithNoAppToOpenItSaysSo() throws Exception {
        openProducts();
        host.follow(1500);
        Host.settle(200);
        // From here a startActivity that nothing can handle throws, and the product button must
        // catch that and report it with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store or browser
        ((ListView) host.find("listViewMahsulat")).getChildAt(1).findViewById(R.id.buttonGotPage).performClick();
        assertEquals(G.context.getString(R.string.عدم_دسترسی_مارکت2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsShowAndPurchaseLeadsToActivationUnpaid() throws Exception {
        Activity a = openProducts();
        host.follow(1500);
        ListView lv = (ListView) host.find("listViewMahsulat");
        // One leading row plus eleven products.
        assertEquals(1 + 11, lv.getAdapter().getCount());
        Host.settle(200);
        View row = lv.getChildAt(1);
        // The row at child 1 belongs to the first entry of the activity's Mahsulat list.
        Mahsul first = ((MahsulatActivity) a).Mahsulat.get(0);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The first product's trimmed title must be among the texts on screen.
        assertTrue(host.screen().contains(first.Titr.trim()));
        row.findViewById(R.id.buttonGotPage).performClick();
        // The product button opens the product's URL as intent data.
        assertEquals(first.URL, shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, host.find("panelProfile").getVisibility()); // no stored profile

        host.find("btnPurchaseNow").performClick(); // GetActiveMode is refused ("0"): activation screen
        assertEquals(ActivationActivity.class, host.follow(3000).getClass());
        // A refused check must set neither the premium flag nor the SALAM preference.
        assertFalse(G.mIsPremium);
        assertFalse(G.preferences.getBoolean("SALAM", false));
    }

    @Test
    public void shebaEntryChecksLengthAndCodeThenTheServerRefuses() throws Exception {
        // a referral profile stored earlier: flags 1 shows the Sheba label
        G.preferences.edit().putString("ProfileData", "1\u024bprofile@code-7@sheba@count 3\u024bshare text").apply();
        openProducts();
        host.follow(1500);
        assertEquals(View.VISIBLE, host.find("panelProfile").getVisibility());
        List<String> screen = host.screen();
        // The fields "code-7" and "count 3" of the stored profile must appear as texts.
        assertTrue(screen.contains("code-7") && screen.contains("count 3"));

        host.find("txtshebaLabel").performClick();
        // Tapping the Sheba label reveals the entry panel.
        assertEquals(View.VISIBLE, host.find("panelSheba").getVisibility());
        String[][] cases = {
                {"12-34", s(R.string.شبا_خطا_طول)},
                {"770170000000000000000001", s(R.string.شبا_خطا_کد)}, // 24 digits, wrong check digits
                {"76-0170000000000000000001", s(R.string.شبا_خطا_دستگاه)}, // valid: the stand-in answers -1
        };
        for (String[] c : cases) {
            ((TextView) host.find("edtSheba")).setText(c[0]);
            // Every input is sent, and each refusal must show its own message before btnOK closes
            // it for the next case.
            host.find("btnSendSheba").performClick();
            host.follow(1500);
            assertTrue(c[0], host.screen().contains(c[1]));
            host.find("btnOK").performClick();
            Host.settle(100);
        }
        // After the three cases the Sheba panel is GONE and the profile actions are VISIBLE again.
        assertEquals(View.GONE, host.find("panelSheba").getVisibility());
        assertEquals(View.VISIBLE, host.find("panelProfileAction").getVisibility());
        assertFalse(G.preferences.getBoolean("SALAM", false));
    }
}
