// Stand-in for the Play Billing library's QueryProductDetailsParams.Product.
package app.billing;

import app.products.ProductBuilder;

public class ProductDetailsParams {
    public final String productType;

    public ProductDetailsParams(ProductBuilder builder) {
        this.productType = builder.productType;
    }
}
