// Stand-in for the in-app billing sample helper's inventory (util.Inventory), whose source is not in the project.
// It holds the purchases the store reports as owned, and (when asked for) the details of those products.
package util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    Inventory(List<Purchase> owned, boolean withDetails) {
        for (Purchase p : owned) {
            purchases.put(p.getSku(), p);
            if (withDetails) {
                skuDetails.put(p.getSku(), new SkuDetails());
            }
        }
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
