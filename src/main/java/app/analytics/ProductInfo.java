/*
 * Wraps one final integer product type code, set at construction and read through getProductType.
 */
package app.analytics;

public class ProductInfo {
    private final int productType;

    public ProductInfo(int productType) {
        this.productType = productType;
    }

    public int getProductType() {
        return productType;
    }
}
