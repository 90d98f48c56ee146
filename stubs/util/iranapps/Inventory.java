/*
 * Stand-in for the IranApps billing helper's inventory (util.iranapps.Inventory): always empty, no
 * purchase and no product details.
 */
package util.iranapps;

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
