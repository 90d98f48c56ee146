/*
 * Stand-in for the Charkhoone billing helper's product details (util.charkhoone.SkuDetails); the stand-in
 * inventory never holds any.
 */
package util.charkhoone;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
