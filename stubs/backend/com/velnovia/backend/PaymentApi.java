/*
 * Stand-in for the restaurant's backend, which can't be had here (used by the tests and the
 * start command): the card-payment side. The saved-card check and payment intents, recorded in
 * memory (Stripe itself is the app's own stand-in in stubs/stripe/).
 */
package com.velnovia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.velnovia.backend.BackendStub.field;
import static com.velnovia.backend.BackendStub.reply;
import static com.velnovia.backend.BackendStub.str;

public class PaymentApi {

    private static final Pattern LAST4 = Pattern.compile("(\\d{4})$");

    private final BackendStub stub;

    PaymentApi(BackendStub stub) {
        this.stub = stub;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    /** POST check_customer: email. showcard "true" and last4 for a card saved for that email, else "false". */
    public JsonObject checkCustomer(Map<String, String> form) {
        JsonObject card = stub.savedCards.get(key(field(form, "email")));
        if (card == null) return reply("showcard", "false", "last4", "");
        return reply("showcard", "true", "last4", str(card, "last4"), "customer_id", str(card, "customer_id"));
    }

    /** The payment intent with this id, or null. */
    public JsonObject intent(String id) {
        synchronized (stub.paymentIntents) {
            for (JsonObject intent : stub.paymentIntents) {
                if (str(intent, "id").equals(id)) return intent;
            }
        }
        return null;
    }

    /** The customer id for this email: the saved card's, an earlier intent's, or a new one. */
    private String customerId(String email) {
        JsonObject card = stub.savedCards.get(key(email));
        if (card != null) return str(card, "customer_id");
        synchronized (stub.paymentIntents) {
            for (JsonObject intent : stub.paymentIntents) {
                if (key(str(intent, "email")).equals(key(email))) return str(intent, "customer_id");
            }
            return "cus_local_" + (stub.paymentIntents.size() + 1);
        }
    }

    /**
     * POST get_payment_intent, JSON body: paymentMethodId, price (pounds), email, stripeToken,
     * save_card, use_save_card. Records an intent for that price (saving the card for the email
     * when save_card is "1") and answers a flat object: clientSecret, paymentIntentId,
     * customer_id, pi_response "true", requiresAction "true"; or "error".
     */
    public JsonObject paymentIntent(JsonObject body) {
        String email = str(body, "email").trim();
        String method = str(body, "paymentMethodId").trim();
        String token = str(body, "stripeToken").trim();
        double price;
        try {
            price = Double.parseDouble(str(body, "price"));
        } catch (NumberFormatException e) {
            return reply("error", "Invalid amount");
        }
        if (price <= 0) return reply("error", "Invalid amount");
        if (email.isEmpty()) return reply("error", "An email is needed for a card payment");
        JsonObject saved = stub.savedCards.get(key(email));
        if (str(body, "use_save_card").equals("1") && method.isEmpty()) {
            if (saved == null) return reply("error", "No saved card for this email");
            method = str(saved, "paymentMethodId");
        }
        if (method.isEmpty()) return reply("error", "No payment method");
        String customer = customerId(email);
        if (str(body, "save_card").equals("1") && (saved == null || !str(saved, "paymentMethodId").equals(method))) {
            JsonObject card = reply("email", email, "customer_id", customer, "paymentMethodId", method,
                    "last4", last4(body, method, token));
            stub.savedCards.put(key(email), card);
        }
        JsonObject intent;
        synchronized (stub.paymentIntents) {
            String id = "pi_local_" + (stub.paymentIntents.size() + 1);
            intent = reply("id", id, "client_secret", id + "_secret_local",
                    "amount", String.format(Locale.ROOT, "%.2f", price), "amount_pence", Math.round(price * 100),
                    "email", email, "customer_id", customer, "payment_method", method, "stripeToken", token,
                    "status", "requires_action", "order_id", "");
            stub.paymentIntents.add(intent);
        }
        return reply("clientSecret", str(intent, "client_secret"), "paymentIntentId", str(intent, "id"),
                "customer_id", customer, "pi_response", "true", "requiresAction", "true");
    }

    /** A "last4" in the body, else the last four digits ending the payment method or token id. */
    private static String last4(JsonObject body, String method, String token) {
        JsonElement given = body.get("last4");
        if (given != null && !given.isJsonNull()) return given.getAsString();
        for (String id : new String[]{method, token}) {
            Matcher m = LAST4.matcher(id);
            if (m.find()) return m.group(1);
        }
        return "";
    }
}
