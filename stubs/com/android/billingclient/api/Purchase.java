// Stand-in for the Play Billing library's com.android.billingclient.api.Purchase (served only on
// Google's own Maven repository, not on Maven Central): a purchase record kept as its JSON text.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;

    public Purchase(String jsonPurchaseInfo, String signature) {
        this.originalJson = jsonPurchaseInfo;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
