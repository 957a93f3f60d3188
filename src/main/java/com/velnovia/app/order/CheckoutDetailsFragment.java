/*
 * Collects the customer's name, email, phone and, for delivery orders, address on the checkout
 * step, then passes them with the cart on to ConfirmOrderFragment. newInstance packs the cart,
 * order type, times and addresses into the fragment arguments, and onCreateView unpacks them and
 * fills the address fields. onViewCreated then restores remembered contact details and attaches
 * text watchers. Each watcher recomputes whether the confirm button is shown. The remember switch
 * and the confirm click write to or clear the same SessionManager keys that restoreSavedDetails
 * reads.
 */
package com.velnovia.app.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.model.Address;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.SessionManager;
import com.orderingdirect.HolcombePizzeria.R;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Must be built through newInstance, because onCreateView reads orderType from the arguments and
 * calls equalsIgnoreCase on it.
 */
public class CheckoutDetailsFragment extends Fragment {


    EditText lastNameInput;
    EditText emailInput;
    EditText cellInput;
    Toolbar toolbar;
    ImageView appNameImage;
    TextView headerText;

    /**
     * Bundle keys shared between newInstance and onCreateView; address1Key, address2Key, cityKey
     * and zipcodeKey are only logged and never stored in the bundle.
     */
    public static String postcodeKey = "postcode";
    public static String deliveryTimeKey = "deliveryTime";
    public static String collectionTimeKey = "collectionTime";
    public static String address1Key = "address1";
    public static String address2Key = "address2";
    public static String cityKey = "city";
    public static String zipcodeKey = "zipcode";
    public static String addressPositionKey = "addressPosition";
    public static String allItemsKey = "allItems";
    public static String addressDetailsKey = "address_details";
    public static String orderTypeKey = "ordertype";
    TextView emailValidatorText;
    RelativeLayout confirmButton;
    /**
     * Assigned on the confirm click and pushed onto the back stack.
     */
    Fragment nextFragment = null;
    ArrayList<Address> addresses;
    /**
     * Index into addresses of the address to prefill; only read when addresses is non-empty.
     */
    int addressPosition;
    ArrayList<MenuItemModel> items;
    /**
     * extraInfo stays empty here and is passed unchanged to ConfirmOrderFragment.
     */
    public String deliveryTime, collectionTime,extraInfo="";
    String orderType;
    /**
     * These stay empty for collection orders, because the confirm handler only reads the address
     * inputs when orderType is "0".
     */
    String address1 = "", address2 = "", city = "",postcode="";
    EditText address1Input, address2Input, cityInput, postcodeInput;
    EditText firstNameInput,orderNotesInput;
    SessionManager preferences ;
    SwitchButton rememberSwitch;
    RelativeLayout allItemsContainer;
    /**
     * SessionManager keys for the remembered contact details; tempEmailKey holds the email of the
     * latest confirmed order whether or not remembering is on.
     */
    public String  logTag = "CT-3DetailsOO", firstNameKey = "firstName", lastNameKey = "lastName",
            emailKey = "emailaddr",tempEmailKey = "tempEmailAdd", contactKey = "contactaddr";
    /**
     * Postcode from the arguments, copied into the postcode field when a passed address is used.
     */
    String savedPostcode = "";

    /**
     * Starts with empty lists, so the delivery branch falls back to stored preferences when no
     * addresses arrive in the arguments.
     */
    public CheckoutDetailsFragment() {

        addresses = new ArrayList<>();
        items = new ArrayList<>();
    }

    //check if email entered is valid
    public static boolean isValidEmail(CharSequence target) {
        // Drives only the inline "invalid" message; the confirm button uses isEmailPatternValid
        // instead, so the two checks can disagree.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Order type "0" is delivery and "1" is collection; addressDetails is read back only for "0".
     */
    public static CheckoutDetailsFragment newInstance(ArrayList<MenuItemModel>items, String ordertype, String delTime, String colTime, ArrayList<Address> addressDetails, String poscode, int addressPosition) {
        CheckoutDetailsFragment fragment = new CheckoutDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(allItemsKey, items);
        args.putParcelableArrayList(addressDetailsKey,addressDetails);
        args.putString(orderTypeKey, ordertype);
        args.putString(postcodeKey,poscode);
        args.putInt(addressPositionKey,addressPosition);
        args.putString(deliveryTimeKey, delTime);
        args.putString(collectionTimeKey, colTime);
        Log.d("Addr", "Cols are: "+address1Key+address2Key+cityKey+zipcodeKey);
        fragment.setArguments(args);

        return fragment;
    }

    public void updateConfirmButton() {
        Boolean fNameFull, lNameFull, emailFull, cellFull, emailPatternValid;

        fNameFull = firstNameInput.getText().toString().length() >= 1;
        lNameFull = lastNameInput.getText().toString().length() >= 1;
        emailFull = emailInput.getText().toString().length() >= 1;
        cellFull = cellInput.getText().toString().length() >= 1;

        if (fNameFull && lNameFull && emailFull && cellFull && isEmailPatternValid(emailInput.getText().toString())) {
            confirmButton.setVisibility(View.VISIBLE);
        } else
            confirmButton.setVisibility(View.GONE);
    }

    /**
     * Writes empty strings rather than removing keys, so restoreSavedDetails reads "" afterwards.
     */
    public void clearSavedDetails() {
        // clear saved details
        preferences.putString(firstNameKey, "");
        preferences.putString(lastNameKey, "");
        preferences.putString(emailKey, "");
        preferences.putString(contactKey, "");
    }

    public boolean isEmailPatternValid(String emailAddress) {
        String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }

    /**
     * Only the name and phone fields are filled; the email field keeps the login id set in
     * onCreateView.
     */
    public void restoreSavedDetails() {
        final String firstName = preferences.getString(firstNameKey);
        String lastName = preferences.getString(lastNameKey);
        String email = preferences.getString(emailKey);
        String contact = preferences.getString(contactKey);
        // A non-empty remembered email marks the switch as on, which reflects that details were
        // saved before.
        if (!email.equals(""))
            rememberSwitch.setChecked(true);

        firstNameInput.setText(firstName);
        lastNameInput.setText(lastName);
        cellInput.setText(contact);
    }

    /**
     * Stores the current field contents; called when the switch turns on and again on confirm
     * while it is on.
     */
    public void saveDetails() {
        preferences.putString(firstNameKey, firstNameInput.getText().toString());
        preferences.putString(lastNameKey, lastNameInput.getText().toString());
        preferences.putString(emailKey, emailInput.getText().toString());
        preferences.putString(contactKey, cellInput.getText().toString());
    }

    /**
     * Binds the views, reads the arguments, and prefills the email and address fields according to
     * the order type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_detail_order_online, container, false);
        confirmButton = v.findViewById(R.id.gotoConfirm);
        firstNameInput = v.findViewById(R.id.fName);
        lastNameInput = v.findViewById(R.id.lName);
        emailInput = v.findViewById(R.id.emailName);
        cellInput = v.findViewById(R.id.cellName);
        emailValidatorText = v.findViewById(R.id.emailvalidator);
        orderNotesInput = v.findViewById(R.id.order_notes);
        // Must be set before restoreSavedDetails and the switch listener use it.
        preferences = SessionManager.getInstance(getActivity());
        allItemsContainer = (RelativeLayout) v.findViewById (R.id.allItemsHolder);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        Bundle args = new Bundle();
        address1Input = v.findViewById(R.id.address_1);
        address2Input = v.findViewById(R.id.address_2);
        cityInput = v.findViewById(R.id.city);
        postcodeInput = v.findViewById(R.id.postalcode);
        rememberSwitch  = v.findViewById(R.id.switch_remember_deatils);
        // The toolbar belongs to the host activity, so it is shown and retitled here and the
        // app-name image is hidden.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        headerText = (TextView)toolbar.findViewById(R.id.tv_header);
        toolbar.setTitle("");
        appNameImage = (ImageView)toolbar.findViewById(R.id.app_name);
        appNameImage.setVisibility(View.GONE);

        // The login id prefills the email field; a typed email replaces it.
        String loginIdString = preferences.getString("login_id");
        emailInput.setText(loginIdString);


        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList(allItemsKey);
            collectionTime = getArguments().getString(collectionTimeKey);
            deliveryTime = getArguments().getString(deliveryTimeKey);
            orderType = getArguments().getString(orderTypeKey);

            // Addresses are unpacked only for delivery, so for collection the empty list from the
            // constructor is kept.
            if (orderType.equalsIgnoreCase("0"))
            {
                addresses = getArguments().getParcelableArrayList(addressDetailsKey);
            }
            addressPosition = getArguments().getInt(addressPositionKey);
            savedPostcode = getArguments().getString(postcodeKey);
            // Assumes the arguments carried a cart list, since isEmpty is called without a null
            // check.
            if(!items.isEmpty()) {
                Log.d(logTag, "Length of Fetched Contents is: " + items.size());
            }
        }
        // Collection hides all address inputs. Any other order type is treated as delivery.
        if (orderType.equalsIgnoreCase("1")) {
            headerText.setText("COLLECTION");
            address1Input.setVisibility(View.GONE);
            address2Input.setVisibility(View.GONE);
            cityInput.setVisibility(View.GONE);
            postcodeInput.setVisibility(View.GONE);


        } else {
            headerText.setText("DELIVERY");
            //check if sent data is empty
            if (addresses.size() > 0) {
                // Every pass writes the same entry at addressPosition, so the result is that one
                // address.
                for (int i = 0; i < addresses.size(); i++) {

                    address1Input.setText(addresses.get(addressPosition).streetAddress);
                    String parsedAddress = addresses.get(addressPosition).place;
                    //string array to hold details
                    String[] splitAddress = parsedAddress.split(" ");
                    //get last Slot as city location
                    String cityLocation = splitAddress[splitAddress.length -1];
                    //set city location field to last slot
                    cityInput.setText(cityLocation);
                    //remove city location (its last occurrence) from string
                    parsedAddress = parsedAddress.substring(0, parsedAddress.lastIndexOf(cityLocation));
                    //add remaining address details
                    address2Input.setText(parsedAddress);
                    postcodeInput.setText(savedPostcode);
                }
            } else {
                // With no addresses passed, the delivery fields come from the stored "Address",
                // "Address2", "Postcode" and "City" preferences.
                address1Input.setText(preferences.getString("Address"));
                address2Input.setText(preferences.getString("Address2"));
                postcodeInput.setText(preferences.getString("Postcode"));
                cityInput.setText(preferences.getString("City"));
            }


            address1Input.setVisibility(View.VISIBLE);
            address2Input.setVisibility(View.VISIBLE);
            cityInput.setVisibility(View.VISIBLE);
            postcodeInput.setVisibility(View.VISIBLE);
            //locate address details fields and set them to visible

        }


        // Toggling the switch saves or clears the remembered details at once, using whatever the
        // fields hold at that moment.
        rememberSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked)
                    saveDetails();
                else
                    clearSavedDetails();

            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Runs after onCreateView, so all views and preferences are bound before restoring and
     * attaching listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restore saved fields
        restoreSavedDetails();
        // Sets the initial button state from the restored values, before any typing happens.
        updateConfirmButton();

        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged sees the old text; the onTextChanged call below is the one
                // that reflects the new value.
                updateConfirmButton();


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateConfirmButton();


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                updateConfirmButton();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateConfirmButton();


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Toggles the inline validator message on each change, then recomputes the button by the
        // separate regex check.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isValidEmail(s)) {
                    emailValidatorText.setVisibility(View.GONE);
                    updateConfirmButton();
                } else {
                    emailValidatorText.setVisibility(View.VISIBLE);
                    emailValidatorText.setText("Entered email is Invalid");
                    updateConfirmButton();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // Same pattern as the name fields: any change to the phone re-evaluates the confirm
        // button.
        cellInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                updateConfirmButton();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateConfirmButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gathers the fields and opens the confirmation screen.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String first = firstNameInput.getText().toString();
                String last = lastNameInput.getText().toString();
                String email = emailInput.getText().toString();
                String phone = cellInput.getText().toString();
                String notes = orderNotesInput.getText().toString();

                // Only delivery orders read the address inputs. Collection orders pass the empty
                // defaults.
                if (orderType.equalsIgnoreCase("0")) {
                    address1 = address1Input.getText().toString();
                    address2 = address2Input.getText().toString();
                    city = cityInput.getText().toString();
                    postcode= postcodeInput.getText().toString();

                }

                // This toast appears only when all four fields are empty. The button is hidden
                // unless all four are filled, so this branch is rarely reached.
                if (first.equals("") && last.equals("") && email.equals("") && phone.equals("")) {
                    Toast.makeText(getActivity(), "Please provide the required Information", Toast.LENGTH_SHORT).show();
                } else {
                    // The email is stored under tempEmailKey on every confirm, separately from the
                    // remember setting.
                    preferences.putString(tempEmailKey,email);
                // The remember choice is applied again here, so edits made after the switch was
                // turned on are also saved.
                if (rememberSwitch.isChecked())
                    saveDetails();
                else
                    clearSavedDetails();

                // Argument order must match ConfirmOrderFragment.newInstance: notes first, then
                // the cart, order type and times, then address, name, email and phone.
                nextFragment = ConfirmOrderFragment.newInstance(notes,items, orderType, deliveryTime, collectionTime, extraInfo, address1, address2, city, postcode, first, last, email, phone);


                    if (nextFragment != null) {
                        // Replaces the content frame and adds the change to the back stack, so
                        // pressing back returns to this form.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, nextFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the container's children and parents
        // still handle it.
        allItemsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }



}
