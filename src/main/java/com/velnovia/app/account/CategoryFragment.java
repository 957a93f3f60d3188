/*
 * Shows the restaurant's menu categories in a list fetched from the server, a checkout bar that
 * totals the cart, and delivery and collection discount banners read from stored preferences.
 * onCreateView drives the whole flow in order: initViews binds the views and reads the open or
 * closed state from the arguments, updateDiscountViews builds the adapter and banners,
 * fetchCategories requests the list, and then the cart is loaded from SessionStore and totalled.
 * The category list is one ArrayList handed to CategoryAdapter and refilled by each fetch
 * response. The cart list feeds updateTotals, CartFragment and DeliveryOrderFragment. Picking a
 * category returns through onOrderSelected, and every navigation replaces content_frame and pushes
 * this screen on the back stack.
 */
package com.velnovia.app.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.CategoryAdapter;
import com.velnovia.app.callbacks.OrderSelectListener;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.model.CategoryModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.velnovia.app.order.DeliveryOrderFragment;
import com.velnovia.app.order.OrderOnlineFragment;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's OrderSelectListener, so a tap on a category row arrives in
 * onOrderSelected.
 */
public class CategoryFragment extends Fragment implements OrderSelectListener {
    public String logTag = "CT-1OrderOnline";
    /**
     * Created in onCreateView and read only by fetchCategories, for the categories path.
     */
    ServiceConfig config;
    View rootView;
    RecyclerView recyclerView;
    /**
     * Handed to CategoryAdapter in updateDiscountViews; fetch responses clear and refill this same
     * list before calling notifyDataSetChanged, and goToCheckout empties it.
     */
    ArrayList<CategoryModel> adapterItems = new ArrayList<>();
    CategoryAdapter adapter;
    RelativeLayout orderButtonContainer;
    TextView detailsButton;
    CoordinatorLayout snackbarContainer;
    Toolbar toolbar, hiddenToolbar;
    ImageView appIcon;
    TextView itemCountText, totalPriceText, discountText, discountMinOrderText, colDiscountText, colMinOrderText, headerText;
    RelativeLayout notificationArea, checkOutContainer, discountLayout, colLayout;
    SessionManager prefs;
    /**
     * Values under these keys are parsed with Double.parseDouble, so a stored value that is not
     * numeric throws NumberFormatException.
     */
    public String minOrderKey = "MinOrder",deliveryMinOrderKey="DelMinOrder",deliveryDiscountKey = "DelDiscount",
            collectionMinOrderKey = "ColMinOrder",collectionDiscountKey = "ColDiscount";
    LinearLayout allergyLayout;
    /**
     * Set only by updateTotals when the cart has items, and passed on by goToCheckout; it stays 0
     * until then.
     */
    public double totalPrice;
    /**
     * Only "Closed" blocks the checkout buttons (in any letter case), and only an exact "Closed"
     * shows the closed notice in initViews; "Break" just logs.
     */
    String restString = "";
    /**
     * Remains null unless arguments exist; true means closed, as the branches in initViews show.
     */
    Boolean restaurantClosed;
    Fragment pendingFragment = null;
    /**
     * Assigned by showAllergyDialog before applyAllergyText runs, which the Contact Us link relies
     * on to dismiss it.
     */
    Dialog allergyDialog ;
    /**
     * Starts empty and is replaced in onCreateView by SessionStore's cart when that cart has
     * items; read by updateTotals and by both checkout buttons.
     */
    ArrayList<MenuItemModel> cartItems = new ArrayList<>();

    /**
     * Needs rootView already inflated and an activity holding toolbar and toolbar1, since each
     * lookup result is used without a null check.
     */
    private void initViews(){
        checkOutContainer = rootView.findViewById(R.id.checkOutContainer);
        orderButtonContainer = rootView.findViewById(R.id.orderBtnContainer);
        detailsButton = rootView.findViewById(R.id.gotoDetails3211);
        totalPriceText = rootView.findViewById(R.id.orderTotalPricebtn);
        itemCountText = rootView.findViewById(R.id.tv_itemCount);
        snackbarContainer = rootView.findViewById(R.id.snackbar1);
        recyclerView = rootView.findViewById(R.id.rv_theseitems);
        notificationArea = rootView.findViewById(R.id.notificationTextArea);
        discountText = rootView.findViewById(R.id.dicForDelText);
        discountMinOrderText = rootView.findViewById(R.id.discMinOrderText);
        colDiscountText = rootView.findViewById(R.id.dicForColText);
        colMinOrderText = rootView.findViewById(R.id.colMinOrderText);
        discountLayout = rootView.findViewById(R.id.discRL);
        colLayout = rootView.findViewById(R.id.colRL);
        // The toolbars belong to the activity, not this layout: the main one is shown with the
        // "ORDER ONLINE" header and no app icon, and toolbar1 is hidden.
        toolbar = getActivity().findViewById(R.id.toolbar);
        headerText = toolbar.findViewById(R.id.tv_header);
        hiddenToolbar = getActivity().findViewById(R.id.toolbar1);
        toolbar.setVisibility(View.VISIBLE);
        hiddenToolbar.setVisibility(View.GONE);
        allergyLayout = rootView.findViewById(R.id.rl_allergy);
        toolbar.setTitle("");
        hiddenToolbar.setTitle("");
        headerText.setText("ORDER ONLINE");
        appIcon = (ImageView) toolbar.findViewById(R.id.app_name);
        appIcon.setVisibility(View.GONE);

        Bundle bundle = getArguments();

        allergyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllergyDialog();
            }
        });

        // The fields change only when arguments exist. Without them restString stays "" and
        // restaurantClosed stays null, and both are passed to the adapter in updateDiscountViews.
        if(bundle != null){
            // There is Data to be used here!...
            restaurantClosed = getArguments().getBoolean("RestOpenorNot");
            // getString with a default returns "" when the key is missing or holds null, so
            // restString is non-null from here on.
            restString = getArguments().getString("RestString", "");

        }

        // The local restaurantClosed declared below shadows the field, which was already set
        // above.
        if (getArguments()!= null) {
            // There is Data to be used here!...
            Boolean restaurantClosed = getArguments().getBoolean("RestOpenorNot");
            restString = getArguments().getString("RestString", "");
            Log.e(logTag, "getResult in Frag1: " + restaurantClosed);
            Log.e(logTag, "getRestString in Frag1: " + restString);
            // When closed, "Closed" pops the closed notice and "Break" only logs, and no
            // categories are requested from here. When open, they are requested, and onCreateView
            // requests them again either way.
            if (restaurantClosed) {
                Log.i(logTag, "Restaurant is Closed!");
                if (restString != null) {
                    if (restString.equals("Break")) {
                        Log.e(logTag, "Restaurant has Break!");
                    } else if (restString.equals("Closed")) {
                        Log.e(logTag, "Restaurant is Closed!");
                        AppUtils.showRestaurantClosed(getActivity());
                    }
                } else {
                    Log.e(logTag, "RestString is NULL");
                }
            } else {
                fetchCategories();
                Log.e(logTag, "Restaurant is Open!");
            }
        }else{
            Log.e(logTag, "Arguments are null!");
        }

        // Opens the cart screen with the current cart; an empty cart only produces a log line.
        orderButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(restString.equalsIgnoreCase("Closed")) {
                    Log.e(logTag, "Restaurant is closed! Cannot Checkout!");
                    AppUtils.showRestaurantClosed(getActivity());
                }else {
                    if (!cartItems.isEmpty()) {
                        Log.i(logTag, "Size of getandSetItems" + cartItems.size());
                        for (int k = 0; k < cartItems.size(); k++) {
                            Log.d(logTag, "Items added to List: " + cartItems.get(k).name + " Price is: " + cartItems.get(k).price + "Quantity" + cartItems.get(k).quantity);
                        }
                        pendingFragment = CartFragment.newInstance(cartItems,true);
                        if (pendingFragment != null) {
                            replaceFragment(pendingFragment);
                        }
                    } else {
                        Log.d(logTag, "List is Empty.. Try again!");
                    }
                }

            }
        });

        // Goes straight to the delivery order screen; like the order button it refuses only on
        // "Closed", not on "Break".
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(restString.equalsIgnoreCase("Closed")) {
                    Log.e(logTag, "Restaurant is closed! Cannot Checkout!");
                    AppUtils.showRestaurantClosed(getActivity());
                }else {
                    goToCheckout();
                }
            }
        });

    }

    /**
     * Builds the dialog's allergy sentence with a tappable "Contact Us" that opens
     * ContactInfoFragment and closes the dialog.
     */
    private void applyAllergyText(TextView textBox){

        SpannableStringBuilder allergyTxt1 = new SpannableStringBuilder("If you have a food allergy or intolerence (or someone you're ordering for has),Please ");
        allergyTxt1.append("Contact Us");
        // The range is taken right after appending "Contact Us", so length()-10 to length() covers
        // exactly those 10 characters; " now" is appended only afterwards.
        allergyTxt1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
                replaceFragment(contactInfoFragment);
                allergyDialog.dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        },allergyTxt1.length()-10,allergyTxt1.length(),0);

        allergyTxt1.append(" now");

        // LinkMovementMethod routes taps to the ClickableSpan; without it the link text does not
        // respond.
        textBox.setMovementMethod(LinkMovementMethod.getInstance());
        textBox.setText(allergyTxt1);
    }

    /**
     * Must run after initViews, which sets restaurantClosed and restString, and it creates the
     * adapter that fetch responses later notify.
     */
    private void updateDiscountViews(){
        RecyclerView.LayoutManager recyce = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyce);
        adapter = new CategoryAdapter(getActivity(), adapterItems, this, restaurantClosed, restString);
        recyclerView.setAdapter(adapter);
        // Set up al the discount views here. Before the restaurant's info was ever stored (a first
        // run whose info request failed), there is no discount.
        String delMinOrder = prefs.getString(deliveryMinOrderKey, "0");
        String delDiscount = prefs.getString(deliveryDiscountKey, "0");
        String colMinOrder = prefs.getString(collectionMinOrderKey, "0");
        String colDiscount = prefs.getString(collectionDiscountKey, "0");
        // The banner area stays only if delivery or collection has both a discount and a minimum
        // above 0; otherwise the whole area is hidden. Each row then shows when either of its
        // values is above 0. Example: delivery 10 and 15 with collection 0 and 20 shows "10%" and
        // "£15", and collection also shows, as "0%" and "£20".
        if((Double.parseDouble(delDiscount) > 0 && Double.parseDouble(delMinOrder) > 0)||(Double.parseDouble(colDiscount)>0 && Double.parseDouble(colMinOrder) >0)){
            if((Double.parseDouble(delDiscount) > 0)||(Double.parseDouble(delMinOrder) > 0)){

                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText(delDiscount+"%");
                discountMinOrderText.setText("£"+delMinOrder);
            }else if((Double.parseDouble(delDiscount) <= 0)||(Double.parseDouble(delMinOrder) <= 0)){
                discountLayout.setVisibility(View.GONE);
            }

            if((Double.parseDouble(colDiscount)>0)||(Double.parseDouble(colMinOrder) >0)){
                colLayout.setVisibility(View.VISIBLE);
                colDiscountText.setText(colDiscount+"%");
                colMinOrderText.setText("£"+colMinOrder);
            }else if((Double.parseDouble(colDiscount)<=0)||(Double.parseDouble(colMinOrder) <=0)){
                colLayout.setVisibility(View.GONE);
            }
        }else{
            notificationArea.setVisibility(View.GONE);
        }
    }

    /**
     * The closed state passed on comes from the stored "restCloseString" and "restClosedOpen"
     * preferences, not from this fragment's arguments. setArguments replaces whatever Bundle the
     * new fragment already held, leaving the category id, name and description with the two closed
     * values.
     */
    @Override
    public void onOrderSelected(CategoryModel category, Boolean buttonReturn, String checkString) {
        Fragment fragment = OrderOnlineFragment.newInstance(buttonReturn,checkString);
        Bundle prodBundle = new Bundle();
        String RestString = prefs.getString("restCloseString");
        Boolean buttonReturn1 = prefs.getBoolean("restClosedOpen");
        prodBundle.putString("catgoryId", category.id);
        prodBundle.putString("catgoryName", category.name);
        prodBundle.putString("catgoryDesc", category.description);
        prodBundle.putBoolean("RestOpenorNot", buttonReturn1);
        prodBundle.putString("RestString", RestString);
        fragment.setArguments(prodBundle);
        replaceFragment(fragment);
    }

    /**
     * Builds a fresh dialog on each call and stores it in allergyDialog before the link text is
     * set up.
     */
    public void showAllergyDialog(){
        allergyDialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView, since the window refuses feature
        // requests once content has been added.
        allergyDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        allergyDialog.setContentView(R.layout.allergy_dailog);

        TextView allergyTV = (TextView) allergyDialog.findViewById(R.id.tv_desc);
        ImageView closeImage = (ImageView) allergyDialog.findViewById(R.id.imgBtn_close);

        applyAllergyText(allergyTV);

        allergyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        allergyDialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) comes last, so a back press does not close the dialog; the close
        // image and the Contact Us link dismiss it.
        allergyDialog.setCancelable(false);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allergyDialog.dismiss();
            }
        });

        allergyDialog.show();
    }

    /**
     * Passes the cart, the total from the last updateTotals run and restString to
     * DeliveryOrderFragment. The category list is emptied first, and a later fetch refills it.
     */
    public void goToCheckout(){
        if(!cartItems.isEmpty()){
            Log.i("CheckingSender","Size of getandSetItems"+cartItems.size());
            for(int s=0;s<cartItems.size();s++){
                Log.i("CheckingSender","Extra ID Size: "+cartItems.get(s).extraList.size());
            }
            pendingFragment = DeliveryOrderFragment.newInstance(cartItems,totalPrice, restString);
            if(pendingFragment != null){
                adapterItems.clear();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, pendingFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }else{
            Log.d(logTag,"List is Empty.. Try again!");
        }
    }

    /**
     * Sends a GET (the body is null) and blocks the screen with a non-cancelable progress dialog
     * until a reply or an error arrives.
     */
    public void fetchCategories(){
        // baseUrl and restaurantId are read from the class, and categoriesPath from the config
        // instance.
        String URL_CATEGORIES = ServiceConfig.baseUrl+config.categoriesPath+ServiceConfig.restaurantId;

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Fetching Categories");
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<JSONObject> request = new JsonObjectRequest(URL_CATEGORIES,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(logTag,"Response is: "+response.toString());
                        try{
                            // Clearing before parsing makes each successful response replace the
                            // items instead of appending to those of an earlier request.
                            adapterItems.clear();
                            progressDialog.dismiss();
                            String code = response.getString("code");
                            String message = response.getString("message");
                            Log.e(logTag,"Code is: "+code+" Message is: "+message);
                            // code, message and data are all required, and a missing one throws
                            // into the catch below. getJSONObject(0) also throws when data is
                            // empty, so an empty category list shows the retry bar.
                            JSONArray jsonData = response.getJSONArray("data");
                            Log.i(logTag,"Complete Data"+jsonData);
                            JSONObject stringonject = jsonData.getJSONObject(0);
                            Log.i(logTag,"JsonArray Get String:  "+stringonject);


                            for (int i = 0; i < jsonData.length(); i++) {
                                Log.i(logTag,"JSON Array responses: "+jsonData.get(i));
                                JSONObject Get_data = jsonData.getJSONObject(i);
                                CategoryModel categoryModel = new CategoryModel();
                                // Each array entry becomes one CategoryModel, added in server
                                // order.
                                categoryModel.fromJson(Get_data);
                                adapterItems.add(categoryModel);

                            }
                            adapter.notifyDataSetChanged();

                        }catch (Exception e){
                            // The progress dialog is dismissed on every path: success, parse
                            // failure and network error.
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Snackbar snackbar;
                            // LENGTH_INDEFINITE keeps the bar up until Retry is tapped or it is
                            // dismissed; Retry runs the whole fetch again with a new progress
                            // dialog.
                            snackbar = Snackbar.make(snackbarContainer, "Sorry! Please try again", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    retryFetch();
                                }
                            });
                            snackbar.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors land here instead of in the catch above, with a
                // connection-specific message and the same Retry action.
                progressDialog.dismiss();
                Log.e(logTag,"Error occured: "+error.toString());
                com.android.volley.VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                Snackbar snackbar;
                snackbar = Snackbar.make(snackbarContainer, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryFetch();
                    }
                });
                snackbar.show();
            }
        });

        int socketTimeout = 60000;//60 seconds
        // A 60 000 ms timeout, 0 retries and backoff 1.0 give one attempt that waits up to 60
        // seconds before the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        request.setRetryPolicy(policy);
        // Queued on the application-wide Volley queue; Volley delivers the callbacks on the main
        // thread, after onCreateView has created the adapter.
        VolleyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Because the transaction is on the back stack, Back returns here and onCreateView runs again
     * on this same instance. A null fragment is ignored.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Recomputes the item count and price shown on the checkout bar. Example: an item priced
     * "5.00" with extras "0.50" and "1.00" and quantity 2 adds (5.00 + 1.50) × 2 = 13.00 and
     * 2 items. An item without extras priced "3.00" with minOrder 0 is counted as 1, adding 3.00.
     * Items whose extraStatus is neither 0 nor 1 add nothing.
     */
    public void updateTotals() {
        // The minimum order is parsed here but not used further.
        Double minOrder = Double.valueOf(prefs.getString(minOrderKey, "0"));
        double totalPriceInt = 0;

        // Counts units for the badge, not money.
        int grandTotal = 0;
        // "#0.00" turns 13 into "13.00" and 0.5 into "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");

        if(!cartItems.isEmpty()){
            Log.i(logTag,"Size of getandSetItems"+cartItems.size());
            for(int i=0;i<cartItems.size();i++){
                if(cartItems.get(i).extraStatus == 1){
                    Log.d("PaymentTAG","Yes it has extras");
                    double extraPrice = 0;
                    for(int j=0;j<cartItems.get(i).extraList.size();j++){
                        extraPrice = extraPrice+Double.parseDouble(cartItems.get(i).extraList.get(j).price);
                    }
                    Log.e(logTag,"Price calcualted from extras is: "+extraPrice);
                    // Extras are added per unit before multiplying by quantity; prices are
                    // strings, so a non-numeric one throws NumberFormatException.
                    totalPriceInt = totalPriceInt + ((Double.parseDouble(cartItems.get(i).price)+extraPrice)*cartItems.get(i).quantity);
                    grandTotal = grandTotal + cartItems.get(i).quantity;
                    Log.i("PaymentTAG","Price Calculated is: "+totalPriceInt);
                }else if(cartItems.get(i).extraStatus == 0){
                    if (cartItems.get(i).minOrder == 0) {
                        // A count of 0 is written back into the cart item as 1, so later
                        // screens see 1.
                        cartItems.get(i).minOrder = 1;
                    }
                    // For items without extras, minOrder serves as both multiplier and count, and
                    // quantity is not read.
                    totalPriceInt = totalPriceInt + (Double.parseDouble(cartItems.get(i).price) * cartItems.get(i).minOrder);
                    grandTotal = grandTotal + cartItems.get(i).minOrder;
                }
            }
            totalPriceText.setText("£"+String.valueOf(df.format(totalPriceInt)));
            itemCountText.setVisibility(View.VISIBLE);
            itemCountText.setText(String.valueOf(grandTotal));
            totalPrice = totalPriceInt;
        }else{
            // An empty cart leaves the bar text and totalPrice as they were.
            Log.d(logTag,"List is Empty.. Try again!");
        }
    }

    /**
     * Used by both Retry actions; it repeats the full request, including a new progress dialog.
     */
    public void retryFetch(){
        fetchCategories();
    }

    /**
     * Runs on first display and again whenever Back returns here, so cartItems and totalPrice
     * carry over from the earlier view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_category_list, container, false);
        // prefs must be set before updateDiscountViews reads the discount keys.
        prefs = SessionManager.getInstance(getActivity());
        config = new ServiceConfig();

        // initViews must come first: it binds the views and sets restaurantClosed and restString, which
        // updateDiscountViews hands to the adapter.
        initViews();
        updateDiscountViews();

        fetchCategories();
        Log.i(logTag,"Button is visible or not: "+checkOutContainer.getVisibility());
        // These lines write a test message to the shared SessionStore and log it; they do not
        // change the screen.
        Log.d("SingleTon","-Before test: "+SessionStore.getInstance().getMessage());
        SessionStore.getInstance().setMessage("Inside World");
        Log.d("SingleTon","--After test: "+SessionStore.getInstance().getMessage());
        // The store's cart is taken only when it has items; otherwise cartItems keeps its current
        // list, which is empty on first creation.
        if(SessionStore.getInstance().getCartItems().size() > 0){
            cartItems = SessionStore.getInstance().getCartItems();
        }
        // An empty cart hides the checkout bar; otherwise the bar is shown and updateTotals fills
        // in its count and price.
        if(cartItems.isEmpty() && cartItems.size() <= 0){
            Log.i(logTag,"There is nothing in getandSetItems!");
            if(checkOutContainer != null){
                checkOutContainer.setVisibility(View.GONE);
            }
        }else{
            Log.i(logTag,"There are: "+cartItems.size()+" in the list!");
            checkOutContainer.setVisibility(View.VISIBLE);
            updateTotals();
        }

        return rootView;
    }
}
