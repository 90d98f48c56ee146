/*
 * Stand-in for the IranApps billing helper's product details (util.iranapps.SkuDetails); the stand-in
 * inventory never holds any.
 */
package util.iranapps;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
