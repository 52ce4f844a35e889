// Stand-in for Google Play Billing (com.android.billingclient.api.QueryPurchasesParams): the product type
// ("subs" or "inapp") whose purchases a query asks for.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // A null type builds here; Play Billing throws IllegalArgumentException.
            return new QueryPurchasesParams(productType);
        }
    }
}
