// Stand-in for the Play Billing library's QueryProductDetailsParams.Product.Builder.
package app.products;

public class ProductBuilder {
    public String productType;

    public ProductBuilder(int kind) {
    }
}
