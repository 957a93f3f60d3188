/*
 * Collects a card payment through Stripe for an amount passed in the launching intent, then hands
 * the resulting identifiers to a statically registered listener. On start it asks the backend
 * whether the session's email has a saved card, and if so it shows a saved-card button. A new card
 * goes through a card token, then a payment method, then a JSON post to the payment-intent
 * endpoint; the saved-card button posts straight to that endpoint with empty card fields. The
 * server's reply is stored in activity fields and may start Stripe's next-action step, whose
 * result returns through onActivityResult; the flow ends by passing those fields to the listener
 * and closing the activity. Callers register the listener with setPaymentCallback before
 * launching, since every hand-off reads it directly.
 */
package com.velnovia.app.stripe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.callbacks.CartItemListener;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.orderingdirect.HolcombePizzeria.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.suke.widget.SwitchButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeActivity extends AppCompatActivity {


    private ProgressDialog progressDialog;

    /**
     * Both endpoints share the configured base URL; check_customer is called with Volley form
     * parameters, while get_payment_intent receives a JSON body through OkHttp.
     */
    private static final String checkCustomerUrl = ServiceConfig.baseUrl + "check_customer";
    private static final String paymentIntentUrl = ServiceConfig.baseUrl + "get_payment_intent";
    /**
     * Static so it can be set before the activity exists and shared by every instance. It receives
     * the token, save flags, customer, payment method, intent and confirmation values at the end
     * of each payment path, and "EMPTY" plus six empty strings on back.
     */
    private static CartItemListener paymentCallback;

    /**
     * Card token id from createCardToken; saved-card requests send an empty stripeToken instead.
     */
    private String stripeToken = "";

    private Stripe stripe;
    private RelativeLayout payLayout, savedCardLayout;
    private TextView payButton, savedCardButton;
    private SwitchButton rememberSwitch;
    private CardInputWidget cardInput;
    private Card card;
    private OkHttpClient httpClient = new OkHttpClient();

    AppUtils appUtils;
    SessionManager sessionManager;
    /**
     * Session key under which the payer's email is read in onCreate.
     */
    public String emailKey = "tempEmailAdd";
    private String email = "";
    private String totalAmount = "";
    private Context context;

    /**
     * String flags "0"/"1" sent to the server and the listener: saveCard follows the remember
     * switch, and useSaveCard is "1" while the saved card is offered or used.
     */
    private String saveCard = "0";
    private String useSaveCard = "0";
    private String customerId = "";
    /**
     * Filled from the payment-intent response and kept on the activity, so a key missing from a
     * later response leaves the previous value in place; the listener later receives customerId,
     * paymentMethodId and paymentIntentId from these fields.
     */
    private String piResponse = "";
    private String paymentMethodId = "";
    private String paymentIntentId = "";
    /**
     * "1" on the saved-card path and "0" for a new card; it is only forwarded to the listener.
     */
    private String alreadyConfirmed = "";
    private String clientSecret = "";
    private String requiresAction = "";

    /**
     * Posts the email as a form field and toggles the saved-card option from the reply's showcard
     * and last4 values. The dialog is cancelled before parsing, and a reply missing either key
     * throws JSONException, which is caught with the layout unchanged.
     */
    private void checkSavedCard(String email) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Connecting to Stripe");
        pDialog.setCancelable(false);
        pDialog.show();
        //Getting data from server
        Request<String> stringRequest = new StringRequest(Request.Method.POST, checkCustomerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("JSON Response", response);
                        try {
                            pDialog.cancel();
                            JSONObject obj = new JSONObject(response);
                            Log.i("STRIPE_PAYMENT", "CARD DATA:" + obj);
                            String showCard = obj.getString("showcard");
                            String last4 = obj.getString("last4");

                            // Only the exact string "true" counts; for example showcard "true"
                            // with last4 "1234" shows "PAY WITH SAVED CARD ****1234" and sets
                            // useSaveCard to "1". Any other value hides both the saved-card row
                            // and the OR divider.
                            if (showCard.equals("true")) {
                                useSaveCard = "1";
                                savedCardLayout.setVisibility(View.VISIBLE);
                                savedCardButton.setText("PAY WITH SAVED CARD ****" + last4);
                            } else {
                                useSaveCard = "0";
                                savedCardLayout.setVisibility(View.GONE);
                                TextView tvOR = findViewById(R.id.tvOR);
                                tvOR.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed on any network error, and the saved-card row keeps
                        // its layout default.
                        pDialog.cancel();
                        // error
                        if (error instanceof com.android.volley.NoConnectionError) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };
        // A 60-second timeout, zero retries and a backoff multiplier of 1, so a slow backend fails
        // once rather than receiving the post twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        Volley.newRequestQueue(context).add(stringRequest);
    }


    /**
     * Receives the outcome of Stripe's next-action step, delivered through onActivityResult, and
     * maps the PaymentIntent status either to an alert or to the listener hand-off.
     */
    private final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        /**
         * If the reference has been cleared, the result is dropped.
         */
        private final WeakReference<StripeActivity> activityRef;

        PaymentResultCallback(@NonNull StripeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            final StripeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PaymentIntent paymentIntent = result.getIntent();
            StripeIntent.Status status = paymentIntent.getStatus();
            // Succeeded shows the intent as pretty-printed JSON with no button.
            // RequiresPaymentMethod shows the last error message, or "Unknown error".
            // RequiresConfirmation forwards the stored fields to the listener and closes. Any
            // other status is ignored.
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully
                Runnable runnable = () -> {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setPrettyPrinting();
                    String gsonPaymentIntent = gsonBuilder.create().toJson(paymentIntent);
                    activity.showAlertOnUiThread("Payment completed", gsonPaymentIntent, true);
                };
                activity.runOnUiThread(runnable);
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                // Payment failed
                Runnable runnable = () -> {
                    PaymentIntent.Error error = paymentIntent.getLastPaymentError();
                    String message = error != null && error.getMessage() != null ? error.getMessage()
                            : "Unknown error";
                    activity.showAlertOnUiThread("Payment failed", message, false);
                };
                activity.runOnUiThread(runnable);

            } else if (status == StripeIntent.Status.RequiresConfirmation) {
                //Save Card

                Log.d("customer_id", ">>" + customerId);
                Log.d("paymentMethodID", ">>" + paymentMethodId);
                Log.d("paymentIntentID", ">>" + paymentIntentId);
                Log.d("already_confirmed", ">>" + alreadyConfirmed);
                // Here the activity only passes on the identifiers gathered from the
                // payment-intent response and then finishes. An exception thrown by the listener
                // is logged, and the activity stays open.
                try {
                    paymentCallback.onItemDetails(stripeToken, saveCard,
                            useSaveCard, customerId, paymentMethodId,
                            paymentIntentId, alreadyConfirmed);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            final StripeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Stripe errors are shown as the exception's toString in an alert with an Ok button.
            activity.runOnUiThread(
                    () -> activity.showAlertOnUiThread("Error", e.toString(), false)
            );
        }
    }

    /**
     * Handles the get_payment_intent reply on OkHttp's worker thread, so UI work is posted with
     * runOnUiThread. A new instance is made for every request, so error starts out null each time.
     */
    private final class PaymentIntentRequestCallback
            implements Callback {
        @Nullable
        private final Stripe stripeRef;
        private final WeakReference<StripeActivity> activityRef;
        private String error;

        private PaymentIntentRequestCallback(
                @NonNull StripeActivity activity,
                @NonNull Stripe stripe) {
            activityRef = new WeakReference<>(activity);
            stripeRef = stripe;
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) {
            // The shared wait dialog is closed before any branching, so every outcome, including
            // the early return, leaves it dismissed.
            progressDialog.dismiss();
            final StripeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // On a non-2xx status the response description is toasted, and no fields change.
            if (!response.isSuccessful()) {
                activity.runOnUiThread(
                        () -> Toast.makeText(
                                activity, "Error: " + response.toString(), Toast.LENGTH_LONG
                        ).show()
                );
            } else {

                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                ResponseBody responseBody = response.body();
                Log.d("responseBody", ">>>>>>" + responseBody);
                Map<String, String> responseMap = new HashMap<>();
                // Gson maps the body into string pairs. If the body can't be parsed, the map stays
                // empty; an empty body yields null, which the next check covers.
                try {
                    if (responseBody != null) {
                        responseMap = gson.fromJson(responseBody.string(), type);
                        // only the keys are logged; the values include the client secret
                        Log.d("responseMap", ">>>>>>" + (responseMap != null ? responseMap.keySet() : null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only keys present in the reply overwrite activity fields. For example, a reply
                // with clientSecret and requiresAction "true" updates those two fields and leaves
                // customerId as it was.
                if (responseMap != null) {
                    if (responseMap.containsKey("error")) {
                        error = responseMap.get("error");
                    }
                    if (responseMap.containsKey("clientSecret")) {
                        clientSecret = responseMap.get("clientSecret");
                    }
                    if (responseMap.containsKey("requiresAction")) {
                        requiresAction = responseMap.get("requiresAction");
                    }
                    if (responseMap.containsKey("paymentIntentId")) {
                        paymentIntentId = responseMap.get("paymentIntentId");
                    }
                    if (responseMap.containsKey("pi_response")) {
                        piResponse = responseMap.get("pi_response");
                    }
                    if (responseMap.containsKey("customer_id")) {
                        customerId = responseMap.get("customer_id");
                    }
                }
                // A server error takes precedence over everything else. Otherwise, pi_response
                // "true" with requiresAction "true" starts Stripe's authentication step using
                // clientSecret, and requiresAction "false" hands off to the listener directly.
                // Other combinations, including the initial empty pi_response, do nothing further.
                if (error != null) {
                    activity.showAlertOnUiThread("Error", error, false);
                } else if (piResponse != null) {
                    if ("true".equals(piResponse) && "true".equals(requiresAction)) {
                        activity.runOnUiThread(() -> handleNextAction(activity));
                    } else if ("true".equals(piResponse) && "false".equals(requiresAction)) {
                        //Save Card
                        activity.runOnUiThread(() -> {
                        try {
                            paymentCallback.onItemDetails(stripeToken, saveCard,
                                    useSaveCard, customerId, paymentMethodId,
                                    paymentIntentId, alreadyConfirmed);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        });
                    }
                }
            }
        }

        /**
         * Stripe runs the required action itself and reports back through onActivityResult, which
         * feeds PaymentResultCallback.
         */
        private void handleNextAction(@NonNull final StripeActivity activity) {
            stripeRef.handleNextActionForPayment(activity, clientSecret);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // A network failure before any response only toasts the IOException text; stored
            // fields stay as they were.
            progressDialog.dismiss();
            final StripeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(
                    () -> Toast.makeText(
                            activity, "Error: " + e.toString(), Toast.LENGTH_LONG
                    ).show()
            );
        }
    }

    /**
     * Every activity result is passed to Stripe's onPaymentResult, so results from the next-action
     * step reach PaymentResultCallback with the updated PaymentIntent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        context = this;
        sessionManager = SessionManager.getInstance(this);
        email = sessionManager.getValue(emailKey);

        // The launching intent must carry TOTAL_AMOUNT as a numeric string, which the button shows
        // to two decimals; for example "12.5" becomes "£12.50 PAY NOW".
        Bundle bundle = getIntent().getExtras();
        totalAmount = bundle.getString("TOTAL_AMOUNT");
        rememberSwitch = (SwitchButton) findViewById(R.id.cb_remember);
        final RelativeLayout rememberLayout = (RelativeLayout) findViewById(R.id.layout_remember_me);
        final RelativeLayout savedCard = (RelativeLayout) findViewById(R.id.layout_saved_card);
        payLayout = (RelativeLayout) findViewById(R.id.rl_stripePay);
        savedCardLayout = (RelativeLayout) findViewById(R.id.rl_stripePayViaSaved);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);

        tvEmail.setText(email);
        payButton = (TextView) findViewById(R.id.stripePay);
        savedCardButton = (TextView) findViewById(R.id.stripePayViaSaved);
        Log.i("Total_amount", "--" + totalAmount);
        DecimalFormat df = new DecimalFormat("#0.00");
        payButton.setText("£" + df.format(Double.parseDouble(totalAmount)) + " PAY NOW");


        //>>>>>>>>>>>>>>Stripe <<<<<<<<<<<<<
        Log.i("BRX", "PUBLISHABLE_KEY: ---" + ServiceConfig.stripePublishableKey);
        // PaymentConfiguration is initialised first so the Stripe client can read the publishable
        // key back from it; the client is also bound to the configured account id.
        PaymentConfiguration.init(this,
                ServiceConfig.stripePublishableKey);
        stripe = new Stripe(StripeActivity.this,
                PaymentConfiguration.getInstance(this).getPublishableKey(), ServiceConfig.stripeAccountId);
        String address = sessionManager.getValue("Address");
        String address2 = sessionManager.getValue("Address2");
        String city = sessionManager.getValue("City");
        String postcode = sessionManager.getValue("Postcode");
        String finalAdd = address.concat(address2);

        // This runs asynchronously, so the saved-card row may change after the screen is already
        // shown.
        checkSavedCard(email);
        cardInput = (CardInputWidget) findViewById(R.id.card_multiline_widget);
        cardInput.setPostalCodeEnabled(false);

        // New-card path: validate locally, tokenize, then submitCard turns the widget contents
        // into a payment method and requests the intent.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog dialog1 = new ProgressDialog(context);
                dialog1.setTitle("Authorizing Your Card");
                dialog1.setMessage("Please Wait..");
                dialog1.setCancelable(true);
                card = cardInput.getCard();
                appUtils = new AppUtils(StripeActivity.this);
                // A null card, or one that fails validateCard, stops here with a message and no
                // network call.
                if (card == null || !card.validateCard()) {
                    dialog1.dismiss();
                    AppUtils.showMessage("Correct this card info or try another card", StripeActivity.this);
                } else {
                    useSaveCard = "0"; // a new card, not the saved one
                    stripe.createCardToken(card, new ApiResultCallback<Token>() {
                        @Override
                        public void onSuccess(@NonNull Token token) {
                            // The token id is kept for the payment-intent request and the
                            // listener.
                            stripeToken = token.getId();
                            submitCard();
                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                        }
                    });
                    Log.i("Stripe", "-else-" + card.getLast4());

                    // Marks the new-card path for the values later forwarded to the listener.
                    alreadyConfirmed = "0";
                }
            }
        });

        // Only changes the flag, which takes effect in the next payment-intent request.
        rememberSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    saveCard = "1";
                } else {
                    saveCard = "0";
                }
            }
        });

        savedCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved-card path: skips card entry and requests the intent with empty card fields
                // and use_save_card "1".
                alreadyConfirmed = "1";
                useSaveCard = "1";
                progressDialog.show();
                try {
                    requestPaymentIntent(null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called before the activity is launched, because the listener is static and read
     * directly by every hand-off.
     */
    public static void setPaymentCallback(CartItemListener callback) {
        paymentCallback = callback;
    }

    /**
     * Can be called from a worker thread, because the dialog is always built on the main thread.
     */
    private void showAlertOnUiThread(String title, String message, boolean isSuccess) {
        runOnUiThread(() -> showAlert(title, message, isSuccess));
    }

    /**
     * Failure alerts get an Ok button, while success alerts are shown without one.
     */
    private void showAlert(String title, String message, boolean isSuccess) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                StripeActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.create();
        if (!isSuccess) {
            builder.setPositiveButton("Ok", null);
        }
        builder.create().show();
    }

    /**
     * Builds PaymentMethodCreateParams from the same card widget; null params end the flow here.
     */
    private void submitCard() {
        progressDialog.show();
        CardInputWidget cardInputWidget = findViewById(R.id.card_multiline_widget);
        PaymentMethodCreateParams params = cardInputWidget.getPaymentMethodCreateParams();
        if (params == null) {
            return;
        }
        stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
            @Override
            public void onSuccess(@NonNull PaymentMethod result) {
                // The new payment method id is stored and sent together with the card token and
                // save flag.
                requestPaymentIntent(result.id, null);
            }

            @Override
            public void onError(@NonNull Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the JSON body for get_payment_intent. A non-null paymentMethodId is sent with the
     * card token; otherwise both are empty strings. Price, email and save_card are sent either
     * way, and use_save_card is added last. The call is queued asynchronously and answered by
     * PaymentIntentRequestCallback.
     */
    private void requestPaymentIntent(@Nullable String paymentMethodId, @Nullable String email) {
        MediaType JSON = MediaType.get("application/json");
        JSONObject json = new JSONObject();

        try {
            if (paymentMethodId != null) {
                // Stored so the listener later receives the id used for this intent.
                this.paymentMethodId = paymentMethodId;
                json.put("paymentMethodId", paymentMethodId);
                json.put("price", totalAmount);
                json.put("email", this.email);
                json.put("stripeToken", stripeToken);
                json.put("save_card", saveCard);
            } else {
                json.put("paymentMethodId", "");
                json.put("price", totalAmount);
                json.put("email", this.email);
                json.put("stripeToken", "");
                json.put("save_card", saveCard);
            }
            json.put("use_save_card", useSaveCard);
        } catch (JSONException e) {
            // the request is sent with the fields set so far
        }


        Log.e(">>>>>", ">>>>>>" + json.toString());
        RequestBody body = RequestBody.create(json.toString(), JSON);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(paymentIntentUrl);
        builder.post(body);
        okhttp3.Request request = builder.build();
        httpClient.newCall(request).enqueue(
                new PaymentIntentRequestCallback(this, stripe)
        );
    }

    /**
     * Backing out reports a cancelled payment two ways: result code 121 with STRIPE_TOKEN "EMPTY"
     * for the caller's onActivityResult, and the listener called with "EMPTY" plus six empty
     * strings.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("STRIPE_TOKEN", "EMPTY");
        setResult(121, data);
        try {
            paymentCallback.onItemDetails("EMPTY", "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        super.onBackPressed();

    }


}
