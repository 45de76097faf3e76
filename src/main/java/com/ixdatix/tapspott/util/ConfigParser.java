/*
 * Holds a single Config built once in a static field. getConfig ignores its context and returns
 * that same object on every call.
 */
package com.ixdatix.tapspott.util;

import android.content.Context;

/**
 * The app's run-time configuration. No payment keys are configured, so callers fall back to
 * their string resources.
 */
public class ConfigParser {
    /**
     * The payment credentials are built with a null key, so getPaymentCreds().getStripePubKey()
     * returns null for every caller.
     */
    private static final Config config = new Config(new PaymentCreds(null));

    public static Config getConfig(Context context) {
        return config;
    }

    public static class Config {
        private final PaymentCreds paymentCreds;

        Config(PaymentCreds paymentCreds) {
            this.paymentCreds = paymentCreds;
        }

        public PaymentCreds getPaymentCreds() {
            return paymentCreds;
        }
    }

    /**
     * Immutable: the key is set only by the package-private constructor.
     */
    public static class PaymentCreds {
        private final String stripePubKey;

        PaymentCreds(String stripePubKey) {
            this.stripePubKey = stripePubKey;
        }

        public String getStripePubKey() {
            return stripePubKey;
        }
    }
}
