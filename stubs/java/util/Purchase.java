// Stand-in for the in-app billing sample helper's purchase (util.Purchase), whose source is not in the project.
package util;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
