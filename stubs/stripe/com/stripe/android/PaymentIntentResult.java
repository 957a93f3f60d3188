// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

/** The payment intent as it stands after the payment step. */
public class PaymentIntentResult {

    private final PaymentIntent intent;

    public PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
