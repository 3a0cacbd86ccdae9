// Stand-in for Khalti's Android SDK checkout configuration (com.khalti.checkOut.api.Config), which is
// not served here: the six-argument form PaymentFragment builds, and the values KhaltiButton reads.
package com.khalti.checkOut.api;

public class Config {
    final String publicKey;
    final String productId;
    final String productName;
    final String productUrl;
    final Long amount;
    final OnCheckOutListener listener;

    public Config(String publicKey, String productId, String productName, String productUrl, Long amount,
                  OnCheckOutListener listener) {
        this.publicKey = publicKey;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
        this.amount = amount;
        this.listener = listener;
    }

    /** Khalti's billing service is not reachable here, so every checkout ends unpaid. */
    public void checkOut() {
        listener.onError("checkout", "Payment of " + amount + " for " + productName + " (" + productId
                + ") not completed: the Khalti service is not available");
    }
}
