// Stand-in for the Play Billing library's QueryProductDetailsParams.
package app.billing;

import java.util.List;

public class ProductDetailsRequest {
    public List productList;
}
