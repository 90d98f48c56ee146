/*
 * Stand-in for the Google Play billing helper's product details (util.google.SkuDetails); the stand-in
 * inventory never holds any.
 */
package util.google;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
