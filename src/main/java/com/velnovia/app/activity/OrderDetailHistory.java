/*
 * Shows one past order and lets the user reorder it. On creation it reads the "orderID" intent
 * extra, binds the views and posts that id to the order-detail endpoint, and the reply fills a
 * list of MenuItemModel rows and a total price. The reorder button asks for confirmation through
 * confirmReorder, whose OK calls loadOrderCart. That method posts the same request, builds a
 * separate list of cart items with their extras, empties the session cart and shows a CartFragment
 * in content_frame. Both loaders share progressDialog and block touches on the window until their
 * request ends in success, failure or an exception.
 */
package com.velnovia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.OrderSummaryAdapter;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.TimeoutError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailHistory extends AppCompatActivity {
    /**
     * Set only from the intent in onCreate and stays null when the extra is absent; it is sent as
     * the request's OrderID parameter.
     */
    String orderId;
    /**
     * Shared by both loaders: each load creates a new dialog and overwrites this reference, and
     * every exit path of that request dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onCreate before any load runs, since every message path of both loaders goes
     * through it.
     */
    AppUtils connectionHelper;
    ListView itemsList;
    TextView totalPriceView;
    /**
     * Holds the last CartFragment built by loadOrderCart.
     */
    Fragment cartFragment = null;

    /**
     * Filled only by loadOrderItems and handed to the list adapter; items are appended and never
     * cleared, so each call adds to what earlier calls added.
     */
    public ArrayList<MenuItemModel> orderItems = new ArrayList<MenuItemModel>();
    TextView reorderButton;

    /**
     * Must run after setContentView, since findViewById looks up these ids in the layout set
     * there.
     */
    private void initViews() {
        itemsList = (ListView)findViewById(R.id.allitems);
        totalPriceView = (TextView)findViewById(R.id.tv_totalPrice);
        reorderButton = (TextView)findViewById(R.id.tv_re_order);
    }

    /**
     * Posts the order id and, on status 1, shows the order's total and its items in the list; any
     * other status shows the server's "message" text instead.
     */
    private void loadOrderItems(final String orderId) {
        if (AppUtils.isNetworkAvailable(OrderDetailHistory.this)) {
            try {
                // The dialog is made non-cancelable and touches on the window are blocked so the
                // user cannot act while the request runs; both are undone in every response, error
                // and exception path.
                progressDialog = new ProgressDialog(OrderDetailHistory.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // A POST, so Volley sends the map from getParams below as its form-encoded body.
                StringRequest getReq = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.orderDetailAction,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    // The dialog is dismissed and touch restored before parsing,
                                    // so a malformed reply still leaves the screen usable.
                                    progressDialog.dismiss();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonRootObject = new JSONObject(response);
                                    // getInt throws if "status" is missing or not a number, which
                                    // lands in the catch below.
                                    if (jsonRootObject.getInt("status") == 1) {
                                        JSONObject jsonObject = jsonRootObject.getJSONObject("order_data");
                                        JSONArray jsonArray = jsonObject.getJSONArray("order");
                                        // Each entry overwrites the label, so the last one wins:
                                        // with total_price "12.50" then "8.00" the view shows
                                        // "£8.00". With an empty array the label keeps its layout
                                        // text.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            totalPriceView.setText("\u00a3" + jsonObject1.getString("total_price"));

                                        }
                                        JSONArray extras = jsonObject.getJSONArray("order_extras");

                                        for (int j = 0; j < extras.length(); j++) {
                                            JSONObject extraItem = extras.getJSONObject(j);
                                            String id = extraItem.getString("dishid");
                                            String price = extraItem.getString("price");
                                            String name = extraItem.getString("dish");
                                            String subExtra = extraItem.getString("sub_extra");
                                            String quantity = extraItem.getString("quantity");
                                            MenuItemModel item ;
                                            // A non-empty sub_extra gives the model TRUE and 1, an
                                            // empty one FALSE and 0. The quantity must parse as an
                                            // integer, or NumberFormatException ends the loop in
                                            // the catch, keeping items already added but setting
                                            // no adapter.
                                            if (!subExtra.equalsIgnoreCase("")) {

                                                item = new MenuItemModel(id, name, price, Boolean.TRUE, subExtra, 1, Integer.parseInt(quantity));

                                            } else {

                                                item = new MenuItemModel(id, name, price, Boolean.FALSE, subExtra, 0, Integer.parseInt(quantity));

                                            }
                                            orderItems.add(item);
                                        }
                                        // The adapter is set only after every extra has parsed.
                                        OrderSummaryAdapter adapter = new OrderSummaryAdapter(OrderDetailHistory.this, orderItems);
                                        itemsList.setAdapter(adapter);
                                    } else {
                                        connectionHelper.showMessage(jsonRootObject.getString("message"), OrderDetailHistory.this);
                                    }
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                connectionHelper.showMessage(getResources().getString(R.string.server_error), OrderDetailHistory.this);
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {


                                    }
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("OrderID", orderId);
                        return headers;
                    }
                };
                // A 50-second timeout with zero retries; the 1.0 backoff multiplier has no effect
                // when there is no retry.
                getReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        1.0f));
                VolleyApplication.getInstance().getRequestQueue().add(getReq);
            } catch (Exception e) {
                e.printStackTrace();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            // Without a network no dialog is shown and no request is made.
            connectionHelper.showMessage(getResources().getString(R.string.no_internet), OrderDetailHistory.this);
        }
    }

    /**
     * Sends the same request as loadOrderItems but turns the reply into cart items for a reorder
     * instead of display rows.
     */
    private void loadOrderCart(final String orderId) {
        if (AppUtils.isNetworkAvailable(OrderDetailHistory.this)) {
            try {
                progressDialog = new ProgressDialog(OrderDetailHistory.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                StringRequest getReq = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.orderDetailAction,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonRootObject = new JSONObject(response);
                                    if (jsonRootObject.getInt("status") == 1) {
                                        JSONObject jsonObject = jsonRootObject.getJSONObject("order_data");
                                        JSONArray jsonArray = jsonObject.getJSONArray("order");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                        }
                                        JSONArray extras = jsonObject.getJSONArray("order_extras");
                                        // A fresh list on each call, unlike orderItems, so
                                        // repeated reorders do not stack up items.
                                        ArrayList<MenuItemModel> cartItems = new ArrayList<MenuItemModel>();
                                        for (int j = 0; j < extras.length(); j++) {
                                            JSONObject extraItem = extras.getJSONObject(j);
                                            String id = extraItem.getString("dishid");
                                            // The price comes from "menu_price" here, not from the
                                            // "price" field that loadOrderItems shows.
                                            String price = extraItem.getString("menu_price");
                                            String name = extraItem.getString("dish");
                                            String subExtra = extraItem.getString("sub_extra");
                                            String quantity = extraItem.getString("quantity");
                                            MenuItemModel item;
                                            // With a "combined_extra" key each of its elements is
                                            // parsed with its sub-items into an ExtraItemModel;
                                            // without it the raw sub_extra string is kept, as in
                                            // loadOrderItems.
                                            if (extraItem.has("combined_extra")) {
                                                JSONArray combined_extra =extraItem.optJSONArray("combined_extra");
                                                ArrayList<ExtraItemModel> extraItemList = new ArrayList<>();
                                                for (int k = 0; k < combined_extra.length(); k++) {

                                                    JSONObject extraParentItem = combined_extra.getJSONObject(k);
                                                    ExtraItemModel extraItemModel = new ExtraItemModel();
                                                    extraItemModel.parseWithSubItems(extraParentItem);
                                                    extraItemList.add(extraItemModel);
                                                }
                                                item =new MenuItemModel(id,name,price,Boolean.TRUE,extraItemList,1,Integer.parseInt(quantity));
                                                // minOrder is set to the ordered quantity, so an
                                                // item ordered 3 times gets minOrder 3.
                                                item.minOrder = Integer.parseInt(quantity);
                                                cartItems.add(item);
                                                Log.e("@@@@","####"+cartItems.size());
                                            } else {
                                                item =new MenuItemModel(id,name,price,Boolean.FALSE,subExtra,0,Integer.parseInt(quantity));
                                                item.minOrder = Integer.parseInt(quantity);
                                                cartItems.add(item);
                                            }
                                        }
                                        // The cart fragment replaces content_frame without
                                        // addToBackStack, so this transaction is not on the back
                                        // stack. Only now is a cart the user agreed to drop
                                        // emptied.
                                        SessionStore.getInstance().clearCartItems();
                                        // The new fragment replaces whatever content_frame
                                        // currently holds.
                                        cartFragment = CartFragment.newInstance(cartItems,Boolean.TRUE);
                                        if (cartFragment != null) {
                                            FragmentManager fragmentManager = getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.replace(R.id.content_frame, cartFragment);
                                            fragmentTransaction.commit();
                                        }
                                    } else {
                                        // On any status other than 1 the session cart is left
                                        // untouched and the server's message is shown.
                                        connectionHelper.showMessage(jsonRootObject.getString("message"), OrderDetailHistory.this);
                                    }
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                    connectionHelper.showMessage(getResources().getString(R.string.server_error), OrderDetailHistory.this);
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {


                                    }
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("OrderID", orderId);
                        return headers;
                    }
                };
                // The same 50-second, no-retry policy as loadOrderItems.
                getReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        1.0f));
                VolleyApplication.getInstance().getRequestQueue().add(getReq);
            } catch (Exception e) {
                e.printStackTrace();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            connectionHelper.showMessage(getResources().getString(R.string.no_internet), OrderDetailHistory.this);
        }
    }

    /**
     * clearCart 1 (a cart with items, emptied once the order has loaded) and 0 both load. Any
     * other value makes OK do nothing. Cancel only closes the dialog.
     */
    public void confirmReorder(Activity activity, String message, final int clearCart, final String orderID) {
        // Not cancelable, so the back key or an outside tap cannot close it; the user must pick OK
        // or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (clearCart == 1) {
                            // loadOrderCart empties the cart once the order has loaded, so a
                            // failed or rejected load leaves it as it was.
                        } else if (clearCart == 0) {
                            // cart is already empty
                        } else {
                            return;
                        }

                        // Reached for 0 and 1 alike. clearCart itself is not passed on, because
                        // loadOrderCart always empties the session cart once a status-1 reply has
                        // parsed.
                        loadOrderCart(orderID);

                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and connectionHelper come before loadOrderItems, which needs both the
        // views and the helper for its messages.
        setContentView(R.layout.view_order_history_details);
        connectionHelper = new AppUtils(this);
        if (getIntent().getStringExtra("orderID") != null) {
            orderId = getIntent().getStringExtra("orderID");
        }
        initViews();
        // Runs once per creation; the reply fills the list asynchronously.
        loadOrderItems(orderId);
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clearExisting;
                String message;

                // The cart is read at click time, so the prompt matches its contents when tapped:
                // any item at all selects the removal prompt and clearExisting 1.
                if (SessionStore.getInstance().getCartItems().size() > 0) {
                    clearExisting = 1;
                    message = "Remove existing cart items and reorder this order?";
                }
                else {
                    clearExisting = 0;
                    message = "Are you sure you want to reorder?";
                }

                confirmReorder(OrderDetailHistory.this, message, clearExisting, orderId);
            }
        });
    }
}
