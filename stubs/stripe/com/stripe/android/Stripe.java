// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Makes tokens and payment methods from a typed card, and runs the payment step (the bank's
 * check) of a payment intent, all locally. The payment step declines the card unless a test has
 * called {@link #setTestPaysNext(boolean)}. Results come on the main thread. Token and payment
 * method ids end with the card's last four digits, which the backend stand-in keeps as a saved
 * card's last4 (the real service tells the backend those itself).
 */
public class Stripe {

    /** Request code under which the payment step's result reaches onActivityResult. */
    public static final int PAYMENT_REQUEST_CODE = 50000;

    private static final String EXTRA_CLIENT_SECRET = "stripe_stand_in.client_secret";
    private static final String EXTRA_PAID = "stripe_stand_in.paid";

    private static boolean paysNext = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey, String stripeAccountId) {
        if (publishableKey == null || !publishableKey.startsWith("pk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: " + publishableKey);
        }
    }

    /**
     * For tests only: whether the next payment step pays (the intent comes back ready to
     * confirm) or declines the card (the default). The setting is used up by that step.
     */
    public static void setTestPaysNext(boolean pays) {
        paysNext = pays;
    }

    public void createCardToken(Card card, ApiResultCallback<Token> callback) {
        if (card == null || !card.validateCard()) {
            deliverError(callback, new IllegalArgumentException("Your card's details are incorrect."));
            return;
        }
        Token token = new Token("tok_" + newId() + card.getLast4());
        handler.post(() -> callback.onSuccess(token));
    }

    public void createPaymentMethod(PaymentMethodCreateParams params,
                                    ApiResultCallback<PaymentMethod> callback) {
        Card card = params.getCard();
        if (card == null || !card.validateCard()) {
            deliverError(callback, new IllegalArgumentException("Your card's details are incorrect."));
            return;
        }
        PaymentMethod paymentMethod = new PaymentMethod("pm_" + newId() + card.getLast4());
        handler.post(() -> callback.onSuccess(paymentMethod));
    }

    /**
     * The payment step of the intent with this client secret. The real SDK shows the bank's page
     * in a screen of its own, whose result comes back to the activity's onActivityResult; the
     * stand-in has no screen, so it hands that result to onActivityResult directly.
     */
    public void handleNextActionForPayment(Activity activity, String clientSecret) {
        Intent data = new Intent()
                .putExtra(EXTRA_CLIENT_SECRET, clientSecret)
                .putExtra(EXTRA_PAID, paysNext);
        paysNext = false;
        handler.post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Reads the result of the payment step; false when the result is not one of its own. */
    public boolean onPaymentResult(int requestCode, Intent data,
                                   ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null || !data.hasExtra(EXTRA_CLIENT_SECRET)) {
            return false;
        }
        String clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET);
        if (clientSecret == null || clientSecret.isEmpty()) {
            deliverError(callback, new IllegalArgumentException("Invalid client secret"));
            return true;
        }
        int secretAt = clientSecret.indexOf("_secret_");
        String id = secretAt > 0 ? clientSecret.substring(0, secretAt) : clientSecret;
        PaymentIntent intent = data.getBooleanExtra(EXTRA_PAID, false)
                ? new PaymentIntent(id, clientSecret, StripeIntent.Status.RequiresConfirmation, null)
                : new PaymentIntent(id, clientSecret, StripeIntent.Status.RequiresPaymentMethod,
                        new PaymentIntent.Error("card_declined", "Your card was declined."));
        handler.post(() -> callback.onSuccess(new PaymentIntentResult(intent)));
        return true;
    }

    private void deliverError(ApiResultCallback<?> callback, Exception e) {
        handler.post(() -> callback.onError(e));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
