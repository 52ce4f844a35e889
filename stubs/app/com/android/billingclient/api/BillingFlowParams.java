// Stand-in for Google Play Billing (com.android.billingclient.api.BillingFlowParams): what a purchase flow
// would buy. No purchase flow exists here (BillingClient.launchBillingFlow answers with an error).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final boolean offerPersonalized;

    BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, boolean offerPersonalized) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.offerPersonalized = offerPersonalized;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private boolean offerPersonalized;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParamsList.clear();
            productDetailsParamsList.addAll(list);
            return this;
        }

        public Builder setIsOfferPersonalized(boolean offerPersonalized) {
            this.offerPersonalized = offerPersonalized;
            return this;
        }

        public BillingFlowParams build() {
            // Builds even with an empty product list, unlike Play Billing, whose build throws
            // IllegalArgumentException when no product details are given.
            return new BillingFlowParams(new ArrayList<>(productDetailsParamsList), offerPersonalized);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                // A null ProductDetails builds here, where Play Billing throws
                // IllegalArgumentException.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
