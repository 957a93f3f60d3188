// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android.model;

/** A card made usable for payments, known by its id ("pm_..."). */
public class PaymentMethod {

    public final String id;

    public PaymentMethod(String id) {
        this.id = id;
    }
}
