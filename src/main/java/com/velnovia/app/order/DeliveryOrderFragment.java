/*
 * Drives the first step of an order: the user picks delivery or collection, picks a time slot and,
 * for delivery, can look up a postcode to fill the address fields. onViewCreated reads the
 * arguments and preferences, builds two time-slot lists from the current clock, and wires the
 * radio group, spinners and postcode button. fetchAddresses calls a lookup service through Volley
 * and fills the shared addresses list. It then shows a popup where selectAddress tracks the tapped
 * row and OK copies that row into the form. onClick records orderType ("0" delivery, "1"
 * collection) and, on save, checks the minimum order before replacing the content frame with the
 * next fragment; onCreateView must run first because every later step uses the views and
 * preferences it looks up.
 */
package com.velnovia.app.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.adapter.AddressAdapter;
import com.velnovia.app.model.Address;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.SessionManager;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two option layouts, the save button and the
 * toolbar back icon, and onClick tells them apart by view id.
 */
public class DeliveryOrderFragment extends Fragment implements View.OnClickListener  {

    /**
     * Both calendars start at the current time, and the slot builders advance them in place, so
     * after onViewCreated each holds its last slot time rather than now.
     */
    public Calendar deliveryCalendar;
    public Calendar collectionCalendar;
    ImageView collectionDoneIcon, deliveryDoneIcon, backIcon;
    LinearLayout deliveryOption, collectionOption,deliveryOptionTap;
    RelativeLayout collectionLayout;
    TextView warningText, headerText;
    RadioGroup deliverySettingsGroup;
    Button checkAvailabilityButton;
    /**
     * Tapping an option resets the matching time to empty; collectionTime is read from its spinner
     * on save, while deliveryTime is passed on unchanged.
     */
    String deliveryTime = "", collectionTime = "";
    AddressAdapter addressAdapter;
    /**
     * Index into addresses that the popup's OK button reads; each lookup response resets it to 0,
     * and selectAddress changes it.
     */
    int selectedAddressIndex=0;
    EditText postalCodeEdit, addressLine1Edit, addressLine2Edit, addressLine3Edit, instructionEdit;
    String postalCode;
    RelativeLayout addressFormLayout, saveButton;
    CoordinatorLayout snackbarContainer;
    Spinner requestedTimeSpinner, allTimesSpinner;
    Fragment nextFragment = null;
    Toolbar toolbar;
    SessionManager preferences;
    public String logTag = "CT-2DeliveryOO";
    /**
     * minOrderAmount defaults to "0" and is parsed with Double.parseDouble in both minimum checks;
     * deliveryMinOrderAmount is only logged.
     */
    String minOrderAmount,deliveryMinOrderAmount;
    ArrayList<MenuItemModel> orderItems = new ArrayList<>();
    /**
     * An empty orderType means no option has been tapped yet, and save refuses to continue in that
     * state.
     */
    String orderType = "", restString;
    public double orderTotal;
    /**
     * These lists back the two spinners directly, and each builder gives its list eight entries.
     */
    ArrayList<String> deliveryTimeSlots = new ArrayList<>();
    ArrayList<String> collectionTimeSlots = new ArrayList<>();
    private AlertDialog addressDialog;
    /**
     * Argument keys shared by newInstance, which writes the bundle, and onViewCreated, which reads
     * it back.
     */
    public static String allItemsKey = "allItems", totalPriceKey = "totalPrice", restStringKey = "RestStringMain";
    ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Preference keys; only minOrderKey and deliveryMinOrderKey are read here.
     */
    public String minOrderKey = "MinOrder",  deliveryMinOrderKey = "DelMinOrder",
            collectionMinOrderKey = "ColMinOrder";

    /**
     * Packs the cart items, total price and status string into the arguments bundle, so they are
     * available again when the fragment is recreated.
     */
    public static DeliveryOrderFragment newInstance(ArrayList<MenuItemModel> items, double price, String restString) {
        DeliveryOrderFragment fragment = new DeliveryOrderFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(allItemsKey, items);
        args.putDouble(totalPriceKey, price);
        args.putString(restStringKey, restString);
        fragment.setArguments(args);
        return fragment;
    }

    public DeliveryOrderFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every view this fragment uses; the toolbar and its title and back icon belong
        // to the hosting activity, so they are found through getActivity.
        View view = inflater.inflate(R.layout.frag_del_order_online, container, false);
        saveButton = (RelativeLayout) view.findViewById(R.id.saveBtn);
        RelativeLayout allDataInstrLayout = (RelativeLayout) view.findViewById(R.id.allDataInstrDiv);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        instructionEdit = (EditText) view.findViewById(R.id.instructionTxt);
        deliverySettingsGroup = (RadioGroup) view.findViewById(R.id.deliverySettings);
        // Clears any checked option before the change listener is attached, so no option is
        // selected when the screen opens.
        deliverySettingsGroup.clearCheck();
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        backIcon = (ImageView)toolbar.findViewById(R.id.iv_back);
        // The back icon is hidden but still gets this fragment as its listener, which handles
        // iv_back by popping the back stack.
        backIcon.setVisibility(View.GONE);
        headerText.setText("START YOUR ORDER");
        backIcon.setOnClickListener(this);
        deliveryOption = (LinearLayout) view.findViewById(R.id.ll_delivery);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.collectionlayout);
        postalCodeEdit = (EditText) view.findViewById(R.id.postalcodetxt);
        checkAvailabilityButton = (Button) view.findViewById(R.id.checkAvbtn);
        warningText = (TextView) view.findViewById(R.id.warnText);
        addressFormLayout = (RelativeLayout) view.findViewById(R.id.deliverdetailform);
        addressLine1Edit = (EditText) view.findViewById(R.id.addr1txt);
        addressLine2Edit = (EditText) view.findViewById(R.id.addr2txt);
        addressLine3Edit = (EditText) view.findViewById(R.id.addr3txt);
        requestedTimeSpinner = (Spinner) view.findViewById(R.id.reqDelTime);
        collectionOption = (LinearLayout) view.findViewById(R.id.ll_collection);
        // deliveryOptionTap and deliveryOption refer to the same ll_delivery view, so the
        // radio-group visibility changes and the click handling act on one layout.
        deliveryOptionTap = (LinearLayout) view.findViewById(R.id.ll_delivery);
        deliveryDoneIcon = (ImageView) view.findViewById(R.id.iv_deliveryDone);
        collectionDoneIcon = (ImageView) view.findViewById(R.id.iv_collectionDone);
        deliveryOptionTap.setOnClickListener(this);
        collectionOption.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        allTimesSpinner = (Spinner) view.findViewById(R.id.allTimesSpin);
        snackbarContainer = (CoordinatorLayout) view.findViewById(R.id.snackbar2);
        // preferences must be set here because onViewCreated reads both minimum-order values from
        // it.
        preferences = SessionManager.getInstance(getActivity());
        Object rId = ServiceConfig.restaurantSlug;
        return view;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // If a fragment tagged "CartFragment" is found, it is removed in its own transaction and
        // one back-stack entry is popped; otherwise nothing happens on detach.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CartFragment targetFragment = (CartFragment) getFragmentManager().findFragmentByTag("CartFragment");

        if (targetFragment != null) {
            transaction.remove(targetFragment);
            transaction.commit();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing orderType means that after returning to this screen, save asks for an option
        // again, although the check icons keep their old visibility.
        orderType = "";

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deliveryMinOrderAmount = preferences.getString(deliveryMinOrderKey);

        minOrderAmount = preferences.getString(minOrderKey, "0");

        // AllCaps turns typed postcode letters into upper case before they reach fetchAddresses.
        postalCodeEdit.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()
        });

        // Items, status string and total are read only when the bundle has keys; otherwise the
        // fields keep their defaults and an error is logged.
        if (!getArguments().isEmpty()) {
                orderItems = getArguments().getParcelableArrayList(allItemsKey);
                restString = getArguments().getString(restStringKey);
                orderTotal = getArguments().getDouble(totalPriceKey);

                if (orderItems != null && !orderItems.isEmpty()) {
                    Log.i(logTag, "Size of Array is: " + orderItems.size());
                }
                Log.i(logTag, "Total Price fetched is: " + orderTotal);
        }
        else {
            Log.e(logTag, "Params are Null!");
        }

        // Runs after onCreateView has set the click listener on the delivery option, so the
        // setClickable(false) inside applyRestStatus is the last word on clickability.
        applyRestStatus(restString);

        deliveryCalendar	 = Calendar.getInstance();
        collectionCalendar  = Calendar.getInstance();
        // Builds both slot lists before the adapters are created, so each spinner opens with its
        // eight entries.
        buildDeliveryTimes();
        buildCollectionTimes();


        String tempTime = deliveryCalendar.get(Calendar.HOUR_OF_DAY) + ":" + deliveryCalendar.get(Calendar.MINUTE) + " " +
                deliveryCalendar.get(Calendar.DAY_OF_MONTH) + "-" + deliveryCalendar.get(Calendar.MONTH) + "-" + deliveryCalendar.get(Calendar.YEAR);
        Log.e(logTag, "Current Date String is: " + tempTime);

        deliverySettingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                // The i > -1 check skips the -1 id that RadioGroup reports when the check is
                // cleared.
                if (checkedRadioButton != null && i > -1) {
                    Log.e(logTag, "Value of RB is: " + checkedRadioButton.getText());
                    String checkedLabel = String.valueOf(checkedRadioButton.getText());
                    // The branch is chosen by the button's visible label, so a label without
                    // "Delivery" or "Collection" changes nothing.
                    if (checkedLabel.contains("Delivery")) {

                        Log.e(logTag, "Value of DelMinOrder: " + deliveryMinOrderAmount + " MinOrderKey: " + minOrderAmount);

                        // For example, with orderTotal 8.5 and minOrderAmount "10", 8.5 < 10 shows
                        // the snackbar and hides the delivery layout; with a total of 12, the
                        // delivery layout is shown instead.
                        if (orderTotal < Double.parseDouble(minOrderAmount)) {
                            Snackbar.make(snackbarContainer, "Delivery cannot be provided because your order is less than £ " + minOrderAmount, Snackbar.LENGTH_LONG).show();
                            deliveryOption.setVisibility(View.GONE);
                            collectionLayout.setVisibility(View.GONE);
                            warningText.setVisibility(View.GONE);
                        } else {
                            warningText.setVisibility(View.GONE);
                            deliveryOption.setVisibility(View.VISIBLE);
                            collectionLayout.setVisibility(View.GONE);
                        }



                    }

                    else if (checkedLabel.contains("Collection")) {

                        // Collection shows the warning text and collection layout and hides the
                        // delivery option, with no minimum check.
                        warningText.setVisibility(View.VISIBLE);
                        deliveryOption.setVisibility(View.GONE);
                        collectionLayout.setVisibility(View.VISIBLE);
                        warningText.setEnabled(true);


                    }
                }
            }
        });

        //Setting the DropDownList
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, deliveryTimeSlots);
                // Each adapter wraps its slot list directly, so the spinners show the entries
                // added by the builders above.
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the Adapter for Spinner
        requestedTimeSpinner.setAdapter(dataAdapter);
        //Collection Times Spinner...
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, collectionTimeSlots);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the Adapter for Spinner
        allTimesSpinner.setAdapter(dataAdapter2);



        addressLine1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing to do
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        addressLine3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing to do
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        String getInstruction = instructionEdit.getText().toString();

        // Empty input only shows a snackbar. Any other input hides the keyboard and starts a
        // lookup with the full text.
        checkAvailabilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String original = postalCodeEdit.getText().toString();
                postalCode = original;
                Log.d("PostalCodeAPI", "Original is: " + original);

                if (original == null || original.equals("")) {
                    Log.i(logTag, "Nothing inside!");

                    Snackbar.make(snackbarContainer, "Postal Code field is Empty!", Snackbar.LENGTH_LONG).show();

                }
                else {
                    // Exceptions from hiding the keyboard, such as when no view has focus, are
                    // swallowed so the lookup still runs.
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    if (original.contains(" ")) {
                        String firstWord = original.substring(0, original.indexOf(" "));
                        Log.d("PostalCodeAPI", "Before Space is firstWord: " + firstWord);
                    }

                    // searchTerm keeps only the text before the first space, e.g. "XY1 2ZZ" gives
                    // "XY1". The request below still sends the full postalCode.
                    String searchTerm = original;
                    int index = searchTerm.indexOf(" ");
                    if (index != -1) {
                        searchTerm = searchTerm.substring(0, index);
                        Log.d("PostalCodeAPI", "Before Space is: " + searchTerm);
                    } else {
                        searchTerm = original;
                        Log.e("PostalCodeAPI", "It doesn't containt a Space");
                    }
                    // searchTerm is never null at this point, so any non-empty input reaches
                    // fetchAddresses.
                    if(searchTerm!=null){
                        Log.d("PostalCodeAPI", "API Parsing-> It is not Null");
                        fetchAddresses(postalCode);
                    }
                }
            }
        });

    }
    public void fetchAddresses(String pin) {
        // Uri.encode escapes spaces and other reserved characters, so "XY1 2ZZ" is appended as
        // "XY1%202ZZ" after the configured lookup URL.
        String postalCodeAPI = "&postcode="+Uri.encode(pin);

        final String tempUrl = ServiceConfig.addressLookupUrl  + postalCodeAPI ;
        // Set up progress before call
        final ProgressDialog progressDoalog;
        // The progress dialog cannot be cancelled, and only the success or error callback below
        // dismisses it.
        progressDoalog = new ProgressDialog(getActivity());
        progressDoalog.setTitle("Fetching PostalCode Addresses");
        progressDoalog.setMessage("Please Wait..");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        // prepare the Request
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                tempUrl,
                null, // post request body
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        Log.d("ResponseIS", response.toString());
                        // Clearing first makes the list hold only the latest lookup, and the index
                        // reset keeps OK pointing at the first new row.
                        addresses.clear();
                        selectedAddressIndex = 0; // the first of the new list until a row is tapped

                        try {
                            // Expects a "Summaries" array. An empty array gives a toast and no
                            // popup, and a missing key lands in the JSONException handler.
                            JSONArray addressesRespone = response.getJSONArray("Summaries");
                            int size = addressesRespone.length();
                            if (size<1) {
                                Toast.makeText(getActivity(), "Please Enter Valid Postal Code", Toast.LENGTH_LONG).show();
                            } else {
                                // The popup is built before the loop and its adapter wraps the
                                // same addresses list, so one notifyDataSetChanged after the loop
                                // shows every row.
                                showAddressDialog();
                                for (int i = 0; i < addressesRespone.length(); i++) {
                                    JSONObject address = addressesRespone.getJSONObject(i);
                                Address addressObj;
                                    addressObj = new Address();
                                    // Each id is the row's position in the response, and every row
                                    // gets the typed postcode rather than a value from the
                                    // response.
                                    addressObj.id = String.valueOf(i);
                                    addressObj.streetAddress =  address.getString("StreetAddress") ;
                                    addressObj.place = address.getString("Place");
                                    addressObj.postcode = pin;

                                    addresses.add(addressObj);
                                }
                                addressAdapter.notifyDataSetChanged();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Dismissal runs after both the success path and the JSONException path,
                        // because the catch does not return.
                        progressDoalog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the error is logged and the progress dialog
                        // closed, with no message shown to the user.
                        error.getStackTrace();
                        VolleyLog.d("onErrorResponse", "Error: " + error.getMessage());
                        progressDoalog.dismiss();
                    }
                }
        );

        // 60000 ms timeout, zero retries and a backoff multiplier of 1.0, so a failed lookup
        // reaches the error listener after a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        VolleyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Formats the calendar fields as text, parses them with "HH:mm dd-MM-yyyy" and reformats them
     * for display as "hh:mm a dd-MMMM-yyyy". The first slot is now, followed by seven slots 45
     * minutes apart, so at 14:05 the slots run 02:05 PM, 02:50 PM, 03:35 PM and so on up to 07:20
     * PM.
     */
    public void buildDeliveryTimes () {
        //Convert to Date Format HH:MM
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        // Calendar.MONTH is zero-based, the parse pattern expects 1-12
        String currentTimeDate = deliveryCalendar.get(Calendar.HOUR_OF_DAY) + ":" + deliveryCalendar.get(Calendar.MINUTE) + " " +
                deliveryCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (deliveryCalendar.get(Calendar.MONTH) + 1) + "-" + deliveryCalendar.get(Calendar.YEAR);
        Log.e(logTag, "Current Date String is: " + currentTimeDate);
        Date f = null;
        try {
            // Building text and parsing it back drops seconds and milliseconds, so each slot shows
            // whole minutes only.
            f = timeFormat.parse(currentTimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a dd-MMMM-yyyy");
        String startingTimeSlot = displayFormat.format(f);
        Log.e(logTag, "Changed Date is: " + startingTimeSlot);

        deliveryTimeSlots.add(startingTimeSlot);

        for (int i = 0; i < 7; i++) {
            // Calendar.add carries into hour, day, month and year, so slots past midnight show the
            // next date.
            deliveryCalendar.add(Calendar.MINUTE, 45);
            String tempTime = deliveryCalendar.get(Calendar.HOUR_OF_DAY) + ":" + deliveryCalendar.get(Calendar.MINUTE) + " " +
                    deliveryCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (deliveryCalendar.get(Calendar.MONTH) + 1) + "-" + deliveryCalendar.get(Calendar.YEAR);
            Log.i(logTag, "Temp Time is: " + tempTime);

            Date c = null;
            try {
                c = timeFormat.parse(tempTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat newDateFormat = new SimpleDateFormat("hh:mm a dd-MMMM-yyyy");
            String newFormattedDate = newDateFormat.format(c);
            Log.i(logTag, "New Format is: " + newFormattedDate);

            deliveryTimeSlots.add(newFormattedDate);

        }
    }
    /**
     * Same steps as buildDeliveryTimes, but with 15-minute gaps: at 14:05 the eight slots run from
     * 02:05 PM to 03:50 PM.
     */
    public void buildCollectionTimes () {
        //Convert to Date Format HH:MM
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        // Calendar.MONTH is zero-based, the parse pattern expects 1-12
        String currentTimeDate = collectionCalendar.get(Calendar.HOUR_OF_DAY) + ":" + collectionCalendar.get(Calendar.MINUTE) + " " +
                collectionCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (collectionCalendar.get(Calendar.MONTH) + 1) + "-" + collectionCalendar.get(Calendar.YEAR);
        Log.e(logTag, "Current Date String is: " + currentTimeDate);
        Date f = null;
        try {
            f = timeFormat.parse(currentTimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a dd-MMMM-yyyy");
        String startingTimeSlot = displayFormat.format(f);
        Log.e(logTag, "Changed Date is: " + startingTimeSlot);

        collectionTimeSlots.add(startingTimeSlot);

        for (int i = 0; i < 7; i++) {
            collectionCalendar.add(Calendar.MINUTE, 15);
            String tempTime = collectionCalendar.get(Calendar.HOUR_OF_DAY) + ":" + collectionCalendar.get(Calendar.MINUTE) + " " +
                    collectionCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (collectionCalendar.get(Calendar.MONTH) + 1) + "-" + collectionCalendar.get(Calendar.YEAR);
            Log.i(logTag, "Temp Time is: " + tempTime);

            Date c = null;
            try {
                c = timeFormat.parse(tempTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat newDateFormat = new SimpleDateFormat("hh:mm a dd-MMMM-yyyy");
            String newFormattedDate = newDateFormat.format(c);
            Log.i(logTag, "New Format is: " + newFormattedDate);

            collectionTimeSlots.add(newFormattedDate);

        }
    }
    public void applyRestStatus (String restString) {
        // For the status "Break", the first radio button is removed and the delivery layout is
        // dimmed to 40% opacity and stops taking clicks; any other status leaves the screen
        // unchanged.
        if (restString.equals("Break")) {
            deliverySettingsGroup.removeViewAt(0);

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            deliveryOption.setAlpha((float) 0.4);
            deliveryOption.setClickable(false);
        }
    }

    /** A tapped row of the address popup becomes the one OK takes. */
    public void selectAddress(int position) {
        // Called from AddressAdapter, which receives this fragment in showAddressDialog. Exactly
        // the tapped row gets selected = true, and the redraw lets the list show the mark.
        selectedAddressIndex = position;
        for (int i = 0; i < addresses.size(); i++) {
            addresses.get(i).selected = i == position;
        }
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter over the shared addresses list on each call and opens a dialog that
     * cannot be cancelled, so only OK closes it.
     */
    public void showAddressDialog() {
        //Making Dialog
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.custom_popup_addresses, null);

        RecyclerView addresRecyclerView = (RecyclerView) dialogLayout.findViewById(R.id.RecyclerAddress);
        addressAdapter = new AddressAdapter(getActivity(), addresses, this);
        addresRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addresRecyclerView.setAdapter(addressAdapter);

        Button dialogButton = (Button) dialogLayout.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressLine1Edit.setText(addresses.get(selectedAddressIndex).streetAddress);
                String addressLine3 = addresses.get(selectedAddressIndex).place;
                String fetchedAddressLine3[] = addressLine3.split(" ");
                String addressLast = fetchedAddressLine3[fetchedAddressLine3.length - 1];
                addressLine3Edit.setText(addressLast);

                String addressLine2 = addressLine3.substring(0, addressLine3.lastIndexOf(addressLast));
                addressLine2Edit.setText(addressLine2);
                addressFormLayout.setVisibility(View.VISIBLE);
                addressDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(dialogLayout)
                .setCancelable(false);
        addressDialog = builder.create();
        addressDialog.show();

    }


    @Override
    public void onClick(View v) {

        // Each branch below matches one of the view ids that onCreateView gave this listener.
        switch (v.getId()) {
            case R.id.ll_collection:
                // Collection also clears the stored delivery_price preference and moves the check
                // icon to the collection option.
                orderType = "1";
                collectionTime = "";
                preferences.putString("delivery_price", "");
                collectionDoneIcon.setVisibility(View.VISIBLE);
                deliveryDoneIcon.setVisibility(View.GONE);
                break;

            case R.id.ll_delivery:
                orderType = "0";
                deliveryDoneIcon.setVisibility(View.VISIBLE);
                collectionDoneIcon.setVisibility(View.GONE);
                deliveryTime = "";
                break;

            case R.id.saveBtn:
                // Save needs orderType to be set. Delivery repeats the minimum check and sends the
                // cart, type, total as text and the chosen delivery slot to
                // DeliveryAddressFragment. Collection reads the chosen collection slot and builds
                // CheckoutDetailsFragment.
                if (!orderType.equalsIgnoreCase("")) {

                    if (orderType.equalsIgnoreCase("0")) {
                        Log.e(logTag, "Value of DelMinOrder: " + deliveryMinOrderAmount + " MinOrderKey: " + minOrderAmount);
                        if( orderTotal < Double.parseDouble(minOrderAmount)){
                            Snackbar.make(snackbarContainer, "Delivery cannot be provided because your order is less than £ " + minOrderAmount, Snackbar.LENGTH_LONG).show();
                            // This break leaves the switch, so the navigation below is skipped
                            // while the total is under the minimum.
                            break;
                        } else {
                            Bundle bundle = new Bundle();
                            nextFragment = new DeliveryAddressFragment();

                            bundle.putParcelableArrayList("fetchMenu", orderItems);
                            bundle.putString("orderType", orderType);
                            // The total is sent as a string built from the double, so 12.5 becomes
                            // "12.5".
                            bundle.putString("fetchedTotalPrice", ""+orderTotal);
                            bundle.putString("deliveryTime", String.valueOf(requestedTimeSpinner.getSelectedItem()));

                            nextFragment.setArguments(bundle);
                        }
                    } else {
                        collectionTime = String.valueOf(allTimesSpinner.getSelectedItem());
                        // deliveryTime is still the empty string set by the option taps, and
                        // addresses holds whatever the last lookup returned.
                        nextFragment = CheckoutDetailsFragment.newInstance(orderItems, orderType, deliveryTime, collectionTime, addresses,"",0);
                    }

                    if (nextFragment != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Replacing the content frame and adding to the back stack lets Back
                        // return to this screen, where onResume clears the order type.
                        transaction.replace(R.id.content_frame, nextFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select Order's nature!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
