// Stand-in for the in-app billing sample helper's product details (util.SkuDetails), whose source is not in the project.
// The app only checks whether details exist.
package util;

public class SkuDetails {

    SkuDetails() {
    }
}
