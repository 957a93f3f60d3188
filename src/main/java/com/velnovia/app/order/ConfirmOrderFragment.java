/*
 * Shows an order summary before payment: the cart lines, the subtotal, discount, delivery charge
 * and total, plus the delivery address or collection details and any special instructions.
 * newInstance packs the order into the argument bundle. onCreateView then binds the views and the
 * settings store, and onViewCreated reads the discount thresholds from settings, unpacks the
 * arguments and calls populateItems. populateItems sums the cart and hands the subtotal to
 * updatePrices, which leaves the results in fields (finalPrice, discountText, discountLabel). The
 * payment button passes those fields on, together with the displayed subtotal and delivery-charge
 * texts. populateItems runs again on each resume while the cart is non-empty, and onPause empties
 * the display list it fills.
 */
package com.velnovia.app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.account.HomeFragment;
import com.velnovia.app.adapter.OrderDetailAdapter;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.model.MenuItemModel;
import com.orderingdirect.HolcombePizzeria.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * State is built up in fields across lifecycle callbacks. onCreateView must run before
 * onViewCreated, and both must run before populateItems or updatePrices, which use the views,
 * settings, orderType and the four threshold strings.
 */
public class ConfirmOrderFragment extends Fragment {

    TextView headerView;
    ImageView appNameImage;
    ListView itemsList;
    RelativeLayout addRemoveItemsLayout;
    RelativeLayout gotoPaymentLayout;
    RelativeLayout deliveryChargeLayout;
    RelativeLayout collectionDetailsLayout;
    TextView specialInstructionsView;
    TextView requestView;
    TextView deliveryChargeView;
    TextView subtotalView;
    TextView deliveryAddressView;
    TextView totalPriceView;
    TextView discountView;
    Toolbar toolbar;
    public String orderType;
    /**
     * The thresholds are kept as strings and parsed on every price update, so each must parse as a
     * double. The minimum-order values are compared with a strict greater-than, so a subtotal
     * equal to the minimum gets no discount.
     */
    public String deliveryMinOrder, collectionMinOrder, deliveryDiscount, collectionDiscount;
    SessionManager settings;
    /**
     * The discount truncated to two decimals, which is the amount actually subtracted from the
     * total; discountAmount keeps the untruncated value.
     */
    public double roundedDiscount;
    /**
     * The total after the discount and any delivery charge, read by the payment button.
     */
    public double finalPrice;
    public String deliveryTime;
    public String collectionTime;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String addressLine4;
    Fragment nextFragment = null;
    /**
     * The discount text, and a label naming the order type and offer terms; both are handed to
     * PaymentFragment.
     */
    public String discountText;
    public String discountLabel;
    public String logTag = "CT-4ConfOO";
    /**
     * Keys read from SessionManager in onViewCreated, each defaulting to "0" when absent.
     */
    public String deliveryMinOrderKey = "DelMinOrder";
    public String deliveryDiscountKey = "DelDiscount";
    public String collectionMinOrderKey = "ColMinOrder";
    public String collectionDiscountKey = "ColDiscount";
    /**
     * The cart from the arguments bundle. onViewCreated replaces this list as a whole, and it is
     * passed on to CartFragment and PaymentFragment.
     */
    ArrayList<MenuItemModel> cartItems = new ArrayList<>();
    public static String KEY_ALL_ITEMS= "allItems";
    public static String KEY_ORDER_TYPE= "ordertype";
    public static String KEY_DELIVERY_TIME= "deliveryTime";
    public static String KEY_COLLECTION_TIME= "collectionTime";
    public static String KEY_INSTR_TEXT= "instrText";
    public static String KEY_FIRST_NAME= "firstName";
    public static String KEY_LAST_NAME= "lastName";
    public static String KEY_EMAIL= "email";
    public static String KEY_CELL_NO= "cellno";
    public static String KEY_INSTRUCTIONS= "instructions";
    double discountAmount = 0;
    public String instructions;
    public String firstName;
    public String lastName;
    public String email;
    public String cellNo;
    ServiceConfig constants = new ServiceConfig();
    /**
     * The rows the list adapter shows. populateItems rebuilds them from cartItems, and onPause
     * empties them.
     */
    public ArrayList<MenuItemModel> displayItems = new ArrayList<>();
    OrderDetailAdapter itemAdapter;
    ArrayList<MenuItemModel> extraItems = new ArrayList<>();


    /**
     * notes are stored as the instructions, and orderType is "0" for delivery and "1" for
     * collection. address3 and address4 are stored under the city and zipcode keys, and
     * onViewCreated reads them back under those keys.
     */
    public static ConfirmOrderFragment newInstance(String notes, ArrayList<MenuItemModel> items, String orderType, String delTime, String colTime, String instrText,  String address1, String address2, String address3, String address4, String fName, String lName, String emReciept, String cellNoUser){
        ConfirmOrderFragment fragment = new ConfirmOrderFragment();
        String slug =  ServiceConfig.restaurantSlug;
        Bundle args = new Bundle();
        // The items are stored as a parcelable list and read back under the same key in
        // onViewCreated.
        args.putParcelableArrayList(KEY_ALL_ITEMS, items);
        args.putString(KEY_ORDER_TYPE, orderType);
        args.putString(KEY_INSTRUCTIONS, notes);
        args.putString(KEY_DELIVERY_TIME, delTime);
        args.putString(KEY_COLLECTION_TIME, colTime);
        args.putString(KEY_INSTR_TEXT, instrText);
        args.putString(ServiceConfig.address1Key, address1);
        args.putString(ServiceConfig.address2Key, address2);
        args.putString(ServiceConfig.cityKey, address3);
        args.putString(ServiceConfig.zipcodeKey, address4);
        args.putString(KEY_FIRST_NAME, fName);
        args.putString(KEY_LAST_NAME, lName);
        args.putString(KEY_EMAIL, emReciept);
        args.putString(KEY_CELL_NO, cellNoUser);

        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Used when payment is attempted with an empty cart. The order is cleared through the
     * OrderOnlineFragment singleton before the screen is swapped.
     */
    public void clearCartAndOpenMenu(){
        OrderOnlineFragment.getInstance().clearAll();
        replaceFragment(new HomeFragment());
    }

    /**
     * Replaces whatever fills content_frame and adds the change to the back stack, so Back returns
     * here. A null fragment is ignored. getActivity() must be non-null, so call this only while
     * attached.
     */
    public void replaceFragment(Fragment fragment) {
        if(fragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Rebuilds the display list and the prices from cartItems. The old adapter rows, displayItems
     * and extraItems are cleared first, so repeated calls from onViewCreated and each onResume do
     * not duplicate rows.
     */
    public void populateItems(){
        if (itemAdapter != null) {
            itemAdapter.clear();
            itemAdapter.notifyDataSetChanged();
        }
        if(!displayItems.isEmpty()) {
            displayItems.clear();
        }
        if(!extraItems.isEmpty()) {
            extraItems.clear();
        }

        DecimalFormat formatter = new DecimalFormat("#0.00");

        Log.d(logTag, "Length of Fetched Contents is: " + cartItems.size());
        double priceSum = 0;
        for (int j = 0; j < cartItems.size(); j++) {
            // Items are priced by extraStatus. A value of 0 uses price times minOrder, and 1 uses
            // price plus extras times quantity. Any other value is neither shown nor priced. For
            // example, price "4.50" with minOrder 2 adds 9.00. Every price string must parse as a
            // double.
            if(cartItems.get(j).extraStatus == 0){

                displayItems.add(cartItems.get(j));
                priceSum += Double.parseDouble(cartItems.get(j).price) * cartItems.get(j).minOrder;

            } else if(cartItems.get(j).extraStatus == 1){
                // Items with extras: base price plus the price of every extra, times quantity
                double totalExtraPriceItemSum = 0;
                for(int k = 0; k < cartItems.get(j).extraList.size(); k++){
                    totalExtraPriceItemSum += Double.parseDouble(cartItems.get(j).extraList.get(k).price);
                }
                Log.e(logTag, "Price calcualted from extras is: " + totalExtraPriceItemSum);
                // For example, base "8.00" with extras "1.00" and "0.50" at quantity 2 gives (8.00
                // + 1.50) * 2 = 19.00.
                priceSum += (Double.parseDouble(cartItems.get(j).price) + totalExtraPriceItemSum) * cartItems.get(j).quantity;
                displayItems.add(cartItems.get(j));
            }
        }

        if(!cartItems.isEmpty()){
            // Rounds to pennies before pricing: 19.999 becomes round(1999.9) = 2000, so 20.0.
            double potPriceSum = Math.round(priceSum * 100.0) / 100.0;
            updatePrices(potPriceSum);
        } else {
            updatePrices(0);
        }
        if(!extraItems.isEmpty()){
            for(int m = 0; m < extraItems.size(); m++){

                displayItems.add(extraItems.get(m));
            }
        }

        // A new adapter is built on every call over the same displayItems list. The fragment
        // passes itself and the "ConfirmOrder" tag to it.
        itemAdapter = new OrderDetailAdapter(getActivity(), displayItems, ConfirmOrderFragment.this, "ConfirmOrder");
        itemsList.setAdapter(itemAdapter);
    }

    /**
     * Fills the subtotal, discount and total views from one subtotal, and sets roundedDiscount,
     * discountText, discountLabel and finalPrice. orderType, the threshold strings and settings
     * must already be set, or this throws.
     */
    public void updatePrices(double presentPriceSum){
        Log.i("PriceTager", "Total Price is: " + presentPriceSum);
        // "#0.00" always prints two decimals, so 5 becomes "5.00" and 0.5 becomes "0.50". The UK's
        // decimal point whatever the device's locale, since these texts are parsed again.
        DecimalFormat formatter2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.UK));
        subtotalView.setText("£" + formatter2.format(presentPriceSum));
        if (orderType.equals("0")) {
            // The discount applies only above the delivery minimum. For example, subtotal 25.00
            // with minimum "20" and discount "10" gives 2.5, while a subtotal of exactly 20.00
            // gets none.
            if (presentPriceSum > Double.parseDouble(deliveryMinOrder)) {
                double fetchedDiscPrice = presentPriceSum * (Double.parseDouble(deliveryDiscount) / 100);
                discountAmount = fetchedDiscPrice;
                Log.i(logTag, "Discount Price:1 " + discountAmount);
                Log.i(logTag, "Discount Price:2 " + discountAmount);
                // Truncates to at most two decimals and drops trailing zeros, so 2.399 shows as
                // "-£2.39" and 2.50 as "-£2.5". The same text is parsed back into roundedDiscount,
                // and the UK symbols keep that parse working whatever the device locale.
                DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.UK));
                formatter.setRoundingMode(RoundingMode.DOWN);
                discountView.setText("-£" + formatter.format(fetchedDiscPrice));
                roundedDiscount = Double.parseDouble(formatter.format(fetchedDiscPrice));
                discountText = formatter.format(fetchedDiscPrice);
                discountLabel = "Delivery (" + deliveryDiscount + "% off on orders over £" + deliveryMinOrder + ")";
            } else {
                // At or below the minimum the discount is zeroed, and the view shows "0%" instead
                // of an amount.
                discountAmount = 0d;
                roundedDiscount = 0d;
                discountView.setText("0%");
                discountText = "0";
                discountLabel = "Delivery";
            }
        } else if (orderType.equals("1")) {
            if (presentPriceSum > Double.parseDouble(collectionMinOrder)) {
                double fetchedDiscPrice = (Double.parseDouble(collectionDiscount) / 100) * presentPriceSum;
                discountAmount = fetchedDiscPrice;
                BigDecimal bd2 = new BigDecimal(discountAmount).setScale(2, RoundingMode.HALF_UP);
                Double price = bd2.doubleValue();
                Log.i(logTag, "For 1, it is: " + price);

                Log.i(logTag, "Discount Price:3 " + discountAmount);
                DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.UK));
                formatter.setRoundingMode(RoundingMode.DOWN);
                discountView.setText("-£" + formatter.format(fetchedDiscPrice));
                roundedDiscount = Double.parseDouble(formatter.format(fetchedDiscPrice));
                discountText = formatter.format(fetchedDiscPrice);
                discountLabel = "Collection (" + collectionDiscount + "% off on orders over £" + collectionMinOrder + ")";
            } else {
                discountAmount = 0d;
                roundedDiscount = 0d;
                discountView.setText("0%");
                discountText = "0";
                discountLabel = "Collection";

            }
        }
        // For example, subtotal 25.00 with discount 2.5 and delivery_price "1.50" gives 25.00 -
        // 2.5 + 1.50 = 24.00, shown as "£24.00".
        double orgPrice = 0;
        // An empty "delivery_price" setting means no charge is added. Any non-empty value must
        // parse as a double, and it is added to a delivery ("0") only, the one that shows its row.
        if (orderType.equals("0") && !"".equals(settings.get("delivery_price"))){
            double deliveryPrice = Double.parseDouble(settings.get("delivery_price"));
            orgPrice = presentPriceSum - roundedDiscount + deliveryPrice;
        } else {
            orgPrice = presentPriceSum - roundedDiscount;
        }

        DecimalFormat formatter = new DecimalFormat("#.##");
        formatter.setRoundingMode(RoundingMode.DOWN);
        Log.d(logTag, "Actual Price is: " + formatter2.format(orgPrice));
        // An empty cart shows £0.00 and a zero finalPrice even for delivery, so no delivery charge
        // appears in the total without items.
        if (presentPriceSum != 0d) {
            totalPriceView.setText("£" + formatter2.format(orgPrice));
            finalPrice = orgPrice;
        } else {
            totalPriceView.setText("£0.00");
            finalPrice = 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds the layout's views. It also edits the activity's toolbar, not this layout, hiding
        // the logo and setting the header text.
        View rootView = inflater.inflate(R.layout.frag_conf_order_online, container, false);

        gotoPaymentLayout = (RelativeLayout) rootView.findViewById(R.id.gotoPaymentScr);
        deliveryChargeLayout = (RelativeLayout) rootView.findViewById(R.id.deliverychargeLayout);
        itemsList = (ListView) rootView.findViewById(R.id.allitems);
        specialInstructionsView = (TextView) rootView.findViewById(R.id.spInstr);
        requestView = (TextView) rootView.findViewById(R.id.requestDisp);
        TextView completeInfoView = (TextView) rootView.findViewById(R.id.completeInfoDisp);
        addRemoveItemsLayout = (RelativeLayout) rootView.findViewById(R.id.addRemoveItems);
        deliveryChargeView = (TextView) rootView.findViewById(R.id.deliveryChargeTxt);
        discountView = (TextView) rootView.findViewById(R.id.discountTxt);
        subtotalView = (TextView) rootView.findViewById(R.id.subtotalDisp);
        totalPriceView = (TextView) rootView.findViewById(R.id.totalPrice);
        // settings is fetched here because onViewCreated reads the discount thresholds from it
        // right after.
        settings = SessionManager.getInstance(getActivity());
        collectionDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.ifDetailCollecRelLay);
        deliveryAddressView = (TextView) rootView.findViewById(R.id.delAddressDisp);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerView = (TextView) toolbar.findViewById(R.id.tv_header);;
        appNameImage=(ImageView) toolbar.findViewById(R.id.app_name);
        appNameImage.setVisibility(View.GONE);
        headerView.setText("ORDER SUMMARY");

        return rootView;
    }

    @Override
    public void onPause() {
        Log.e(logTag, "Paused!");
        // Empties the display list on pause; onResume rebuilds it through populateItems when the
        // cart is non-empty.
        if(!displayItems.isEmpty()) {
            displayItems.clear();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e(logTag, "Resumed!");
        // The first resume after onViewCreated populates again, so the list is built twice on
        // first show. Both builds start from cleared lists.
        if(!cartItems.isEmpty()) {
            populateItems();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults of "0" keep parseDouble working when a setting is missing. With both values at
        // 0, any positive subtotal passes the minimum check but gets 0% off.
        deliveryDiscount = settings.getString(deliveryDiscountKey, "0");
        collectionDiscount = settings.getString(collectionDiscountKey, "0");
        deliveryMinOrder = settings.getString(deliveryMinOrderKey, "0");
        collectionMinOrder = settings.getString(collectionMinOrderKey, "0");
        // Listens for local broadcasts with the action "cart-Fragment" until onDestroyView. The
        // receiver only logs the "message" extra.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartReceiver, new IntentFilter("cart-Fragment"));

        if (getArguments() != null) {
            // cartItems is replaced by the bundle's list, not appended to.
            cartItems = getArguments().getParcelableArrayList(KEY_ALL_ITEMS);
            instructions = getArguments().getString(KEY_INSTRUCTIONS);
            orderType = getArguments().getString(KEY_ORDER_TYPE);

            Log.d(logTag, "Fetched fetchedOrderType Text is: " + orderType);
            deliveryTime = getArguments().getString(KEY_DELIVERY_TIME);
            Log.d(logTag, "Fetched fetchedDeliveryTime Text is: " + deliveryTime);
            collectionTime = getArguments().getString(KEY_COLLECTION_TIME);
            Log.d(logTag, "Fetched fetchedCollectionTime Text is: " + collectionTime);
            addressLine1 = getArguments().getString(ServiceConfig.address1Key);
            Log.d(logTag, "Fetched fetchedAddress1 Text is: " + addressLine1);
            addressLine2 = getArguments().getString(ServiceConfig.address2Key);
            Log.d(logTag, "Fetched fetchedAddress2 Text is: " + addressLine2);
            addressLine3 = getArguments().getString(ServiceConfig.cityKey);
            Log.d(logTag, "Fetched fetchedAddress3 Text is: " + addressLine3);
            addressLine4 = getArguments().getString(ServiceConfig.zipcodeKey);
            Log.d(logTag, "Fetched fetchedAddress4 Text is: " + addressLine4);


            // Delivery shows the charge row with the raw delivery_price setting and the first
            // three address lines; addressLine4 is not displayed. The percentage written to
            // discountView is overwritten by updatePrices once populateItems runs.
            if(orderType.equals("0")){
                requestView.setText("Delivery request");
                deliveryChargeLayout.setVisibility(View.VISIBLE);
                deliveryChargeView.setText("£" + settings.get("delivery_price"));
                discountView.setText(deliveryDiscount + "%");
                collectionDetailsLayout.setVisibility(View.VISIBLE);
                deliveryAddressView.setText(addressLine1 + "\n" + addressLine2 + "\n" + addressLine3);
            } else if (orderType.equals("1")) {
                requestView.setText("Collection");
                discountView.setText(collectionDiscount + "%");
                collectionDetailsLayout.setVisibility(View.GONE);
                deliveryChargeLayout.setVisibility(View.GONE);
            }
            firstName = getArguments().getString(KEY_FIRST_NAME);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + firstName);
            lastName = getArguments().getString(KEY_LAST_NAME);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + lastName);
            email = getArguments().getString(KEY_EMAIL);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + email);
            cellNo = getArguments().getString(KEY_CELL_NO);
            Log.d(logTag, "Fetched fetchedAddress Text is: " + cellNo);

            // instructions must not be null here; an empty string shows "None".
            if(instructions.equals("")){
                specialInstructionsView.setText("None");
            } else {
                specialInstructionsView.setText(instructions);
            }

            Log.d(logTag, "Fetched Instruction Text is: " + instructions);
            if (!cartItems.isEmpty()) {
                populateItems();
            }
        }

        addRemoveItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the cart editor on the same list with the FALSE flag. It goes on the back
                // stack, so Back returns to this summary.
                nextFragment = CartFragment.newInstance(cartItems, Boolean.FALSE);
                if(nextFragment != null) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, nextFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        gotoPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cartItems.isEmpty()) {
                    DecimalFormat formatter = new DecimalFormat("#0.00");
                    // Rounds finalPrice half up to two decimals. BigDecimal(double) uses the exact
                    // binary value, so a total that prints as x.xx5 may round down.
                    Double truncatedDouble = new BigDecimal(finalPrice).setScale(2, RoundingMode.HALF_UP).doubleValue();

                    Log.d(logTag, "Fetched value form TotalPrice TextView is: " + finalPrice);
                    Log.d(logTag, "Cutted value is: " + formatter.format(finalPrice));
                    Log.d(logTag, "truncatedDouble value is: " + truncatedDouble);
                    Log.d(logTag, "Discount if Exist: " + discountText);

                    // The subtotal and delivery charge are passed on as the displayed texts with
                    // their £ sign, for example "£25.00" and "£1.50", not as numbers.
                    String fetchedSubTotalPrice = subtotalView.getText().toString();
                    String fetchedDelPrice = deliveryChargeView.getText().toString();
                    Log.d(logTag, "Coming from previous :## " + fetchedSubTotalPrice);
                    nextFragment = PaymentFragment.newInstance(cartItems, orderType, deliveryTime, collectionTime, instructions, addressLine1, addressLine2, addressLine3, addressLine4, firstName, lastName, email, cellNo, truncatedDouble, discountText, discountLabel, fetchedSubTotalPrice, fetchedDelPrice);
                    if(nextFragment != null) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, nextFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else {
                    // With an empty cart the button hides itself, then the cart is cleared and the
                    // home screen is shown.
                    Toast.makeText(ConfirmOrderFragment.this.getActivity(), "You don't have items in Cart!", Toast.LENGTH_SHORT).show();
                    gotoPaymentLayout.setVisibility(View.GONE);
                    clearCartAndOpenMenu();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so each view has one registration and the
        // receiver does not outlive the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cartReceiver);
        super.onDestroyView();
    }

    /**
     * Created along with the fragment, so the same instance is both registered and unregistered.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
        }
    };

}
