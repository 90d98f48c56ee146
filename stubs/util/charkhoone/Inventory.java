/*
 * Stand-in for the Charkhoone billing helper's inventory (util.charkhoone.Inventory): always empty, no
 * purchase and no product details.
 */
package util.charkhoone;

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
