/*
 * Shows one past order, with its items and its total fetched from the server, and lets the user
 * load that order into a new cart. onCreateView reads the order id and date from the arguments,
 * binds the views through initViews, then calls loadOrderDetails, which posts the id and fills the
 * list and the total. The re-order button checks the restaurant status, then asks for confirmation
 * through showReorderDialog. Its OK button calls reorder, which fetches the same order again,
 * builds its own item list, empties the session cart and opens CartFragment on the back stack.
 * Both requests share the progressDialog field and block touches on the activity window until a
 * reply or error arrives.
 */
package com.velnovia.app.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.OrderSummaryAdapter;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment {
    View rootView;
    Toolbar toolbar;
    ImageView appLogo;
    ListView itemsListView;
    TextView headerTitle;
    TextView reorderButton;
    TextView totalPriceText;
    /**
     * Shared by both requests; starting a second request replaces the reference, so the handlers
     * of the first then dismiss the newer dialog.
     */
    ProgressDialog progressDialog;
    String orderId;
    String orderDate;
    /**
     * Assigned only in the success handler of reorder, just before it is shown.
     */
    Fragment cartFragment=null;
    /**
     * Always two decimals and at least one integer digit, so 23.5 becomes "23.50" and 0.5 becomes
     * "0.50".
     */
    final DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * Read once in onCreateView from SessionStore; the value "Closed", in any letter case, stops
     * the re-order flow before the dialog.
     */
    public String restaurantStatus;

    /**
     * Filled only by loadOrderDetails for the on-screen list; reorder builds a separate local list
     * of the same name and never reads this one.
     */
    public ArrayList<MenuItemModel> cartItems= new ArrayList<>();

    AppUtils appUtils;

    public OrderDetailsFragment() {
    }



    /**
     * Header and logo belong to the activity's toolbar, so these changes show outside this
     * fragment's layout; the other three views come from rootView, which must already be inflated.
     */
    private void initViews() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        headerTitle = toolbar.findViewById(R.id.tv_header);
        appLogo = toolbar.findViewById(R.id.app_name);
        appLogo.setVisibility(View.GONE);
        // Three spaces separate id and date; a missing argument prints as "null" through string
        // concatenation.
        headerTitle.setText("Order No. "+orderId+"   "+orderDate);
        itemsListView=(ListView)rootView.findViewById(R.id.allitems);

        totalPriceText = rootView.findViewById(R.id.tv_totalPrice);
        reorderButton=(TextView) rootView.findViewById(R.id.tv_re_order);

    }

    /**
     * Shows a non-cancelable progress dialog, makes the window ignore touches, then queues a POST;
     * the listeners below undo both when the request finishes.
     */
    private void loadOrderDetails(final String orderID) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // FLAG_NOT_TOUCHABLE stays set until a handler below clears it, so the user cannot
                // tap anything while the request runs.
                getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // POST request
                Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                        ServiceConfig.baseUrl + ServiceConfig.orderDetailAction, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DemoKitchen", response.toString());
                        try {
                            // Dismissed before the isAdded check so the dialog closes even when
                            // the fragment has been detached.
                            progressDialog.dismiss();
                            // The screen may be gone (the phone turned) before the answer came.
                            if (!isAdded()) return;
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            JSONObject jsonObject = new JSONObject(response);
                            // Status 1 means the order data is present; any other status shows the
                            // server's message and leaves the list as it was.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject order_data = jsonObject.getJSONObject("order_data");
                                JSONArray orderArray = order_data.getJSONArray("order");
                                // Each entry overwrites the same TextView, so when there are
                                // several the last total_price is the one shown; a total_price of
                                // "23.5" shows as the pound sign followed by "23.50".
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderObject = orderArray.getJSONObject(i);
                                    // A non-numeric total throws NumberFormatException, which goes
                                    // to the catch below, and the list is then not built.
                                    double orderTotalPrice = Double.parseDouble(orderObject.getString("total_price"));
                                    totalPriceText.setText("\u00A3" + priceFormat.format(orderTotalPrice));
                                }
                                JSONArray orderExtraArray = order_data.getJSONArray("order_extras");
                                // Emptied first: the view (and this request) is made again on
                                // each return to this screen.
                                cartItems.clear();
                                for(int i=0;i<orderExtraArray.length();i++) {
                                    JSONObject orderExtraObject = orderExtraArray.getJSONObject(i);
                                    String dishID= orderExtraObject.getString("dishid");
                                    String dishPrice = orderExtraObject.getString("price");
                                    String dishName= orderExtraObject.getString("dish");
                                    String dishSubExtra= orderExtraObject.getString("sub_extra");
                                    String quantity= orderExtraObject.getString("quantity");
                                    MenuItemModel item;
                                    // A non-empty sub_extra builds an item with TRUE and 1; an
                                    // empty one builds an item with FALSE and 0; both carry the
                                    // parsed quantity.
                                    if(!dishSubExtra.equalsIgnoreCase("")){
                                        item= new MenuItemModel( dishID, dishName,  dishPrice, Boolean.TRUE,
                                                dishSubExtra, 1,Integer.parseInt(quantity));
                                    }else{
                                        // Integer.parseInt throws on a quantity such as "2.0",
                                        // sending the whole response to the catch, so the adapter
                                        // is not set.
                                        item = new MenuItemModel(dishID, dishName, dishPrice, Boolean.FALSE,
                                                dishSubExtra, 0,Integer.parseInt(quantity));
                                    }
                                    cartItems.add(item);
                                }
                                // A new adapter is created over the refilled list on every
                                // successful load.
                                OrderSummaryAdapter adapter = new OrderSummaryAdapter(getActivity(), cartItems);
                                itemsListView.setAdapter(adapter);

                            } else {
                                AppUtils.showMessage(jsonObject.getString("message"), getActivity());
                            }
                        } catch (Exception e) {
                            // Closes the dialog and restores touches without showing the user any
                            // message.
                            progressDialog.dismiss();
                            Log.i("DemoKitchen", "error----" + e.getMessage());
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i("DemoKitchen", "error----" + error.getMessage());
                        progressDialog.dismiss();
                        // Return after dismissing but before getActivity and getResources, which
                        // need the fragment to still be attached.
                        if (!isAdded()) return;
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                        if (error.networkResponse == null) {

                            if (error.getClass().equals(TimeoutError.class)) {
                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> param = new HashMap<String, String>();
                        param.put("OrderID", orderID);

                        return param;
                    }
                };

                // Volley's DefaultRetryPolicy with a 50000 ms timeout, 0 retries and backoff
                // multiplier 1, so each request is tried once and waits up to 50 seconds.
                stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                        50000, 0, 1f));
                // Volley delivers the listener callbacks on the main thread, which lets them touch
                // views directly.
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception e) {
                // Reached if building or queuing the request throws; touches are restored here
                // because no listener will run.
                e.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();

            }
        } else {
            // When offline, only a message is shown and no request is made, so the list stays
            // empty and the total is not filled.
            AppUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    /**
     * Posts the same OrderID to the same action as loadOrderDetails, but reads the price from
     * menu_price and builds items for the cart instead of the on-screen list.
     */
    private void reorder(final String orderID) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // POST request
                Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                        ServiceConfig.baseUrl + ServiceConfig.orderDetailAction, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DemoKitchen", response.toString());
                        try {
                            progressDialog.dismiss();
                            if (!isAdded()) return;
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject order_data = jsonObject.getJSONObject("order_data");
                                JSONArray orderArray = order_data.getJSONArray("order");
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderObject = orderArray.getJSONObject(i);
                                }
                                JSONArray orderExtraArray = order_data.getJSONArray("order_extras");
                                // This local list shadows the field, so the list on this screen is
                                // not changed by a reorder.
                                ArrayList<MenuItemModel> cartItems= new ArrayList<>();
                                for(int i=0;i<orderExtraArray.length();i++) {
                                    JSONObject orderExtraObject = orderExtraArray.getJSONObject(i);
                                    String dishID= orderExtraObject.getString("dishid");
                                    String dishPrice = orderExtraObject.getString("menu_price");
                                    String dishName= orderExtraObject.getString("dish");
                                    String dishSubExtra= orderExtraObject.getString("sub_extra");
                                    String quantity= orderExtraObject.getString("quantity");
                                    MenuItemModel item;
                                    // When combined_extra is present, each element is parsed
                                    // through ExtraItemModel.parseWithSubItems into a list the
                                    // item carries; if the key holds something other than an
                                    // array, optJSONArray gives null, the length call throws, and
                                    // the catch below runs.
                                    if( orderExtraObject.has("combined_extra")){
                                        JSONArray jsonArray = orderExtraObject.optJSONArray("combined_extra");
                                        ArrayList<ExtraItemModel> combineExtra= new ArrayList<>();
                                        for(int j=0;j< jsonArray.length();j++ ){
                                            JSONObject innerObj = jsonArray.getJSONObject(j);
                                            ExtraItemModel extra = new ExtraItemModel();
                                            extra.parseWithSubItems(innerObj);
                                            combineExtra.add(extra);

                                        }
                                        item= new MenuItemModel( dishID, dishName,  dishPrice, Boolean.TRUE,
                                                combineExtra, 1,Integer.parseInt(quantity));
                                        // minOrder is set to the ordered quantity, so quantity "3"
                                        // gives minOrder 3 on both branches.
                                        item.minOrder= (Integer.parseInt(quantity));
                                        cartItems.add(item);
                                        Log.e("@@@@","####"+cartItems.size());
                                    }else{
                                        item = new MenuItemModel(dishID, dishName, dishPrice, Boolean.FALSE,
                                                dishSubExtra, 0,Integer.parseInt(quantity));
                                        item.minOrder= (Integer.parseInt(quantity));
                                        cartItems.add(item);

                                    }

                                }
                                // Added to the back stack so Back returns to this order's details.
                                // Only now is a cart the user agreed to drop emptied.
                                SessionStore.getInstance().clearCartItems();
                                // The list is passed together with TRUE; replace puts the cart in
                                // content_frame in place of this fragment.
                                cartFragment = CartFragment.newInstance(cartItems,Boolean.TRUE);
                                if (cartFragment != null) {
                                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.content_frame, cartFragment);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }

                            } else {
                                AppUtils.showMessage(jsonObject.getString("message"), getActivity());
                            }
                        } catch (Exception e) {
                            // Unlike the catch in loadOrderDetails, this one also shows the server
                            // error message, and the session cart is left as it was.
                            progressDialog.dismiss();
                            Log.i("DemoKitchen", "error----" + e.getMessage());
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            e.printStackTrace();
                            AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i("DemoKitchen", "error----" + error.getMessage());
                        progressDialog.dismiss();
                        if (!isAdded()) return;
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                        if (error.networkResponse == null) {

                            if (error.getClass().equals(TimeoutError.class)) {
                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> param = new HashMap<String, String>();
                        param.put("OrderID", orderID);

                        return param;
                    }
                };

                // Same single-attempt policy with a 50 second timeout as in loadOrderDetails.
                stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                        50000, 0, 1f));
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();

            }
        } else {
            AppUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }
    /**
     * flag 1 (a cart with items, which reorder empties once the order has loaded) and flag 0 (an
     * empty cart) both reorder. Any other value closes the dialog without reordering.
     */
    public void showReorderDialog(Activity activity, String msg, final int flag,final String orderId){
        // Not cancelable, so Back and outside taps do nothing; only OK or Cancel closes the
        // dialog.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The message was already chosen by the caller, so both accepted flag
                        // values lead to the same call here.
                        if(flag == 1){
                            reorder(orderId);
                        } else if(flag == 0){
                            reorder(orderId);
                        }

                    }
                });

        // Cancel only dismisses; the cart and this screen are left unchanged.
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.view_order_history_details, container, false);
        // The window background is set to white on the activity, not just on this fragment's
        // layout.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.WHITE));
        appUtils=new AppUtils(getActivity());
        if (this.getArguments() != null) {
            // Without arguments, orderId and orderDate stay null and are used as null in the
            // header and the request.
            orderId = getArguments().getString("orderID");
            orderDate = getArguments().getString("orderDate");
        }

        restaurantStatus = SessionStore.getInstance().getRestaurantStatus();
        Log.i("getStringOPEN", restaurantStatus);

        // Must run before loadOrderDetails, whose response writes into totalPriceText and
        // itemsListView.
        initViews();

        // Runs every time the view is recreated, for example on returning from the cart.
        loadOrderDetails(orderId);

        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status is the one read when the view was created, not a fresh value at tap
                // time.
                if(restaurantStatus.equalsIgnoreCase("Closed")) {
                    AppUtils.showStoreClosedDialog(getActivity());
                } else {
                    int flag = 0;
                    String msg = "Are you sure you want to reorder?";

                    // A non-empty session cart selects flag 1 and a warning that the cart will be
                    // replaced; an empty cart keeps flag 0 and the plain question.
                    if (SessionStore.getInstance().getCartItems().size() > 0 ) {
                        flag = 1;
                        msg = "Remove existing cart items and reorder this order?";

                    }

                    showReorderDialog(getActivity(), msg, flag, orderId);
                }

            }
        });

        return  rootView;
    }
}
