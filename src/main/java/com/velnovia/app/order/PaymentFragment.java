/*
 * Shows the payment step of an online order: it lays out subtotal, discount, delivery charge,
 * service charge and total, lets the customer apply one server-checked coupon, and lets them
 * choose card or cash. newInstance computes the amounts into static fields and packs the order
 * details into the argument Bundle. onCreateView binds the views and onViewCreated reads the
 * Bundle back, fills in the figures and wires the buttons, so both need newInstance to have run
 * first and must run in that order. A card payment goes to StripeActivity, which reports back
 * through onItemDetails; that path and the cash path both end in openOrderFragment, which hands
 * everything to FinalSummaryFragment. Coupon checks go from verifyCoupon to one of two dialogs,
 * and an accepted coupon lowers the static discount and total.
 */
package com.velnovia.app.order;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.callbacks.CartItemListener;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.stripe.StripeActivity;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements CartItemListener so StripeActivity can hand the card payment result back through
 * onItemDetails.
 */
public class PaymentFragment extends Fragment implements CartItemListener {

    public String logTag = "CT-5PayScrOO";

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onViewCreated, which
     * reads them back; the four address keys come from ServiceConfig instead.
     */
    public static String allItemsKey = "allItems";
    public static String orderTypeKey = "ordertype";
    public static String deliveryChargeKey = "deliveryCharge";
    public static String deliveryTimeKey = "deliveryTime";
    public static String collectionTimeKey = "collectionTime";
    public static String instructionKey = "instrText";
    public static String firstNameKey = "firstName";
    public static String lastNameKey = "lastName";
    public static String emailKey = "email";
    public static String cellNoKey = "cellno";
    public static String completePaymentKey = "completePayment";
    public static String discountKey = "discountIfAny";
    public static String discountTextKey = "discountIfAnyText";

    /**
     * Static amounts computed in newInstance before the instance exists and read later by it.
     * Being static, they are shared by every PaymentFragment, so the last newInstance call
     * overwrites them; an accepted coupon also changes discountAmount and totalAmount here.
     */
    public static double totalAmount;
    public static double subtotal;
    public static double discountAmount;
    public static double deliveryChargeAmount;
    /**
     * "Delivery" or "Collection", set from the order type code in newInstance and compared with
     * the coupon's valid_for value in verifyCoupon.
     */
    public static String orderTypeName;
    /**
     * Coupon check endpoint, built from ServiceConfig.baseUrl.
     */
    private static final String verifyCouponUrl = ServiceConfig.baseUrl + "verify_coupon";
    /**
     * Discount text forwarded to FinalSummaryFragment: first the incoming discount rounded in
     * onViewCreated, then, once a coupon is accepted, the combined discount with two decimals.
     */
    public static String discountValue;
    /**
     * Delivery charge text exactly as given to newInstance, forwarded unchanged to
     * FinalSummaryFragment.
     */
    public String deliveryChargeValue;

    public String orderType;
    public String deliveryTime;
    public String collectionTime;
    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String instruction;
    public String firstName;
    public String lastName;
    public String email;
    public String cellNo;
    /**
     * Amount actually charged: totalAmount plus the service charge, rounded to two decimals; sent
     * to StripeActivity and FinalSummaryFragment.
     */
    public Double totalPrice;
    /**
     * Label for the incoming discount, read from the arguments and forwarded to
     * FinalSummaryFragment.
     */
    public String discountLabel;


    ArrayList<MenuItemModel> orderItems;

    SessionManager settings;
    TextView nextButtonText;
    TextView checkButtonText;
    Fragment nextFragment = null;
    ServiceConfig constants;

    Button cashSelectedButton;
    Button stripeSelectedButton;
    Button cashButton;
    Button stripeButton;

    TextView subtotalText;
    TextView discountText;
    TextView deliveryChargeText;
    TextView serviceChargeText;
    TextView totalText;

    EditText couponCodeInput;

    /**
     * Pound amount of the last accepted coupon, already rounded to two decimals.
     */
    static Double couponDiscount = 0.0;
    RelativeLayout finalSummaryLayout;
    RelativeLayout deliveryChargeLayout;
    private LinearLayout cashLayout;
    /**
     * Passed to showInvalidCouponDialog when the server rejects a code; its text matches the
     * generic "not valid" branch there.
     */
    public static String noCouponMarker = "Nothing";

    /**
     * "stripe" or "cash", set by the two payment buttons; it starts as "stripe", so tapping the
     * continue area before choosing starts the card flow.
     */
    String paymentMode = "stripe";
    /**
     * Empty until a coupon is accepted. While it is non-empty the CHECK button refuses another
     * code, so at most one coupon applies per fragment instance.
     */
    public String appliedCoupon = "";

    /**
     * Card payment details filled in by onItemDetails; for cash orders they keep these defaults
     * and are still passed on to FinalSummaryFragment.
     */
    private String stripeToken = "";
    private String saveCard = "0";
    private String useSavedCard = "0";
    private String customerId = "";
    private String paymentMethodId = "";
    private String paymentIntentId = "";
    private String alreadyConfirmed = "";

    Toolbar toolbar;
    TextView headerText;
    ImageView appLogo;

    /**
     * Fragments are recreated through this constructor, so only the argument Bundle carries over;
     * the static amounts keep whatever values the process already holds.
     */
    public PaymentFragment() {
        // Required empty public constructor
        constants = new ServiceConfig();
    }

    /**
     * Builds the fragment and, as a side effect, computes the static amounts. subTotal, and
     * deliveryCharges when non-empty, must start with one currency character that substring(1)
     * drops, and discountIfAny must parse as a number, or parseDouble throws. Order type "0" means
     * delivery; any other value means collection.
     */
    public static PaymentFragment newInstance(
            ArrayList<MenuItemModel> items,
            String ordertype,
            String deliveryTime,
            String collectionTime,
            String instructions,
            String address1,
            String address2,
            String address3,
            String address4,
            String firstName,
            String lastName,
            String email,
            String cellNo,
            Double completePayment,
            String discountIfAny,
            String discountIfAnyText,
            String subTotal,
            String deliveryCharges
    )
    {
        PaymentFragment fragment = new PaymentFragment();
        Object constants = ServiceConfig.instance;
        Bundle args = new Bundle();
        if(ordertype.equals("0"))
        {
            orderTypeName = "Delivery";
        }
        else
        {
            orderTypeName = "Collection";
        }
        args.putParcelableArrayList(allItemsKey, items);
        args.putString(orderTypeKey, ordertype);
        args.putString(deliveryChargeKey, deliveryCharges);
        args.putString(deliveryTimeKey, deliveryTime);
        args.putString(collectionTimeKey, collectionTime);
        args.putString(instructionKey, instructions);
        args.putString(ServiceConfig.address1Key, address1);
        args.putString(ServiceConfig.address2Key, address2);
        args.putString(ServiceConfig.cityKey, address3);
        args.putString(ServiceConfig.zipcodeKey, address4);
        args.putString(firstNameKey, firstName);
        args.putString(lastNameKey, lastName);
        args.putString(emailKey, email);
        args.putString(cellNoKey, cellNo);
        args.putDouble(completePaymentKey, completePayment);
        args.putString(discountKey, discountIfAny);
        args.putString(discountTextKey, discountIfAnyText);
        // Dropping the first character turns "£12.50" into 12.5.
        subtotal = Double.parseDouble(subTotal.substring(1));
        Log.d("@@", "$$ " +subtotal );
        double discount = Double.parseDouble(discountIfAny);
        discountAmount = discount;
        // A non-empty delivery charge marks a delivery order, and both charge and discount apply:
        // subtotal 12.50, discount 1.00 and "£2.00" give 12.50 - 1.00 + 2.00 = 13.50. Without a
        // charge, only the discount is subtracted.
        if(!deliveryCharges.equals("")) {
            deliveryChargeAmount = Double.parseDouble(deliveryCharges.substring(1));
            totalAmount = subtotal - discountAmount+deliveryChargeAmount;
            Log.e("##","total 1 >>"+totalAmount);
        }
        else if (discount > 0) {

            totalAmount=subtotal-discount;
            Log.e("##","total 2 >>"+totalAmount);

        }
        else
        {
            if (discount == 0.0) {
                totalAmount = subtotal;
            }
        }
        // The UK's decimal point whatever the device's locale, since the text is parsed again.
        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.UK));
        // "#.##" rounds to at most two decimals and drops trailing zeros before the text is parsed
        // back: 13.456 becomes "13.46" and 13.50 becomes "13.5".
        totalAmount = Double.parseDouble(format.format(totalAmount));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by StripeActivity after the card step. It stores the details so openOrderFragment can
     * forward them. A token of "EMPTY" marks a cancelled payment and only shows a toast; any other
     * token continues with payment method "2".
     */
    @Override
    public void onItemDetails(String stripeToken,
                              String saveCard,
                              String useSavedCard,
                              String customerId,
                              String paymentMethodId,
                              String paymentIntentId,
                              String alreadyConfirmed) {
        this.stripeToken = stripeToken;
        this.saveCard = saveCard;
        this.useSavedCard = useSavedCard;
        this.customerId = customerId;
        this.paymentMethodId = paymentMethodId;
        this.paymentIntentId = paymentIntentId;
        this.alreadyConfirmed = alreadyConfirmed;
        if(!stripeToken.equals("EMPTY")) {
            openOrderFragment("2", customerId, paymentMethodId, paymentIntentId, alreadyConfirmed);
        } else {
            Toast.makeText(getActivity(), "Payment canceled!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the code as form field coupon_code and shows a non-cancelable progress dialog until a
     * response or error arrives. A JSON code of "200" leads to showValidCouponDialog when
     * valid_for equals orderTypeName or "Both", and otherwise to showInvalidCouponDialog with
     * valid_for. Any other code shows the generic invalid dialog, while parse failures and network
     * errors show a retry toast.
     */
    public void verifyCoupon(String coupon){

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Check your Coupon");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, verifyCouponUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("BRXJSON Response: ", response);
                        try {
                            progressDialog.cancel();
                            JSONObject success=new JSONObject(response);
                            Log.i(logTag, "Coupon Data:"+success);
                            String code = success.getString("code");



                            // The server's code field is compared as the string "200", not as a
                            // number.
                            if(code.equals("200")){
                                Log.i("ResponseHandling", "This code is Usable!");
                                String ccode=null;
                                String isUsed=null;
                                String validFor=null;
                                String percent=null;
                                String isDeleted=null;

                                JSONObject jsonObject = success.getJSONObject("data");
                                if (jsonObject != null) {
                                    ccode = jsonObject.getString("coupen_code");
                                    isUsed = jsonObject.getString("is_used");
                                    validFor = jsonObject.getString("valid_for");
                                    isDeleted = jsonObject.getString("is_deleted");
                                    percent = jsonObject.getString("discount_percentage");



                                    Log.i("Json Code", ccode.toLowerCase());
                                    Log.i("User Code ", code.toLowerCase());
                                    // For a collection order, valid_for "Delivery" shows the
                                    // delivery-only message, while "Collection" or "Both" offers
                                    // the coupon.
                                    if(validFor.equals(orderTypeName)||validFor.equals("Both")){

                                        showValidCouponDialog(percent, ccode);
                                    }
                                    else{
                                        showInvalidCouponDialog(validFor);
                                    }
                                }

                            }
                            else{
                                Log.i("ResponseHandling", "This code is NOT Usable!");
                                showInvalidCouponDialog(noCouponMarker);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Sorry! Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(getContext(), "Sorry! Please try again", Toast.LENGTH_SHORT).show();
                        if (error instanceof com.android.volley.NoConnectionError) {
                        }
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>
                        params = new HashMap<>();
                params.put("coupon_code", coupon);
                return params;
            }
        };

        // A 60 second timeout with zero retries, so a slow server produces one error callback
        // rather than a repeated POST.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                60000,
                0,
                1.0F));

        // A new request queue is created for each check.
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    /**
     * Asks the user to confirm the coupon; only "Use" changes any amount. discountPer must parse
     * as a number, or parseDouble throws before the dialog is built.
     */
    public void showValidCouponDialog(final String discountPer, final String coupon){
        final Double discountPercent = Double.parseDouble(discountPer);
        Log.i("Coupon Discont:", " "+discountPercent);

        //Confirmation Dialog for Coupon Code to the User
        final androidx.appcompat.app.AlertDialog.Builder couponDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        couponDialog.setTitle("Valid Coupon");
        couponDialog.setMessage("Your Coupon is valid. " +
                "Do you want to use coupon to get discount on " +
                "the order?");
        couponDialog.setCancelable(false);
        couponDialog.setPositiveButton("Use",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        appliedCoupon = coupon;
                        // The percentage applies to the subtotal, not the total: 20.00 at 10
                        // percent gives 2.0, formatted as "2.00" and parsed back, so the coupon
                        // carries at most two decimals.
                        couponDiscount = subtotal * discountPercent / 100;
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.UK));
                        couponDiscount = Double.parseDouble(decimalFormat.format(couponDiscount));
                        // The coupon adds to any discount already given to newInstance and comes
                        // off the static total, so the recomputed totalPrice and discountValue are
                        // what the card flow and FinalSummaryFragment receive.
                        discountAmount=discountAmount+couponDiscount;
                        Log.i("Total 1", " "+couponDiscount);
                        totalAmount=totalAmount-couponDiscount;
                        Log.i("Total", " "+totalAmount);
                        // The service charge is added on top, as in onViewCreated.
                        totalPrice = Math.round((totalAmount + Double.parseDouble(settings.getString("service_charge", "0"))) * 100.0) / 100.0;

                        totalText.setText("£"+decimalFormat.format(totalPrice));
                        discountText.setText("-£"+decimalFormat.format(discountAmount));
                        discountValue = decimalFormat.format(discountAmount);



                    }

                });

        couponDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves appliedCoupon empty, so the same code can be checked
                        // again.
                        appliedCoupon = "";
                        dialog.cancel();

                    }
                });


        couponDialog.show();

    }

    /**
     * Picks the message from the value passed in. "Delivery" and "Collection" name the order type
     * the coupon is limited to, and the no-coupon marker says the code is not valid; for any other
     * value only the title is set.
     */
    public void showInvalidCouponDialog(String orderType) {

        //INVALID/INVALID FOR THIS ORDER Dialog Box to the User

        androidx.appcompat.app.AlertDialog.Builder alertDialog2 = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        alertDialog2.setTitle("Invalid Coupon");
        if (orderType.equals("Delivery")) {

            alertDialog2.setMessage("This coupon is only valid for Delivery");
            alertDialog2.setCancelable(false);
            alertDialog2.setPositiveButton("Okay",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
        } else if (orderType.equals("Collection"))  {
            alertDialog2.setMessage("This coupon is only valid for Collection");
            alertDialog2.setCancelable(false);
            alertDialog2.setPositiveButton("Okay",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
        } else if (orderType == "Nothing") {
            alertDialog2.setMessage("Your Coupon is not valid");
            alertDialog2.setCancelable(false);
            alertDialog2.setPositiveButton("Okay",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
        }


        alertDialog2.show();

    }

    /**
     * Hands the whole order to FinalSummaryFragment: payment method "0" for cash or "2" for card,
     * plus the coupon, amounts, card details and this fragment. The new fragment replaces the
     * content frame and goes on the back stack so Back returns here. commitAllowingStateLoss does
     * not throw if the activity has already saved its state.
     */
    public void openOrderFragment(
            String paymentMethod,
            String customerId,
            String paymentMethodId,
            String paymentIntentId,
            String alreadyConfirmed
    )
    {
        nextFragment = FinalSummaryFragment.newInstance(
                orderItems,
                orderType,
                deliveryTime,
                collectionTime,
                instruction,
                address1,
                address2,
                address3,
                address4,
                firstName,
                lastName,
                email,
                cellNo,
                paymentMethod,
                totalPrice,
                discountValue,
                discountLabel,
                appliedCoupon,
                stripeToken,
                saveCard,
                useSavedCard,
                deliveryChargeValue,
                customerId,
                paymentMethodId,
                paymentIntentId,
                alreadyConfirmed,
                this);
        Log.i(logTag, "fetchedDiscountText Total:"+discountLabel);
        if (nextFragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, nextFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Inflates the payment layout and binds every view that onViewCreated uses. It also takes the
     * toolbar from the host activity, which must contain R.id.toolbar with tv_header and app_name,
     * hides the logo and sets the screen title.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_payment_order_online, container, false);
        // Assigned here because onViewCreated reads the service charge, delivery price and cash
        // option from it.
        settings = SessionManager.getInstance(getActivity());

        finalSummaryLayout = (RelativeLayout) rootView.findViewById(R.id.gotoFinalSummary);
        deliveryChargeLayout = (RelativeLayout) rootView.findViewById(R.id.relativelayoutdeliveryCharge);

        cashLayout = (LinearLayout)rootView.findViewById(R.id.cashLL);
        cashButton = (Button) rootView.findViewById(R.id.paybtn);
        stripeButton = (Button) rootView.findViewById(R.id.stripeBtn);
        stripeSelectedButton = (Button) rootView.findViewById(R.id.stripeBtnSelected);
        cashSelectedButton = (Button) rootView.findViewById(R.id.paybtnselected);
        checkButtonText = (TextView) rootView.findViewById(R.id.buttonCheck);
        nextButtonText = (TextView) rootView.findViewById(R.id.tv_next);
        couponCodeInput = (EditText) rootView.findViewById(R.id.editTextCoupanCode);
        TextView textViewavailable = (TextView)rootView.findViewById(R.id.textViewavailable);

        subtotalText = (TextView) rootView.findViewById(R.id.subtotalDisp1);
        discountText = (TextView) rootView.findViewById(R.id.discountTxt1);
        deliveryChargeText = (TextView) rootView.findViewById(R.id.deliveryChargeTxt1);
        serviceChargeText = (TextView) rootView.findViewById(R.id.serviceCharge);
        totalText = (TextView) rootView.findViewById(R.id.totalPrice1);


        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        appLogo = (ImageView) toolbar.findViewById(R.id.app_name);
        appLogo.setVisibility(ImageView.GONE);
        headerText.setText("PAYMENT");
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Restores the order details from the arguments, fills in the price lines, and wires the
     * coupon, payment choice and continue controls. The subtotal, discount and total shown come
     * from the static fields set in newInstance, not from the Bundle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
        {
            orderItems = getArguments().getParcelableArrayList(allItemsKey);

            instruction = getArguments().getString(instructionKey);

            orderType = getArguments().getString(orderTypeKey);
            Log.d(logTag, "Fetched fetchedOrderType Text is: " + orderType);

            deliveryChargeValue = getArguments().getString(deliveryChargeKey);
            Log.d(logTag, "Fetched fetchedDeliveryTime Text is: " + deliveryChargeValue);

            deliveryTime = getArguments().getString(deliveryTimeKey);
            Log.d(logTag, "Fetched fetchedDeliveryTime Text is: " + deliveryTime);

            collectionTime = getArguments().getString(collectionTimeKey);
            Log.d(logTag, "Fetched fetchedCollectionTime Text is: " + collectionTime);

            address1 = getArguments().getString(ServiceConfig.address1Key);
            Log.d(logTag, "Fetched fetchedAddress1 Text is: " + address1);

            address2 = getArguments().getString(ServiceConfig.address2Key);
            Log.d(logTag, "Fetched fetchedAddress2 Text is: " + address2);

            address3 = getArguments().getString(ServiceConfig.cityKey);
            Log.d(logTag, "Fetched fetchedAddress3 Text is: " + address3);

            address4 = getArguments().getString(ServiceConfig.zipcodeKey);
            Log.d(logTag, "Fetched fetchedAddress4 Text is: " + address4);

            firstName = getArguments().getString(firstNameKey);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + firstName);

            lastName = getArguments().getString(lastNameKey);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + lastName);

            email = getArguments().getString(emailKey);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + email);

            cellNo = getArguments().getString(cellNoKey);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + cellNo);

            totalPrice = getArguments().getDouble(completePaymentKey);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + totalPrice);

            discountValue = getArguments().getString(discountKey);
            Log.d(logTag, "Fetched fetchedDiscountValue Text is: " + discountValue);
            // Rounds the incoming discount to two decimals: "1.456" gives 145.6, which rounds to
            // 146 and becomes "1.46"; "2" becomes "2.0".
            Double discount = Double.parseDouble(discountValue);
            discount = discount*100.0;
            int inttemp = (int) Math.round(discount);
            discount = inttemp/100.0;
            discountValue = String.valueOf(discount);

            discountLabel = getArguments().getString(discountTextKey);
            Log.d(logTag, "Fetched fetchedDiscountValue Text is: " + discountLabel);

            Log.d(logTag, "Fetched Instruction Text is: " + instruction);

            // The item list must be present in the arguments, since isEmpty is called on it.
            if(!orderItems.isEmpty())
            {
                Log.d(logTag, "Length of Fetched Contents is: " + orderItems.size());
            }
        }
        // Order type "0" is delivery, so the delivery line shows delivery_price from the session
        // settings; for collection the line is hidden.
        if (orderType.equals("0")){
            deliveryChargeLayout.setVisibility(View.VISIBLE);
            deliveryChargeText.setText("£"+settings.getString("delivery_price"));
        }else {

            deliveryChargeLayout.setVisibility(View.GONE);
        }

        // The discount is shown cut to at most two decimals, with RoundingMode.DOWN, so 1.239
        // shows as "-£1.23"; with no discount the text is "0.00" without a sign.
        if (discountAmount != 0.0) {

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            discountText.setText("-£"+decimalFormat.format(discountAmount));

        } else if(discountAmount ==0.0)
        {
            discountText.setText("0.00");
        }
        String formatedSubtotal = String.format("%.2f", subtotal);

        subtotalText.setText("£"+formatedSubtotal);
         String t = String.format("%.2f", totalAmount);
        Log.e("##","total"+totalAmount);
        totalPrice = (int) (totalAmount * 100.0) / 100.0;
        // service_charge defaults to "0" when unset, which leaves the total unchanged; a
        // non-numeric value makes parseDouble throw.
        double servicecharge=Double.parseDouble(settings.getString("service_charge", "0"));
        // the service charge is added to the shown total only, so a new view adds it once
        totalPrice = totalAmount + servicecharge;
        checkButtonText.setText("CHECK");
        // Checks run in order: an already applied coupon shows an info dialog, an empty field
        // shows a toast, and only otherwise is the code sent to verifyCoupon.
        checkButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponCode = couponCodeInput.getText().toString();
                if (!appliedCoupon.isEmpty()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Coupon already used!");
                    alertDialog.setCancelable(true);

                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.show();
                } else if (couponCode.isEmpty()) {
                    Toast.makeText(getContext(), "Please insert Coupon Code and try again!", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCoupon(couponCode);
                }
            }
        });

        // "1" shows the cash option and any other non-empty value hides it; a null or empty
        // setting leaves the layout's own visibility.
        if (settings.getString("cash_option")!= null && !settings.getString("cash_option").equals(""))
        {
            if (settings.getString("cash_option").equals("1"))
            {
                cashLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                cashLayout.setVisibility(View.GONE);
            }
        }



        // Each payment method has a normal and a selected button. Choosing one shows its selected
        // button and the other method's normal button, then reveals the continue area; cash also
        // changes the label to PLACE ORDER.
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                    cashSelectedButton.setVisibility(cashSelectedButton.VISIBLE);
                    stripeButton.setVisibility(stripeButton.VISIBLE);
                    stripeSelectedButton.setVisibility(stripeSelectedButton.GONE);
                    cashButton.setVisibility(cashButton.GONE);
                    nextButtonText.setText("PLACE ORDER");
                    paymentMode = "cash";
                finalSummaryLayout.setVisibility(View.VISIBLE);


            }
        });

        // Choosing card undoes the cash choice and restores the NEXT label.
        stripeButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                stripeSelectedButton.setVisibility(stripeSelectedButton.VISIBLE);
                cashButton.setVisibility(cashButton.VISIBLE);
                stripeButton.setVisibility(stripeButton.GONE);
                cashSelectedButton.setVisibility(cashSelectedButton.GONE);
                    paymentMode = "stripe";
                    nextButtonText.setText("NEXT");
                    finalSummaryLayout.setVisibility(View.VISIBLE);

            }
        });

        // In card mode this fragment is registered as StripeActivity's payment callback before the
        // activity starts, so the result arrives in onItemDetails; the total goes as a string
        // extra, e.g. 15.5 becomes "15.5". Cash mode goes straight to the summary with payment
        // method "0".
        finalSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!paymentMode.equalsIgnoreCase("")) {

                    if(paymentMode.equalsIgnoreCase("stripe")) {
                        Intent intent = new Intent(getActivity(), StripeActivity.class);
                        intent.putExtra("TOTAL_AMOUNT", "" + totalPrice);
                        StripeActivity.setPaymentCallback(PaymentFragment.this);
                        startActivity(intent);
                    } else if(paymentMode.equalsIgnoreCase("cash")) {
                        openOrderFragment("0", customerId, paymentMethodId, paymentIntentId, alreadyConfirmed);
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Please select Payment mode", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Rounds to two decimals and always shows two: 13.5 plus a 0.75 service charge gives
        // "£14.25", and 15.499999 rounds to 15.5 and shows "£15.50".
        serviceChargeText.setText("£"+settings.getString("service_charge"));
        totalPrice = Math.round(totalPrice*100.0)/100.0;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        totalText.setText("£"+ decimalFormat.format(totalPrice));

    }

}
