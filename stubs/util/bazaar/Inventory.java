/*
 * Stand-in for the Cafe Bazaar billing helper's inventory (util.bazaar.Inventory): always empty, no
 * purchase and no product details.
 */
package util.bazaar;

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
