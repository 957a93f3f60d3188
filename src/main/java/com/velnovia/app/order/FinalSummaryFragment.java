/*
 * Shows the last step of an online order: it takes the finished order from the fragment arguments,
 * posts it once to the ordering server, and shows the items, the totals and the server's answer.
 * newInstance packs the order into a Bundle. onCreateView binds the views and reads the discount
 * settings, and onViewCreated copies the arguments into fields. onViewCreated then calls
 * submitOrder, but only while the arguments lack the orderSent flag, and then calls
 * refreshSummary, which rebuilds the item list and calls updateTotals. submitOrder filters the
 * items and chooses placeOrderWithStripe for payment method "2" and placeOrder for any other
 * value; both send form parameters through the shared Volley queue, with the dishes encoded by
 * buildItemString. Replies update notifyText and a snackbar, and a success also starts the check
 * animation and clears the SessionStore cart, which returnToHome, reached through the back key,
 * clears as well.
 */
package com.velnovia.app.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.account.HomeFragment;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.adapter.OrderDetailAdapter;
import com.velnovia.app.callbacks.CartItemListener;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.stripe.CheckViewAni;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are filled in two places: from the arguments in onViewCreated and from
 * SessionManager in onCreateView. The request methods and updateTotals read them, so they rely on
 * both callbacks having already run.
 */
public class FinalSummaryFragment extends Fragment {

    /**
     * Starts empty and is overwritten with the server's "Order_Number" by whichever request
     * listener parses a reply; the success branch shows it in orderNumberText.
     */
    String orderNumber = "";
    public String firstName;
    public String lastName;
    public String email;
    public String cellNo;
    public String orderType;
    public String address1;
    public String address2;
    public String city;
    public String postalCode;
    public String instruction;
    public String deliveryCharge;
    public String deliveryTime;
    public String collectionTime;
    public String paymentMethod;
    public String couponCode;
    public String stripeToken;
    public String discountValue;
    public String discountText;
    public String rememberCardStatus;
    public String useSavedCardStatus;
    /**
     * Copied from COMPLETE_PAYMENT_KEY in onViewCreated. It is the figure posted as total_price
     * and the one written to both total labels by updateTotals.
     */
    public double totalAmountValue;
    /**
     * These six strings are lookup keys into SessionManager, not values; onCreateView reads the
     * four discount and minimum settings through them, and each request method reads the
     * restaurant name and admin email.
     */
    public String restaurantNameKey = "RestName";
    public String restaurantEmailKey = "RestEmail";
    public String deliveryMinOrderKey = "DelMinOrder";
    public String deliveryDiscountKey = "DelDiscount";
    public String collectionMinOrderKey = "ColMinOrder";
    public String collectionDiscountKey = "ColDiscount";
    /**
     * Numeric strings from the settings. updateTotals parses only the pair that matches the order
     * type: delivery for "0", collection for "1".
     */
    public String deliveryDiscount;
    public String collectionDiscount;
    public String deliveryMinOrder;
    public String collectionMinOrder;
    public String logTagName = "CT-6FinalSumOO";
    /**
     * Starts as an empty list so refreshSummary and submitOrder can test isEmpty before any
     * arguments arrive; onViewCreated replaces it with the list passed to newInstance.
     */
    ArrayList<MenuItemModel> fetchedItems = new ArrayList<>();
    /**
     * Instance used only to read the insert paths that each request appends to
     * ServiceConfig.baseUrl.
     */
    ServiceConfig urls = new ServiceConfig();
    ListView itemsList;
    OrderDetailAdapter itemsAdapter;
    TextView subtotalText;
    TextView deliveryChargeText;
    TextView serviceChargeText;
    TextView totalPriceText;
    TextView totalPriceAltText;
    TextView dateText;
    TextView discountAmountText;
    TextView requestText;
    TextView orderNumberText;
    /**
     * Carries the result text of a request: green on success, red on every failure path.
     */
    TextView notifyText;

    Toolbar toolbar;

    TextView headerText;
    RelativeLayout successLayout;
    RelativeLayout deliveryChargeLayout;
    /**
     * Hidden until a successful reply makes it visible and calls animateCheck.
     */
    CheckViewAni checkAnimation;
    /**
     * Assigned in onCreateView; placeOrder, placeOrderWithStripe and updateTotals all dereference
     * it, so none of them may run before the view is created.
     */
    SessionManager settings;
    CoordinatorLayout snackbarParent;
    public Calendar calendar;
    /**
     * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads them; a
     * value written under one spelling and read under another comes back null.
     */
    public static String ALL_ITEMS_KEY = "allItems";
    public static String ORDER_TYPE_KEY = "ordertype";
    public static String DELIVERY_CHARGE_KEY = "deliveryCharge";
    public static String DELIVERY_TIME_KEY = "deliveryTime";
    public static String COLLECTION_TIME_KEY = "collectionTime";
    public static String INSTRUCTIONS_KEY = "instrText";
    public static String FIRST_NAME_KEY = "firstName";
    public static String LAST_NAME_KEY = "lastName";
    public static String EMAIL_KEY = "email";
    public static String CELL_NO_KEY = "cellno";
    public static String PAYMENT_TYPE_KEY = "paymetnType";
    public static String COMPLETE_PAYMENT_KEY = "completePayment";
    public static String DISCOUNT_KEY = "discountIfAny";
    public static String DISCOUNT_TEXT_KEY = "discountIfAnyText";
    public static String COUPON_CODE_KEY = "CoupanCodeTag";
    public static String STRIPE_TOKEN_KEY = "stripeToken";
    public static String SAVE_CARD_KEY = "save_card";
    public static String USE_SAVED_CARD_KEY = "use_save_card";
    /**
     * The four payment-intent values are private and are sent by both request methods, unlike
     * stripeToken and the card flags, which only the Stripe request sends.
     */
    private String customerId = "";
    private String paymentMethodId = "";
    private String paymentIntentId = "";
    private String alreadyConfirmed = "";

    /**
     * Static, so every instance shares it and each newInstance call overwrites it; the request and
     * the labels use totalAmountValue instead.
     */
    public static double totalAmount;
    String testTag = "TibidTest";

    /**
     * Packs the order into the fragment arguments, which onViewCreated reads back, amount
     * included. amount also goes into the static totalAmount, shared by all instances, which
     * onCreateView only logs.
     */
    public static FinalSummaryFragment newInstance(
            ArrayList<MenuItemModel> fetchedItems,
            String orderType, String deliveryTime, String collectionTime,
            String instructions, String address1, String address2,
            String city, String postalCode, String firstName,
            String lastName, String email, String contactNo,
            String paymentMethod, Double amount, String discount,
            String discountText, String couponCode, String stripeToken,
            String saveCard, String useSavedCard, String deliveryCharge,
            String customerId, String paymentMethodId,
            String paymentIntentId,
            String alreadyConfirmed,
            CartItemListener mainActivity) {
        // amount is a boxed Double that is unboxed here, so passing null throws
        // NullPointerException before the fragment is even built.
        totalAmount = amount;
        FinalSummaryFragment fragment = new FinalSummaryFragment();
        String restID = ServiceConfig.restaurantSlug;
        Bundle args = new Bundle();
        // MenuItemModel is stored as a parcelable list, so the items come back in onViewCreated
        // through getParcelableArrayList under the same key.
        args.putParcelableArrayList(ALL_ITEMS_KEY, fetchedItems);
        args.putString(ORDER_TYPE_KEY, orderType);
        args.putString(DELIVERY_CHARGE_KEY, deliveryCharge);
        args.putString(DELIVERY_TIME_KEY, deliveryTime);
        args.putString(COLLECTION_TIME_KEY, collectionTime);
        args.putString(INSTRUCTIONS_KEY, instructions);
        args.putString(ServiceConfig.ADDRESS_LINE1_KEY, address1);
        args.putString(ServiceConfig.ADDRESS_LINE2_KEY, address2);
        args.putString(ServiceConfig.ADDRESS_LINE3_KEY, city);
        args.putString(ServiceConfig.ADDRESS_LINE4_KEY, postalCode);
        args.putString(FIRST_NAME_KEY, firstName);
        args.putString(LAST_NAME_KEY, lastName);
        args.putString(EMAIL_KEY, email);
        args.putString(CELL_NO_KEY, contactNo);
        args.putString(PAYMENT_TYPE_KEY, paymentMethod);
        // Stored as a primitive double; onViewCreated's getDouble would return 0.0 if this key
        // were ever missing.
        args.putDouble(COMPLETE_PAYMENT_KEY, amount);
        args.putString(DISCOUNT_KEY, discount);
        args.putString(DISCOUNT_TEXT_KEY, discountText);
        args.putString(COUPON_CODE_KEY, couponCode);
        args.putString(STRIPE_TOKEN_KEY, stripeToken);
        // These four keys are literal strings, not constants, so onViewCreated must use exactly
        // the same spellings to read them.
        args.putString("customer_id", customerId);
        args.putString("paymentMethodId", paymentMethodId);
        args.putString("paymentIntentId", paymentIntentId);
        args.putString("already_confirmed", alreadyConfirmed);
        args.putString(SAVE_CARD_KEY, saveCard);
        args.putString(USE_SAVED_CARD_KEY, useSavedCard);
        // setArguments must happen before the fragment is attached; the Bundle then outlives view
        // recreation, which is what lets the orderSent flag in onViewCreated persist.
        fragment.setArguments(args);
        return fragment;
    }

    //Checks the order type; no message is shown for either type
    public void checkOrderType(String orderType, String delivery_time) {
        if (orderType.equals("Delivery")) {
        } else if (orderType.equals("Collection")) {
        }
    }

    //Code to return to Home Fragment and clear out any items in the cart
    public void returnToHome() {
        // A fresh HomeFragment is made on each call, so repeated back presses each push a new one.
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Replaces whatever occupies content_frame, which is where this summary is shown.
        fragmentTransaction.replace(R.id.content_frame, homeFragment);
        // Adding to the back stack lets Back return to this summary; its view is then built again,
        // and the orderSent flag keeps the order from being posted a second time.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Runs right after commit, which only schedules the transaction, so the cart is already
        // empty by the time HomeFragment is displayed.
        SessionStore.getInstance().clearCartItems();
    }

    //Code to send the collected order information to the server
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void placeOrder(final String firstName, final String lastName,
                           final String email, final String cellno, final String date,
                           final String orderType, final String deliveryTime, final String collectionTime,
                           final String instrText, final String address1, final String address2,
                           final String address3, final String address4, final ArrayList<MenuItemModel> allItems,
                           final double fullPrice, final String discount, final String paymentType,
                           final String discountLogic, final String couponCode,
                           final String deliveryCharge,
                           final String customerId,
                           final String paymentMethodId,
                           final String paymentIntentId,
                           final String alreadyConfirmed) {
        // Read once, before the request exists, and captured by both the listeners and getParams.
        final String restName = settings.getValue(restaurantNameKey);
        final String adminEmail = settings.getValue(restaurantEmailKey);
        final ProgressDialog submitDialog;

        // getActivity must be non-null here, so the method may only be called while the fragment
        // is attached.
        submitDialog = new ProgressDialog(getActivity());
        submitDialog.setTitle("Placing your Order");
        submitDialog.setMessage("Please Wait..");
        // The user cannot dismiss the dialog, so each listener branch below dismisses it, the error
        // listener included.
        submitDialog.setCancelable(false);
        submitDialog.show();

        Log.i(logTagName, "Sending table data to Server");

        // The full endpoint is the shared base URL plus this instance's insert path; the Stripe
        // variant uses a different path on the same base.
        final String url = ServiceConfig.baseUrl + urls.insertOrderPath;

        Log.e(logTagName, "Resturant Url" + url);

        // A form POST: Volley builds the body from getParams below and delivers either onResponse
        // or onErrorResponse, never both, for this one request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);

                        Log.e(logTagName, "Resturant Url" + url);
                        try {
                            // Set before the reply is parsed, so it takes effect even when the
                            // JSON turns out to be malformed.
                            MainHomeAct.fragmentState = 1;

                            Snackbar snackbar;
                            // Dismissed first, so the dialog is gone no matter which branch below
                            // runs.
                            submitDialog.dismiss();
                            Log.i("Url Order:", url);
                            Log.i("Resturant Name:", restName);
                            // A reply that is not a JSON object throws JSONException here and
                            // lands in the catch block with the generic "Please try again"
                            // snackbar.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(logTagName, "Parsed JSON Response is: " + jsonObject.toString());

                            // All three keys are read before any branch is chosen, so a reply that
                            // lacks "Order_Number", even an error reply with code 201, ends in the
                            // catch block instead of its own branch.
                            String errorStatus = jsonObject.getString("code");
                            String errorMsg = jsonObject.getString("message");
                            orderNumber = jsonObject.getString("Order_Number");

                            // Both checks must pass: code "200" with message "success" in lower
                            // case does not count as a success and falls to the final else.
                            if (errorStatus.equals("200") && errorMsg.equals("Success")) {
                                Log.e(logTagName, "Success!");
                                // The success layout and the check animation are revealed
                                // together; animateCheck runs after the text is set.
                                successLayout.setVisibility(View.VISIBLE);
                                checkAnimation.setVisibility(View.VISIBLE);
                                orderNumberText.setText(orderNumber);
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.green));
                                notifyText.setText("Thank you your order\nhas been received.");
                                checkAnimation.animateCheck();
                                // The cart is emptied only on success, so after any failure the
                                // items stay in SessionStore for another attempt.
                                SessionStore.getInstance().clearCartItems();
                            } else if (errorStatus.equals("201")) {
                                Log.e(logTagName, "Info Not Saved -> code 201");
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                                notifyText.setText("Sorry there was a problem\nwith your order.");
                                snackbar = Snackbar
                                        .make(snackbarParent, "Sorry! Unable to place your Order.", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                snackbar.show();
                            } else {
                                submitDialog.dismiss();

                                Log.e(logTagName, "Info Not Saved -> else");
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                                notifyText.setText("Sorry there was a problem\nwith your order.");
                                snackbar = Snackbar
                                        .make(snackbarParent, "Sorry! Something went wrong while saving your Order. Please try again.", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            submitDialog.dismiss();

                            e.printStackTrace();
                            Log.e(logTagName, "Info Not Saved -> JSON Exception");
                            notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                            notifyText.setText("Sorry there was a problem\nwith your order.");
                            Snackbar snackbar;
                            snackbar = Snackbar
                                    .make(snackbarParent, "Sorry! Please try again", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });

                            snackbar.show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submitDialog.dismiss();
                        Log.e(logTagName, "Info Not Saved -> Error Response");
                        Log.e(logTagName, "Error During Saving: " + error.toString());
                        notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                        notifyText.setText("Sorry there was a problem\nwith your order.");
                        Snackbar snackbar;
                        snackbar = Snackbar
                                .make(snackbarParent, "Sorry! Please check your Internet Connection and try again", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                        snackbar.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String[] allItemsIDs = new String[allItems.size()];
                Map<String, String> params = new HashMap<String, String>();

                params.put("fname", firstName);
                params.put("lname", lastName);
                params.put("email", email);
                params.put("phone", cellno);
                params.put("orderType", orderType);
                params.put("addressline1", address1);
                params.put("addressline2", address2);

                params.put("city", address3);
                params.put("postalcode", address4);
                params.put("instructions", instrText);
                params.put("admin_email", adminEmail);
                params.put("rest_name", restName);
                // String.valueOf on a double gives Java's shortest form: 12.5 becomes "12.5" and
                // 20.0 becomes "20.0", never "20.00".
                params.put("total_price", String.valueOf(fullPrice));
                params.put("discount", discount);
                params.put("payment_type", paymentType);
                params.put("collectionTime", collectionTime);
                // The same orderType value is sent twice, under "orderType" and "deliverymethod".
                params.put("deliverymethod", orderType);
                params.put("coupon", couponCode);
                params.put("deliveryCharge", deliveryCharge);
                params.put("customer_id", customerId);
                params.put("paymentMethodId", paymentMethodId);
                params.put("paymentIntentId", paymentIntentId);
                params.put("already_confirmed", alreadyConfirmed);

                //Dishes are sent as one string, each item joined to the previous one with "_"
                if (!allItems.isEmpty()) {
                    Log.i("SendDishesTAG", "Size of Sending Items is: " + allItems.size());
                    ArrayList<String> savedVals = new ArrayList<String>();
                    String fullLot = "";
                    // itemsLog only feeds the log line below; the dishes field is built from
                    // savedVals.
                    String itemsLog = buildItemString(allItems, 0) + allItems.get(0).minOrder + ",(-1)";
                    Log.i(logTagName, "Occura is: " + itemsLog);
                    // The first item is stored without a separator, so fullLot already holds it
                    // when the join loop starts at index 1.
                    savedVals.add(buildItemString(allItems, 0));
                    fullLot = buildItemString(allItems, 0);
                    for (int i = 1; i < allItems.size(); i++) {
                        Log.d("SendDishesTAG", "Sending ID of Item is: " + allItems.get(i).id);
                        Log.d(logTagName, "Complete String returned is: _" + buildItemString(allItems, i));

                        // Every later item is stored with a leading "_", so joining needs no
                        // further separator logic.
                        savedVals.add("_" + buildItemString(allItems, i));
                        Log.i("SendDishesTAG", "Second Last Item is: " + (allItems.size() - 1));

                    }

                    // Example: a plain item with id 5 and minOrder 2, followed by an item with id
                    // 7, quantity 1 and extras Cheese and Ham, joins to "5,2,(-1)_7,1,(Cheese,
                    // Ham)".
                    if (!savedVals.isEmpty()) {
                        for (int i = 1; i < savedVals.size(); i++) {
                            Log.d(logTagName, "Values are: " + savedVals.get(i));
                            fullLot += savedVals.get(i);
                        }
                        Log.e(logTagName, "All Dums are: " + fullLot);
                        params.put("dishes", fullLot);
                    }
                }

                String restID = ServiceConfig.restaurantSlug;
                // rest_id carries ServiceConfig.restaurantId, not the slug read into restID on the
                // line above.
                String appid = ServiceConfig.restaurantId;
                params.put("rest_id", appid);
                params.put("deliveryTime", deliveryTime);

                Log.d("Params", ">>" + params.toString());
                return params;
            }

        };

        // The timeout is 60000 ms with zero retries, so Volley never re-posts an order on its own
        // after a slow reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));

        // Volley sends the request on its worker threads; the listeners above then run back on the
        // main thread.
        VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Same flow as placeOrder, with three differences: it posts to stripeInsertOrderPath, it adds
     * stripeToken, save_card and use_save_card, and it handles code "100" by showing the server's
     * own message.
     */
    public void placeOrderWithStripe(final String firstName, final String lastName,
                                     final String email, final String cellno, final String date,
                                     final String orderType, final String deliveryTime, final String collectionTime,
                                     final String instrText, final String address1, final String address2,
                                     final String address3, final String address4, final ArrayList<MenuItemModel> allItems,
                                     final double fullPrice, final String discount, final String paymentType,
                                     final String discountLogic, final String couponCode, final String stripeToken,
                                     final String saveCard, final String useSavedCard, final String deliveryCharge,
                                     final String customerId,
                                     final String paymentMethodId,
                                     final String paymentIntentId,
                                     final String alreadyConfirmed
    ) {

        // Captured by both the listeners and getParams, exactly as in placeOrder.
        final String restName = settings.getValue(restaurantNameKey);
        final String adminEmail = settings.getValue(restaurantEmailKey);
        final ProgressDialog submitDialog;

        submitDialog = new ProgressDialog(getActivity());
        submitDialog.setTitle("Placing your Order");
        submitDialog.setMessage("Please Wait..");
        // The user cannot dismiss the dialog, so each listener branch below dismisses it, the error
        // listener included.
        submitDialog.setCancelable(false);
        submitDialog.show();

        Log.i(logTagName, "Sending table data to Server");

        // Only the path differs from placeOrder; the base URL is shared.
        final String url = ServiceConfig.baseUrl + urls.stripeInsertOrderPath;

        Log.e(logTagName, "Resturant Url" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);

                        Log.e(logTagName, "Resturant Url" + url);
                        try {
                            Snackbar snackbar;
                            // Here the dialog is dismissed before fragmentState is set, the
                            // reverse of placeOrder's order; both steps still happen before
                            // parsing.
                            submitDialog.dismiss();
                            MainHomeAct.fragmentState = 1;
                            Log.i("Url Order:", url);
                            Log.i("Resturant Name:", restName);
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(logTagName, "Parsed JSON Response is: " + jsonObject.toString());

                            String errorStatus = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            // Read before branching, so a reply without "Order_Number" goes to the
                            // catch block whatever its code is.
                            orderNumber = jsonObject.getString("Order_Number");

                            if (errorStatus.equals("200") && message.equals("Success")) {
                                Log.e(logTagName, "Success!");
                                successLayout.setVisibility(View.VISIBLE);
                                checkAnimation.setVisibility(View.VISIBLE);
                                orderNumberText.setText(orderNumber);
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.green));
                                notifyText.setText("Thank you your order\nhas been received.");
                                checkAnimation.animateCheck();
                                // As in placeOrder, the cart is emptied on a confirmed success.
                                SessionStore.getInstance().clearCartItems();
                            } else if (errorStatus.equals("201")) {
                                Log.e(logTagName, "Info Not Saved -> code 201");
                                // Unlike placeOrder, code 201 navigates home first, which also
                                // clears the cart; the red text and snackbar below are then
                                // applied to this fragment's views.
                                returnToHome();

                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                                notifyText.setText("Sorry there was a problem\nwith your order.");
                                snackbar = Snackbar
                                        .make(snackbarParent, "Sorry! Unable to place your Order.", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                snackbar.show();
                            } else if (errorStatus.equals("100")) {
                                Log.e(logTagName, "Info Not Saved -> code 100");
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                                notifyText.setText(message);
                                snackbar = Snackbar
                                        .make(snackbarParent, message, Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                snackbar.show();

                            } else {
                                submitDialog.dismiss();

                                Log.e(logTagName, "Info Not Saved -> else");
                                notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                                notifyText.setText("Sorry there was a problem\nwith your order.");
                                snackbar = Snackbar
                                        .make(snackbarParent, "Sorry! Something went wrong while saving your Order. Please try again.", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            submitDialog.dismiss();

                            e.printStackTrace();
                            Log.e(logTagName, "Info Not Saved -> JSON Exception");
                            notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                            notifyText.setText("Sorry there was a problem\nwith your order.");
                            Snackbar snackbar;
                            snackbar = Snackbar
                                    .make(snackbarParent, "Sorry! Please try again", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });

                            snackbar.show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submitDialog.dismiss();
                        Log.e(logTagName, "Info Not Saved -> Error Response");
                        Log.e(logTagName, "Error During Saving: " + error.toString());
                        notifyText.setTextColor(notifyText.getResources().getColor(R.color.red));
                        notifyText.setText("Sorry there was a problem\nwith your order.");

                        Snackbar snackbar;
                        snackbar = Snackbar
                                .make(snackbarParent, "Sorry! Please check your Internet Connection and try again", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                        snackbar.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String[] allItemsIDs = new String[allItems.size()];
                Map<String, String> params = new HashMap<String, String>();

                params.put("fname", firstName);
                params.put("lname", lastName);
                params.put("email", email);
                params.put("phone", cellno);
                params.put("orderType", orderType);
                params.put("addressline1", address1);
                params.put("addressline2", address2);

                params.put("city", address3);
                params.put("postalcode", address4);
                params.put("instructions", instrText);
                params.put("admin_email", adminEmail);
                params.put("rest_name", restName);
                params.put("total_price", String.valueOf(fullPrice));
                params.put("discount", discount);
                params.put("payment_type", paymentType);
                params.put("collectionTime", collectionTime);
                params.put("deliverymethod", orderType);
                params.put("coupon", couponCode);
                // The real token goes into the request; only the copies written to the log are
                // masked.
                params.put("stripeToken", stripeToken);
                params.put("save_card", saveCard);
                params.put("use_save_card", useSavedCard);
                params.put("deliveryCharge", deliveryCharge);
                params.put("customer_id", customerId);
                params.put("paymentMethodId", paymentMethodId);
                params.put("paymentIntentId", paymentIntentId);
                params.put("already_confirmed", alreadyConfirmed);
                // This is logged before "dishes", "rest_id" and "deliveryTime" are added, so those
                // fields are absent from this line.
                Log.d("Params", "" + redactStripeToken(params));

                //Dishes are sent as one string, each item joined to the previous one with "_"
                if (!allItems.isEmpty()) {
                    // Same "_" joining as in placeOrder, so both endpoints receive the same dishes
                    // format.
                    Log.i("SendDishesTAG", "Size of Sending Items is: " + allItems.size());
                    ArrayList<String> savedVals = new ArrayList<String>();
                    String fullLot = "";
                    String itemsLog = buildItemString(allItems, 0) + allItems.get(0).minOrder + ",(-1)";
                    Log.i(logTagName, "Occura is: " + itemsLog);
                    savedVals.add(buildItemString(allItems, 0));
                    fullLot = buildItemString(allItems, 0);
                    for (int i = 1; i < allItems.size(); i++) {
                        Log.d("SendDishesTAG", "Sending ID of Item is: " + allItems.get(i).id);
                        Log.d(logTagName, "Complete String returned is: _" + buildItemString(allItems, i));

                        savedVals.add("_" + buildItemString(allItems, i));
                        Log.i("SendDishesTAG", "Second Last Item is: " + (allItems.size() - 1));

                    }

                    if (!savedVals.isEmpty()) {
                        for (int i = 1; i < savedVals.size(); i++) {
                            Log.d(logTagName, "Values are: " + savedVals.get(i));
                            fullLot += savedVals.get(i);
                        }
                        Log.e(logTagName, "All Dums are: " + fullLot);
                        params.put("dishes", fullLot);
                    }
                }


                String restID = ServiceConfig.restaurantSlug;
                String appid = ServiceConfig.restaurantId;
                // As in placeOrder, rest_id is the restaurant id, not the slug.
                params.put("rest_id", appid);
                params.put("deliveryTime", deliveryTime);

                // This second log comes after every field is added, with the token masked.
                Log.e(">>>>>>>>>>>", "@#@#@#@#@#@" + redactStripeToken(params));
                return params;
            }

        };

        // Zero retries means a timed-out Stripe charge request is not sent again automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));

        VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //Request parameters as text for logging, with the Stripe token masked
    private static String redactStripeToken(Map<String, String> params) {
        // Works on a copy, so the map that getParams returns keeps the real token.
        Map<String, String> loggable = new HashMap<String, String>(params);
        // The value is replaced only when the token is non-null; a missing or null token is logged
        // as null, which shows that none was sent.
        if (loggable.get("stripeToken") != null) {
            loggable.put("stripeToken", "***");
        }
        return loggable.toString();
    }

    /**
     * Encodes one cart line for the "dishes" field. An item with extras becomes
     * "id,quantity,(names)" and a plain item becomes "id,minOrder,(-1)"; the two count fields
     * match the ones refreshSummary multiplies by.
     */
    public String buildItemString(ArrayList<MenuItemModel> itemsFullList, int position) {
        // Stays null when extraStatus is neither 0 nor 1, and string concatenation in the callers
        // would then insert the text "null".
        String strToReturn = null;

        if (itemsFullList.get(position).extraStatus == 1) {
            Log.i(logTagName, "This is item with Extras");
            ArrayList<String> stringsToCollect = new ArrayList<>();
            // Reads index 0 directly, so an item flagged with extras must have at least one entry
            // in extraList.
            stringsToCollect.add(itemsFullList.get(position).extraList.get(0).name);
            String strings = itemsFullList.get(position).extraList.get(0).name;
            for (int i = 1; i < itemsFullList.get(position).extraList.size(); i++) {

                // Each later extra name gets a ", " prefix. For example, Cheese, Ham and Olives
                // collect as "Cheese", ", Ham" and ", Olives".
                String newStr = ", " + itemsFullList.get(position).extraList.get(i).name;
                stringsToCollect.add(newStr);
            }

            if (!stringsToCollect.isEmpty()) {
                Log.e(logTagName, "Extra Items Size is: " + stringsToCollect.size());
                // Starts at 1 because strings already holds the first name; the example above
                // joins to "Cheese, Ham, Olives".
                for (int i = 1; i < stringsToCollect.size(); i++) {
                    strings += stringsToCollect.get(i);
                }
            }

            // An item with extras sends its quantity field, so a quantity of 2 with Cheese gives
            // "7,2,(Cheese)" for id 7.
            strToReturn = itemsFullList.get(position).id + "," + itemsFullList.get(position).quantity + ",(" + strings + ")";
        } else if (itemsFullList.get(position).extraStatus == 0) {
            Log.i(logTagName, "This item has NO Extras");
            Log.i(logTagName, "Occurence is: " + itemsFullList.get(position).minOrder);
            // A plain item sends minOrder as its count and -1 in place of an extras list.
            strToReturn = itemsFullList.get(position).id + "," + itemsFullList.get(position).minOrder + ",(-1)";

            Log.e(testTag, "Single item showing: " + strToReturn);
        }
        return strToReturn;
    }

    /**
     * Rebuilds displayItems from fullItems in their original order, keeping only items whose
     * extraStatus is 0 or 1; all other items are dropped, which also drops them from the order
     * that submitOrder sends.
     */
    public void filterItems(ArrayList<MenuItemModel> fullItems) {
        // Clearing first makes repeated calls idempotent rather than cumulative.
        if (!displayItems.isEmpty()) {
            displayItems.clear();
        }

        if (!extraItems.isEmpty()) {
            extraItems.clear();
        }

        int arrLength = fullItems.size();
        for (int i = 0; i < arrLength; i++) {
            if (fullItems.get(i).extraStatus == 0) {
                displayItems.add(fullItems.get(i));
            } else if (fullItems.get(i).extraStatus == 1) {
                displayItems.add(fullItems.get(i));
            }
        }

        if (!extraItems.isEmpty()) {
            for (int i = 0; i < extraItems.size(); i++) {
                displayItems.add(extraItems.get(i));
            }
        }

    }

    /**
     * The list the adapter shows. filterItems and refreshSummary both clear and refill it, which
     * is why submitOrder hands the request a copy.
     */
    public ArrayList<MenuItemModel> displayItems = new ArrayList<>();
    ArrayList<MenuItemModel> extraItems = new ArrayList<>();

    /**
     * Rebuilds the visible list and the subtotal from fetchedItems, then replaces the adapter. It
     * needs itemsList from onCreateView and the settings-backed fields that updateTotals reads.
     */
    public void refreshSummary() {
        // The old adapter is emptied and told to redraw before the lists are rebuilt.
        if (itemsAdapter != null) {
            itemsAdapter.clear();
            itemsAdapter.notifyDataSetChanged();
        }

        if (!displayItems.isEmpty()) {
            displayItems.clear();
        }

        if (!extraItems.isEmpty()) {
            extraItems.clear();
        }
        double totalPrice = 0;

        DecimalFormat priceFormat = new DecimalFormat("#0.00");

        Log.d(logTagName, "Length of Fetched Contents is: " + fetchedItems.size());
        int arrLength = fetchedItems.size();
        for (int i = 0; i < arrLength; i++) {
            // Plain items are priced by minOrder: price "4.50" with a minOrder of 2 adds 9.0.
            if (fetchedItems.get(i).extraStatus == 0) {


                displayItems.add(fetchedItems.get(i));
                // price is a string, so a value that is not numeric throws NumberFormatException
                // and stops the whole summary.
                totalPrice += (Double.parseDouble(fetchedItems.get(i).price)) * fetchedItems.get(i).minOrder;
            } else if (fetchedItems.get(i).extraStatus == 1) {
                //Item price plus the price of each of its extras, times its quantity
                double extrasPrice = 0;

                // Every extra's price is parsed and summed once per item; the quantity multiplies
                // the sum afterwards.
                for (int j = 0; j < fetchedItems.get(i).extraList.size(); j++) {
                    extrasPrice += Double.parseDouble(fetchedItems.get(i).extraList.get(j).price);
                }

                Log.e(logTagName, "Price calcualted from extras is: " + extrasPrice);

                // Example: a price of 8.00 with extras of 1.00 and 0.50 and a quantity of 2 gives
                // (8.00 + 1.50) × 2 = 19.0.
                totalPrice += ((Double.parseDouble(fetchedItems.get(i).price)) + extrasPrice) * fetchedItems.get(i).quantity;
                displayItems.add(fetchedItems.get(i));
            }
        }

        // An empty list passes 0.00 explicitly; updateTotals then shows "£0.00" in totalPriceText.
        if (!fetchedItems.isEmpty()) {
            updateTotals(totalPrice);
        } else {
            updateTotals(0.00);
        }
        if (!extraItems.isEmpty()) {
            for (int i = 0; i < extraItems.size(); i++) {
                displayItems.add(extraItems.get(i));
            }
        }

        // A new adapter is built over the refilled displayItems, with this fragment passed in as
        // well.
        itemsAdapter = new OrderDetailAdapter(getActivity(), displayItems, this, "finalSummary");
        itemsList.setAdapter(itemsAdapter);

    }

    /**
     * Writes the subtotal, the discount line and the total labels. The subtotal is the value
     * passed in; the total labels show totalAmountValue from the arguments.
     */
    public void updateTotals(double totalPrice) {
        DecimalFormat df = new DecimalFormat("#0.00");
        double priceToShow = 0;

        Log.i("PriceTager", "Total Price is: " + totalPrice);

        double updatedPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The subtotal uses the raw value with the "#0.00" pattern, so 19.0 shows as "£19.00" and
        // 9.5 as "£9.50".
        subtotalText.setText("£" + df.format(totalPrice));
        double actualPrice = totalPrice;
        // "0" is the delivery type, matching onViewCreated, which labels "0" as Delivery.
        if (orderType.equals("0")) {
            // The comparison is strictly greater: with a minimum of "15", a subtotal of exactly
            // 15.00 takes the else branch and gets no percentage discount.
            if (actualPrice > Double.parseDouble(deliveryMinOrder)) {
                // The percentage applies to the whole subtotal: 20.00 with a discount of "10"
                // gives 2.00.
                priceToShow = actualPrice * (Double.parseDouble(deliveryDiscount) / 100.0);
                DecimalFormat df2 = new DecimalFormat("#.##");
                df2.setRoundingMode(RoundingMode.DOWN);
                Log.i(logTagName, "For 0, it is: " + priceToShow);
                // The shown amount comes from PaymentFragment's static discountValue, not from
                // priceToShow.
                discountAmountText.setText("-£" + PaymentFragment.discountValue);
                String discountDisplay = "Delivery (" + deliveryDiscount + "% off " + "on orders over £" + deliveryMinOrder + ")";

            } else {
                priceToShow = 0;
                discountAmountText.setText("0.00");
            }

        } else if (orderType.equals("1")) {
            if (actualPrice > Double.parseDouble(collectionMinOrder)) {
                priceToShow = actualPrice * (Double.parseDouble(collectionDiscount) / 100.0);
                double price = new BigDecimal(priceToShow).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                Log.i(logTagName, "For 1, it is: " + priceToShow);
                discountAmountText.setText("-£" + PaymentFragment.discountValue);
                String discountDisplay = "Collection (" + collectionDiscount + "% off " + "on orders over £" + collectionMinOrder + ")";

            } else {
                priceToShow = 0;
                discountAmountText.setText("0.00");
            }
        }

        double actualPriceToShow = 0;

        // A non-empty stored delivery_price is added whatever the order type is. Example: subtotal
        // 20.00, discount 2.00, coupon 1.00 and delivery 2.50 give 19.50.
        if (!"".equals(settings.getValue("delivery_price"))) {
            double deliveryChargePrice = Double.parseDouble(settings.getValue("delivery_price"));
            actualPriceToShow = (actualPrice - (priceToShow + PaymentFragment.couponDiscount)) + deliveryChargePrice;

        } else {
            // Without a stored delivery price, only the percentage and the coupon discount are
            // subtracted.
            actualPriceToShow = (actualPrice - (priceToShow + PaymentFragment.couponDiscount));
        }

        // actualPriceToShow reaches only this log line; the labels below use totalAmountValue.
        Log.d(logTagName, "Actual Price is: " + actualPriceToShow);
        // A subtotal of zero sets only totalPriceText to "£0.00"; totalPriceAltText keeps whatever
        // it showed before.
        if (totalPrice != 0) {
            double actPriceD = new BigDecimal(actualPriceToShow).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            int actPriceInt = (int) Math.round(actualPriceToShow * 100);

            // Both labels show the total that came through the arguments, formatted to two
            // decimals.
            totalPriceText.setText("£" + df.format(totalAmountValue));
            totalPriceAltText.setText("£" + df.format(totalAmountValue));
        } else {
            totalPriceText.setText("£0.00");
        }
    }

//Sends the order as soon as the summary is shown

    public void submitOrder() {
        // The id array built here is only written to the log.
        String[] allItemsIDs;
        // An empty fetchedItems sends nothing and shows no dialog.
        if (!fetchedItems.isEmpty()) {
            int arrLength = fetchedItems.size();
            Log.d(logTagName, "Length of Fetched Contents is: " + arrLength);
            allItemsIDs = new String[arrLength];
            for (int i = 0; i < arrLength; i++) {
                allItemsIDs[i] = fetchedItems.get(i).id;
                Log.d(logTagName, "Item IDs sending are: " + allItemsIDs[i]);
            }

            // filterItems refills displayItems; items whose extraStatus is neither 0 nor 1 are
            // left out of the request.
            filterItems(fetchedItems);
            // If filtering leaves nothing, no request is made.
            if (displayItems != null && !displayItems.isEmpty()) {
                for (MenuItemModel item : displayItems) {
                    Log.i(testTag, "Item name is: " + item.name + " Occured: " + item.minOrder);
                    if (item.extraStatus == 1) {
                        Log.d(testTag, "It has extra bind!");
                    } else {
                        Log.d(testTag, "It has No Extra bind!");
                    }
                }

                // paymentMethod must be non-null here. "2" goes to the Stripe endpoint with the
                // token and card flags, and every other value goes to placeOrder.
                if (paymentMethod.equals("2")) {
                    placeOrderWithStripe(firstName, lastName, email,
                            cellNo, "2016-05-01", orderType, deliveryTime,
                            collectionTime, instruction, address1, address2,
                            city, postalCode, new ArrayList<>(displayItems), totalAmountValue,
                            discountValue, paymentMethod, discountText, couponCode, stripeToken,
                            rememberCardStatus, useSavedCardStatus, deliveryCharge,
                            customerId, paymentMethodId, paymentIntentId, alreadyConfirmed);
                } else {
                    placeOrder(firstName, lastName, email,
                            cellNo, "2016-05-01", orderType, deliveryTime,
                            collectionTime, instruction, address1, address2,
                            city, postalCode, new ArrayList<>(displayItems), totalAmountValue,
                            discountValue, paymentMethod, discountText, couponCode, deliveryCharge,
                            customerId, paymentMethodId, paymentIntentId, alreadyConfirmed);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.frag_finalsum_order_online, container, false);

        dateText = (TextView) myView.findViewById(R.id.dateTimeDisplay);
        requestText = (TextView) myView.findViewById(R.id.requestDisplay);
        orderNumberText = (TextView) myView.findViewById(R.id.tv_orderNumber);
        successLayout = (RelativeLayout) myView.findViewById(R.id.successLayout);
        deliveryChargeLayout = (RelativeLayout) myView.findViewById(R.id.deliverychargeLayout);
        checkAnimation = (CheckViewAni) myView.findViewById(R.id.check);
        notifyText = (TextView) myView.findViewById(R.id.tv_notify);
        serviceChargeText = (TextView) myView.findViewById(R.id.serviceChargeTxt);
        itemsList = (ListView) myView.findViewById(R.id.allitems);
        discountAmountText = (TextView) myView.findViewById(R.id.discountTxt);
        subtotalText = (TextView) myView.findViewById(R.id.subtotalDisp);
        deliveryChargeText = (TextView) myView.findViewById(R.id.deliveryChargeTxt);
        totalPriceText = (TextView) myView.findViewById(R.id.totalPrice);
        totalPriceAltText = (TextView) myView.findViewById(R.id.tv_totalPrice);
        // Logs the static total that the latest newInstance call set.
        Log.i(" ", "Total Amount On Email " + totalAmount);
        snackbarParent = (CoordinatorLayout) myView.findViewById(R.id.snackbar4);

        // settings is first set here, so any code that reads it has to run after this callback.
        settings = SessionManager.getInstance(getActivity());
        // The service charge is shown as it is stored, with no number formatting.
        serviceChargeText.setText("£" + settings.getValue("service_charge"));

        // updateTotals parses the pair for the current order type with Double.parseDouble, so
        // stored values must be numeric strings; a setting never stored reads as 0.
        deliveryDiscount = settings.getString(deliveryDiscountKey, "0");
        collectionDiscount = settings.getString(collectionDiscountKey, "0");
        deliveryMinOrder = settings.getString(deliveryMinOrderKey, "0");
        collectionMinOrder = settings.getString(collectionMinOrderKey, "0");
        // The first adapter is bound to an empty displayItems; refreshSummary later swaps in a new
        // one.
        itemsAdapter = new OrderDetailAdapter(getActivity(), displayItems, this, "finalSummary");
        itemsList.setAdapter(itemsAdapter);

        // The toolbar belongs to the hosting activity, whose layout must contain R.id.toolbar with
        // a tv_header inside it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        // The activity's header text is blanked while this summary is shown.
        headerText.setText("");
        return myView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // There is no view to attach a key listener to before onCreateView, or after the view is
        // destroyed.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and focused, or key events never reach the listener set
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_UP half of a press is acted on, so one press triggers one
                // navigation instead of two.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    returnToHome();
                    // Returning true consumes the key, so the activity does not also run its own
                    // Back handling.
                    return true;
                } else
                    return false;
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            fetchedItems = getArguments().getParcelableArrayList(ALL_ITEMS_KEY);
            instruction = getArguments().getString(INSTRUCTIONS_KEY);
            orderType = getArguments().getString(ORDER_TYPE_KEY);
            Log.d(logTagName, "Fetched fetchedOrderType Text is: " + orderType);

            // The first character of the delivery charge is removed; null and the empty string
            // pass through unchanged.
            deliveryCharge = (getArguments().getString(DELIVERY_CHARGE_KEY) != null && !getArguments().getString(DELIVERY_CHARGE_KEY).equals("")) ? getArguments().getString(DELIVERY_CHARGE_KEY).substring(1) : getArguments().getString(DELIVERY_CHARGE_KEY);
            Log.d(logTagName, "Fetched fetchedDeliveryCharge Text is: " + deliveryCharge);

            deliveryTime = getArguments().getString(DELIVERY_TIME_KEY);
            Log.d(logTagName, "Fetched fetchedDeliveryTime Text is: " + deliveryTime);

            collectionTime = getArguments().getString(COLLECTION_TIME_KEY);
            Log.d(logTagName, "Fetched fetchedCollectionTime Text is: " + collectionTime);

            // orderType must be non-null. "0" shows the delivery row with the stored
            // delivery_price, "1" and "2" hide it, and any other value leaves the row as the
            // layout defines it.
            if (orderType.equals("0")) {
                deliveryChargeLayout.setVisibility(View.VISIBLE);
                // The row shows the setting, not the deliveryCharge argument parsed just above.
                deliveryChargeText.setText("£" + settings.getValue("delivery_price"));
                requestText.setText("Delivery");
                checkOrderType("Delivery", deliveryTime);
            } else if (orderType.equals("1") || orderType.equals("2")) {
                deliveryChargeLayout.setVisibility(View.GONE);
                requestText.setText("Collection");
                checkOrderType("Collection", collectionTime);
            }

            address1 = getArguments().getString(ServiceConfig.ADDRESS_LINE1_KEY);
            Log.d(logTagName, "Fetched fetchedAddress1 Text is: " + address1);

            address2 = getArguments().getString(ServiceConfig.ADDRESS_LINE2_KEY);
            Log.d(logTagName, "Fetched fetchedAddress2 Text is: " + address2);

            city = getArguments().getString(ServiceConfig.ADDRESS_LINE3_KEY);
            Log.d(logTagName, "Fetched fetchedAddress3 Text is: " + city);

            postalCode = getArguments().getString(ServiceConfig.ADDRESS_LINE4_KEY);
            Log.d(logTagName, "Fetched fetchedAddress4 Text is: " + postalCode);

            firstName = getArguments().getString(FIRST_NAME_KEY);
            Log.d(logTagName, "Fetched fetchedAddress Text is: " + firstName);
            lastName = getArguments().getString(LAST_NAME_KEY);
            Log.d(logTagName, "Fetched fetchedAddress Text is: " + lastName);
            email = getArguments().getString(EMAIL_KEY);
            Log.d(logTagName, "Fetched fetchedAddress Text is: " + email);
            cellNo = getArguments().getString(CELL_NO_KEY);
            Log.d(logTagName, "Fetched fetchedAddress Text is: " + cellNo);
            paymentMethod = getArguments().getString(PAYMENT_TYPE_KEY);
            Log.d(logTagName, "Fetched fetchedPaymentMethod Text is: " + paymentMethod);

            // The total comes from COMPLETE_PAYMENT_KEY in this fragment's own arguments, not from
            // the static totalAmount that the latest newInstance call set. This value is what the
            // request sends as total_price and what the total labels show.
            totalAmountValue = getArguments().getDouble(COMPLETE_PAYMENT_KEY);
            couponCode = getArguments().getString(COUPON_CODE_KEY);
            if (couponCode != null && couponCode.equals("")) {
                couponCode = "";
            }

            Log.d(logTagName, "Fetched fetchedAddress Text is: " + totalAmountValue);
            // The discount strings are sent with the request as they are, not parsed.
            discountValue = getArguments().getString(DISCOUNT_KEY);

            Log.d(logTagName, "Fetched fetchedDiscountValue Text is: " + discountValue);
            discountText = getArguments().getString(DISCOUNT_TEXT_KEY);
            Log.d(logTagName, "Fetched fetchedDiscountText Text is: " + discountText);
            stripeToken = getArguments().getString(STRIPE_TOKEN_KEY);
            // Only whether a token exists is logged, never its value.
            Log.d(logTagName, "Fetched fetchedStripeToken Text is: " + (stripeToken == null ? "null" : "***"));

            rememberCardStatus = getArguments().getString(SAVE_CARD_KEY);
            Log.d(logTagName, "Fetched fetchedRememberStatus Text is: " + rememberCardStatus);
            useSavedCardStatus = getArguments().getString(USE_SAVED_CARD_KEY);
            Log.d(logTagName, "Fetched fetchedUseSavedStatus Text is: " + useSavedCardStatus);
            Log.d(logTagName, "Fetched Instruction Text is: " + instruction);

            customerId = getArguments().getString("customer_id");
            paymentMethodId = getArguments().getString("paymentMethodId");
            paymentIntentId = getArguments().getString("paymentIntentId");
            alreadyConfirmed = getArguments().getString("already_confirmed");

            String currentDateTime = "";

            calendar = Calendar.getInstance();
            // Calendar.MONTH counts from 0, which is why the string below adds 1.
            int checkMonth = calendar.get(Calendar.MONTH);
            Log.i(logTagName, "check Month" + checkMonth);
            // The parts are not zero-padded, so five minutes past the hour is written as "5", not
            // "05".
            currentDateTime = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(calendar.get(Calendar.MINUTE)) + " " + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf(checkMonth + 1) + "-" + String.valueOf(calendar.get(Calendar.YEAR));

            Log.e(logTagName, "Current Date String is: " + currentDateTime);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy");
            Date dateFormatted = null;

            try {
                // SimpleDateFormat parses single-digit fields against the two-letter pattern, so
                // the unpadded string still parses.
                dateFormatted = sdf.parse(currentDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The output pads day and month to two digits, which the hand-built string above does
            // not.
            SimpleDateFormat dmyDate = new SimpleDateFormat("dd/MM/yyyy");
            String date = dmyDate.format(dateFormatted);
            Log.e(logTagName, "Changed Date is: " + date);
            dateText.setText(date);

            // The order is posted from here, once per fragment: the arguments remember that it
            // was sent, so a view made again (back stack, recreation) does not send it again.
            // submitOrder fills displayItems through filterItems and passes a copy to the
            // request, since refreshSummary below clears and refills that list.
            if (!getArguments().getBoolean("orderSent")) {
                getArguments().putBoolean("orderSent", true);
                submitOrder();
            }
            String[] allItemsIDs;
            if (!fetchedItems.isEmpty()) {
                int arrLength = fetchedItems.size();
                Log.d(logTagName, "Length of Fetched Contents is: " + arrLength);
                allItemsIDs = new String[arrLength];
                for (int i = 0; i < arrLength; i++) {
                    allItemsIDs[i] = fetchedItems.get(i).id;
                    Log.d(logTagName, "Item IDs sending are: " + allItemsIDs[i]);
                }
            }
        }
        // Runs on every view creation, including a return from the back stack after the order was
        // already sent, so the list and totals are redrawn each time.
        if (!fetchedItems.isEmpty()) {
            refreshSummary();
        }


    }
}
