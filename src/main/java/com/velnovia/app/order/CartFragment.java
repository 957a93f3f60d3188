/*
 * Shows and edits the shopping basket, prices it in pounds, checks a coupon with a server, and
 * then either opens the delivery step or returns to the menu. The basket arrives through fragment
 * arguments, which onViewCreated copies into cartItems. The removal methods change cartItems,
 * refreshList rebuilds the list view from it, and updateTotals recomputes the subtotal and total
 * labels along with the subtotal and totalPrice fields. The coupon flow runs from a tap, through a
 * POST request, to a confirm dialog that rewrites only the discount and total labels. The basket
 * buttons hand cartItems on to SessionStore, the menu screen or DeliveryOrderFragment.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.adapter.CartAdapter;
import com.velnovia.app.account.CategoryFragment;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.SessionManager;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CartFragment extends Fragment {


    /**
     * The basket as this screen sees it. The constructor's empty list is replaced by the argument
     * list in onViewCreated. Totals, removals, the singleton save and the delivery hand-off all
     * read this list.
     */
    ListView cartListView;
    ArrayList<MenuItemModel> cartItems;

    /**
     * Bundle keys that newInstance writes and onViewCreated reads back; the two must match.
     */
    public static String itemsKey = "allItems";
    public static String moveNextKey = "movenext";

    SessionManager prefs;
    /**
     * Read from the arguments in onViewCreated. When true, the save button can go on to delivery;
     * when false, it only pops the back stack.
     */
    public Boolean moveNext;

    TextView headerView,subtotalView,discountView,totalPriceView,checkPromoView;
    ImageView backButton;
    EditText promoCodeInput;

    /**
     * An empty string means no coupon is in use. The promo button refuses a second check while
     * this is non-empty, and cancelling the coupon dialog resets it.
     */
    public String appliedCoupon = "";

    RelativeLayout updateBasketButton;
    RelativeLayout saveButton;

    /**
     * The list handed to CartAdapter. refreshList appends cartItems and pendingItems to it.
     */
    public ArrayList<MenuItemModel> displayItems = new ArrayList<>();

    /**
     * Last total from updateTotals. It goes to DeliveryOrderFragment and is not reduced by a
     * coupon.
     */
    public double totalPrice;

    /**
     * Separate store that only addItem and hasMainItem use. It is matched by id, ignoring case.
     */
    ArrayList<MenuItemModel> mainItems = new ArrayList<>();

    Fragment nextFragment = null;

    public String logTag = "CT-7Cart";

    Toolbar toolbar;

    CartAdapter cartAdapter;

    /**
     * Kept by updateTotals so that the coupon dialog can compute its discount from the latest
     * subtotal.
     */
    double subtotal = 0.00;

    /**
     * Both lists start empty, so the removal and refresh methods can run before onViewCreated
     * supplies the real basket.
     */
    public CartFragment() {
        // Required empty public constructor
        cartItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

    }

    /**
     * Extra rows shown after the basket rows. Each removal and onStop clear them.
     */
    ArrayList<MenuItemModel> pendingItems;
    /**
     * Endpoint for the coupon POST, built from the shared base URL.
     */
    private static final String couponUrl = ServiceConfig.baseUrl + "verify_coupon";

    /**
     * Build the fragment this way so that onViewCreated finds both argument keys. A fragment
     * created without arguments would fail in getArguments().isEmpty().
     */
    public static CartFragment newInstance(ArrayList<MenuItemModel> itemArray, Boolean check) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(itemsKey, itemArray);
        args.putBoolean(moveNextKey, check);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a local broadcast with action "cart-Fragment" and the item name under "message", so
     * any receiver registered in this process learns that the basket changed.
     */
    private void broadcastMessage(String name){
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("cart-Fragment");
        // You can also include some extra data.
        intent.putExtra("message", name);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Works on mainItems, not cartItems. The updateTotals call at the end still prices whatever
     * cartItems holds.
     */
    public void addItem(MenuItemModel addMyItem) {

        Log.i("getsetItem",addMyItem.name);


        // Ids match case-insensitively. A repeat raises the stored item's minOrder by one instead
        // of adding a second entry. A new item is stored as the same object (the basket's own
        // entry), so it is raised too and later increments change the caller's instance.
        if(hasMainItem(addMyItem)){
            for(int i = 0;i<mainItems.size();i++){
                if(mainItems.get(i).id.equalsIgnoreCase(addMyItem.id)){
                    Log.i("getsetItem","setmainitem-"+mainItems.get(i).id);

                    mainItems.get(i).minOrder = mainItems.get(i).minOrder + 1;
                    Log.i("getsetItem","setvalue-"+mainItems.get(i).minOrder);

                }
            }
        }else{
            Log.i("getsetItem","setmainitem-"+addMyItem.id);
            Log.i("getsetItem","men_accurence-"+addMyItem.minOrder);


            mainItems.add(addMyItem);
            addMyItem.minOrder = addMyItem.minOrder + 1;

        }
        updateTotals();
    }

    /**
     * Shows a blocking progress dialog and posts the code as coupon_code. On a "200" reply it
     * passes the reply's discount percentage and code to showCouponDialog. Any other reply is only
     * logged, and a network error shows a retry toast.
     */
    public void applyCoupon(String codeToCheck) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Check your Coupon");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                couponUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(final String response) {
                        Log.i("JSON Response", response);
                        try {
                            progressDialog.cancel();
                            JSONObject json = new JSONObject(response);
                            Log.i(logTag,"Coupon Data:"+json);

                            // The reply code is compared as a string, so a reply of "200" passes
                            // and a numeric 200 read as text does too. A missing key throws
                            // JSONException, which the catch below swallows.
                            String code = json.getString("code");

                            if(code.equals("200")){
                                Log.i("ResponseHandling","This code is Usable!");

                                JSONObject getsubJson = json.getJSONObject("data");

                                if(getsubJson!=null){

                                    String couponCode =      getsubJson.getString("coupen_code");

                                    String used =   getsubJson.getString("is_used");
                                    String validity =      getsubJson.getString("valid_for");
                                    String deleted =   getsubJson.getString("is_deleted");
                                    String discount = getsubJson.getString("discount_percentage");

                                    Log.i("Json Code",couponCode.toLowerCase());
                                    Log.i("User Code ",code.toLowerCase());

                                    // The percentage goes on as raw text, and showCouponDialog
                                    // parses it. The usage, validity and deletion flags read just
                                    // above have no effect on the outcome.
                                    showCouponDialog(discount,couponCode);

                                }


                            }else{
                                Log.i("ResponseHandling","This code is NOT Usable!");

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed first, so a failed request never leaves the screen
                        // blocked.
                        progressDialog.cancel();
                        Toast.makeText(getContext(), "Sorry! Please try again", Toast.LENGTH_SHORT).show();
                        if (error instanceof com.android.volley.NoConnectionError) {
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", codeToCheck);

                return params;
            }


        };


        // A 60-second timeout with zero retries, so each tap sends exactly one POST.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));

        // Each check builds a new request queue instead of reusing one.
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(stringRequest);

    }

    /**
     * Linear scan with a case-insensitive id match that stops at the first hit. It returns false
     * on an empty mainItems.
     */
    public boolean hasMainItem(MenuItemModel myitem){

        boolean hasItem = false;

        for(int j = 0;j<mainItems.size();j++){
            if(mainItems.get(j).id.equalsIgnoreCase(myitem.id)){
                Log.i("getsetItem","gotmainitem-"+mainItems.get(j).id);

                hasItem = true;
                break;
            }
        }

        return  hasItem;
    }

    /**
     * Counts the entries equal to item by equals(). Without an equals override on MenuItemModel
     * this counts identical references. refreshList uses it for logging.
     */
    public int countItem(ArrayList<MenuItemModel> passedList,MenuItemModel item) {
        int count = 0;
        for (MenuItemModel obj : passedList) {
            if (obj.equals(item)) {
                count = count + 1;
            }
        }
        return count;
    }


    /**
     * Asks the user to confirm the coupon. On "Use" it stores the code and shows the discount
     * worked out from the current subtotal. Parsing the percentage throws on non-numeric text.
     */
    public void showCouponDialog(String discount,String code){

        DecimalFormat df = new DecimalFormat("#0.00");

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        Double couponValue = Double.parseDouble(discount);
        Log.i("Coupon Discont:", " "+couponValue);

        builder.setTitle("Valid Coupan");
        builder.setMessage("Your Coupon is valid. Do you want to use coupon to get discount on the order?");
        builder.setCancelable(false);
        builder.setPositiveButton("Use", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                appliedCoupon = code;

                // With a subtotal of 20.00 and a percentage of 10, the discount is 2.00 and the
                // final cost is 18.00; both are formatted to two decimals.
                Double discountAmount = subtotal * couponValue / 100;

                Double finalCost = subtotal  - discountAmount;

                // Only the labels change. subtotal and totalPrice keep their values, and the next
                // updateTotals writes a zero discount back over these labels.
                discountView.setText("-£"+df.format(discountAmount));
                totalPriceView.setText("£"+df.format(finalCost));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining clears the code so that the promo button will accept another check.
                appliedCoupon = "";

                dialog.cancel();
            }
        });
        builder.show();


    }


    /**
     * Finds the first entry whose id and note match, then lowers its quantity by one or removes
     * it. If nothing matches, the list is left as it is.
     */
    public void decrementItemById(MenuItemModel itemToProcess,String posAt){

        for(int j = 0; j< cartItems.size(); j++){
            if (cartItems.get(j).id.equals(itemToProcess.id)) {
                // An entry matches only when both its id and its note (the time stamp
                // OrderOnlineFragment gives an item with extras) equal the given values. This id
                // test is case-sensitive, unlike addItem.
                if (java.util.Objects.equals(cartItems.get(j).note, posAt)) {

                    Log.i(logTag, "Element Found!");
                    // The test reads the quantity of the passed item, not of the stored entry, so
                    // the two must agree for the count to be right.
                    if (itemToProcess.quantity > 1) {
                        cartItems.get(j).quantity--;
                        break;
                    } else {
                        cartItems.remove(j);
                        Log.i(logTag, "Element Removed!");
                        break;
                    }


                }

            } else {
                Log.e(logTag, "This is not the ID");
            }

        }
    }


    /**
     * Like decrementItemById, but it matches on id alone and counts with minOrder. A passed
     * minOrder above 1 lowers the stored entry by one; otherwise the item is removed.
     */
    public void decrementOrRemove(MenuItemModel item){

        for(int j = 0; j< cartItems.size(); j++) {
            if (cartItems.get(j).id.equals(item.id)) {
                if (item.minOrder > 1) {

                    cartItems.get(j).minOrder = cartItems.get(j).minOrder -1;
                    break;

                } else {
                    // remove(Object) drops the first entry equal to the passed object, which need
                    // not be entry j. If nothing is equal, nothing is removed.
                    cartItems.remove(item);
                    break;

                }
            }else{

                Log.e(logTag,"Nothing found!");
            }


        }

    }


    /**
     * Entry point for rows with extras, which are keyed by note. After the removal it clears the
     * pending rows, rebuilds the list, broadcasts the item name and recomputes the totals.
     */
    public void removeItemAt(MenuItemModel item,String posAt) {

        Log.e("ExtraRemoveFunc","Position to remove is: "+posAt);
        Log.d("ExtraRemoveFunc","Deleting this Item: "+item.id);

        decrementItemById(item,posAt);

        if (!pendingItems.isEmpty()) {
            pendingItems.clear();
        }
        refreshList();
        broadcastMessage(item.name);
        // refreshList has already run updateTotals, so the totals are computed twice with the same
        // result.
        updateTotals();
    }

    /**
     * Entry point for plain rows. It runs the same refresh, broadcast and total steps as
     * removeItemAt, but removes by id and minOrder.
     */
    public void handleItemClick(MenuItemModel item){

        Log.e(logTag,"Item clicked: "+item.name);
        Log.i(logTag,"That Item's ID is: "+item.id);

        decrementOrRemove(item);

        if (!pendingItems.isEmpty()) {
            pendingItems.clear();
        }
        refreshList();
        broadcastMessage(item.name);
        updateTotals();

    }



    /**
     * Copies the basket reference into SessionStore for other screens.
     */
    public void saveToSingleton() {

        Log.d("SingleTon", "I'm making you Global");

        Log.i("SingleTon", "->Size of SingletonList is: " + SessionStore.getInstance().getCartItems().size());

        // An empty basket is never written, so the store keeps whatever list it held before.
        if (cartItems.size() == 0) {
            Log.d("SingleTon", "Size is Zero.");
        } else {
            SessionStore.getInstance().setCartItems(cartItems);
            Log.d("SingleTon", "Size." + cartItems.size());
        }


        Log.i("SingleTon", "->Size of SingletonList After is: " + SessionStore.getInstance().getCartItems().size());


    }


    /**
     * Inflates the basket layout, binds its views and wires the update-basket and promo-check
     * buttons. The save button is wired later, in onViewCreated, once moveNext is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_cart, container, false);

        prefs = SessionManager.getInstance(getActivity()); // Create 'global' session object

        saveButton = (RelativeLayout) mView.findViewById(R.id.saveBtn);
        updateBasketButton = (RelativeLayout) mView.findViewById(R.id.rl_update_basket);

        subtotalView = (TextView) mView.findViewById(R.id.tv_subtotal);
        discountView= (TextView) mView.findViewById(R.id.tv_discount);
        totalPriceView = (TextView) mView.findViewById(R.id.totalPrice);

        promoCodeInput = (EditText) mView.findViewById(R.id.et_promo_code);
        checkPromoView = (TextView) mView.findViewById(R.id.tv_check_promoCode);

        cartListView = (ListView) mView.findViewById(R.id.cartItemsList);

        // The toolbar belongs to the hosting activity, so its header and back icon are shared with
        // the other screens that use it.
        toolbar =
                (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerView = (TextView) toolbar.findViewById(R.id.tv_header);
        backButton = (ImageView) toolbar.findViewById(R.id.iv_back);
        // The back icon is hidden here, so its pop listener below fires only if another screen
        // shows the icon while this listener is still attached.
        backButton.setVisibility(View.GONE);



        headerView.setText("MY BASKET");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // Saves the basket to the singleton, then opens CategoryFragment with the stored
        // closed-restaurant message and open flag from SessionManager, under the tag
        // "mainMenuScreen" and on the back stack.
        updateBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // store the cart items in the singleton
                saveToSingleton();

                String message = prefs.getString("restCloseString");

                Boolean restOnlineStatus = prefs.getBoolean("restClosedOpen");

                nextFragment = new CategoryFragment();

                SessionStore.getInstance().setMessage(message);

                Bundle bundle = new Bundle();
                bundle.putBoolean("RestOpenorNot",restOnlineStatus);
                bundle.putString("RestString",message);
                bundle.putString("comeFrom","nav_order");

                nextFragment.setArguments(bundle);


                if (nextFragment != null) {

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, nextFragment, "mainMenuScreen");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        // Checks the code typed into the promo field, refusing when a coupon is already in use or
        // when the field is empty.
        checkPromoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String code = promoCodeInput.getText().toString();

                if(!appliedCoupon.isEmpty()){

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

                    builder.setTitle("Info");
                    builder.setMessage("Coupon already used!");
                    builder.setCancelable(true);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }else{
                    if(code.isEmpty()){
                        Toast.makeText(getContext(), "Please insert Coupon Code and try again!", Toast.LENGTH_SHORT).show();

                    }else{
                        applyCoupon(code);
                    }
                }
            }
        });

        return mView;
    }


    /**
     * When the basket is empty on detach, the total label goes back to its string resource and a
     * toast tells the user.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(cartItems.isEmpty()){
            totalPriceView.setText(R.string.totalprice);

            Toast.makeText(getActivity(), "Your cart is Empty now..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the list before calling super whenever the basket has items, so that returning to
     * this screen shows current rows.
     */
    @Override
    public void onResume() {

        if (!cartItems.isEmpty()) {
            Log.i(logTag, "Size of Array is: " + cartItems.size());
            refreshList();
        }

        super.onResume();

    }

    /**
     * Drops the pending rows and empties the adapter when the screen stops; onResume or
     * onViewCreated rebuild them.
     */
    @Override
    public void onStop() {
        if(pendingItems != null)
            pendingItems.clear();

        if(cartAdapter != null)
            cartAdapter.clear();

        super.onStop();
    }

    /**
     * Loads the basket and the moveNext flag from the arguments, shows them, and wires the save
     * button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!getArguments().isEmpty()) {

            // Replaces the constructor's empty list with the argument list, so the removal methods
            // work on that list.
            cartItems = getArguments().getParcelableArrayList(itemsKey);
            moveNext = getArguments().getBoolean(moveNextKey);

            if (!cartItems.isEmpty()) {
                Log.i(logTag, "Size of Array is: " + cartItems.size());
                refreshList();
            }

        } else {
            Log.e(logTag, "Params are Null!");
        }


        /* ------- Button Saves and Updates List ------

        saveButton  -           move to Delivery Page when allowed and the cart has items, else go back
        updateButton -          save to singleton and go to the main menu

        */

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String message = prefs.getString("restCloseString");

                SessionStore.getInstance().setMessage(message);

                // Delivery opens only when moveNext is true and the basket has items; every other
                // case pops back.
                if(moveNext){
                    if(!cartItems.isEmpty()){
                        // Passes the basket, the unreduced totalPrice and the restaurant status
                        // from SessionStore.
                        DeliveryOrderFragment deliveryFrag = DeliveryOrderFragment.newInstance(cartItems,totalPrice,SessionStore.getInstance().getRestaurantStatus());
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, deliveryFrag);

                        ft.addToBackStack(null);
                        ft.commit();
                    }else{
                        getFragmentManager().popBackStack();
                    }
                }else{
                    getFragmentManager().popBackStack();
                }

            }
        });

    }

    //pop the top entry; OrderOnline's back pops once more, so the back stack is popped twice
    public void popBackTwice() {
        FragmentManager fm = getFragmentManager();
        // Needs at least one back-stack entry, because an empty stack makes getBackStackEntryAt
        // throw.
        fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Recomputes the subtotal from cartItems, writes the subtotal, discount and total labels, and
     * stores totalPrice and subtotal. Items whose extraStatus is neither 0 nor 1 add nothing.
     */
    public void updateTotals(){

        DecimalFormat df = new DecimalFormat("#0.00");


        if(!cartItems.isEmpty()){

            Log.i(logTag,"Size of getandSetItems: "+cartItems.size());

            double totalOfAllItems = 0.00;
            double latestTotal = 0.00;
            double discountGiven = 0.00;

            for(int i=0; i < cartItems.size(); i++){

                if(cartItems.get(i).extraStatus == 0){

                    // Plain items use minOrder as their count. A price of "3.50" with minOrder 2
                    // adds 7.00.
                    totalOfAllItems = totalOfAllItems + (Double.parseDouble(cartItems.get(i).price) * cartItems.get(i).minOrder);

                }else if(cartItems.get(i).extraStatus == 1){

                    double extraTotal = 0.00;

                    for(int j=0; j < cartItems.get(i).extraList.size(); j++){

                        // Each extra's price is text. A base of "5.00" with extras "1.50" and
                        // "0.50" at quantity 2 gives (5.00 + 2.00) * 2 = 14.00. A non-numeric
                        // price throws NumberFormatException out of this method.
                        extraTotal = extraTotal + Double.parseDouble(cartItems.get(i).extraList.get(j).price);

                    }

                    Log.e(logTag,"Price calcualted from extras is: "+extraTotal);

                    // Items with extras use quantity, not minOrder, so the two removal paths must
                    // keep their own counter.
                    totalOfAllItems = totalOfAllItems + ((Double.parseDouble(cartItems.get(i).price) + extraTotal) * cartItems.get(i).quantity);
                }

            }
            latestTotal = totalOfAllItems;

            subtotal = totalOfAllItems;

            subtotalView.setText("£"+df.format(totalOfAllItems));
            discountView.setText("-£"+df.format(discountGiven));
            // discountGiven stays at zero here, so the total equals the subtotal, and these labels
            // replace any coupon figures shown earlier.
            totalPriceView.setText("£"+df.format(latestTotal-discountGiven));


            totalPrice = totalOfAllItems;
        }
        else{
            Log.d(logTag,"List is Empty.. Try again!");
            // On an empty basket only the total label and totalPrice are reset; subtotal and the
            // other labels keep their previous values.
            totalPriceView.setText("£0.00");
            totalPrice = 0;
        }

    }

    /**
     * Empties the current adapter, appends the basket rows and then the pending rows to
     * displayItems, recomputes the totals, and attaches a new adapter over displayItems.
     */
    public void refreshList() {

        if (cartAdapter != null) {
            cartAdapter.clear();
            cartAdapter.notifyDataSetChanged();
        }

        // Only items with extraStatus 0 or 1 get a row. Both kinds are added one entry per row,
        // without grouping.
        for (int i = 0; i < cartItems.size(); i++) {
            Log.d(logTag,"ID is: "+cartItems.get(i).id + "Length of Fetched Contents is: " + countItem(cartItems,cartItems.get(i)));
            if (cartItems.get(i).extraStatus == 0) {

                displayItems.add(cartItems.get(i));

            } else if (cartItems.get(i).extraStatus == 1) {
                Log.d(logTag,"This item has extras, so NO clustering");
                displayItems.add(cartItems.get(i));
            }
        }

        if (!pendingItems.isEmpty()) {
            for(int k = 0;k<pendingItems.size();k++){
                displayItems.add(pendingItems.get(k));
            }

        }

        // Totals are refreshed before the new adapter is attached, so the labels and rows are
        // updated on the same call.
        updateTotals();

        cartAdapter = new CartAdapter(getActivity(), this,this,displayItems);
        cartListView.setAdapter(cartAdapter);

    }

}
