/*
 * Shows a table-booking form that starts filled with the signed-in email and today's date and
 * time, lets the user change the date and time through picker dialogs, and posts the form to the
 * booking service. initViews must run right after the layout is inflated, because it finds every
 * field and wires all the click and touch handlers. The date listener and the date picker's start
 * value both use one shared Calendar. Pressing the book button checks the form in a fixed order
 * before calling submitBooking. Its Volley callbacks either replace this screen with
 * ConfirmBookingFragment or show a Snackbar.
 */
package com.velnovia.app.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.PrivacyPolicy_TNCActivity;
import com.velnovia.app.utils.SessionManager;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BookTableFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    public String logTag = "CT-BookTable";
    ImageView appNameImage;
    View rootView;
    CoordinatorLayout snackbarParent;
    RelativeLayout bookingItemsLayout;
    RelativeLayout bookButton;
    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText phoneField;
    EditText dateField;
    EditText timeField;
    EditText adultsField;
    EditText childField;
    EditText commentsField;
    CheckBox termsCheckBox;
    TextView termsText;
    TextView headerText;
    /**
     * A value of -1 means no time has been loaded yet. The first tap on the time field fills both
     * from the calendar. Nothing in this class sets them again, so later openings of the picker
     * start from that same time.
     */
    int selectedHour = -1;
    int selectedMinute = -1;
    /**
     * These two strings are the preference keys that submitBooking passes to prefs.getString, not
     * the restaurant's name and email.
     */
    public String restName = "RestName";
    public String restEmail = "RestEmail";
    FragmentManager fragmentManager;
    Toolbar toolbar, secondaryToolbar;
    Fragment successFragment = null;
    /**
     * Created in initViews and shared by the date picker, the date listeners and onTimeSet. Each
     * of them reads or writes its fields.
     */
    private Calendar calendar;
    SessionManager prefs;
    /**
     * This instance supplies the base URL and booking path used in submitBooking.
     */
    ServiceConfig appConfig = new ServiceConfig();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_book_table, container, false);

        prefs = SessionManager.getInstance(getActivity());

        // Must come before the span setup below, because termsText is only looked up inside
        // initViews.
        initViews();

        SpannableString ss = new SpannableString(getString(R.string.read_agree));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping the linked part of the terms text opens PrivacyPolicy_TNCActivity with
                // the extra comeFrom set to "TNC".
                Intent mLang = new Intent(getActivity(), PrivacyPolicy_TNCActivity.class);
                mLang.putExtra("comeFrom", "TNC");
                startActivity(mLang);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link underlined, as the span's only change to the text's look.
                ds.setUnderlineText(true);
            }
        };
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the characters from index 33 to the end of the read_agree string are clickable. A
        // string shorter than 33 characters makes setSpan throw an IndexOutOfBoundsException.
        ss.setSpan(clickableSpan, 33, ss.length(), 0);
        termsText.setText(ss);

        return rootView;
    }

    private void showDatePicker() {
        // Opens on the calendar's current date, which dateSetListener updates, so reopening the
        // picker shows the last chosen day.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Sets the earliest selectable date to the current moment, so days before today are
        // disabled.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Writes the time in 12-hour form without a leading zero and returns the same text. For
     * example, hour 14 and minute 5 give "2:05 PM" in an English locale.
     */
    private String formatAndSetTime(int hour, int minute, EditText timeEditText) {
        // Only the hour and minute matter here, because the pattern below prints no date fields.
        Time time = new Time(hour, minute, 0);
        Format formatter = new SimpleDateFormat("h:mm a");
        timeEditText.setText(formatter.format(time));
        return formatter.format(time);
    }

    /**
     * Looks up every view, fills in defaults, sets the shared toolbar for this screen and attaches
     * all the listeners. It calls getActivity(), so it needs the fragment to be attached.
     */
    private void initViews() {
        bookButton = (RelativeLayout) rootView.findViewById(R.id.bookBtn);
        lastNameField = (EditText) rootView.findViewById(R.id.lastnameEd);
        firstNameField = (EditText) rootView.findViewById(R.id.firstnameEd);
        emailField = (EditText) rootView.findViewById(R.id.emailEd);
        // Prefills the email field from the stored login_id value.
        String email = SessionManager.getInstance(getActivity()).getString("login_id");
        emailField.setText(email);
        phoneField = (EditText) rootView.findViewById(R.id.tellEd);
        dateField = (EditText) rootView.findViewById(R.id.dateEd);
        timeField = (EditText) rootView.findViewById(R.id.timeEd);
        adultsField = (EditText) rootView.findViewById(R.id.adultsEd);
        childField = (EditText) rootView.findViewById(R.id.childEd);
        commentsField = (EditText) rootView.findViewById(R.id.commentsEd);
        termsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_readAgree);
        termsText = (TextView) rootView.findViewById(R.id.tv_readAgree);
        bookingItemsLayout = (RelativeLayout) rootView.findViewById(R.id.allTableBookItems);
        snackbarParent = (CoordinatorLayout) rootView.findViewById(R.id.snackbar7);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Turns off the home activity's static navigation view while this screen sets up.
        MainHomeAct.navigationView.setEnabled(false);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        secondaryToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar1);
        // Shows the main toolbar with the "BOOK A TABLE" header and hides the secondary toolbar
        // and the logo image.
        toolbar.setVisibility(View.VISIBLE);
        secondaryToolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        secondaryToolbar.setTitle("");
        headerText.setText("BOOK A TABLE");
        appNameImage = (ImageView) toolbar.findViewById(R.id.app_name);
        appNameImage.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        secondaryToolbar.setVisibility(View.GONE);

        // Starts at the current moment, so the defaults below show today and the present time.
        calendar = Calendar.getInstance();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        // The starting time uses a two-digit hour, for example "09:30 AM", while times chosen
        // later use "h:mm a", which gives "9:30 AM".
        String currentTime = new SimpleDateFormat("hh:mm a").format(calendar.getTime());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);

        // Built only for the log line, and without zero padding, so 9:05 logs as "9:5".
        String time = String.valueOf(hour) + ":" + String.valueOf(mins);
        Log.d(logTag, "CurrentTime is: " + time);

        dateField.setText(currentDate);
        // TYPE_NULL stops the soft keyboard from opening for this field, so tapping it works like
        // pressing a button that opens the picker.
        dateField.setInputType(InputType.TYPE_NULL);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment has been detached, getActivity() returns null and the
                // NullPointerException is swallowed, so the tap does nothing.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker();
                } catch (NullPointerException e) {
                }
            }
        });
        timeField.setText(currentTime);
        timeField.setInputType(InputType.TYPE_NULL);
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Only on the first opening are the picker's starting hour and minute taken
                    // from the calendar.
                    if (selectedHour == -1 || selectedMinute == -1) {
                        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
                        selectedMinute = calendar.get(Calendar.MINUTE);
                    }
                    showTimePicker(v, selectedHour, selectedMinute);
                } catch (NullPointerException e) {
                }
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all nine fields as text. Each one must be non-empty before anything else
                // is checked.
                String firstName = firstNameField.getText().toString();
                String lastName = lastNameField.getText().toString();
                String email = emailField.getText().toString();
                String phone = phoneField.getText().toString();
                String date = dateField.getText().toString();
                String time = timeField.getText().toString();

                String adults = adultsField.getText().toString();
                String child = childField.getText().toString();
                String comments = commentsField.getText().toString();

                // Comments and the child count are required too, so an empty comment box stops the
                // booking.
                if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || phone.isEmpty() || date.isEmpty() || time.isEmpty() || adults.isEmpty()
                        || child.isEmpty() || comments.isEmpty()) {
                    Snackbar.make(snackbarParent, "Please complete the Form before submitting!", Snackbar.LENGTH_LONG).show();

                } else {
                    // The email pattern is checked second, and only after every field has some
                    // text.
                    if (!isValidEmail(email)) {
                        Snackbar.make(snackbarParent, "Please enter a valid Email address!", Snackbar.LENGTH_LONG).show();
                    } else {
                        // The terms box is checked last, so a form that is complete and valid
                        // still waits for agreement.
                        if (termsCheckBox.isChecked()) {
                            Log.e(logTag, "Information is complete!");
                            // The name is sent as one value, with the first and last names joined
                            // by a single space.
                            String name = firstName + " " + lastName;
                            submitBooking(name, email, phone, date, time, adults, child, comments);

                        } else {
                            Snackbar.make(snackbarParent, "Please read and accept the terms and conditions to proceed for your table booking!", Snackbar.LENGTH_LONG).show();
                        }

                    }

                }
            }
        });

        // Hides the keyboard on any touch in the form area. Returning false lets the same touch
        // still reach the views underneath.
        bookingItemsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * This is the listener that showDatePicker gives to the dialog. It copies the chosen day into
     * the shared calendar, then rewrites dateField.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(calendar.YEAR, year);
            calendar.set(calendar.MONTH, monthOfYear);
            calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);

            updateDateField(dateField);
        }
    };

    /**
     * Writes the calendar's date into dateField as "yyyy-MM-dd". Locale.US keeps the digits in
     * ASCII whatever the device language is.
     */
    private void updateDateField(EditText editText) {

        String dateFormat = "yyyy-MM-dd";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);

        dateField.setText(simpleDateFormat.format(calendar.getTime()).toString());

    }

    /**
     * Implements the fragment's DatePickerDialog interface. It updates the same calendar and sets
     * dateField through setDateText in the same "yyyy-MM-dd" form.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Log.e(logTag, "Year is: " + year + " Month: " + monthOfYear + " Day: " + dayOfMonth);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String date = df.format(calendar.getTime());
        setDateText(date);

    }

    /**
     * Checks the whole string, not a substring, against one pattern and compiles the pattern again
     * on each call.
     */
    public boolean isValidEmail(String email) {
        // The text before '@' takes letters, digits, '_' and '-' in dot-separated groups. The
        // domain is letter or digit labels ending in a dot and a final label of at least two
        // letters. So a one-letter final label, or a '+' before '@', is refused.
        String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence input = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * A null fragment is ignored. Otherwise content_frame is replaced and the transaction goes on
     * the back stack, so Back returns to this form.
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
     * Sends the booking as a form POST through the app's shared Volley queue. A progress dialog
     * that cannot be cancelled covers the screen until one of the two callbacks dismisses it.
     */
    public void submitBooking(final String name, final String email, final String phone, final String date, final String time,
                              final String adults, final String child, final String comments) {
        // The restaurant name and admin email come from preferences and go out with the form as
        // rest_name and admin_email.
        final String restName1 = prefs.getString(restName);
        final String restEmail1 = prefs.getString(restEmail);
        Log.i(logTag, "Rest Name is: " + restName1);
        Log.i(logTag, "Rest Email is: " + restEmail1);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Booking Table");
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.i(logTag, "Sending table data to Server");

        // Built from the base URL, then the booking path, then the static restaurant id, with
        // nothing between them.
        String url = appConfig.baseUrl + appConfig.tableBookingPath + ServiceConfig.restaurantId;
        Request<String> request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        try {
                            // Set on every response that arrives, before the JSON is parsed,
                            // whatever the result turns out to be.
                            MainHomeAct.fragmentState = 1;
                            progressDialog.dismiss();
                            // A body that is not JSON, or that lacks "code" or "message", throws
                            // JSONException and goes to the catch below.
                            JSONObject tableBookResult = new JSONObject(response);
                            Log.e(logTag, "Parsed JSON Response is: " + tableBookResult.toString());
                            String responseCode = tableBookResult.getString("code");
                            String responseMessage = tableBookResult.getString("message");

                            // Success needs both code "200" and the exact message "Success". A
                            // code of "200" with any other message falls to the last branch.
                            if (responseCode.equals("200") && responseMessage.equals("Success")) {
                                Log.e(logTag, "Success!");
                                // Clears the typed fields but leaves the date and time, then moves
                                // on to the confirmation screen.
                                firstNameField.setText("");
                                lastNameField.setText("");
                                emailField.setText("");
                                phoneField.setText("");
                                adultsField.setText("");
                                childField.setText("");
                                commentsField.setText("");
                                successFragment = new ConfirmBookingFragment();
                                replaceFragment(successFragment);

                            } else if (responseCode.equals("201")) {
                                // Code "201" gets its own retry message. The dialog was already
                                // dismissed at the start of onResponse.
                                Log.e(logTag, "Info Not Saved -> code 201");
                                Snackbar.make(snackbarParent, "Sorry! There was a problem. Please review and try again!", Snackbar.LENGTH_LONG).show();

                            } else {
                                progressDialog.dismiss();
                                Log.e(logTag, "Info Not Saved -> else");
                                // LENGTH_INDEFINITE keeps this message on screen until it is
                                // swiped away or replaced.
                                Snackbar.make(snackbarParent, "Sorry! Please check your Internet Connection and Try Again!", Snackbar.LENGTH_INDEFINITE).show();
                            }

                        } catch (JSONException e) {
                            // Parsing failures are shown to the user with the same connection
                            // message as a network error.
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.e(logTag, "Info Not Saved -> JSON Exception");
                            Snackbar.make(snackbarParent, "Sorry! Please check your Internet Connection and Try Again!", Snackbar.LENGTH_INDEFINITE).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for Volley failures such as a timeout, no connection or an error HTTP
                // status. It dismisses the dialog and leaves the form as it was.
                progressDialog.dismiss();
                Log.e(logTag, "Info Not Saved -> Error Response");
                Log.e(logTag, "Error During Saving: " + error.toString());
                Snackbar.make(snackbarParent, "Sorry! Please check your Internet Connection and Try Again!", Snackbar.LENGTH_INDEFINITE).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body. It sends the eight values from the
                // form plus the two restaurant values read at the start of submitBooking.
                Map<String, String> bpMap = new HashMap<String, String>();
                bpMap.put("name", name);
                bpMap.put("email", email);
                bpMap.put("phone", phone);
                bpMap.put("time", time);
                bpMap.put("adults", adults);
                bpMap.put("date", date);
                bpMap.put("child", child);
                bpMap.put("comments", comments);
                bpMap.put("admin_email", restEmail1);
                bpMap.put("rest_name", restName1);
                return bpMap;
            }
        };

        // Sets a 60-second timeout with zero retries, so a slow server produces one error callback
        // and never a second, duplicate booking.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60 * 1000, 0, 1f));
        VolleyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * The listener that showTimePicker passes to the dialog. It only writes the chosen time into
     * timeField and leaves the calendar unchanged.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            formatAndSetTime(hourOfDay, minute, timeField);
        }
    };

    public void showTimePicker(View v, int hour, int minute) {
        // The final true makes the picker use 24-hour view, although the field shows 12-hour text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                timeSetListener, hour, minute, true);
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.d(logTag, "Hours are: " + hourOfDay + " Minutes are: " + minute);
        final SimpleDateFormat tf = new SimpleDateFormat("hh:mm a");
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        String time = tf.format(calendar.getTime());
        setTimeText(time);
    }

    public void setTimeText(String time) {
        timeField.setText(time);
    }

    public void setDateText(String date){
        dateField.setText(date);
    }
}
