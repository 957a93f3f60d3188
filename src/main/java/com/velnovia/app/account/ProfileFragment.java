/*
 * Shows the signed-in customer's profile form, fills it from the server, and lets the customer
 * save changes, delete the profile, log out, or move to the change-password and account screens.
 * onCreateView inflates the layout, builds the email pattern and helpers, binds the views, and
 * then calls loadProfile. Clicks go through onClick, which drives validateInputs, updateProfile
 * and the two confirmation dialogs. Each of the four network methods posts a form with Volley,
 * shows a progress dialog that cannot be cancelled, and makes the window untouchable until its
 * response or error arrives. They share the progressDialog field, the session values keyed
 * "customID" and "login_id", and the three notification flag strings that the switch listeners
 * keep in step.
 */
package com.velnovia.app.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.activity.SignUpActivity;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.orderingdirect.HolcombePizzeria.R;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own click listener: initViews registers it on the submit area and the three text
 * links, and onClick dispatches by view id.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView; initViews looks up every view below it, so it must exist before
     * initViews runs.
     */
    View rootView;
    /**
     * Bound once in initViews; validateInputs, loadProfile and updateProfile all read these
     * fields, so initViews must run before any of them.
     */
    EditText nameField, emailField, addressField, postcodeField, phoneField, address2Field, cityField;
    SwitchButton emailSwitch, smsSwitch, pushSwitch;
    RelativeLayout submitLayout;
    TextView deleteProfileText, changePasswordText, logoutText;
    AppUtils appUtils;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    /**
     * Holds the fragment most recently passed to replaceFragment from onClick or the back-key
     * handler; nothing else reads it here.
     */
    Fragment currentFragment = null;
    /**
     * Notification choices as the strings "1" or "0" that updateProfile posts. They are written
     * only in initViews (push starts at "1") and by the switch listeners, so smsFlag and emailFlag
     * stay "0" until the customer toggles those switches.
     */
    String smsFlag = "0", pushFlag = "0", emailFlag = "0";
    /**
     * Compiled once in onCreateView; validateInputs rebuilds emailMatcher from the current email
     * text on each call.
     */
    private Pattern emailPattern;
    private Matcher emailMatcher;

    /**
     * Posts the session's customID under the key "userId" to the delete endpoint; it is reached
     * only through the "Yes" button of showDeleteConfirmation. Without a network it shows the
     * no_internet message and sends nothing.
     */
    private void deleteProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {

                // Each call puts a new dialog in the shared field; the callbacks below dismiss
                // whichever dialog the field holds when they run.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                // With cancelling off, back and outside taps cannot close the dialog, so it stays
                // up until a callback or the catch dismisses it.
                progressDialog.setCancelable(false);
                // Block touches while the request is running
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Form-encoded POST to the base URL plus the delete action; the body comes from
                // getParams below.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.deleteProfileAction,
                        new Response.Listener<String>() {

                            // The dialog and the touch lock are released before parsing, so the
                            // screen is usable again whatever the body says; the catch repeats
                            // both steps, which does no harm if they already ran.
                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonObject = new JSONObject(response);

                                    // getInt throws if "status" is missing or not numeric, which
                                    // lands in the catch with no message shown. On status 1 the
                                    // session is cleared before SignUpActivity starts, so that
                                    // screen opens with no stored user. CLEAR_TOP with NEW_TASK
                                    // and finish() remove this activity, so back cannot return to
                                    // the deleted profile. Any other status only shows the
                                    // server's message and keeps the session.
                                    if (jsonObject.getInt("status") == 1) {
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                        sessionManager.clearSession();
                                        Intent intent = new Intent(getActivity(), SignUpActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        getActivity().finish();

                                    } else {
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                    }

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Volley calls this for connection failures, timeouts and error
                            // replies. The lock is released and a generic server_error message is
                            // shown; the nested checks have empty bodies, so every error ends the
                            // same way.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                appUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                    }
                                }
                            }
                        }) {
                    // Volley calls getParams when it builds the request body, so customID is read
                    // from the session at send time, not when the request object is created.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", sessionManager.getValue("customID"));
                        return params;
                    }
                };
                // A 50000 ms socket timeout, zero retries and a backoff multiplier of 1.0 mean the
                // request is sent once and abandoned after fifty seconds. The error listener then
                // receives a TimeoutError, instead of Volley's shorter default.
                int socketTimeout = 50000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
                stringRequest.setRetryPolicy(policy);
                // Added to the application's shared request queue. Volley delivers both listeners
                // on the main thread, which is why they can touch views and the window directly.
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            appUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    /**
     * Fetches the profile for the session's customID, sent as "user_id", and copies it into the
     * form. The name and address values are also copied into the session. It is called only from
     * onCreateView after that method's own network check, so the else branch here is a second
     * guard.
     */
    private void loadProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {

                // Same locking sequence as deleteProfile: a new dialog in the shared field, no
                // cancelling, and the window made untouchable until a callback runs.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.profileDetailsAction,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonObject = new JSONObject(response);

                                    // With any status other than 1, nothing changes and no message
                                    // appears. The form keeps what initViews put there: the email
                                    // from login_id and the push switch on.
                                    if (jsonObject.getInt("status") == 1) {
                                        // Each getString throws if its key is absent, which jumps
                                        // to the catch and leaves the fields already set in place.
                                        // Name, address, address2, city and postcode are mirrored
                                        // into capitalised session keys; phone goes only to its
                                        // field.
                                        JSONObject dataObject = jsonObject.getJSONObject("profile_data");
                                        nameField.setText(dataObject.getString("name"));
                                        sessionManager.setValue("Name", dataObject.getString("name"));
                                        addressField.setText(dataObject.getString("address"));
                                        sessionManager.setValue("Address", dataObject.getString("address"));
                                        address2Field.setText(dataObject.getString("address2"));
                                        sessionManager.setValue("Address2", dataObject.getString("address2"));
                                        cityField.setText(dataObject.getString("city"));
                                        sessionManager.setValue("City", dataObject.getString("city"));
                                        postcodeField.setText(dataObject.getString("postcode"));
                                        sessionManager.setValue("Postcode", dataObject.getString("postcode"));
                                        phoneField.setText(dataObject.getString("phone"));
                                        // Only the exact string "1" turns a switch on; "0" or any
                                        // other value turns it off.
                                        if (dataObject.getString("notification_is_push").equals("1")) {
                                            pushSwitch.setChecked(true);
                                        } else {
                                            pushSwitch.setChecked(false);
                                        }
                                        if (dataObject.getString("notification_is_sms").equals("1")) {
                                            smsSwitch.setChecked(true);
                                        } else {
                                            smsSwitch.setChecked(false);
                                        }
                                        if (dataObject.getString("notification_is_email").equals("1")) {
                                            emailSwitch.setChecked(true);
                                        } else {
                                            emailSwitch.setChecked(false);
                                        }
                                    }

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Unlike delete and update, a failed load shows no message, so the
                            // form silently stays as initViews left it.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                    }
                                }
                            }
                        }) {
                    // The key here is "user_id", while deleteProfile sends "userId"; each name is
                    // what its own endpoint receives, so they must be kept as they stand.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", sessionManager.getValue("customID"));
                        return params;
                    }
                };
                // Same single-attempt, fifty-second policy as the other requests.
                int socketTimeout = 50000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
                stringRequest.setRetryPolicy(policy);
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            appUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    /**
     * Binds views from rootView, so it must run after inflation and after sessionManager is set,
     * which onCreateView arranges. The email field is filled from the session's login_id and is
     * only validated; updateProfile does not post it.
     */
    private void initViews() {
        nameField = (EditText) rootView.findViewById(R.id.et_name);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        addressField = (EditText) rootView.findViewById(R.id.et_Address);
        postcodeField = (EditText) rootView.findViewById(R.id.et_postcode);
        phoneField = (EditText) rootView.findViewById(R.id.et_phone);
        address2Field = (EditText) rootView.findViewById(R.id.et_Address2);
        cityField = (EditText) rootView.findViewById(R.id.et_city);

        deleteProfileText = (TextView) rootView.findViewById(R.id.tv_deletProfile);
        changePasswordText = (TextView) rootView.findViewById(R.id.tv_changePassword);
        logoutText = (TextView) rootView.findViewById(R.id.tv_logout);

        emailSwitch = (SwitchButton) rootView.findViewById(R.id.switch_email);
        smsSwitch = (SwitchButton) rootView.findViewById(R.id.switch_sms);
        pushSwitch = (SwitchButton) rootView.findViewById(R.id.switch_push);

        submitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit);

        // Every click target goes to this fragment's onClick; the switches get their own listeners
        // below.
        submitLayout.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        deleteProfileText.setOnClickListener(this);
        String loginID = sessionManager.getValue("login_id");
        emailField.setText(loginID);
        // The push switch is turned on before its listener is registered, so this call cannot
        // update the flag; pushFlag is therefore set by hand to match. The sms and email switches
        // keep their "0" defaults.
        pushSwitch.setChecked(true);
        pushFlag = "1";
        // Each listener writes its flag string from the switch state. These are the only updates
        // to the flags after initViews, and updateProfile reads the flags when it builds its form.
        smsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    smsFlag = "1";
                } else {
                    smsFlag = "0";
                }

            }
        });

        emailSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    emailFlag = "1";
                } else {
                    emailFlag = "0";
                }
            }
        });
        pushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    pushFlag = "1";
                } else {
                    pushFlag = "0";
                }
            }
        });

    }

    /**
     * Posts the session's login_id as "email" to the logout endpoint; it is reached only through
     * the "Logout" button of showLogoutConfirmation. Success ends the same way as deleteProfile: a
     * message, a cleared session, a fresh SignUpActivity and a finished activity.
     */
    private void logout() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Touch lock and non-cancellable dialog, as in the other requests; the callbacks
                // and the catch below undo both.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.logoutAction,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Only status 1 clears the session. Any other status just
                                    // shows the server's message, and the stored user stays signed
                                    // in.
                                    if (jsonObject.getInt("status") == 1) {
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                        sessionManager.clearSession();
                                        Intent intent = new Intent(getActivity(), SignUpActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        getActivity().finish();

                                    } else {
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                    }

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // No message is shown here, so a failed logout leaves the customer on
                            // the profile screen with the session untouched.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                    }
                                }
                            }
                        }) {
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("email", sessionManager.getValue("login_id"));
                        return params;
                    }
                };
                // One attempt with a fifty-second timeout, as in the other requests.
                int socketTimeout = 50000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
                stringRequest.setRetryPolicy(policy);
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            appUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    /**
     * Sends the edited form and the three notification flags for the session's customID. onClick
     * calls it only after validateInputs returns true.
     */
    private void updateProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // The window stays untouchable until a callback or the catch clears the flag, so
                // the form cannot be tapped while the save runs.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.updateProfileAction,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.i("Saffron", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    JSONObject jsonObject = new JSONObject(response);

                                    // On success the name and address values are read again from
                                    // the fields and stored under the same session keys
                                    // loadProfile uses; phone and the flags are not stored. Both
                                    // branches show the server's own message.
                                    if (jsonObject.getInt("status") == 1) {
                                        sessionManager.setValue("Name", nameField.getText().toString());
                                        sessionManager.setValue("Address", addressField.getText().toString());
                                        sessionManager.setValue("Address2", address2Field.getText().toString());
                                        sessionManager.setValue("City", cityField.getText().toString());
                                        sessionManager.setValue("Postcode", postcodeField.getText().toString());
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                    } else {
                                        appUtils.showMessage(jsonObject.getString("message"), getActivity());
                                    }

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Log.i("Saffron", "error----" + e.getMessage());
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Saffron", "error----" + error.getMessage());
                                progressDialog.dismiss();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // Unlike a failed load or logout, a failed save tells the customer
                                // with the generic server_error text.
                                appUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                    }
                                }
                            }
                        }) {
                    // Built when Volley prepares the body, so the text and flags are those in
                    // place when the request is sent. For example, switching SMS on before tapping
                    // submit makes notification_is_sms "1" and leaves notification_is_email "0" if
                    // that switch was never touched.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", sessionManager.getValue("customID"));
                        params.put("name", nameField.getText().toString());
                        params.put("address", addressField.getText().toString());
                        params.put("address2", address2Field.getText().toString());
                        params.put("postcode", postcodeField.getText().toString());
                        params.put("phone", phoneField.getText().toString());
                        params.put("city", cityField.getText().toString());
                        params.put("notification_is_push", pushFlag);
                        params.put("notification_is_sms", smsFlag);
                        params.put("notification_is_email", emailFlag);
                        return params;
                    }
                };
                int socketTimeout = 50000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
                stringRequest.setRetryPolicy(policy);
                VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            appUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    /**
     * Only "Yes" calls deleteProfile. "No", back, or a tap outside (the dialog is cancellable)
     * close it with no request.
     */
    void showDeleteConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Are you sure you want to delete Profile?");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                deleteProfile();
            }
        });

        alertDialog.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // The buttons are recoloured in the show listener because getButton returns them only once
        // the dialog has been shown; looked up any earlier, they would not exist yet.
        AlertDialog confirmDialog = alertDialog.create();
        confirmDialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface dialog) {
                android.widget.Button negativeButton = confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
                android.widget.Button positiveButton = confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        confirmDialog.show();
    }

    /**
     * Same dialog pattern as the delete confirmation; only "Logout" calls logout, and cancelling
     * sends nothing.
     */
    void showLogoutConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Are you sure you want to log out?");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Logout", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                logout();
            }
        });

        alertDialog.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // As in showDeleteConfirmation, both buttons take colorAccent only after the dialog is on
        // screen.
        AlertDialog confirmDialog = alertDialog.create();
        confirmDialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface dialog) {
                android.widget.Button negativeButton = confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
                android.widget.Button positiveButton = confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        confirmDialog.show();
    }

    /**
     * A null argument does nothing. Otherwise the fragment replaces whatever is in the activity's
     * content_frame, and the transaction goes on the back stack with no name, so back pops to the
     * previous fragment. commit() schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one message; name
     * and email failures also move focus to that field. A field counts as empty only when its text
     * is exactly "", so text made only of spaces passes. An exception during the checks is logged,
     * and the method returns retVal as it stood at that moment.
     */
    public boolean validateInputs() {
        boolean retVal = true;
        String email = emailField.getText().toString();
        // Built before any check, from the text at call time; it is used only when the email is
        // not empty.
        emailMatcher = emailPattern.matcher(email);
        try {
            if (nameField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.name_val), getActivity());
                nameField.requestFocus();
                retVal = false;
            } else if (emailField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.email_blank_val), getActivity());
                emailField.requestFocus();
                retVal = false;
            } else if (!emailMatcher.matches()) {

                appUtils.showMessage(getResources().getString(R.string.email_val), getActivity());
                emailField.requestFocus();
                retVal = false;
            } else if (addressField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.addesss_val), getActivity());
                retVal = false;
            } else if (postcodeField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.postcode_val), getActivity());
                retVal = false;
            } else if (phoneField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.phone_val), getActivity());
                retVal = false;
            } else if (cityField.getText().toString().equalsIgnoreCase("")) {
                appUtils.showMessage(getResources().getString(R.string.enter_city), getActivity());
                retVal = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

            Log.i("RCA", "error----" + e.getMessage());
        }
        return retVal;
    }

    /**
     * Dispatches by view id. Submit validates first and sends only when validation passes; delete
     * and logout go through confirmation dialogs; change password puts a new
     * ChangePasswordFragment on the back stack. Any other id does nothing.
     */
    @Override
    public void onClick(View vw) {
        switch (vw.getId()) {
            case R.id.rl_submit:
                if (validateInputs()) {
                    updateProfile();
                }
                break;
            case R.id.tv_deletProfile:
                showDeleteConfirmation();
                break;
            case R.id.tv_changePassword:
                currentFragment = new ChangePasswordFragment();
                replaceFragment(currentFragment);
                break;
            case R.id.tv_logout:
                showLogoutConfirmation();
                break;


        }
    }

    /**
     * The order matters: the pattern, appUtils and sessionManager must exist before initViews,
     * which reads the session, and before loadProfile, which reads the views and the session.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_profile_fragment, container, false);

        emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        appUtils = new AppUtils(getActivity());
        sessionManager = SessionManager.getInstance(getActivity());
        initViews();

        // The root view takes focus so that its key listener receives the back key. Key events go
        // to the focused view, so while an EditText holds focus this listener does not see them.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // It acts on ACTION_DOWN only, so one back press swaps in AccountFragment once,
                // and it returns true to consume the event so the activity does not handle it too.
                // Other keys return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        currentFragment = new AccountFragment();
                        replaceFragment(currentFragment);
                        return true;
                    }
                }
                return false;
            }
        });
        // Checked here as well as inside loadProfile, so at start-up only this branch shows the
        // no_internet message, and the form then keeps its initViews values.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadProfile();

        } else {
            appUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
        return rootView;
    }


}
