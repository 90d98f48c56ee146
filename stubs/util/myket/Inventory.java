/*
 * Stand-in for the Myket billing helper's inventory (util.myket.Inventory): always empty, no
 * purchase and no product details.
 */
package util.myket;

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
