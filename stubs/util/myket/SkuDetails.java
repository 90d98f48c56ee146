/*
 * Stand-in for the Myket billing helper's product details (util.myket.SkuDetails); the stand-in
 * inventory never holds any.
 */
package util.myket;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
