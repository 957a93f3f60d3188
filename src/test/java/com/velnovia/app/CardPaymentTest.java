/*
 * Drives a card payment end to end under Robolectric. openCardPayment puts a PaymentFragment for
 * two garlic breads into the logged-in shell, picks the card option, presses Next, and builds the
 * StripeActivity from the intent the shell started. Each test then types a card or taps the
 * saved-card button. It checks the Stripe screen, the payment intents and saved cards recorded in
 * the shared backend, and the order stored there, which orderOf finds by email. The two tests that
 * pay call Stripe.setTestPaysNext(true) first; the one that does not sees its good card declined.
 */
package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orderingdirect.HolcombePizzeria.R;
import com.stripe.android.Stripe;
import com.suke.widget.SwitchButton;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.FinalSummaryFragment;
import com.velnovia.app.order.PaymentFragment;
import com.velnovia.app.stripe.StripeActivity;
import com.velnovia.app.utils.SessionManager;

import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card payment from the payment screen, through the Stripe stand-in, to the card order. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest extends AppTestBase {

    /**
     * Passes the card-number check; the declined test types the same number with its last digit
     * changed, so the check digit no longer matches.
     */
    private static final String GOOD_CARD = "4242424242424242";

    /**
     * Set by openCardPayment and read by waitForReceipt and the receipt asserts, since the receipt
     * is shown in the shell after the Stripe screen finishes.
     */
    private MainHomeAct shell;

    /**
     * The shell, logged in, showing the payment screen for two garlic breads to collect (£7.00)
     * as ConfirmOrderFragment opens it; the card choice, then Next: the Stripe screen it starts.
     */
    private StripeActivity openCardPayment(String email) throws Exception {
        logIn(email);
        shell = (MainHomeAct) StartApp.launch();
        SessionManager prefs = SessionManager.getInstance(shell);
        // The service charge must be saved before the payment screen is built, because the Stripe
        // amount adds it: 7.00 for the breads plus 0.50 gives the 7.50 asserted below.
        waitUntil(() -> !prefs.getString("service_charge").isEmpty());
        prefs.putString("tempEmailAdd", email); // as CheckoutDetailsFragment stores it
        MenuItemModel dish = new MenuItemModel("101", "Garlic Bread", "3.50", true, "Starters", 0, 0);
        // minOrder carries the count of a plain dish, so this is two breads, 2 × 3.50 = 7.00,
        // matching the 7.0 and "£7.00" passed to newInstance.
        dish.minOrder = 2;
        PaymentFragment payment = PaymentFragment.newInstance(new ArrayList<>(Collections.singletonList(dish)),
                "1", "", "18:30", "", "", "", "", "", "Ann", "Lee", email, "07700900000",
                7.0, "0", "", "£7.00", "");
        // commitNow attaches the fragment synchronously, so its view exists for the two clicks
        // that follow.
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, payment).commitNow();
        payment.getView().findViewById(R.id.stripeBtn).performClick();
        payment.getView().findViewById(R.id.gotoFinalSummary).performClick();
        // Robolectric does not launch started activities by itself, so the intent is taken from
        // the shadow and the activity is built and set up by hand with the same extras.
        Intent started = shadowOf(shell).getNextStartedActivity();
        StripeActivity stripe = Robolectric.buildActivity(StripeActivity.class, started).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the saved-card check
        // The email stored as tempEmailAdd is what the Stripe screen shows.
        assertEquals(email, text(stripe, R.id.tv_email));
        assertEquals("£7.50 PAY NOW", text(stripe, R.id.stripePay)); // with the 50p service charge
        return stripe;
    }

    /**
     * Relies on the multiline card widget's first three children being the number, expiry and CVC
     * fields in that order; setText replaces earlier text, so a test can retype after a rejected
     * card.
     */
    private static void typeCard(StripeActivity stripe, String number, String expiry, String cvc) {
        ViewGroup card = stripe.findViewById(R.id.card_multiline_widget);
        ((EditText) card.getChildAt(0)).setText(number);
        ((EditText) card.getChildAt(1)).setText(expiry);
        ((EditText) card.getChildAt(2)).setText(cvc);
    }

    /**
     * Month 12 with the next year's last two digits, zero-padded by %02d for the MM/YY field, so
     * the expiry is never in the past whenever the test runs.
     */
    private static String nextYear() {
        return String.format("12/%02d", (Year.now().getValue() + 1) % 100);
    }

    /**
     * Takes any Activity so the same helper reads both the Stripe screen and the shell's receipt
     * fields.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A latest dialog with no AppCompat title view gives an empty string rather than null, so a
     * wait on the title keeps polling instead of throwing.
     */
    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    /** Until the receipt shows an order number. */
    private void waitForReceipt() {
        // Both parts are needed: the receipt fragment can be on screen before the order reply
        // fills in its number.
        waitUntil(() -> shell.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FinalSummaryFragment
                && !text(shell, R.id.tv_orderNumber).isEmpty());
    }

    private JsonObject orderOf(String email) {
        // Holds the list's lock while scanning, so it does not run alongside other code
        // synchronized on backend.orders; the first order with this email wins, and null means
        // none was placed, as the declined test asserts.
        synchronized (backend.orders) {
            for (JsonObject order : backend.orders) {
                if (order.get("email").getAsString().equals(email)) return order;
            }
        }
        return null;
    }

    /** A card remembered for this email on an earlier payment. */
    private static void savedCard(String email, String paymentMethodId) {
        // The price differs from this test's 7.50, so a card offered later can only come from this
        // payment; save_card "1" is the flag the paid test's order also carries when the switch is
        // on.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("email", email);
        earlier.addProperty("price", "5.00");
        earlier.addProperty("paymentMethodId", paymentMethodId);
        earlier.addProperty("save_card", "1");
        backend.paymentApi.paymentIntent(earlier);
    }

    @Test
    public void aCardIsDeclinedByDefaultAndBackCancels() throws Exception {
        String email = "declined@example.com";
        StripeActivity stripe = openCardPayment(email);
        // No card is saved for this email, so the saved-card button and its OR separator stay
        // hidden.
        assertEquals(View.GONE, stripe.findViewById(R.id.rl_stripePayViaSaved).getVisibility());
        assertEquals(View.GONE, stripe.findViewById(R.id.tvOR).getVisibility());

        typeCard(stripe, "4242424242424241", nextYear(), "123"); // fails the number check
        // The bad number is rejected on the screen with a toast, before any payment is tried.
        stripe.findViewById(R.id.rl_stripePay).performClick();
        assertEquals("Correct this card info or try another card", ShadowToast.getTextOfLatestToast());

        typeCard(stripe, GOOD_CARD, nextYear(), "123");
        stripe.findViewById(R.id.rl_stripePay).performClick();
        // This good number gets to payment, which declines it because setTestPaysNext was not
        // called; the failure dialog's title and message show the decline.
        waitUntil(() -> alertTitle().equals("Payment failed"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your card was declined.", message.getText().toString());
        // The latest intent carries the service charge, 7.00 + 0.50 = 7.50, and no card is
        // remembered because the switch stayed off.
        JsonObject intent = backend.paymentIntents.get(backend.paymentIntents.size() - 1);
        assertEquals(email, intent.get("email").getAsString());
        assertEquals("7.50", intent.get("amount").getAsString());
        assertNull(backend.savedCards.get(email));

        // Backing out finishes the Stripe screen; the cancel toast appears in the shell, which
        // still shows the payment screen, and no order is stored.
        stripe.onBackPressed();
        assertTrue(stripe.isFinishing());
        waitUntil(() -> "Payment canceled!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PaymentFragment);
        assertNull(orderOf(email));
    }

    @Test
    public void aPaidCardPlacesTheOrderAndIsRemembered() throws Exception {
        String email = "paid@example.com";
        savedCard(email, "pm_earlier1234"); // offered, but a new card is typed
        StripeActivity stripe = openCardPayment(email);
        typeCard(stripe, GOOD_CARD, nextYear(), "123");
        ((SwitchButton) stripe.findViewById(R.id.cb_remember)).toggle(); // what a tap on it does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its animation
        // Makes the next payment succeed, so this pay leads to a stored order.
        Stripe.setTestPaysNext(true);
        stripe.findViewById(R.id.rl_stripePay).performClick();

        waitForReceipt();
        assertTrue(stripe.isFinishing());
        JsonObject order = orderOf(email);
        assertEquals(order.get("order_id").getAsString(), text(shell, R.id.tv_orderNumber));
        assertEquals("Thank you your order\nhas been received.", text(shell, R.id.tv_notify));
        // Payment type "2" marks the card order; each dish is written as id, count and bracketed
        // extras, with -1 for none, so two breads give "101,2,(-1)".
        assertEquals("2", order.get("payment_type").getAsString());
        assertEquals("101,2,(-1)", order.get("dishes").getAsString());
        assertEquals("7.50", order.get("paid_amount").getAsString());
        // The switch sets save_card while use_save_card stays "0", because a new card was typed;
        // its token and method ids reach the order and the backend keeps the card ending 4242.
        assertEquals("1", order.get("save_card").getAsString());
        assertEquals("0", order.get("use_save_card").getAsString());
        assertTrue(order.get("stripeToken").getAsString().startsWith("tok_"));
        assertTrue(order.get("paymentMethodId").getAsString().startsWith("pm_"));
        assertEquals("4242", backend.savedCards.get(email).get("last4").getAsString());
    }

    @Test
    public void aSavedCardIsOfferedAndPaysWithoutANewCard() throws Exception {
        String email = "saved@example.com";
        savedCard(email, "pm_earlier1234");

        StripeActivity stripe = openCardPayment(email);
        // The earlier payment is found by the check openCardPayment waits for, so the saved-card
        // button shows with the last four digits.
        assertEquals(View.VISIBLE, stripe.findViewById(R.id.rl_stripePayViaSaved).getVisibility());
        assertEquals("PAY WITH SAVED CARD ****1234", text(stripe, R.id.stripePayViaSaved));
        Stripe.setTestPaysNext(true);
        stripe.findViewById(R.id.rl_stripePayViaSaved).performClick();

        waitForReceipt();
        JsonObject order = orderOf(email);
        assertEquals(order.get("order_id").getAsString(), text(shell, R.id.tv_orderNumber));
        // With no new card the token and method are empty; the order says a saved card was used
        // and already confirmed, and its intent, looked up by id, was charged to the method saved
        // earlier.
        assertEquals("", order.get("stripeToken").getAsString());
        assertEquals("", order.get("paymentMethodId").getAsString());
        assertEquals("1", order.get("use_save_card").getAsString());
        assertEquals("1", order.get("already_confirmed").getAsString());
        JsonObject intent = backend.paymentApi.intent(order.get("paymentIntentId").getAsString());
        assertEquals("pm_earlier1234", intent.get("payment_method").getAsString());
    }
}
