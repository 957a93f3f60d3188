/*
 * Builds a contact-info screen from two server calls. onCreateView inflates the layout, and
 * setupViews adjusts the activity's shared toolbars and hides MainHomeAct.navigationView. loadData
 * then starts fetchTimings and fetchAddressInfo, which run independently, each behind its own
 * non-cancelable progress dialog. Their success callbacks parse the JSON into the timings and
 * postalCodes lists and into the address, phone and email views, then rebuild the two TableLayouts
 * row by row. A parse exception or a network error shows an indefinite Snackbar whose Retry calls
 * loadData, which re-fetches both.
 */
package com.velnovia.app.account;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.model.PostalCodeModel;
import com.velnovia.app.model.RestTimingModel;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactInfoFragment extends Fragment{

    Toolbar toolbar;
    TextView headerText;
    ImageView appNameView,backButton;
    Toolbar secondaryToolbar;

    CoordinatorLayout snackbarLayout;

    /**
     * These are filled from the last rst_info entry of the address response; see fetchAddressInfo.
     */
    TextView addressView, telephoneView, altTelephoneView, emailView;
    TableLayout timingTable, postalTable;
    View rootView;
    TextView emailLabel;

    /**
     * Both lists stay null until their call first succeeds. Each successful response replaces its
     * list with a new one before filling it, so a Retry never appends to old entries.
     */
    ArrayList<RestTimingModel> timings;
    ArrayList<PostalCodeModel> postalCodes;

    /**
     * Log tag for most messages here; the network callbacks also log under other literal tags.
     */
    public String TAG = "ContactInfoAct";

    /**
     * The instance is used only for informationPath; baseUrl and restaurantId are read statically
     * from the class.
     */
    ServiceConfig config = new ServiceConfig();

    public ContactInfoFragment() {
    }
    /**
     * This must run after rootView is inflated and while the fragment is attached, because it
     * searches both the inflated layout and the activity's views. It shows the main toolbar with
     * the header CONTACT INFO, hides its logo and back icon, and hides the secondary toolbar.
     */
    private void setupViews()
    {
        RelativeLayout tableLayout = (RelativeLayout) rootView.findViewById(R.id.rl_table);
        timingTable = (TableLayout) rootView.findViewById(R.id.timingtable);
        postalTable = (TableLayout) rootView.findViewById(R.id.postaltable);

        addressView = (TextView) rootView.findViewById(R.id.completeAddr);
        telephoneView = (TextView) rootView.findViewById(R.id.telephoneAddr);
        altTelephoneView = (TextView) rootView.findViewById(R.id.altTelephoneAddr);
        emailLabel = (TextView) rootView.findViewById(R.id.lblEmail);
        emailView = (TextView) rootView.findViewById(R.id.emailAddr);

        snackbarLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbar6);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        headerText.setText("CONTACT INFO");

        appNameView = (ImageView) toolbar.findViewById(R.id.app_name);
        appNameView.setVisibility(View.GONE);

        backButton = (ImageView) toolbar.findViewById(R.id.iv_back);
        backButton.setVisibility(View.GONE);

        secondaryToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar1);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        secondaryToolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        secondaryToolbar.setTitle("");

        // This is a static view held by the activity, so the change outlasts this method until
        // onDestroyView reverses it.
        MainHomeAct.navigationView.setVisibility(View.GONE);

        // The listener is attached even though the icon was set to GONE above, so it cannot be
        // tapped while the icon stays hidden. A tap pops the top back-stack entry.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * postalCodes must already exist; fetchAddressInfo creates it before its loop. Otherwise add
     * throws NullPointerException.
     */
    public void addPostalCode(PostalCodeModel code)
    {
        postalCodes.add(code);
    }
    /**
     * Same precondition as addPostalCode: fetchTimings creates timings before calling this.
     */
    public void addTiming(RestTimingModel timing)
    {
        timings.add(timing);
    }
    /**
     * The null check covers a call made before any timings response. An empty but non-null list
     * still goes to buildTimingTable, which then adds no rows.
     */
    public void showTimingTable()
    {
        if (timings != null)
        {
            Log.i(TAG,"Size of Array is: " + timings.size());
            buildTimingTable();
        }
        else
        {
            Log.d(TAG,"List is Empty");
        }
    }
    /**
     * Same as showTimingTable, except that an empty list still clears the postal table and leaves
     * only its header row.
     */
    public void showPostalTable()
    {
        if (postalCodes != null)
        {
            Log.i(TAG,"Size of Array is: " + postalCodes.size());
            buildPostalTable();
        }
        else
        {
            Log.d(TAG,"List is Empty");
        }
    }
    /**
     * Requests the restaurant's information record as a GET, since Volley's JsonObjectRequest with
     * a null body uses GET. The response fills the postal-code table and the contact views. The
     * method returns right after queueing the request, and all UI work happens later in the
     * callbacks.
     */
    public void fetchAddressInfo()
    {
        // The URL is baseUrl, then the config instance's informationPath, then restaurantId,
        // concatenated with no separator added here.
        String url = ServiceConfig.baseUrl + config.informationPath +  ServiceConfig.restaurantId;
        Log.v("URL",url);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait..");
        // The dialog cannot be dismissed by the user, so every callback path below dismisses it
        // before doing anything else.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<JSONObject> jsonArryReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject volleyResponse) {
                        Log.i(TAG,"Response is: "+ volleyResponse.toString());
                        // Parsing json  object response
                        // response will be a json object
                        try
                        {
                            progressDialog.dismiss();
                            // code and message are used only for logging. Because getString throws
                            // JSONException when a key is missing, a response without them goes to
                            // the catch below and is treated as a failure.
                            String code = volleyResponse.getString("code");
                            String message = volleyResponse.getString("message");
                            Log.e("AddressServiceCall", "Code is: " + code + " Message is: " + message);

                            JSONObject data = volleyResponse.getJSONObject("data");
                            Log.i("AddressServiceCall", "Complete Data is: " + data);

                            // data.postal_code must be an array of objects; each one becomes a
                            // PostalCodeModel through fromJson.
                            JSONArray postal_codes = data.getJSONArray("postal_code");

                            postalCodes = new ArrayList<PostalCodeModel>();

                            // For example, two entries add two models, and the table then shows
                            // the header plus two rows.
                            for (int i = 0; i < postal_codes.length(); i++)
                            {
                                JSONObject currentAddressObject = (JSONObject) postal_codes.get(i);
                                Log.d("AddressServiceCall","All Postal Codes are: " + currentAddressObject);
                                PostalCodeModel model = new PostalCodeModel();
                                model.fromJson(currentAddressObject);
                                addPostalCode(model);
                            }
                            // The postal table is rebuilt before rst_info is read. If rst_info is
                            // missing or malformed, the new table stays on screen and the Snackbar
                            // appears as well.
                            showPostalTable();

                            JSONArray timingData = data.getJSONArray("rst_info");

                            // Every entry writes to the same four views, so with several entries
                            // only the last one stays on screen. With no entries, the views keep
                            // whatever the layout gave them.
                            for (int i = 0; i< timingData.length(); i++)
                            {
                                JSONObject currentTimingObject = (JSONObject) timingData.get(i);
                                Log.d("AddressServiceCall", "Complete Rest Info is: " + currentTimingObject);

                                // getString throws for any absent key, which sends the whole
                                // response to the catch, after the postal table has already been
                                // shown.
                                String telephone = currentTimingObject.getString("rest_contactno");
                                String address = currentTimingObject.getString("rest_address");
                                String email = currentTimingObject.getString("rest_email");
                                String altNo = currentTimingObject.getString("alter_contactno");

                                // Only an exactly empty string hides the email label and value;
                                // whitespace still counts as an address.
                                if (email.equals(""))
                                {
                                    emailLabel.setVisibility(View.GONE);
                                    emailView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    emailLabel.setVisibility(View.VISIBLE);
                                    emailView.setVisibility(View.VISIBLE);
                                }

                                // The alternative number has no label toggled here, so only its
                                // value view is hidden or shown.
                                if (altNo.equals(""))
                                {
                                    altTelephoneView.setVisibility(View.GONE);
                                }
                                else
                                    altTelephoneView.setVisibility(View.VISIBLE);

                                addressView.setText(address);
                                telephoneView.setText(telephone);
                                altTelephoneView.setText(altNo);
                                emailView.setText(email);
                            }
                        }
                        catch (Exception e)
                        {
                            // This catches any exception from parsing or from view updates,
                            // including failures inside showPostalTable or buildPostalTable.
                            progressDialog.dismiss();
                            e.printStackTrace();
                            // LENGTH_INDEFINITE keeps the bar up until Retry is tapped or another
                            // bar replaces it. The same connection message is shown even when the
                            // cause was malformed JSON.
                            Snackbar snackbar = Snackbar.make(snackbarLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                            snackbar.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts land here. Under the retry policy below there is a
                // single attempt, so a server that never answers fails after 60 seconds.
                progressDialog.dismiss();
                Log.e("AddressServiceCall", "Error occured: " + error.toString());
                VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                Snackbar snackbar = Snackbar.make(snackbarLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                snackbar.show();
            }
        }

        );

        // Adding request to request queue
        jsonArryReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                1.0f
        ));
        // The policy set just above gives a 60000 ms timeout, 0 retries and a backoff multiplier
        // of 1.0. Queueing is asynchronous, so this method returns before any callback runs.
        VolleyApplication.getInstance().getRequestQueue().add(jsonArryReq);
    }

    /**
     * Maps 1 to Monday through 7 to Sunday, so the server's day numbers must start at Monday. Any
     * other value returns null; for example, 0 gives null, and the day cell then shows no text.
     */
    public String dayName(int nameOfDay)
    {
        if (nameOfDay == 1)
            return "Monday";

        else if (nameOfDay == 2)
            return "Tuesday";

        else if (nameOfDay == 3)
            return "Wednesday";

        else if (nameOfDay == 4)
            return "Thursday";

        else if (nameOfDay == 5)
            return "Friday";

        else if (nameOfDay == 6)
            return "Saturday";

        else if (nameOfDay == 7)
            return "Sunday";

        else
            return null;
    }
    /**
     * Requests the opening and closing times as a GET and rebuilds the timing table from the
     * response. Its path segment is written in code here rather than read from the config
     * instance.
     */
    public void fetchTimings()
    {
        String url = ServiceConfig.baseUrl + "get_opening_closing_timing/" + ServiceConfig.restaurantId;
        Log.v("URL",url);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<JSONObject> jsonArryReq = new JsonObjectRequest(url, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject volleyResponse) {
                    Log.i(TAG,"Response is: "+ volleyResponse.toString());
                    // Parsing json  object response
                    // response will be a json object
                    try
                    {
                        progressDialog.dismiss();
                        String code = volleyResponse.getString("code");
                        String message = volleyResponse.getString("message");
                        Log.e("Code is: ", code + " Message is: " + message);

                        // Here data is read as an array with one object per day entry, whereas the
                        // address call reads data as an object.
                        JSONArray timingsData = volleyResponse.getJSONArray("data");
                        // A fresh list on each success means a Retry does not duplicate days.
                        timings = new ArrayList<RestTimingModel>();

                        for (int i = 0; i < timingsData.length(); i++)
                        {
                            JSONObject currentDayTiming = (JSONObject) timingsData.get(i);
                            Log.d("All Timings are: ",String.valueOf(currentDayTiming));

                            RestTimingModel model = new RestTimingModel();
                            model.fromJson(currentDayTiming);
                            addTiming(model);
                        }
                        // This runs inside the try, so a failure while building rows, such as a
                        // non-numeric day, also leads to the Snackbar.
                        showTimingTable();
                    }
                    catch (Exception e)
                    {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(snackbarLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });

                        snackbar.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Log.e("Error occured: ", error.toString());
                    VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                    Snackbar snackbar = Snackbar.make(snackbarLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });

                    snackbar.show();
                }
            }

        );

        // Adding request to request queue
        jsonArryReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                1.0f
        ));
        VolleyApplication.getInstance().getRequestQueue().add(jsonArryReq);
    }
    /**
     * Requires postalCodes to be non-null. It builds a header row (Postal Code, Min Order,
     * Delivery Charges) and one row per code, and shows them in the postal-code table in place of
     * an earlier load's rows. Both amounts get a "£ " prefix, e.g. minimumOrder 10 shows as "£ 10".
     */
    public void buildPostalTable()
    {
        int length = postalCodes.size();

        TableRow row = new TableRow(getActivity());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(lp);

        TextView codeView = new TextView(getActivity());
        TextView minOrderView = new TextView(getActivity());
        TextView chargesView = new TextView(getActivity());

        codeView.setText("Postal Code");
        codeView.setTypeface(null, Typeface.BOLD); // for bold text
        codeView.setTextColor(Color.parseColor("#BE0000")); // for red text

        minOrderView.setText("Min Order");
        minOrderView.setTypeface(null, Typeface.BOLD); // for bold text
        minOrderView.setTextColor(Color.parseColor("#BE0000")); // for red text

        chargesView.setText("Delivery Charges");
        chargesView.setTypeface(null, Typeface.BOLD); // for bold text
        chargesView.setTextColor(Color.parseColor("#BE0000")); // for red text

        // Margins are in pixels: 20 before the code column and 90 before each amount column. The
        // data rows below use the same values, so the columns line up under the header.
        TableRow.LayoutParams codeParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        codeParams.setMargins(20, 0, 0, 0);
        codeView.setLayoutParams(codeParams);

        TableRow.LayoutParams minOrderParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        minOrderParams.setMargins(90, 0, 0, 0);
        minOrderView.setLayoutParams(minOrderParams);

        TableRow.LayoutParams chargesParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        chargesParams.setMargins(90, 0, 0, 0);
        chargesView.setLayoutParams(chargesParams);

        row.addView(codeView);
        row.addView(minOrderView);
        row.addView(chargesView);
        // The table is cleared after the header is built but before it is added, so each call
        // leaves exactly one header row followed by the data rows.
        postalTable.removeAllViews();
        postalTable.addView(row);

        for (int i = 0; i < length; i++)
        {
            TableRow rowToAdd = new TableRow(getActivity());
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowToAdd.setLayoutParams(lp1);

            TextView code = new TextView(getActivity());
            TextView minOrder = new TextView(getActivity());
            TextView chargesText = new TextView(getActivity());

            code.setText(postalCodes.get(i).code);
            code.setTextSize(14);

            // The amounts are concatenated as the model holds them, with no number formatting
            // applied here.
            minOrder.setText("£ " + postalCodes.get(i).minimumOrder);
            minOrder.setTextSize(14);

            chargesText.setText("£ " + postalCodes.get(i).deliveryCharges);
            chargesText.setTextSize(14);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            param1.setMargins(20, 0, 0, 0);
            code.setLayoutParams(param1);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            param2.setMargins(90, 0, 0, 0);
            minOrder.setLayoutParams(param2);

            TableRow.LayoutParams param3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            param3.setMargins(90, 0, 0, 0);
            chargesText.setLayoutParams(param3);

            rowToAdd.addView(code);
            rowToAdd.addView(minOrder);
            rowToAdd.addView(chargesText);
            postalTable.addView(rowToAdd);
        }
    }
    /**
     * Adds one row per timing, each followed by a one-pixel-high divider view; there is no header
     * row. Old rows are cleared only when the first new row is added, so an empty list leaves any
     * earlier rows in place.
     */
    public void buildTimingTable()
    {
        int length = timings.size();

        for (int i = 0; i < length; i++)
        {
            TableRow rowToAdd = new TableRow(getActivity());
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowToAdd.setLayoutParams(lp1);
            rowToAdd.setPadding(5,10,5,10);

            TextView dayName = new TextView(getActivity());
            TextView timingText = new TextView(getActivity());

            // day is parsed with Integer.valueOf, so it must hold a decimal integer; other text
            // throws NumberFormatException.
            dayName.setText(dayName(Integer.valueOf(timings.get(i).day)));
            // For example, openingTime 11:00 and closingTime 22:30 give the cell text 11:00 -
            // 22:30.
            String fullTiming = timings.get(i).openingTime + " - " + timings.get(i).closingTime;
            dayName.setTextSize(14);

            timingText.setText(fullTiming);
            timingText.setTextSize(14);

            // The font path is the fonts string resource formatted with the montserrat_regular
            // resource, and the typeface is loaded from assets again for every row.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), String.format(getString(R.string.fonts), getString(R.string.montserrat_regular)));
            timingText.setTypeface(font);
            dayName.setTypeface(font);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            param1.setMargins(0, 5, 0, 5);
            dayName.setLayoutParams(param1);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // The 200 px left margin separates the time column from the day name.
            param2.setMargins(200, 5, 0, 5);
            timingText.setLayoutParams(param2);

            // The divider fills the parent width, is 1 px tall and uses the text_color resource.
            View partition = new View(getActivity());
            TableRow.LayoutParams partitionParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
            partition.setLayoutParams(partitionParams);
            partition.setBackgroundColor(getResources().getColor(R.color.text_color));

            rowToAdd.addView(dayName);
            rowToAdd.addView(timingText);

            // If timingTable is null, the rows are built but never added.
            if (timingTable != null)
            {
                // Before the first row, the rows of an earlier load (a Retry) are removed.
                if (i == 0)
                    timingTable.removeAllViews();
                timingTable.addView(rowToAdd,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                timingTable.addView(partition);
            }
        }

    }

    /**
     * The two requests are independent: their responses may arrive in either order, each dismisses
     * only its own dialog, and a Retry from either failure restarts both calls.
     */
    public void loadData()
    {
        fetchTimings();
        fetchAddressInfo();
    }
    /**
     * setupViews needs rootView, so inflation must come first. loadData then starts the requests,
     * whose callbacks write into the views found in setupViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_info, container, false);

        setupViews();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setupViews hid the drawer's menu; it comes back when this screen goes.
        MainHomeAct.navigationView.setVisibility(View.VISIBLE);
    }
}
