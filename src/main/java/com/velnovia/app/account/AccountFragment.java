/*
 * Shows the signed-in user's account screen with two tabs: a paged order history list and a
 * profile pane. On each resume the list is reset and page 1 is requested by POST; the response
 * rows fill orderItems, a list this fragment shares with OrderListAdapter. Scrolling to the end of
 * the list appends a null footer entry, advances currentPage and requests the next page while
 * pageCount allows it. On failure, the page number is stepped back and the footer is dropped.
 * Tapping an order opens its details. The reorder path asks for confirmation, fetches that order's
 * items, clears the cart and opens a CartFragment with the rebuilt items. While a request runs,
 * the activity window is made untouchable.
 */
package com.velnovia.app.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.OrderListAdapter;
import com.velnovia.app.callbacks.ActionListener;
import com.velnovia.app.callbacks.ResultListener;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.model.SimpleItemModel;
import com.velnovia.app.order.CartFragment;
import com.orderingdirect.HolcombePizzeria.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View.OnClickListener serves the two tab views. onComplete and onFailure are the ResultListener
 * callbacks, and the listener instance handed to OrderListAdapter in initViews is this fragment.
 */
public class AccountFragment extends Fragment implements View.OnClickListener, ResultListener {
    View rootView;
    LinearLayout orderTab, profileTab;
    ImageView profileIcon, orderIcon;
    TextView profileLabel, orderLabel;
    FrameLayout contentFrame;
    Fragment currentFragment = null;
    /**
     * These two fields are static, so they hold the host activity's toolbar views for every
     * instance of this class and for any other class that reads them. They are set in initViews.
     */
    public static TextView headerText;
    public static ImageView appLogo;
    FragmentManager fragmentManager;
    OrderListAdapter orderAdapter;
    Handler handler;
    SessionManager session;
    ProgressDialog progressDialog;
    CircularProgressBar progressBar;
    Activity activity;
    /**
     * Holds the page count computed from the server's total in the latest successful page
     * response. It starts at 0 until the first response arrives. The load-more listener compares
     * currentPage against it.
     */
    private int pageCount;
    /**
     * currentPage is 1-based and is sent as the "page" parameter. It is raised before a next-page
     * request and lowered again when that request fails, so the same page is asked for next time.
     */
    int currentPage = 1, totalOrders = 0;
    /**
     * The adapter holds this exact list instance, so every add, remove or clear here changes what
     * it shows after the next notify. At most one trailing null element acts as the loading
     * footer.
     */
    ArrayList<SimpleItemModel> orderItems = new ArrayList<>();
    RecyclerView orderList;
    public String restaurantStatus;
    Toolbar toolbar;
    /**
     * Only restaurantId is read from this instance. baseUrl and the action paths are read
     * statically from ServiceConfig.
     */
    ServiceConfig config = new ServiceConfig();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.my_account_fragment, container, false);
        session = SessionManager.getInstance(getActivity());
        // The status is read once per view creation. onFailure uses this snapshot, so a later
        // change in SessionStore is not seen until the view is created again.
        restaurantStatus = SessionStore.getInstance().getRestaurantStatus();
        Log.i("getStringOPEN", restaurantStatus);
        // initViews must finish before onResume, because onResume calls orderAdapter, which is
        // only created there.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from OrderDetailsFragment or CartFragment
        // through the back stack. The list is emptied and page 1 is requested again, so rows are
        // never appended twice.
        orderAdapter.startLoading();
        currentPage = 1;
        orderItems.clear();
        loadOrders();
    }

    private void initViews() {
        progressDialog = new ProgressDialog(getActivity());
        // The toolbar belongs to the host activity, not to this fragment's layout, so hiding the
        // logo and setting the title here changes the activity's own toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        appLogo = (ImageView) toolbar.findViewById(R.id.app_name);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content_order_frame);
        orderTab = (LinearLayout) rootView.findViewById(R.id.ll_order);
        profileTab = (LinearLayout) rootView.findViewById(R.id.ll_profile);
        profileIcon = rootView.findViewById(R.id.iv_profile);
        orderIcon = rootView.findViewById(R.id.iv_order);
        orderLabel = rootView.findViewById(R.id.tv_order);
        profileLabel = rootView.findViewById(R.id.tv_profile);

        profileTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);

        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        appLogo = (ImageView) toolbar.findViewById(R.id.app_name);
        appLogo.setVisibility(View.GONE);
        headerText.setText("MY ACCOUNT");

        orderList = (RecyclerView) rootView.findViewById(R.id.rv_order);

        activity = getActivity();

        handler = new Handler();

        orderList.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single-column list.
        orderList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // orderItems is passed by reference, and this fragment is passed as the callback target
        // for order taps. progressBar is passed as it stands.
        orderAdapter = new OrderListAdapter(orderList, activity, orderItems, this, progressBar);
        orderList.setAdapter(orderAdapter);
        // Must run after orderAdapter is created, because it registers the load-more listener on
        // it.
        setupPagination();
    }

    /**
     * Registers the adapter's load-more listener. The listener appends the null footer, advances
     * currentPage and then either requests that page or undoes the footer. For example, with
     * pageCount 3 and page 3 already shown, currentPage becomes 4. Because 3 >= 4 is false, no
     * request is made, the footer is removed and startLoading is called on the adapter.
     */
    private void setupPagination() {

        try {
            orderAdapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {

                    // a null entry stands for the loading footer
                    orderItems.add(null);
                    // new Handler() binds to the calling thread's Looper, so the notify runs after
                    // the current listener call returns rather than inside it.
                    handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            orderAdapter.notifyDataSetChanged();
                        }
                    });
                    currentPage++;

                    if (pageCount >= currentPage) {

                        loadOrders();
                    }   else {

                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Removes the last element, which is the null added above. The two
                                // runnables run in the order they were posted, so the footer is
                                // first shown and then taken away.
                                orderItems.remove(orderItems.size()-1);
                                orderAdapter.notifyDataSetChanged();
                            }
                        });

                        orderAdapter.startLoading();
                    }
                }
            });
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

// order loading
private void loadOrders() {

    // With no network, the else branch at the end undoes any next-page step instead of sending a
    // request.
    if (AppUtils.isNetworkAvailable(getActivity())) {
        // While this flag is set, the whole activity window ignores touches. The response path,
        // the error path and the offline path each clear it again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        try {
            // Only the first page shows the blocking dialog. Later pages rely on the null footer
            // row as the loading indicator.
            if (currentPage == 1) {
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

            StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.customerOrdersAction,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("OrderApp", response.toString());

                            try {
                                // activity, not getActivity(): Back may have closed this screen
                                // while a later page was loading (no dialog blocks it then).
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressDialog.dismiss();
                                // The window flag and the dialog are handled before this check, so
                                // they are reset even when the fragment has been detached. The
                                // rest of the code needs getResources() and a live adapter.
                                if (!isAdded()) return;
                                JSONObject jsonObj = new JSONObject(response);

                                // Here the status is compared as the string "1". Any other value
                                // shows the no_data message, and the list is left as it is.
                                if (jsonObj.getString("status").equals("1")) {
                                    totalOrders = jsonObj.getInt("total");
                                    // Page count from the total, 20 a page. The division is integer
                                    // division before Math.ceil, then one page is added when total %
                                    // 20 is non-zero. For example, a total of 45 gives 45/20 = 2,
                                    // plus 1 because 45 % 20 = 5, so 3 pages. A total of 40 gives 2,
                                    // with nothing added.
                                    pageCount = (int) Math.ceil((totalOrders / 20));
                                    // Recomputed on every response, so pageCount follows the
                                    // latest total the server reports.
                                    if ((totalOrders % 20) > 0)
                                        pageCount = pageCount + 1;

                                    JSONArray orderArr = jsonObj.getJSONArray("data");
                                    // When the data array is empty, nothing is removed or added
                                    // and finishLoading is not called.
                                    if (orderArr.length() > 0) {
                                        // On later pages, the last element is the footer null from
                                        // the load-more listener. It is removed first so that it
                                        // does not end up between the old and new rows.
                                        if (currentPage > 1) {
                                            orderItems.remove(orderItems.size() - 1);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        for (int i = 0; i < orderArr.length(); i++) {
                                            JSONObject jsonOrders = orderArr.getJSONObject(i);
                                            SimpleItemModel order = new SimpleItemModel();

                                            // The hint alternates by index within the page,
                                            // starting at "1": index 0 gets "1", index 1 gets "0",
                                            // index 2 gets "1". Each page starts again at "1".
                                            if (i % 2 == 0)
                                                order.setHint("1");
                                            else order.setHint("0");

                                            // getString throws a JSONException when a key is
                                            // missing. That exception lands in the catch below,
                                            // which shows server_error and rolls back the page.
                                            order.setLabel(jsonOrders.getString("order_date"));
                                            order.setDetail(jsonOrders.getString("order_id"));
                                            order.setCode(jsonOrders.getString("total_price"));

                                            orderItems.add(order);

                                            // A notify is posted once per appended row. Each one
                                            // runs later on the Handler's thread, after the loop
                                            // has finished adding rows.
                                            handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    orderAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                        // Called once, after all rows of this page have been
                                        // added.
                                        orderAdapter.finishLoading();
                                    }
                                }
                                else {
                                    // A non-"1" status leaves any footer of a later page in place
                                    // and does not change currentPage.
                                    AppUtils.showMessage(getResources().getString(R.string.no_data), getActivity());
                                }
                            } catch (Exception e) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressDialog.dismiss();
                                e.printStackTrace();
                                AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                                // This undoes the currentPage++ from the load-more listener, so
                                // the same page is requested again on the next scroll. The footer
                                // (the null entry, if not removed yet) is also dropped and loading
                                // is marked finished. Page 1 has no footer to remove.
                                if (currentPage > 1) {
                                    currentPage--;
                                    handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            orderItems.remove(null);
                                            orderAdapter.notifyDataSetChanged();
                                            orderAdapter.finishLoading();
                                        }
                                    });
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in the success path, the dialog and the window flag are reset before the
                    // isAdded check.
                    progressDialog.dismiss();
                    error.getStackTrace();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!isAdded()) return;
                    AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                    // Same rollback as the parse-failure path, except that the footer is removed
                    // by position as the last element rather than by value.
                    if (currentPage > 1) {
                        currentPage--;
                        handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                orderItems.remove(orderItems.size() - 1);
                                orderAdapter.notifyDataSetChanged();
                                orderAdapter.finishLoading();
                            }
                        });
                    }
                }
            }) {
                // Volley calls getParams when it builds the request body, so the page value is
                // read from currentPage at that moment. The email value is read from the session's
                // "login_id" entry.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("emailID", session.getValue("login_id"));
                    params.put("restaurantID", config.restaurantId);
                    params.put("page", String.valueOf(currentPage));
                    return params;
                }
            };

            // DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
            // multiplier. Here that means one attempt with a 50-second timeout, and the POST is
            // never re-sent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
            // The request goes on the application-wide Volley queue. Volley delivers the response
            // and error callbacks on the main thread.
            VolleyApplication.getInstance().getRequestQueue().add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    } else {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressDialog.dismiss();
        AppUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        if (currentPage > 1) {
            currentPage--;
            handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    orderItems.remove(orderItems.size()-1);
                    orderAdapter.notifyDataSetChanged();
                    orderAdapter.finishLoading();
                }
            });
        }
    }
}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Profile tab: the order list is hidden and content_order_frame is shown, and the tab
            // colours and icons are swapped. Each tap builds a new ProfileFragment and adds
            // another back-stack entry.
            case R.id.ll_profile:
                orderList.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
                orderTab.setBackgroundColor(getResources().getColor(R.color.white));
                orderIcon.setBackground(getResources().getDrawable(R.drawable.orders_icon_gray));
                orderLabel.setTextColor(getResources().getColor(R.color.dark_grey_text));
                profileTab.setBackgroundColor(getResources().getColor(R.color.stripeGrayLight));
                profileIcon.setBackground(getResources().getDrawable(R.drawable.profile_icon_white));
                profileLabel.setTextColor(getResources().getColor(R.color.white));
                currentFragment = new ProfileFragment();
                showFragment(currentFragment);
                break;
            // Orders tab: the visuals are reversed and the list is shown again. Any profile
            // fragment stays in content_order_frame, but that frame is hidden.
            case R.id.ll_order:
                orderList.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                orderTab.setBackgroundColor(getResources().getColor(R.color.stripeGrayLight));
                orderIcon.setBackground(getResources().getDrawable(R.drawable.orders_icon_white));
                orderLabel.setTextColor(getResources().getColor(R.color.white));
                profileTab.setBackgroundColor(getResources().getColor(R.color.white));
                profileIcon.setBackground(getResources().getDrawable(R.drawable.profile_icon_gray));
                profileLabel.setTextColor(getResources().getColor(R.color.dark_grey_text));
                break;
        }
    }

    /**
     * Opens OrderDetailsFragment with the keys "orderID" and "orderDate". It goes into the
     * activity's content_frame, not this layout's frame, so it replaces this whole screen. Back
     * returns here, and onResume then reloads page 1.
     */
    @Override
    public void onComplete(String orderId, String orderDate) {
        contentFrame.setVisibility(View.VISIBLE);
        currentFragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("orderID", orderId);
        args.putString("orderDate", orderDate);
        currentFragment.setArguments(args);
        if (currentFragment != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, currentFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Puts the given fragment into content_order_frame inside this fragment's own layout and adds
     * a back-stack entry. A null argument does nothing.
     */
    public void showFragment(Fragment currentFragment) {
        if (currentFragment != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_order_frame, currentFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onFailure(String orderID) {
        // restaurantStatus holds the value taken from SessionStore.getRestaurantStatus() in onCreateView. When
        // it equals "Closed" (case ignored), only the closed message is shown and no reorder is
        // offered.
        if (restaurantStatus.equalsIgnoreCase("Closed")) {
            AppUtils.showClosedMessage(getActivity());
            return;
        }
        int type;
        String message;
        SessionStore sessionStore = SessionStore.getInstance();
        // A non-empty cart gets type 1 and a warning that the cart will be replaced. An empty cart
        // gets type 0. Both types go to the same dialog and, on OK, to the same reorder load.
        if (sessionStore.getCartItems().size() > 0) {

            type = 1;
            message = "Remove existing cart items and reorder this order?";
            showConfirmDialog(getActivity(), message, type, orderID);
            return;
        }

        type = 0;
        message = "Are you sure you want to reorder?";
        showConfirmDialog(getActivity(), message, type, orderID);
    }


    /**
     * Requests one order's details by OrderID. It turns each entry of order_extras into a
     * MenuItemModel, clears the cart and opens CartFragment with those items. It is reached only
     * through the OK button of showConfirmDialog.
     */
    private void loadReorderItems(final String orderID) {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            try {
                // This replaces the progressDialog field, so later order-list loads reuse the new
                // dialog instead of the one created in initViews.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.orderDetailAction,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("OrderApp", response.toString());

                                try {
                                    progressDialog.dismiss();
                                    if (!isAdded()) return;
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonObj = new JSONObject(response);

                                    // Here the status is read as an int, not compared as a string
                                    // as in loadOrders. A non-1 status shows the server's own
                                    // "message" text.
                                    if (jsonObj.getInt("status") == 1) {
                                        MenuItemModel menuItem;
                                        JSONObject jsonData = jsonObj.getJSONObject("order_data");
                                        JSONArray orderArr = jsonData.getJSONArray("order");
                                        for (int i = 0; i < orderArr.length(); i++) {
                                            JSONObject jsonObject = orderArr.getJSONObject(i);
                                        }

                                        // The cart is built only from order_extras, where each
                                        // element is one ordered dish.
                                        JSONArray orderExtrasArr = jsonData.getJSONArray("order_extras");
                                        ArrayList<MenuItemModel> menuItems = new ArrayList<>();

                                        for (int i = 0; i < orderExtrasArr.length(); i++) {
                                            JSONObject jsonObject = orderExtrasArr.getJSONObject(i);


                                            String dishID = jsonObject.getString("dishid");
                                            String mPrice = jsonObject.getString("menu_price");
                                            String item_name = jsonObject.getString("dish");
                                            String gIDs = jsonObject.getString("sub_extra");
                                            // The quantity arrives as a string and goes through
                                            // Integer.parseInt. A non-numeric value throws, which
                                            // reaches the catch below and shows server_error; the
                                            // cart is not cleared in that case.
                                            String quant = jsonObject.getString("quantity");
                                            // An item with combined_extra gets Boolean.TRUE and a
                                            // list of ExtraItemModel, each filled by
                                            // parseWithSubItems. Otherwise it gets Boolean.FALSE
                                            // and the raw sub_extra string. optJSONArray returns
                                            // null when the value is not an array, and the loop
                                            // then throws into the catch below.
                                            if (jsonObject.has("combined_extra")) {

                                                JSONArray extras = jsonObject.optJSONArray("combined_extra");

                                                ArrayList<ExtraItemModel> extraItems = new ArrayList<ExtraItemModel>();
                                                for (int k = 0; k < extras.length(); k++) {

                                                    JSONObject extraObj = extras.getJSONObject(k);
                                                    ExtraItemModel extraItemModel = new ExtraItemModel();
                                                    extraItemModel.parseWithSubItems(extraObj);

                                                    extraItems.add(extraItemModel);
                                                }
                                                menuItem = new MenuItemModel(dishID, item_name, mPrice, Boolean.TRUE, extraItems, 1, Integer.parseInt(quant));
                                                // minOrder is set to the ordered quantity. For
                                                // example, a quantity of "3" gives both a quantity
                                                // of 3 and a minOrder of 3.
                                                menuItem.minOrder = Integer.parseInt(quant);
                                                menuItems.add(menuItem);
                                                Log.e("@@@@", "####" + menuItems.size());
                                            } else  {

                                                menuItem = new MenuItemModel(dishID, item_name, mPrice, Boolean.FALSE, gIDs, 0, Integer.parseInt(quant));
                                                menuItem.minOrder = Integer.parseInt(quant);
                                                menuItems.add(menuItem);
                                            }
                                        }

                                        // The rebuilt items open in a CartFragment that replaces
                                        // the activity-level content_frame and goes on the back
                                        // stack. Only now is a cart the user agreed to drop
                                        // emptied.
                                        SessionStore.getInstance().clearCartItems();
                                        // CartFragment receives the rebuilt list and Boolean.TRUE.
                                        // It replaces the activity-level content_frame, so Back
                                        // returns to this screen.
                                        currentFragment = CartFragment.newInstance(menuItems, Boolean.TRUE);


                                        if (currentFragment != null) {
                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            ft.replace(R.id.content_frame, currentFragment);
                                            ft.addToBackStack(null);
                                            ft.commit();
                                        }
                                    } else {
                                        String message = jsonObj.getString("message");
                                        AppUtils.showMessage(message, getActivity());
                                    }

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("OrderApp", "error----" + e.getMessage());
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                    AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("OrderApp", "error----" + error.getMessage());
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("OrderID", orderID);
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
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
     * The dialog cannot be cancelled, so only OK or Cancel close it. OK runs the switch on type;
     * types other than 0 and 1 do nothing.
     */
    public void showConfirmDialog(final Activity activity, String message, final int type, final String orderID) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (type) {

                            case 1:
                            // Case 1 has no break and falls through on purpose. The same reorder
                            // load as case 0 runs, and empties the cart once the order has loaded.
                            case 0:

                                loadReorderItems(orderID);

                                break;
                        }
                    }
                });
        // Cancel only dismisses the dialog. The cart and the order list are left untouched.
        builder1.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }

}
