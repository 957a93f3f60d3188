/*
 * Lets a signed-in user change their password. It checks the three fields on the device, including
 * the old password against a stored hash, before posting the change to the server. onCreateView
 * reads the user id and the stored hash once and the form then uses them. Pressing submit runs
 * validateForm, which calls changePassword only when every check passes. Success stores a new hash
 * and shows a dialog whose OK button goes back to AccountFragment.
 */
package com.velnovia.app.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    View rootView;
    FragmentManager fragmentManager;
    AppUtils appUtils;
    /**
     * Shared between changePassword and its callbacks, which dismiss it on every path they handle.
     */
    ProgressDialog progressDialog;
    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    /**
     * Both are read once in onCreateView. storedPassword is the hash that validateForm compares
     * with the hashed old-password field.
     */
    String customerId, storedPassword;
    SessionManager prefs;
    RelativeLayout submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.change_password, container, false);

        appUtils = new AppUtils(getActivity());

        prefs = SessionManager.getInstance(getActivity());

        customerId = prefs.getString("customID");
        storedPassword = prefs.getString("login_password");

        RelativeLayout coordParent = (RelativeLayout) rootView.findViewById(R.id.coord_parent);

        initViews();
        return rootView;
    }

    private void initViews() {
        oldPasswordField = (EditText) rootView.findViewById(R.id.et_oldPassword);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.et_confirm_password);
        newPasswordField = (EditText) rootView.findViewById(R.id.et_new_password);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        // The fragment is the click listener, and onClick sends the submit id to validateForm.
        submitButton.setOnClickListener(this);
        // Writes into AccountFragment's static header and logo views, so those must already exist
        // when this runs.
        AccountFragment.headerText.setText("CHANGE PASSWORD");
        AccountFragment.appLogo.setVisibility(View.GONE);
    }

    private void validateForm() {

        // Each check runs only when all the earlier ones pass, and it shows one message and stops.
        // Every field is trimmed before it is compared.
        if (oldPasswordField.getText().toString().trim().equalsIgnoreCase("") && newPasswordField.getText().toString().trim().equalsIgnoreCase("") && confirmPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
            AppUtils.showMessage(getResources().getString(R.string.enter_fields), getActivity());
        } else if (oldPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
            // The old password is required next, before the new one is looked at.
            AppUtils.showMessage(getResources().getString(R.string.old_pass_val), getActivity());
        } else if (newPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
            AppUtils.showMessage(getResources().getString(R.string.new_pass_val), getActivity());
        } else if (oldPasswordField.getText().toString().trim().equals(newPasswordField.getText().toString().trim())) {
            // Matching old and new values are refused before the hash check. For example, old
            // "abc12345" with new "abc12345" gets this message even if the old one is wrong.
            AppUtils.showMessage(getResources().getString(R.string.old_match_new_err), getActivity());
        } else if (confirmPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
            AppUtils.showMessage(getResources().getString(R.string.confirm_password_val), getActivity());
        } else if (!AppUtils.hashPassword(prefs.getString("login_id"), oldPasswordField.getText().toString().trim()).equals(storedPassword)) {
            // Hashes the typed old password with the stored login_id and compares the result with
            // the hash saved at sign-in or after the last change.
            AppUtils.showMessage("Please enter correct old password", getActivity());
        } else if (newPasswordField.getText().toString().trim().length() < 8) {
            // The length is counted after trimming. A new password of seven characters with spaces
            // around it is still too short.
            AppUtils.showMessage(getResources().getString(R.string.valid_password_), getActivity());
        } else if (newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            // The request is sent only when the trimmed new and confirm values are equal. Any
            // other case shows the mismatch message.
            changePassword();
        } else {
            AppUtils.showMessage(getResources().getString(R.string.new_password_val), getActivity());
        }
    }

    /**
     * Replaces content_frame and adds the change to the back stack. A null fragment is ignored.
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
     * Shows a cancelable message. Its OK button closes the dialog and replaces this screen with a
     * new AccountFragment.
     */
    public void showMessageDialog(final String msg, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                AccountFragment mAccount = new AccountFragment();
                replaceFragment(mAccount);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the button only after show(), so the red color has to be set
        // afterwards.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    private void changePassword() {
        // Without a network, no request is made and the no_internet message is shown.
        boolean isInternetPresent = AppUtils.isNetworkAvailable(getContext());
        if (isInternetPresent) {
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Block touches on the screen while the request is running
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Request<String> changePasswordRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                        ServiceConfig.baseUrl + ServiceConfig.changePasswordAction, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("SampleBistro", response.toString());
                        try {
                            // The dialog is dismissed before the detach check, so it closes even
                            // when the rest of the handler is skipped.
                            progressDialog.dismiss();
                            // The screen may be gone (the phone turned) before the answer came.
                            if (!isAdded()) return;
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            JSONObject jobj = new JSONObject(response);

                            // A status of 1 means success. Any other value shows the server's own
                            // message, and a missing status or message goes to the catch.
                            int status = jobj.getInt("status");

                            if (status == 1) {
                                // Saves the hash of the new password as typed, untrimmed, so later
                                // old-password checks compare against it.
                                prefs.putString("login_password", AppUtils.hashPassword(prefs.getString("login_id"), newPasswordField.getText().toString()));
                                confirmPasswordField.setText("");
                                newPasswordField.setText("");
                                oldPasswordField.setText("");
                                String newPassword = confirmPasswordField.getText().toString().trim();
                                // The server's message is shown in the dialog that leads back to
                                // the account screen.
                                showMessageDialog(jobj.getString("message"), getActivity());
                            } else {
                                AppUtils.showMessage(jobj.getString("message"), getActivity());
                            }

                        } catch (Exception e) {
                            // Any failure while handling the response, including bad JSON,
                            // restores touches and shows the server_error message.
                            progressDialog.dismiss();
                            Log.i("SampleBistro", "error----" + e.getMessage());
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            e.printStackTrace();
                            AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SampleBistro", "error----" + error.getMessage());
                        progressDialog.dismiss();
                        if (!isAdded()) return;
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Each Volley failure shows the same server_error message after touches
                        // are allowed again.
                        AppUtils.showMessage(getResources().getString(R.string.server_error), getActivity());
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this when it builds the body. The old password is sent
                        // trimmed and the new one exactly as typed.
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", customerId);
                        params.put("oldPassword", oldPasswordField.getText().toString().trim());
                        params.put("newPassword", newPasswordField.getText().toString());
                        return params;
                    }
                };
                // Sets a 50-second timeout with zero retries, so the change is attempted once per
                // submit.
                changePasswordRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(50000, 0, 1f));
                VolleyApplication.getInstance().getRequestQueue().add(changePasswordRequest);
            } catch (Exception e) {
                // If building or queueing the request throws, touches are restored and the dialog
                // is dismissed.
                e.printStackTrace();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            AppUtils.showMessage(getResources().getString(R.string.no_internet), getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has a case here. Other ids do nothing.
        switch (v.getId()) {
            case R.id.rl_submit: {
                validateForm();
                break;
            }
        }
    }
}
