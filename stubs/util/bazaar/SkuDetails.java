/*
 * Stand-in for the Cafe Bazaar billing helper's product details (util.bazaar.SkuDetails); the stand-in
 * inventory never holds any.
 */
package util.bazaar;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
