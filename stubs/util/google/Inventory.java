/*
 * Stand-in for the Google Play billing helper's inventory (util.google.Inventory): always empty, no
 * purchase and no product details.
 */
package util.google;

public class Inventory {
    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
