package com.velnovia.app.callbacks;

/**
 * Every detail arrives as a String, including saveCard, useSavedCard and alreadyConfirmed.
 */
public interface CartItemListener {
    void onItemDetails(String stripeToken, String saveCard, String useSavedCard,
                       String customerId, String paymentMethodId, String paymentIntentId, String alreadyConfirmed);
}
