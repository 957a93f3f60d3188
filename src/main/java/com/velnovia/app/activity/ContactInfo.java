/*
 * Shows a restaurant's delivery postal codes, opening hours and contact details, all fetched from
 * the server when the screen opens. reloadData empties both model lists and both tables, then
 * queues two independent Volley requests. Each response handler parses JSON into PostalCodeModel
 * or RestTimingModel objects, appends them to the shared lists, and then builds that list's table
 * with programmatically created TableRows. The postal-code response also carries the contact
 * block, which fills the address, phone and email views. Any failure, whether a network error or
 * bad JSON, shows the same indefinite Snackbar, whose Retry action reruns reloadData.
 */
package com.velnovia.app.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.model.PostalCodeModel;
import com.velnovia.app.model.RestTimingModel;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactInfo extends AppCompatActivity {

    public String logTag = "ContactInfoAct";
    /**
     * Used here only for its informationPath; the base URL and restaurant id are read statically
     * from ServiceConfig.
     */
    ServiceConfig config = new ServiceConfig();
    TextView addressView;
    TextView telephoneView;
    TextView alternateTelephoneView;
    TextView emailView;
    TableLayout timingTable;
    TableLayout postalTable;
    /**
     * Filled by the loadTimings response, read by buildTimingTable and emptied by reloadData;
     * nothing else removes entries, so a load without clearing first would add to old rows.
     */
    ArrayList<RestTimingModel> timings =  new ArrayList<>();
    /**
     * Same lifecycle as timings, but fed by the loadPostalCodes response and rendered by
     * buildPostalCodeTable.
     */
    ArrayList<PostalCodeModel> postalCodes =  new ArrayList<>();
    CoordinatorLayout snackbarParent;

    /**
     * Appends with no duplicate check; repeated loads stay free of duplicates only because
     * reloadData clears the list before each fetch.
     */
    public void addPostalCode(PostalCodeModel postalCode){
        postalCodes.add(postalCode);
    }

    public void addTiming(RestTimingModel timing){
        timings.add(timing);
    }

    /**
     * Runs once after the whole timing array is parsed, so the table is built from the complete
     * list in one pass.
     */
    public void showTimings(){
        if (timings != null){
            Log.i(logTag, "Size of Array is: " + timings.size());
            buildTimingTable();
        }else{
            Log.d(logTag, "List is Empty");
        }
    }

    /**
     * Runs after every postal_code entry is parsed and before rst_info is read, so the table can
     * already be on screen if the contact block later fails to parse.
     */
    public void showPostalCodes(){
        if (postalCodes != null){
            Log.i(logTag, "Size of Array is: " + postalCodes.size());
            buildPostalCodeTable();
        }else{
            Log.d(logTag, "List is Empty");
        }
    }

    /**
     * Fetches the information endpoint, whose "data" object holds a "postal_code" array and an
     * "rst_info" array. Postal codes go into the list and table; rst_info entries fill the contact
     * TextViews.
     */
    public void loadPostalCodes(){

        // The three parts are joined with no separator, so any slashes have to be part of
        // ServiceConfig's values.
        String php=ServiceConfig.baseUrl + config.informationPath + ServiceConfig.restaurantId;
        Log.v("URL",php);

        // A non-cancelable dialog blocks the screen until a response or error arrives; every exit
        // path below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(ContactInfo.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonReq = new JsonObjectRequest(php, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(logTag, "Response is: "+ response.toString());
                try {
                    progressDialog.dismiss();
                    Log.e("AddressServiceCall", "Code is: " + response.getString("code") + " Message is: " + response.getString("message"));
                    // getJSONObject, getJSONArray and getString throw JSONException when a key is
                    // missing, so a malformed payload ends in the catch block and shows the retry
                    // Snackbar.
                    JSONObject responseData = response.getJSONObject("data");
                    Log.i("AddressServiceCall", "Complete Data is: " + responseData);
                    JSONArray postalCodeArray = responseData.getJSONArray("postal_code");
                    JSONObject singlePostalCode;
                     for (int i = 0; i < postalCodeArray.length(); i++){
                        // The cast assumes each array element is an object; any other element
                        // throws ClassCastException, which the same catch handles.
                        singlePostalCode = (JSONObject) postalCodeArray.get(i);
                        Log.d("AddressServiceCall", "All Postal Codes are: " + singlePostalCode);
                        PostalCodeModel postalCode = new PostalCodeModel();
                        postalCode.fromJson(singlePostalCode);
                        addPostalCode(postalCode);
                    }
                     showPostalCodes();
                     JSONArray restInfoArray = responseData.getJSONArray("rst_info");
                     JSONObject singleRestInfo;
                    // Each rst_info entry overwrites all four views, so only the last entry stays
                    // visible; with two entries, the second one's address and numbers are shown.
                    for (int j = 0; j < restInfoArray.length(); j++){
                        singleRestInfo = (JSONObject) restInfoArray.get(j);
                        Log.d("AddressServiceCall", "Complete Rest Info is: " + singleRestInfo);
                        // The local names do not match the keys; this variable holds the contact
                        // number from "rest_contactno" and is shown in telephoneView.
                        String mobileAddress = singleRestInfo.getString("rest_contactno");
                        String completeAddress = singleRestInfo.getString("rest_address");
                        String emailRestAddress = singleRestInfo.getString("rest_email");
                        String alternateAddress = singleRestInfo.getString("alter_contactno");
                        addressView.setText(completeAddress);
                        telephoneView.setText(mobileAddress);
                        alternateTelephoneView.setText(alternateAddress);
                        emailView.setText(emailRestAddress);
                    }
                } catch (Exception e) {
                    // Parse failures get the connectivity message and the Retry action, the same
                    // as real network errors.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    // LENGTH_INDEFINITE keeps the bar up until the user acts; Retry reloads both
                    // endpoints, not only this one.
                    Snackbar snackbar = Snackbar
                                .make(snackbarParent, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        reloadData();
                                    }
                                });

                        snackbar.show();
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("AddressServiceCall", "Error occured: " + error.toString());
                VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                Snackbar snackbar = Snackbar
                        .make(snackbarParent, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadData();
                            }
                        });

                snackbar.show();

            }
        });

        // 60000 ms socket timeout and zero retries, so the backoff multiplier of 1.0 never takes
        // effect; one slow attempt fails after a minute.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // The shared application queue delivers the listeners on the main thread, which is why
        // they can touch views directly.
        VolleyApplication.getInstance().getRequestQueue().add(jsonReq);
    }
    
    /**
     * Maps 1 to Monday through 7 to Sunday; any other number, such as 0 or 8, returns null.
     */
    public String dayName(int day){
        String currentDay = null;
        if (day == 1){
            currentDay = "Monday";
        }else if (day == 2){
            currentDay = "Tuesday";
        }else if (day == 3){
            currentDay = "Wednesday";
        }else if (day == 4){
            currentDay = "Thursday";
        }else if (day == 5){
            currentDay = "Friday";
        }else if (day == 6){
            currentDay = "Saturday";
        }else if (day == 7){
            currentDay = "Sunday";
        }

        return currentDay;
    }

    /**
     * Unlike the information endpoint, this response's "data" is the timing array itself, not a
     * wrapping object.
     */
    public void loadTimings(){

        // The path segment is fixed in the string here instead of coming from ServiceConfig.
        String php= ServiceConfig.baseUrl + "get_opening_closing_timing/" + ServiceConfig.restaurantId;
        Log.v("URL",php);

        final ProgressDialog progressDialog = new ProgressDialog(ContactInfo.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonReq = new JsonObjectRequest(php, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(logTag, "Response is: "+ response.toString());
                try {
                    progressDialog.dismiss();
                    // Reading "code" and "message" throws if either is missing, which sends even a
                    // well-formed timing array to the catch block.
                    Log.e("Code is: ", response.getString("code") + " Message is: " + response.getString("message"));
                    JSONArray timingArray = response.getJSONArray("data");
                    JSONObject singleTiming;
                    for (int i = 0; i < timingArray.length(); i++){
                        singleTiming = (JSONObject) timingArray.get(i);
                        Log.d("All Timings are: ", String.valueOf(singleTiming));
                        RestTimingModel timing = new RestTimingModel();
                        timing.fromJson(singleTiming);
                        addTiming(timing);
                    }
                    showTimings();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar
                                .make(snackbarParent, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        reloadData();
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
                Snackbar snackbar = Snackbar
                        .make(snackbarParent, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadData();
                            }
                        });

                snackbar.show();

            }
        });

        jsonReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyApplication.getInstance().getRequestQueue().add(jsonReq);
    }

    /**
     * Appends one bold heading row and then one row per postal code. It does not clear
     * postalTable, so the caller must remove old rows first or they build up.
     */
    public void buildPostalCodeTable(){
        int modelSize = postalCodes.size();
        TableRow rowHeading;
        rowHeading = new TableRow(this);
        rowHeading.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        TextView headingText1 = new TextView(this);
        TextView headingText2 = new TextView(this);
        TextView headingText3 = new TextView(this);

        headingText1.setText("Postal Code");
        headingText1.setTypeface(null, Typeface.BOLD);
        // All three headings share this parsed colour; only the headings are bold, and data rows
        // use size 14 instead.
        headingText1.setTextColor(Color.parseColor("#BE0000"));
        headingText2.setText("Min Order");
        headingText2.setTypeface(null, Typeface.BOLD);
        headingText2.setTextColor(Color.parseColor("#BE0000"));
        headingText3.setText("Delivery Charges");
        headingText3.setTypeface(null, Typeface.BOLD);
        headingText3.setTextColor(Color.parseColor("#BE0000"));

        TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tableRowParams3 = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The first column is offset 20 px from the left and the next two 90 px from the column
        // before; data rows below use the same margins so the columns line up.
        tableRowParams1.setMargins(20, 0, 0, 0);
        headingText1.setLayoutParams(tableRowParams1);
        tableRowParams2.setMargins(90, 0,0, 0);
        headingText2.setLayoutParams(tableRowParams2);
        tableRowParams3.setMargins(90, 0,0, 0);
        headingText3.setLayoutParams(tableRowParams3);

        rowHeading.addView(headingText1);
        rowHeading.addView(headingText2);
        rowHeading.addView(headingText3);

        postalTable.addView(rowHeading);
        for (int i = 0; i < modelSize; i++){
            TableRow rowDetails;
            rowDetails = new TableRow(this);
            rowDetails.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            TextView text1 = new TextView(this);
            TextView text2 = new TextView(this);
            TextView text3 = new TextView(this);

            text1.setText(postalCodes.get(i).code);
            text1.setTextSize(14);
            // The value is joined as-is after a pound sign and space, so a minimumOrder of "10"
            // shows as "£ 10", with no number formatting.
            text2.setText("£ " + postalCodes.get(i).minimumOrder);
            text2.setTextSize(14);
            text3.setText("£ " + postalCodes.get(i).deliveryCharges);
            text3.setTextSize(14);

            TableRow.LayoutParams tableRowParams4 = new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams tableRowParams5 = new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams tableRowParams6 = new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams4.setMargins(20, 0, 0, 0);
            text1.setLayoutParams(tableRowParams4);
            tableRowParams5.setMargins(90, 0,0, 0);
            text2.setLayoutParams(tableRowParams5);
            tableRowParams6.setMargins(90, 0,0, 0);
            text3.setLayoutParams(tableRowParams6);

            rowDetails.addView(text1);
            rowDetails.addView(text2);
            rowDetails.addView(text3);
            postalTable.addView(rowDetails);
        }
    }

    /**
     * Builds one two-column row per timing with no heading row, and appends to timingTable without
     * clearing it.
     */
    public void buildTimingTable(){
        int modelSize = timings.size();
        for (int i = 0; i < modelSize; i++){
            TableRow rowDetails;
            rowDetails = new TableRow(this);
            rowDetails.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            TextView text1 = new TextView(this);
            TextView text2 = new TextView(this);

            // The model's day is turned into an Integer and unboxed into dayName; for example, day
            // 3 gives "Wednesday".
            Integer dayNumber = Integer.valueOf(timings.get(i).day);
            String dayName = dayName(dayNumber);
            text1.setText(dayName);
            // For opening "11:00" and closing "22:00", the second column reads "11:00 - 22:00".
            String openingAndClosingTime = timings.get(i).openingTime + " - " + timings.get(i).closingTime;
            text1.setTextSize(14);
            text2.setText(openingAndClosingTime);
            text2.setTextSize(14);

            TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // A 40 px left margin for the day and 180 px before the time range give this table a
            // wider gap than the postal table.
            tableRowParams1.setMargins(40, 0, 0, 0);
            text1.setLayoutParams(tableRowParams1);
            tableRowParams2.setMargins(180, 0,0, 0);
            text2.setLayoutParams(tableRowParams2);
            rowDetails.addView(text1);
            rowDetails.addView(text2);

            if (timingTable != null){
                timingTable.addView(rowDetails, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Clearing lists and tables before the fetches is what lets Retry redraw without duplicate
     * rows. Both requests are queued together and finish in any order, each with its own progress
     * dialog.
     */
    public void reloadData(){
        timings.clear();
        postalCodes.clear();
        timingTable.removeAllViews();
        postalTable.removeAllViews();
        loadTimings();
        loadPostalCodes();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView so the layout is laid
        // out fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        Toolbar toolbar = findViewById(R.id.contact_toolbar);
        toolbar.setTitle("Contact Info");
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden, so the title set above is not displayed by the action
        // bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView headerTitle = toolbar.findViewById(R.id.toolbar_title2);
        // Every view used by the response handlers and table builders must be bound before
        // reloadData starts the requests.
        timingTable = findViewById(R.id.timingtable);
        postalTable = findViewById(R.id.postaltable);
        addressView = findViewById(R.id.completeAddr);
        telephoneView = findViewById(R.id.telephoneAddr);
        alternateTelephoneView = findViewById(R.id.altTelephoneAddr);
        emailView = findViewById(R.id.emailAddr);
        snackbarParent = findViewById(R.id.snackbar6);
        // Starts the first load; Retry later goes through the same method.
        reloadData();
    }
}
