// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android.model;

/** An intent to collect a payment. */
public interface StripeIntent {

    enum Status {
        RequiresPaymentMethod,
        RequiresConfirmation,
        Succeeded
    }

    Status getStatus();
}
