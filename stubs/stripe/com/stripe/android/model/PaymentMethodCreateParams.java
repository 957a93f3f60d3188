// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android.model;

/** What a payment method is made from: the card typed in. */
public class PaymentMethodCreateParams {

    private final Card card;

    public PaymentMethodCreateParams(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }
}
