/*
 * Hosts the app's main screen: a toolbar, an end-side navigation drawer that swaps fragments into
 * one content frame, and a start-up download of restaurant data. onCreate builds the views and
 * calls loadUserInfo. Its network request fills preferences, shows or hides table booking,
 * rebuilds completeTimes, and then runs checkTimes and updateOpenStatus. Those decide, from
 * today's weekday windows, whether the restaurant is open. The resulting restaurantClosed and
 * restStatus are passed to the order screen when it is picked from the drawer, and are also
 * written to preferences. While in the foreground, the activity shows local broadcasts with the
 * action "notification" as dialogs.
 */
package com.velnovia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnovia.app.SessionStore;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.account.AccountFragment;
import com.velnovia.app.account.BookTableFragment;
import com.velnovia.app.account.CategoryFragment;
import com.velnovia.app.account.ContactInfoFragment;
import com.velnovia.app.account.HomeFragment;
import com.velnovia.app.model.RestTimingModel;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.FontSpan;
import com.velnovia.app.utils.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orderingdirect.HolcombePizzeria.R;

import androidx.core.view.ViewCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, so every drawer tap arrives in onNavigationItemSelected.
 */
public class MainHomeAct extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {


    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ImageView navAvatar;
    LinearLayout bookingLayout;
    Calendar calendar;
FragmentManager fragmentManager;
    /**
     * Shared-preferences wrapper obtained in onCreate. It is read for customID and written by
     * saveRestaurantInfo, updateOpenStatus and the response handler.
     */
    SessionManager prefs;
    /**
     * Null until updateOpenStatus first decides. It is true for both Closed and Break.
     */
    public Boolean restaurantClosed;
    /**
     * One of Open, Closed or Break once updateOpenStatus has set it; null before that.
     */
    public String restStatus;
    /**
     * Holds the fragment last created for the content frame. Each switch builds a new instance
     * rather than reusing this one.
     */
    Fragment currentFragment = null;
    /**
     * Only read in this class: onBackPressed shows a new HomeFragment when it equals 1.
     */
    public static int fragmentState;
    /**
     * Static, so it holds the drawer of the most recently created instance. findCheckedItemIndex
     * reads it.
     */
    public static NavigationView navigationView;
   CoordinatorLayout coordinatorLayout;
    MenuItem bookTableItem;
    Toolbar toolbar;
    /**
     * Simple class name, used as the log tag by getHashKey and loadUserInfo.
     */
    public String className = this.getClass().getSimpleName();
    ServiceConfig appConfig = new ServiceConfig();
    /**
     * All timing entries from the latest response. fetchRestaurantInfo clears and refills it, and
     * getTimingsForDay filters it by weekday.
     */
    ArrayList<RestTimingModel> completeTimes = new ArrayList<>();
    public String logTag = "CT-MainHomeAct";
    public String checkTimesTag = "CheckTimes";
    /**
     * Preference keys under which saveRestaurantInfo stores each restaurant value, from here down
     * to businessEmailKey.
     */
    public String latitudeKey = "Latitude";
    public String longitudeKey = "Longitude";
    public String minOrderKey = "MinOrder";
    public String delMinOrderKey = "DelMinOrder";
    public String delDiscountKey = "DelDiscount";
    public String colMinOrderKey = "ColMinOrder";
    public String colDiscountKey = "ColDiscount";
    public String restNameKey = "RestName";
    public String restEmailKey = "RestEmail";
    public String bookFlagKey = "BookFlag";
    public String radiusKey = "Radius";
    public String businessEmailKey = "BusinessEmail";
    /**
     * Replaced by the server's table_booking value on each response; only the value "0" hides
     * booking.
     */
    public String tableBookingFlag = "2";
    /**
     * Assigned in onCreate before the first request and then embedded in the request URL.
     */
    String fcmToken = "";
    /**
     * True for two seconds after a first back press on the first drawer item; a second press
     * within that time finishes the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Loads the typeface from assets on each call, with the path built from the fonts format
     * string and the font name. It then spans that font over the whole title, so the drawer item
     * is drawn in it.
     */
    private void applyMenuFont(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(),
                String.format(getString(R.string.fonts),getString(R.string.montserrat_bold)));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new FontSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Returns the index of the first checked drawer item, or -1 when none is checked.
     * onBackPressed treats index 0 as the point at which to ask before exiting.
     */
    private int findCheckedItemIndex() {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked())
                return i;
        }
        return -1;
    }


    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. It also
     * commits the first HomeFragment and checks its drawer item.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
         drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer taps come back to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        setSupportActionBar(toolbar);
        // Mirrors the toolbar, which places its home icon at the right-hand edge.
        ViewCompat.setLayoutDirection(toolbar, ViewCompat.LAYOUT_DIRECTION_RTL);

        navAvatar = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_nav_drawer);
        bookTableItem = navigationView.getMenu().findItem(R.id.item_bookTable);
        // The toggle is given no toolbar, so home-button taps reach onOptionsItemSelected, which
        // opens and closes the END drawer itself. The toggle only supplies the arrow icon and
        // follows drawer slides.
        drawerToggle= new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);


        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        // Registering the toggle as a drawer listener keeps its icon in step with the drawer
        // position.
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        navAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        });

         // The first screen is a HomeFragment, committed with a back stack entry like every later
         // switch.
         currentFragment=new HomeFragment();
        showFragment(currentFragment);
        navigationView.setCheckedItem(R.id.item_home);

        // Every drawer item gets the bold font.
        Menu m = navigationView.getMenu();
        for (int i=0;i<m.size();i++) {
            applyMenuFont(m.getItem(i));
        }
    }


    /**
     * Each branch checks the tapped item, builds a fresh fragment and commits it. An unknown id
     * only hides the title and closes the drawer. Returning true keeps the tapped item shown as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.item_my_account) {
            navigationView.setCheckedItem(R.id.item_my_account);
           currentFragment=new AccountFragment();
            drawerLayout.closeDrawer(GravityCompat.END);
            // Goes through showAccountFragment so this fragment carries the tag My_account.
            showAccountFragment(currentFragment);

        } else if(id==R.id.item_home){
            navigationView.setCheckedItem(R.id.item_home);
            currentFragment=new HomeFragment();
            showFragment(currentFragment);

        }else if(id==R.id.item_order_online){
            navigationView.setCheckedItem(R.id.item_order_online);
            currentFragment=new CategoryFragment();
            // restaurantClosed and restStatus are read at the moment of the tap, so the fragment gets the
            // result of the most recent updateOpenStatus run. No status yet passes as false, as in
            // the prefs.
            SessionStore.getInstance().setRestaurantStatus(restStatus);
            Bundle bundle = new Bundle();
            // RestOpenorNot is true for both Closed and Break, since both set restaurantClosed to
            // true.
            bundle.putBoolean("RestOpenorNot", Boolean.TRUE.equals(restaurantClosed));
            bundle.putString("RestString",restStatus );
            bundle.putString("comeFrom", "nav_order");
            currentFragment.setArguments(bundle);
            showFragment(currentFragment);

        }else if(id==R.id.item_contactInfo) {
            navigationView.setCheckedItem(R.id.item_contactInfo);
            currentFragment=new ContactInfoFragment();
            showFragment(currentFragment);

        }else if(id==R.id.item_bookTable){
            navigationView.setCheckedItem(R.id.item_bookTable);
            currentFragment=new BookTableFragment();
            showFragment(currentFragment);
        }
        // The action bar title is hidden after every selection.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Writes the twelve values under the key fields declared above, one put per value.
     * fetchRestaurantInfo calls it only when the seven location, order and discount values are
     * non-empty.
     */
    public void saveRestaurantInfo(String Latitude, String Longitude, String MinimumOrder, String DeliveryDiscountMinOrder,
                                   String DeliveryDiscount, String CollectionDiscountMinOrder, String CollectionDiscount,
                                   String restaurantName, String restaurantEmail, String bookingFlag, String deliveryRadius, String businessEmail) {
        Log.i(logTag,"Adding to SP");
        prefs.putString(latitudeKey, Latitude);
        prefs.putString(longitudeKey, Longitude);
        prefs.putString(minOrderKey, MinimumOrder);
        prefs.putString(delMinOrderKey, DeliveryDiscountMinOrder);
        prefs.putString(delDiscountKey, DeliveryDiscount);
        prefs.putString(colMinOrderKey, CollectionDiscountMinOrder);
        prefs.putString(colDiscountKey, CollectionDiscount);
        prefs.putString(restNameKey, restaurantName);
        prefs.putString(restEmailKey, restaurantEmail);
        prefs.putString(bookFlagKey, bookingFlag);
         prefs.putString(radiusKey, deliveryRadius);
        prefs.putString(businessEmailKey, businessEmail);
        Log.i(logTag,"Adding to SP Completed!");

    }

    /**
     * Appends without checking for duplicates. fetchRestaurantInfo clears completeTimes before
     * each refill, so repeated requests do not stack entries.
     */
    public void addTiming(RestTimingModel info) {
        completeTimes.add(info);
        Log.d(logTag, "Size of CompleteTimes is: " + completeTimes.size());
    }

    /**
     * arr only decides whether to continue and feeds the logs. updateOpenStatus reads
     * completeTimes itself. With an empty arr nothing runs, and restaurantClosed and restStatus keep
     * whatever they held before.
     */
    public void checkTimes(ArrayList<RestTimingModel> arr) {
        Log.i(checkTimesTag, "Checking Times Array!");
        if (!arr.isEmpty()) {
            Log.i(checkTimesTag, "Length of completeTimings is: " + completeTimes.size());
            for (int k = 0; k < arr.size(); k++) {
                Log.d(checkTimesTag, "ID is: " + arr.get(k).day);
                Log.d(checkTimesTag, "Opening Time is: " + arr.get(k).openingTime);
                Log.d(checkTimesTag, "Closing Time is: " + arr.get(k).closingTime);
            }
            updateOpenStatus();
        }

    }

    /**
     * Compares the time held in calendar with today's windows from completeTimes, sets
     * restaurantClosed and restStatus, then copies both to prefs. calendar is assigned once in
     * onCreate, so every run measures against the moment the activity was created. The weekday is
     * the full day name in the default locale, so RestTimingModel.day must hold the same text to
     * match.
     */
    public void updateOpenStatus() {
        // timeNow, dateNow and strTodayDate only feed the log; Calendar.MONTH counts from 0 there.
        String timeNow = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        String dateNow = calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR);
        String strTodayDate = timeNow + " " + dateNow;
        Log.i("ThisNewCheck", "Normal Calendar shows: " + calendar.getTime());
        Log.d("ThisNewCheck", "Today's Date is: " + strTodayDate);
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE yyyy-MMM-dd HH:mm:ss");
        Log.i("ThisNewCheck", "Formatted date is:" + fullDateFormat.format(calendar.getTime()));
        String postFormatterTwo = "HH:mm:ss";
        SimpleDateFormat post2 = new SimpleDateFormat(postFormatterTwo);
        // formatedTwo, the current time as HH:mm:ss, is the string later parsed into Now for every
        // comparison.
        String formatedTwo = post2.format(calendar.getTime());
        Log.i("ThisNewCheck", "Formatted Time is:" + formatedTwo);
        String postFormatterThree = "yyyy-MM-dd";
        SimpleDateFormat post3 = new SimpleDateFormat(postFormatterThree);
        String formatedThree = post3.format(calendar.getTime());
        Log.d("ThisNewCheck", "formatedDateOnly is: " + formatedThree);

        String dateFormatted = "EEEE";
        SimpleDateFormat pre = new SimpleDateFormat(dateFormatted);
        // EEEE yields the full weekday name, for example Tuesday in an English default locale;
        // getTimingsForDay matches on this text.
        String formatedOnlyDay = pre.format(calendar.getTime());
        Log.d("ThisNewCheck", "Only Day is: " + formatedOnlyDay);

        ArrayList<RestTimingModel> sortingDate;
        sortingDate = getTimingsForDay(formatedOnlyDay);
        // An empty list means no window today and leads to the Closed branch at the bottom.
        if (!sortingDate.isEmpty()) {
            Log.i("ThisNewCheck", "Size of fetched contents is: " + sortingDate.size());
            // Server times are read as 12-hour text such as 11:30 PM and rewritten as 24-hour
            // HH:mm:ss.
            String OLD_FORMAT = "hh:mm a";
            String NEW_FORMAT = "HH:mm:ss";

            SimpleDateFormat postformat = new SimpleDateFormat(OLD_FORMAT);
            SimpleDateFormat sdf = new SimpleDateFormat(NEW_FORMAT);

            // With two or more windows, only the first two entries, in server order, are compared;
            // further entries for the day are not consulted.
            if (sortingDate.size() > 1) {
                Log.e("ThisNewCheck", "For 0");
                Log.d("ThisNewCheck", "->Getting DayID: " + sortingDate.get(0).day);
                Log.i("ThisNewCheck", "-->Getting Opening: " + sortingDate.get(0).openingTime);
                Log.i("ThisNewCheck", "-->Getting Closing: " + sortingDate.get(0).closingTime);
                Log.i("ThisNewCheck", "------------------------------------------------" );
                Log.e("ThisNewCheck", "For 1");
                Log.d("ThisNewCheck", "->Getting DayID: " + sortingDate.get(1).day);
                Log.i("ThisNewCheck", "-->Getting Opening: " + sortingDate.get(1).openingTime);
                Log.i("ThisNewCheck", "-->Getting Closing: " + sortingDate.get(1).closingTime);


                String opening1 = sortingDate.get(0).openingTime;
                String closing1 = sortingDate.get(0).closingTime;
                String opening2 = sortingDate.get(1).openingTime;
                String closing2 = sortingDate.get(1).closingTime;
                Log.d("TimeGage", "Value of opening1: " + opening1);
                Log.d("TimeGage", "Value of closing1: " + closing1);
                Log.d("TimeGage", "Value of opening2: " + opening2);
                Log.d("TimeGage", "Value of closing2: " + closing2);
                Date openingtime1 = null;
                Date closingtime1 = null;
                Date openingtime2 = null;
                Date closingtime2 = null;


                // The four parses share one try, so a failure leaves that value and the ones after
                // it null, which sends control to the retry branch.
                try {
                    openingtime1 = postformat.parse(opening1);
                    closingtime1 = postformat.parse(closing1);
                    openingtime2 = postformat.parse(opening2);
                    closingtime2 = postformat.parse(closing2);

                }  catch (ParseException e) {
                    e.printStackTrace();
                }

                if(openingtime1!=null && closingtime1!=null && openingtime2!=null && closingtime2 !=null){
                    Log.e(logTag, "Not Null Vars");
                    // Formatting to HH:mm:ss and parsing back puts every bound on the same base
                    // date as Now, so compareTo compares only the time of day. Example: 11:30 PM
                    // becomes 23:30:00.
                    String toCompareOp1 = sdf.format(openingtime1);
                    String toCompareCl1 = sdf.format(closingtime1);

                    String toCompareOp2 = sdf.format(openingtime2);
                    String toCompareCl2 = sdf.format(closingtime2);
                    try {
                        // Dates to compare
                        Date OP1 = sdf.parse(toCompareOp1);
                        Date CL1 = sdf.parse(toCompareCl1);
                        Date OP2 = sdf.parse(toCompareOp2);
                        Date CL2 = sdf.parse(toCompareCl2);
                        // Example: windows 11:00 AM to 2:00 PM and 5:00 PM to 10:00 PM become
                        // 11:00:00 to 14:00:00 and 17:00:00 to 22:00:00. Now 12:00:00 gives Open,
                        // while 15:00:00 and 23:00:00 both give Closed.
                        Date Now = sdf.parse(formatedTwo);

                        // Now strictly inside either window is "Open". The comparisons are strict:
                        // a Now equal to any opening or closing bound matches none of the first
                        // two tests and ends in the final else.
                        if ((OP1.compareTo(Now) < 0 && CL1.compareTo(Now) > 0) || (OP2.compareTo(Now) < 0 && CL2.compareTo(Now) > 0)) {
                            Log.d("ThisNewCheck", "Restaurant is Open!");
                            restaurantClosed =false;
                            restStatus="Open";
                        } else if (CL1.compareTo(Now) < 0 && OP2.compareTo(Now) > 0) {
                            Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                            Log.i("ThisNewCheck", "It is closed");
                            restaurantClosed =true;
                            restStatus="Closed";
                        } else{
                            Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                            Log.i("ThisNewCheck", "It is closed");
                            restaurantClosed =true;
                            restStatus="Closed";

                        }
                    } catch (ParseException e1) {
                        // A parse failure here leaves both fields as they were, and the prefs
                        // write at the end still runs.
                        e1.printStackTrace();
                    }
                    Log.d("ThisNewCheck", "Formatted postDateOp1 are: " + toCompareOp1);
                    Log.d("ThisNewCheck", "Formatted postDateCl1 are: " + toCompareCl1);
                    Log.d("ThisNewCheck", "Formatted postDateOp2 are: " + toCompareOp2);
                    Log.d("ThisNewCheck", "Formatted postDateCl2 are: " + toCompareCl2);
                    Log.d("ThisNewCheck", "Formatted Today are: " + formatedTwo);
                }
                else if(openingtime1!=null && closingtime1!=null && openingtime2!=null && closingtime2 !=null){
                    Log.e("ThisNewCheck","Date format in this is Different from Supported Android");

                }else{
                    // Reached when any of the four first parses failed.
                    Log.e("ThisNewCheck","Date is not SET");
                    Log.e(logTag, "Null Vars");
                    // Retry parsing with "a.m."/"p.m." markers instead of "AM"/"PM"
                    opening1 =sortingDate.get(0).openingTime;
                    // String.replace is case-sensitive, so only upper-case AM and PM are
                    // rewritten; for example 11:30 PM becomes 11:30 p.m.
                    opening1= opening1.replace("AM","a.m.");
                    opening1= opening1.replace("PM","p.m.");
                    closing1 = sortingDate.get(0).closingTime;
                    closing1= closing1.replace("AM","a.m.");
                    closing1= closing1.replace("PM","p.m.");
                    opening2 = sortingDate.get(1).openingTime;
                    opening2= opening2.replace("AM","a.m.");
                    opening2= opening2.replace("PM","p.m.");
                    closing2 = sortingDate.get(1).closingTime;
                    closing2= closing2.replace("AM","a.m.");
                    closing2= closing2.replace("PM","p.m.");
                    Log.d("TimeGage", "Value of opening1: " + opening1);
                    Log.d("TimeGage", "Value of closing1: " + closing1);
                    Log.d("TimeGage", "Value of opening2: " + opening2);
                    Log.d("TimeGage", "Value of closing2: " + closing2);
                    openingtime1 = null;
                    closingtime1 = null;
                    openingtime2 = null;
                    closingtime2 = null;


                    try {
                        openingtime1 = postformat.parse(opening1);
                        closingtime1 = postformat.parse(closing1);
                        openingtime2 = postformat.parse(opening2);
                        closingtime2 = postformat.parse(closing2);

                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // If the retry also fails, the fields keep their earlier values and no status
                    // is logged.
                    if(openingtime1!=null && closingtime1!=null && openingtime2!=null && closingtime2 !=null) {
                        String toCompareOp1 = sdf.format(openingtime1);
                        String toCompareCl1 = sdf.format(closingtime1);

                        String toCompareOp2 = sdf.format(openingtime2);
                        String toCompareCl2 = sdf.format(closingtime2);
                        try {
                            // Dates to compare
                            Date OP1 = sdf.parse(toCompareOp1);
                            Date CL1 = sdf.parse(toCompareCl1);
                            Date OP2 = sdf.parse(toCompareOp2);
                            Date CL2 = sdf.parse(toCompareCl2);
                            Date Now = sdf.parse(formatedTwo);

                            // Same decision as the first attempt: strictly inside either window is
                            // Open, and everything else is Closed.
                            if ((OP1.compareTo(Now) < 0 && CL1.compareTo(Now) > 0) || (OP2.compareTo(Now) < 0 && CL2.compareTo(Now) > 0)) {
                                Log.d("ThisNewCheck", "Restaurant is Open!");
                                restaurantClosed =false;
                                restStatus="Open";

                            } else if (CL1.compareTo(Now) < 0 && OP2.compareTo(Now) > 0) {
                                Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                                Log.i("ThisNewCheck", "It is closed");
                                restaurantClosed =true;
                                restStatus="Closed";

                            } else {
                                Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                                Log.i("ThisNewCheck", "It is closed");
                                restaurantClosed =true;
                                restStatus="Closed";

                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        Log.d("ThisNewCheck", "Formatted postDateOp1 are: " + toCompareOp1);
                        Log.d("ThisNewCheck", "Formatted postDateCl1 are: " + toCompareCl1);
                        Log.d("ThisNewCheck", "Formatted postDateOp2 are: " + toCompareOp2);
                        Log.d("ThisNewCheck", "Formatted postDateCl2 are: " + toCompareCl2);
                        Log.d("ThisNewCheck", "Formatted Today are: " + formatedTwo);
                    }

                }

            } else {
                // Here sortingDate holds exactly one entry.
                Log.e(logTag, "Operating Single Variables");
                String singleOpen = sortingDate.get(0).openingTime;
                String singleClose = sortingDate.get(0).closingTime;
                Log.d("TimeGage", "Value of opening1: " + singleOpen);
                Log.d("TimeGage", "Value of closing1: " + singleClose);

                Date singleOpening=null;
                Date singleClosing=null;


                try {
                    singleOpening = postformat.parse(singleOpen);
                    singleClosing = postformat.parse(singleClose);

                }  catch (ParseException e) {
                    e.printStackTrace();
                }

                // Same base-date rewrite as the two-window path, for one opening and one closing
                // bound.
                if(singleOpening!=null && singleClosing!=null){
                    Log.e(logTag, "Single Not Variables");
                    String toCompareOp1 = sdf.format(singleOpening);
                    String toCompareCl1 = sdf.format(singleClosing);

                    try {
                        // Dates to compare
                        Date Op1 = sdf.parse(toCompareOp1);
                        Date Cl1 = sdf.parse(toCompareCl1);

                        Date Now = sdf.parse(formatedTwo);

                        // The single window is compared as times within one day, so a closing time
                        // past midnight sorts before its opening. Example: Op1 11:00:00, Cl1
                        // 22:00:00, Now 10:15:00 gives "Break", and Now 23:00:00 gives "Closed".
                        // When Now equals a bound, only "Error!" is logged and restaurantClosed and
                        // restStatus keep their previous values.
                        if (Cl1.compareTo(Now) < 0 && Op1.compareTo(Now) < 0) {
                            Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                            Log.i("ThisNewCheck", "It is closed");
                            restaurantClosed =true;
                            restStatus="Closed";

                        } else if (Cl1.compareTo(Now) > 0 && Op1.compareTo(Now) > 0) {
                            Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                            Log.i("ThisNewCheck", "It is break");
                            restaurantClosed =true;
                            restStatus="Break";

                        } else if (Cl1.compareTo(Now) > 0 && Op1.compareTo(Now) < 0) {
                            Log.d("ThisNewCheck", "Restaurant is Open!");
                            restaurantClosed =false;
                            restStatus="Open";

                        } else {
                            Log.e("ThisNewCheck", "Error!");
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                else if(singleOpening!=null && singleClosing!=null){
                    //Do Nothing
                }else{
                    // Reached when either single parse failed; the retry mirrors the two-window
                    // one.
                    Log.e("ThisNewCheck","Date is not SET");
                    Log.e(logTag, "Single NULL Variables");
                    // Retry parsing with "a.m."/"p.m." markers instead of "AM"/"PM"
                    singleOpen =sortingDate.get(0).openingTime;
                    singleOpen= singleOpen.replace("AM","a.m.");
                    singleOpen= singleOpen.replace("PM","p.m.");
                    singleClose= sortingDate.get(0).closingTime;
                    singleClose= singleClose.replace("AM","a.m.");
                    singleClose= singleClose.replace("PM","p.m.");

                    singleOpening=null;
                    singleClosing=null;


                    try {
                        singleOpening = postformat.parse(singleOpen);
                        singleClosing = postformat.parse(singleClose);

                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A second failure leaves restaurantClosed and restStatus untouched.
                    if(singleOpening!=null && singleClosing!=null) {
                        String toCompareOp1 = sdf.format(singleOpening);
                        String toCompareCl1 = sdf.format(singleClosing);

                        try {
                            // Dates to compare
                            Date Op1 = sdf.parse(toCompareOp1);
                            Date Cl1 = sdf.parse(toCompareCl1);

                            Date Now = sdf.parse(formatedTwo);

                            // Same three-way test as the first attempt: Break before opening, Open
                            // inside, Closed after closing.
                            if (Cl1.compareTo(Now) < 0 && Op1.compareTo(Now) < 0) {
                                Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                                Log.i("ThisNewCheck", "It is closed");
                                restaurantClosed =true;
                                restStatus="Closed";


                            } else if (Cl1.compareTo(Now) > 0 && Op1.compareTo(Now) > 0) {
                                Log.d("ThisNewCheck", "Restaurant is Clsoed!");
                                Log.i("ThisNewCheck", "It is break");
                                restaurantClosed =true;
                                restStatus="Break";

                            } else if (Cl1.compareTo(Now) > 0 && Op1.compareTo(Now) < 0) {
                                Log.d("ThisNewCheck", "Restaurant is Open!");
                                restaurantClosed =false;
                                restStatus="Open";


                            } else {
                                Log.e("ThisNewCheck", "Error!");
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }

                }


            }
        } else {
            // No entry matches today's weekday name, which includes the case where completeTimes
            // is empty.
            Log.e("ThisNewCheck", "There is no matching date.");
            Log.d("ThisNewCheck", "Restaurant is Clsoed!");
            Log.i("ThisNewCheck", "It is closed");
            restaurantClosed =true;
            restStatus="Closed";



        }
        // Whichever branch ran, the menu reads the status from these too; no status yet reads
        // as an unwritten key does.
        prefs.putBoolean("restClosedOpen", Boolean.TRUE.equals(restaurantClosed));
        prefs.putString("restCloseString", restStatus);
    }

    /**
     * Filters by exact, case-sensitive day text, keeping completeTimes order, which follows the
     * JSON timing array. It returns a new list that is empty when nothing matches.
     */
    public ArrayList<RestTimingModel> getTimingsForDay(String dayNAme) {
        ArrayList<RestTimingModel> returner = new ArrayList<>();
        for (int i = 0; i < completeTimes.size(); i++) {
            if (completeTimes.get(i).day.equals(dayNAme)) {
                returner.add(completeTimes.get(i));
            }
        }
        return returner;
    }

    /**
     * Starts one asynchronous request and blocks the screen with a non-cancelable progress dialog
     * until the response or error arrives. The response feeds prefs, the toolbar colour,
     * table-booking visibility and completeTimes, then the open-status check. Any failure offers a
     * Retry snackbar that calls loadUserInfo, which repeats this request.
     */
    public void fetchRestaurantInfo() {
        // customID is read from prefs at call time, and a null fcmToken is joined as the text
        // null.
        String url = ServiceConfig.baseUrl + appConfig.informationPath + ServiceConfig.restaurantId +
                "/android/" + fcmToken + "/"+prefs.getString("customID");
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Please Wait..");
        progress.setCancelable(false);
        progress.show();

        // Volley calls both listeners on the main thread, so they touch views directly.
        JsonObjectRequest locationRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(logTag, "Response is: " + response.toString());
                if (response != null) {
                    try {
                        // The dialog is dismissed as soon as a non-null response arrives, before any
                        // parsing that could throw.
                        progress.dismiss();
                        Log.e("LatLongAPICall", "Code is1: " + response.getString("code")
                                + " Message is: " + response.getString("message"));
                        JSONObject completeData = response.getJSONObject("data");
                        Log.i("LatLongAPICall", "Complete Data is: " + completeData);
                        // Every entry in rst_info is applied in turn, so with several entries the
                        // last one's values stand in prefs and on screen.
                        JSONArray restInfo = completeData.getJSONArray("rst_info");
                        for (int a = 0; a < restInfo.length(); a++) {
                            JSONObject restHolder = (JSONObject) restInfo.get(a);
                            Log.d("LatLongAPICall", "Complete Rest Info is: " + restHolder);

                            String latiudinateHolder = restHolder.getString("lat");
                            String longiudinateHolder = restHolder.getString("log");
                            String Min_OrderValue = restHolder.getString("m_order_value");
                            String Discount_MinOrder = restHolder.getString("d_m_order");
                            String Discount_del = restHolder.getString("d_discount");
                            String Col_MinOrder = restHolder.getString("c_m_order");
                            String Col_del = restHolder.getString("c_discount");
                            String restName = restHolder.getString("rest_name");
                            String restEmail = restHolder.getString("rest_email");
                            String radius = restHolder.getString("radius");
                            String business_email = restHolder.getString("business_email");
                            // header_color is stored before Color.parseColor runs, so a value it
                            // rejects is still saved. The exception it throws ends in the catch
                            // below with the snackbar.
                            prefs.putString("header_color",restHolder.getString("nav_color"));
                            toolbar.setBackgroundColor(Color.parseColor(restHolder.getString("nav_color")));
                            Log.i(logTag, "Radius value is: " + radius);
                            String tablebooking_flag = restHolder.getString("table_booking");
                            tableBookingFlag = tablebooking_flag;

                             // Only "0" hides the booking layout and drawer item; any other text
                             // shows both.
                             if(tableBookingFlag.equals("0")){
                                 bookingLayout.setVisibility(View.GONE);
                                 bookTableItem.setVisible(false);
                             }
                                else{
                                 bookingLayout.setVisibility(View.VISIBLE);
                                 bookTableItem.setVisible(true);
                             }

                            Log.i(logTag, "Lat is: " + latiudinateHolder);
                            Log.i(logTag, "longitude is: " + longiudinateHolder);
                            Log.i(logTag, "min_orderval is: " + Min_OrderValue);
                            Log.i(logTag, "discount_minOrder is: " + Discount_MinOrder);
                            Log.i(logTag, "discount_disc is: " + Discount_del);
                            Log.i(logTag, "collect_minOrder is: " + Col_MinOrder);
                            Log.i(logTag, "collect_disc is: " + Col_del);
                            Log.i(logTag,"tablebooking_flag is: " + tablebooking_flag);

                            // Restaurant name, emails and radius may be empty; only the seven
                            // listed values block the save.
                            if (!latiudinateHolder.equals("") && !longiudinateHolder.equals("") && !Min_OrderValue.equals("") && !Discount_MinOrder.equals("") && !Discount_del.equals("")
                                    && !Col_MinOrder.equals("") && !Col_del.equals("")) {
                                saveRestaurantInfo(latiudinateHolder, longiudinateHolder, Min_OrderValue, Discount_MinOrder,
                                        Discount_del, Col_MinOrder, Col_del, restName, restEmail,tablebooking_flag, radius, business_email);
                            } else {
                                Log.e(logTag, "Result fetched is incomplete!");
                            }
                        }

                        // Clearing first means a retried request replaces the timings rather than
                        // extending them.
                        completeTimes.clear();
                        JSONArray TimingsInfo = completeData.getJSONArray("timing");
                        for (int b = 0; b < TimingsInfo.length(); b++) {
                            JSONObject timingsHolder = (JSONObject) TimingsInfo.get(b);
                            Log.d("CloseTimeCheck", "Timing is: " + timingsHolder.toString());
                             RestTimingModel timingHere = new RestTimingModel();
                            timingHere.fromJsonWithDayName(timingsHolder);
                            addTiming(timingHere);


                        }

                        // Passes the refilled list; updateOpenStatus reads completeTimes itself.
                        checkTimes(completeTimes);
                    } catch (Exception e) {
                        // A missing JSON key, a wrong type or a rejected colour lands here. Writes
                        // already made to prefs and views stay in place.
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                "Sorry! Please check your internet connection and try again." ,Snackbar.LENGTH_INDEFINITE);
                        // Retry repeats the whole request through loadUserInfo, which shows a new
                        // progress dialog.
                        snackbar.setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUserInfo();

                            }
                        });
                        snackbar.show();
                    }
                } else {
                    // Shown only when the listener receives a null response.
                    AppUtils.showMessage(getResources().getString(R.string.no_response),MainHomeAct.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors close the dialog and offer the same Retry.
                progress.dismiss();
                Log.e("LatLongAPICall", "Error occured: " + error.toString());
                VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
                Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        "Sorry! Please check your internet connection and try again." ,Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadUserInfo();

                    }
                });
                snackbar.show();
            }
        }) ;

        // 60-second timeout, no retries and a backoff multiplier of 1, so a slow server ends in
        // the error listener after one attempt.
        locationRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyApplication.getInstance().getRequestQueue().add(locationRequest);
    }



    /**
     * "SHA" selects SHA-1, whose 20-byte digest encodes to 28 Base64 characters. Base64.DEFAULT
     * appends a newline. With several signing certificates only the last
     * hash is returned. An empty string comes back if the lookup or the digest fails.
     */
    public String getHashKey(Context context) {
        String keyHash = "";
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash =new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(className, "printHashKey() Hash Key:" + keyHash);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(className, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(className, "printHashKey()", e);
        }
        return keyHash;
    }

    /**
     * Replaces whatever is in content_frame and records the switch on the back stack, so each
     * drawer selection adds one entry. A null argument does nothing.
     */
    public void showFragment(Fragment fragmentToShow) {
        if (fragmentToShow != null) {
            fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragmentToShow);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Same as showFragment, but tags the fragment My_account so it can be looked up with
     * findFragmentByTag.
     */
    public void showAccountFragment(Fragment fragmentToShow) {
        if (fragmentToShow != null) {
            fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragmentToShow,"My_account");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Entry point for the first load in onCreate and for every snackbar Retry.
     */
    public void loadUserInfo() {
        Log.e(className, "Getting information of user");
        fetchRestaurantInfo();

    }
    /**
     * An open drawer is closed first. On the first drawer item, a second press within two seconds
     * exits. When fragmentState is 1, a new HomeFragment is shown. Otherwise the back stack is
     * popped only while it holds more than one entry, so the last entry is never removed here and
     * the press then does nothing.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            if (findCheckedItemIndex() == 0) {
                Log.i("MainActivity", "nothing on backstack, calling super");
                if(!backPressedOnce){
                    backPressedOnce = true;
                    Toast.makeText(this,"Please click BACK again to exit.",Toast.LENGTH_SHORT).show();
                    // The reset is posted to the main thread after 2000 ms, ending the exit
                    // window. Example: presses 1.5 s apart exit, while presses 3 s apart show the
                    // toast twice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    },2000);
                }else if(backPressedOnce){
                    finish();
                }

            } else if (fragmentState ==1) {
                Log.i("MainActivity", "HomeFragment");
                 currentFragment=new HomeFragment();
                showFragment(currentFragment);
            } else {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 1) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();

                }
            }
        }
    }



    /**
     * Forwards the change to the toggle so its icon matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * The order matters: prefs must exist before loadUserInfo builds the URL. bookingLayout,
     * calendar, coordinatorLayout and fcmToken are all assigned before the request is sent, since
     * its listeners and the status check use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainhome);
        // The signing-certificate hash is only written to the log.
        Log.e("@@@@@","#####"+getHashKey(this));

        prefs = SessionManager.getInstance(this);
        initViews();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }



        // getToken returns null when no token has been issued yet, and the URL then carries null.
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        bookingLayout=(LinearLayout)findViewById(R.id.book);
        Button orderOnline=(Button)findViewById(R.id.orderonline);
        Button contactInfo=(Button)findViewById(R.id.contactinfo);
        Button bookATable=(Button)findViewById(R.id.bookatable);
        calendar = Calendar.getInstance();
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.snackbar5);

        loadUserInfo();

        Log.d("SingleTon", "-Before test: " + SessionStore.getInstance().getMessage());
        // Writes a fixed message into the SessionStore singleton; the two logs show its value
        // before and after.
        SessionStore.getInstance().setMessage("Go World");
        Log.d("SingleTon", "--After test: " + SessionStore.getInstance().getMessage());


    }





    /**
     * Together with onPause and onStop, this removes the receiver whenever the activity leaves the
     * foreground.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);

    }

    /**
     * The home button toggles the END drawer directly, because the toggle was built without the
     * toolbar; other items fall back to the default handling.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {

                drawerLayout.openDrawer(GravityCompat.END);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);

    }


    /**
     * Calling syncState after state restore aligns the toggle icon with whether the drawer is
     * open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Registration happens here and removal in onPause, so notification dialogs appear only while
     * the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("notification"));

    }

    /**
     * Shows each notification broadcast as a dismissible dialog built from its title and message
     * extras. The work is posted to the UI thread before the dialog is built.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null) {
                            String Title = intent.getStringExtra("title");
                            String Message = intent.getStringExtra("message");
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainHomeAct.this);
                            builder.setTitle(Title);
                            builder.setMessage(Message);
                            builder.setCancelable(true);

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    dialog.cancel();

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            Log.e("", "" + intent);



                        }
                    }


                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);

    }
}
