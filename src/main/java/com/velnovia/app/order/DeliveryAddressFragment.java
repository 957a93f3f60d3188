/*
 * Lets the customer pick a delivery address and opens CheckoutDetailsFragment with it. Tapping
 * continue sends the typed postcode, or the saved session postcode when the saved-address option
 * is on, to the shop's availability check. Mode 0 then fetches that postcode's addresses into
 * addressList and shows them in a popup dialog backed by AddressAdapter. Mode 1 goes straight to
 * checkout. deliveryOption, addressChosen, selectedAddressIndex and addressList are shared between
 * the click handlers, the Volley callbacks and the popup, and are passed on to the checkout
 * screen.
 */
package com.velnovia.app.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.AddressAdapter;
import com.velnovia.app.model.Address;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.view.CustomTextView;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the toolbar back icon, the continue button and both
 * radio images, so all of these route through onClick by view id.
 */
public class DeliveryAddressFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RelativeLayout continueButton;
    EditText postcodeInput;
    ImageView selectedRadio, unselectedRadio, backButton;
    TextView headerText;
    LinearLayout existingOrderLayout;
    CustomTextView existingAddressText;
    RecyclerView addressRecycler;
    AddressAdapter addressAdapter;
    private AlertDialog addressDialog;
    /**
     * Becomes true only when selectAddress marks an entry, and is reset to false before each new
     * address fetch; the popup's OK button opens checkout only while it is true.
     */
    boolean addressChosen;
    Toolbar toolbar;
    Fragment nextFragment = null;
    /**
     * Index into addressList of the chosen entry; stays 0 until selectAddress runs and is passed
     * to checkout in both modes.
     */
    int selectedAddressIndex = 0;
    CoordinatorLayout snackbarContainer;
    SessionManager sessionManager;
    ServiceConfig config;
    public String logTag = "CT-OrderOnline";
    String postcode;
    /**
     * One list instance shared with AddressAdapter and handed to checkout; it is cleared and
     * refilled in place, so the adapter must be notified after each change.
     */
    ArrayList<Address> addressList = new ArrayList<>();
    String orderType = "";
    String totalPrice = "";
    ArrayList<MenuItemModel> cartItems = new ArrayList<>();
    /**
     * "selected" means the saved session address is in use. Comparisons use
     * equalsIgnoreCase("selected"), so any other value, including "Unselected" and the initial
     * "unselected", counts as off.
     */
    String deliveryOption = "unselected";
    /**
     * collectionTime is never assigned here, so checkout always receives an empty string for it.
     */
    String collectionTime = "",
        contactName = "", deliveryTime = "";

    /**
     * Inflates the layout and wires the views before reading the arguments, because initViews
     * needs rootView and sessionManager already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        initViews();
        config  = new ServiceConfig();
        // Reads the cart, order type, total and delivery time passed in by the caller;
        // deliveryTime falls back to "" when the key is absent, while totalPrice is later placed
        // directly into the availability URL.
        if(getArguments() != null) {
            cartItems = getArguments().getParcelableArrayList("fetchMenu");
            orderType = getArguments().getString("orderType");
            totalPrice = getArguments().getString("fetchedTotalPrice");
            deliveryTime = getArguments().getString("deliveryTime", "");

            if(!cartItems.isEmpty()) {
                Log.d(logTag, "Length of Fetched Contents is: "+cartItems.size());
            }

        }
        return rootView;
    }

    /**
     * Each time the fragment becomes visible again the saved-address option starts off, so the
     * next continue tap needs a typed postcode unless the option is re-selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        deliveryOption = "unselected";
    }

    /**
     * Looks up the shared toolbar through the activity rather than rootView, because it sits
     * outside this fragment's layout, then hides its back icon and clears its title for this
     * screen.
     */
    private void initViews() {
        snackbarContainer = rootView.findViewById(R.id.snackbar1);
        toolbar = getActivity().findViewById(R.id.toolbar);
        headerText = toolbar.findViewById(R.id.tv_header);
        backButton = toolbar.findViewById(R.id.iv_back);
        continueButton = rootView.findViewById(R.id.rl_continue);
        postcodeInput = rootView.findViewById(R.id.et_postal_code);
        selectedRadio = rootView.findViewById(R.id.rb_selected);
        unselectedRadio = rootView.findViewById(R.id.rb_unselected);
        existingAddressText = rootView.findViewById(R.id.existing_addressTV);
        existingOrderLayout = rootView.findViewById(R.id.ll_existing_order);

        backButton.setVisibility(View.GONE);
        headerText.setText("");
        backButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        selectedRadio.setOnClickListener(this);
        unselectedRadio.setOnClickListener(this);

        // The saved-address row is shown only when Address, Postcode and City are all non-null and
        // non-empty in the session; otherwise the whole row is hidden and the radio option cannot
        // be reached.
        if (sessionManager.getValue("Address") != null && !sessionManager.getValue("Address").equals("") &&
            sessionManager.getValue("Postcode") != null && !sessionManager.getValue("Postcode").equals("") &&
            sessionManager.getValue("City") != null && !sessionManager.getValue("City").equals("")) {
            // Address2 is optional: when present, the text reads "Address Address2, City,
            // Postcode"; when absent, "Address, City, Postcode".
            if(sessionManager.getValue("Address2") != null && !sessionManager.getValue("Address2").equals("")) {
                existingAddressText.setText(sessionManager.getValue("Address") + " " + sessionManager.getValue("Address2") + ", " + sessionManager.getValue("City") + ", " + sessionManager.getValue("Postcode"));
            } else  {
                existingAddressText.setText(sessionManager.getValue("Address") +", " + sessionManager.getValue("City") + ", " + sessionManager.getValue("Postcode"));
            }
        } else {
            existingOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Check the availability of the postalcode from backend
     */
    public void checkPostcodeAvailability(final String postcode, final int mode) {
        // Mode 0 means "postcode accepted, now list its addresses"; any other mode means "postcode
        // accepted, open checkout now". Only code "200" with message "Success" counts as accepted.
        Log.d("@#@#@#@#", "PostalCode: "+ postcode);
        // For postcode "AB1 2CD" and totalPrice "12.50" the URL ends "/AB1%202CD/12.50"; the
        // postcode is inserted as typed, URL-encoded.
        String urlString = ServiceConfig.baseUrl+config.shopId+ServiceConfig.postcodeCheckPath+"/"+Uri.encode(postcode)+"/"+totalPrice;
        Log.i(logTag,"URL for MAP API is: "+urlString);

        // The dialog cannot be dismissed by the user, so every path through both listeners
        // dismisses it explicitly.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Progress Dialog Title
        progressDialog.setTitle("Checking Availability");
        // Progress Dialog Message
        progressDialog.setMessage("Please Wait..");
        // Progress Dialog Cancelable False
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(urlString, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.i(logTag,"Response is: "+response.toString());
                        try {
                            // Dismiss the Dialog Box
                            progressDialog.dismiss();

                            // A missing "code", "message" or "price" key throws a JSONException,
                            // which lands in the catch below and shows the generic retry snackbar.
                            String code = response.getString("code");
                            Log.e("LocationAPI", "Code is: "+code);

                            // Code "200" with any message other than "Success" shows that message;
                            // "201" shows the not-available text; any other code only dismisses
                            // the dialog.
                            if(code.equals("200")) {
                                String message = response.getString("message");
                                String price = response.getString("price");
                                if(message.equalsIgnoreCase("Success")){
                                    // Stores the returned delivery price in the session before
                                    // either branch runs, so later screens can read
                                    // "delivery_price".
                                    sessionManager.putValue("delivery_price", price);
                                    if(mode == 0){
                                        // Clears any earlier address choice so the popup's OK
                                        // button cannot carry over a selection from a previous
                                        // postcode.
                                        addressChosen = false;
                                        fetchPostcodeAddresses(postcode);
                                    } else {
                                        // In mode 1 the typed postcode is usually empty and
                                        // addressList was cleared by onClick, so checkout receives
                                        // the saved-address context instead of a looked-up list.
                                        nextFragment = CheckoutDetailsFragment.newInstance(cartItems, orderType, deliveryTime, collectionTime, addressList, postcodeInput.getText().toString(), selectedAddressIndex);

                                        if (nextFragment != null) {
                                            FragmentManager fm = getActivity()
                                                    .getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            ft.replace(R.id.content_frame, nextFragment);
                                            ft.addToBackStack(null);
                                            ft.commit();
                                        }
                                    }
                                } else {
                                    Snackbar.make(snackbarContainer, message, Snackbar.LENGTH_LONG)
                                            .show();
                                }
                            } else if (code.equals("201")) {
                                Snackbar.make(snackbarContainer, "The postcode is not available for delivery!", Snackbar.LENGTH_LONG)
                                        .show();
                            }

                        } catch (final Exception e) {
                            // Dismiss the Dialog Box
                            progressDialog.dismiss();
                            e.printStackTrace();
                            // Reached on JSON parsing failures; the dialog is dismissed here as
                            // well because the dismiss at the top of the try may not have run.
                            Snackbar.make(snackbarContainer, "Sorry! Please try again", Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley network or HTTP errors land here, separately from server replies that carry a
            // non-200 code.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss the Dialog Box
                progressDialog.dismiss();
                Log.e(logTag,"Error occured: "+error.toString());
                com.android.volley.VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                Snackbar.make(snackbarContainer, "Sorry! Please check your Internet Connection and try again", Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        // Uses the application-wide request queue; with no retry policy set, this request keeps
        // Volley's default timeout and retries.
        VolleyApplication.getInstance().getRequestQueue().add(jsObjRequest);
    }

    /**
     * Fetch the addresses of a postcode from the postcode lookup service
     */

    public void fetchPostcodeAddresses(final String postcode) {
        // Called only after the availability check accepts the postcode in mode 0. Each summary in
        // the response becomes one Address in addressList.
        String urlString;
        // The postcode is appended as typed, URL-encoded, for example "&postcode=AB1%202CD".
        final String postcodeValue = "&postcode=" + Uri.encode(postcode);

        String commonURL = ServiceConfig.addressLookupUrl;
        urlString = commonURL + postcodeValue;

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Progress Dialog Title
        progressDialog.setTitle("Fetching PostalCode Addresses");
        // Progress Dialog Message
        progressDialog.setMessage("Please Wait..");
        // Progress Dialog Cancelable False
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(urlString,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ResponseIS", response.toString());
                // Clears the shared list before parsing, so an empty or failed response leaves no
                // addresses from an earlier lookup.
                addressList.clear();

                try {
                    JSONArray addressArray = response.getJSONArray("Summaries");

                    // An empty "Summaries" array shows a toast and no popup; a missing "Summaries"
                    // key throws and is only printed.
                    if(addressArray.length() < 1) {
                        Toast.makeText(getActivity(), "Please Enter Valid Postal Code", Toast.LENGTH_LONG).show();
                    } else {
                        // The popup is shown first because it creates addressAdapter over
                        // addressList; the notifyDataSetChanged call below relies on that adapter
                        // existing.
                        showAddressPopup(postcode);

                        for (int i = 0; i < addressArray.length(); i++) {
                            JSONObject currentAddress = addressArray.getJSONObject(i);
                            Address addressObj = new Address();
                            // Ids are the zero-based array positions as strings, so the third
                            // summary gets id "2" and matches its index in addressList.
                            addressObj.id = String.valueOf(i);
                            addressObj.streetAddress= currentAddress.getString("StreetAddress");
                            addressObj.place = currentAddress.getString("Place");
                            // Every entry is tagged with the postcode as the user typed it, not a
                            // value from the response.
                            addressObj.postcode = postcode;
                            addressList.add(addressObj);
                        }
                        addressAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismiss the Dialog Box
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.android.volley.VolleyLog.d("onErrorResponse", "Error: " + error.getMessage());
                // Dismiss the Dialog Box
                progressDialog.dismiss();
            }
        });

        // Allows up to 60 seconds for the single attempt; zero retries means the backoff
        // multiplier of 1 never applies.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        VolleyApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * When an Address is selected from Address List
     */

    public void selectAddress(int position) {
        // Keeps a single selection: for example, with three addresses and position 1, entries 0
        // and 2 are cleared, entry 1 is marked and addressChosen becomes true. A position outside
        // the list clears every entry but leaves addressChosen unchanged.
        Log.i("ItemAdressClicked", "---"+position);
        selectedAddressIndex = position;
        for(int i = 0; i<addressList.size(); i++) {
            Address address = addressList.get(i);

            if(i == position) {
                address.selected = true;
                addressChosen = addressList.get(i).selected;
            } else {
                address.selected = false;
            }
        }
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh adapter and dialog on every call. The fragment itself is passed to
     * AddressAdapter as its third argument. Without a chosen address, the OK button simply closes
     * the dialog.
     */
    public void showAddressPopup(String postcode){
        LayoutInflater layoutInflater
                = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup_addresses, null);
        addressRecycler = (RecyclerView) popupView.findViewById(R.id.RecyclerAddress);

        addressAdapter = new AddressAdapter(getActivity(), addressList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(mLayoutManager);
        addressRecycler.setAdapter(addressAdapter);

        TextView buttonOk = (TextView) popupView.findViewById(R.id.dialogButtonOK);
        buttonOk.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Opens checkout with the index of the marked entry and the text currently in the
                // postcode field, then replaces this fragment on the back stack.
                if(addressChosen) {
                    nextFragment = CheckoutDetailsFragment.newInstance(cartItems, orderType, deliveryTime, collectionTime, addressList, postcodeInput.getText().toString(), selectedAddressIndex);

                    if (nextFragment != null) {
                        FragmentManager fm = getActivity()
                                .getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, nextFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
                addressDialog.dismiss();
            }
        });

        // The dialog is built non-cancelable and switched to cancelable only after show, so once
        // visible the back key can close it without choosing.
        addressDialog = new AlertDialog.Builder(getContext())
                .setView(popupView)
                .setCancelable(false)
                .create();
        addressDialog.show();
        addressDialog.setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_back:
                // Before popping back, refreshes the cart screen if it can be found under the
                // "CartFragment" tag.
                CartFragment previousFragment = (CartFragment) getFragmentManager().findFragmentByTag("CartFragment");
                if(previousFragment != null){
                    previousFragment.refreshList();
                }
                getFragmentManager().popBackStack();
                break;

            case R.id.rl_continue:
                String initialPostcode = postcodeInput.getText().toString();
                postcode = initialPostcode;
                String firstWord;
                Log.d("PostalCodeAPI", "Original is: "+initialPostcode);
                // An empty field is accepted only when the saved-address option is on; then the
                // saved session postcode is checked in mode 1, skipping the address lookup.
                if(initialPostcode == null || initialPostcode.equals("")) {
                    Log.i(logTag, "Nothing inside!");
                    addressList.clear();
                    if(deliveryOption.equalsIgnoreCase("selected")) {
                        checkPostcodeAvailability(sessionManager.getValue("Postcode"), 1);
                    } else {
                        Snackbar.make(snackbarContainer, "Postal Code field is Empty!", Snackbar.LENGTH_LONG)
                                .show();
                    }

                    return;
                } else {

                    // Typing a postcode while the saved option is on switches the radio images
                    // back to unselected, but deliveryOption itself stays "selected".
                    if(deliveryOption.equalsIgnoreCase("selected")) {
                        selectedRadio.setVisibility(View.GONE);
                        unselectedRadio.setVisibility(View.VISIBLE);
                    }

                    // Hiding the keyboard throws when nothing has focus, because getCurrentFocus
                    // returns null; the exception is ignored so the check still runs.
                    try {
                        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e){}

                    // For "AB1 2CD" this yields "AB1" for the log; the request below still sends
                    // the full text kept in postcode.
                    if(initialPostcode.contains(" ")) {
                        firstWord = initialPostcode.substring(0, initialPostcode.indexOf(" "));
                        Log.d("PostalCodeAPI","Before Space is firstWord: "+firstWord);
                    }
                    int indexPos = initialPostcode.indexOf(" ");
                    if(indexPos != -1) {
                        initialPostcode = initialPostcode.substring(0 , indexPos);
                        Log.d("PostalCodeAPI","Before Space is: "+initialPostcode);
                    } else {
                        Log.e("PostalCodeAPI","It doesn't containt a Space");
                    }

                    if(initialPostcode != null) {
                        Log.d("PostalCodeAPI","API Parsing-> It is not Null");
                        Log.d("@@@@@", ">>>>>"+postcode);
                        // Mode 0 means a successful check leads to the address popup, not straight
                        // to checkout.
                        checkPostcodeAvailability(postcode, 0);
                    }
                }
                break;

            // Tapping the visible selected image turns the saved-address option off and swaps
            // which image is shown.
            case R.id.rb_selected:
                deliveryOption = "Unselected";
                unselectedRadio.setVisibility(View.VISIBLE);
                selectedRadio.setVisibility(View.GONE);
                break;

            case R.id.rb_unselected:
                // Tapping the visible unselected image turns the option on, which lets an empty
                // postcode field fall back to the saved postcode on continue.
                deliveryOption = "selected";
                selectedRadio.setVisibility(View.VISIBLE);
                unselectedRadio.setVisibility(View.GONE);
                break;
        }
    }
}
