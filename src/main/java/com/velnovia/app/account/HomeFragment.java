/*
 * Shows the restaurant's home screen: on creation it binds the views, adjusts the host activity's
 * toolbars and fires one network request for restaurant info and opening times. The response
 * handler stores settings in SessionManager preferences, loads the banner and logo, colours the
 * layouts, refills the timings list and then, through checkTimes, runs updateOpenStatus. That
 * method compares the current time with today's rows to set restaurantClosed and status. The
 * result goes to the SessionStore singleton and to preferences, and the order button hands it to
 * the next screen in a Bundle. The three buttons swap the activity's content frame through
 * showFragment, adding each swap to the back stack.
 */
package com.velnovia.app.account;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.app.model.RestTimingModel;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;
import com.squareup.picasso.Picasso;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Assumes its host is MainHomeAct: the retry handler casts getActivity() to it, and its static
 * navigationView and fragmentState are written here.
 */
public class HomeFragment extends Fragment {

	View rootView;
	SessionManager prefs;
	/**
	 * Set once in bindViews, so every status check compares timings against the instant the views
	 * were bound, including checks that follow a Retry.
	 */
	Calendar calendar;
	Toolbar toolbar, hiddenToolbar;
	ImageView backIcon, appNameView;
	TextView headerText;
	Button orderOnlineButton, contactButton, bookTableButton;
	ImageView bannerImage, logoImage;
	LinearLayout logoLayout, headerLayout, bookLayout, footerLayout;
	/**
	 * Holds the last screen opened by a button; each click replaces it with a new instance.
	 */
	Fragment currentFragment = null;
	CoordinatorLayout coordinatorLayout;
	/**
	 * This instance is used only for informationPath; the base URL and restaurant id are read
	 * statically from ServiceConfig.
	 */
	ServiceConfig appConfig = new ServiceConfig();
	/**
	 * Cleared and refilled by each info response.
	 */
	ArrayList<RestTimingModel> timings = new ArrayList<>();
	/**
	 * Null until the first status decision; true for both Closed and Break, false only for Open.
	 */
	public Boolean restaurantClosed;
	/**
	 * status holds "Open", "Closed", "Break" or null. The ...Key strings are the preference keys
	 * written by saveRestaurantInfo. tableBookingFlag starts as "2", which matches neither "1" nor
	 * "0", so until a response replaces it the booking button only shows the refresh message.
	 */
	public String status, logTag = "CT-MainHomeAct", checkTimesTag = "CheckTimes", latitudeKey = "Latitude", longitudeKey ="Longitude", minOrderKey = "MinOrder",  delMinOrderKey = "DelMinOrder",
			delDiscountKey  = "DelDiscount", colMinOrderKey = "ColMinOrder", colDiscountKey = "ColDiscount", restNameKey = "RestName", restEmailKey = "RestEmail", bookFlagKey = "BookFlag", radiusKey = "Radius",
			businessEmailKey = "BusinessEmail", tableBookingFlag = "2",  simpleClassName = HomeFragment.this.getClass().getSimpleName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.home_fragment, container, false);
		bindViews();
		return rootView;
	}
	//Widget Set-up
	private void bindViews() {
		// Runs from onCreateView, so getActivity() is attached and the activity's toolbars can be
		// looked up; the main toolbar is shown with an empty title and no back icon, and the
		// second toolbar is hidden.
		logoLayout = (LinearLayout) rootView.findViewById(R.id.ll_logo);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.relativeLayout2);
		bookLayout = (LinearLayout) rootView.findViewById(R.id.book);
		orderOnlineButton = (Button) rootView.findViewById(R.id.orderonline);
		contactButton = (Button) rootView.findViewById(R.id.contactinfo);
		bookTableButton = (Button) rootView.findViewById(R.id.bookatable);
		footerLayout = (LinearLayout) rootView.findViewById(R.id.relativeLayout3);
		bannerImage = (ImageView) rootView.findViewById(R.id.imageView2);
		logoImage= (ImageView) rootView.findViewById(R.id.imageView3);
		calendar = Calendar.getInstance();
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		hiddenToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar1);
		hiddenToolbar.setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
		headerText = (TextView) toolbar.findViewById(R.id.tv_header);
		backIcon = (ImageView) toolbar.findViewById(R.id.iv_back);
		headerText.setText("");
		toolbar.setTitle("");
		backIcon.setVisibility(View.GONE);
		appNameView = (ImageView) toolbar.findViewById(R.id.app_name);
		appNameView.setVisibility(View.VISIBLE);
		coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbar5);
		// Only queues the request; Volley delivers the response later on the main thread, after
		// prefs has been assigned below, so prefs is set by the time the handler writes to it.
		loadData();
		MainHomeAct.navigationView.setCheckedItem(R.id.item_home);
		prefs = SessionManager.getInstance(getActivity());
		MainHomeAct.fragmentState = 0;
		Log.d("SingleTon", "-Before test: "+SessionStore.getInstance().getMessage());
		SessionStore.getInstance().setMessage("Go World");
		Log.d("SingleTon", "--After test: "+SessionStore.getInstance().getMessage());
		// Drops any stored booking flag so it only reappears once a complete response has been
		// saved.
		prefs.remove(bookFlagKey);
		orderOnlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainHomeAct.navigationView.setCheckedItem(R.id.item_order_online);
				currentFragment = new CategoryFragment();
				// Status is copied into SessionStore at click time, so it carries whatever the
				// last check set, or null if no check has run yet.
				SessionStore.getInstance().setRestaurantStatus(status);
				Bundle bundle = new Bundle();
				// Boolean.TRUE.equals maps a null restaurantClosed to false, so before any status
				// check the next screen gets false and a null status string.
				bundle.putBoolean("RestOpenorNot", Boolean.TRUE.equals(restaurantClosed));
				bundle.putString("RestString", status);
				bundle.putString("comeFrom", "nav_order");
				currentFragment.setArguments(bundle);
				showFragment(currentFragment);
			}
		});
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainHomeAct.navigationView.setCheckedItem(R.id.item_contactInfo);
				currentFragment = new ContactInfoFragment();
				showFragment(currentFragment);
			}
		});
		bookTableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainHomeAct.navigationView.setCheckedItem(R.id.item_bookTable);
				// Compared as strings: "1" opens booking, "0" shows the disabled message, and
				// anything else, including the initial "2", shows the refresh message.
				if (tableBookingFlag.equals("1")) {
					currentFragment = new BookTableFragment();
					showFragment(currentFragment);
				} else if (tableBookingFlag.equals("0")){
					Snackbar.make(coordinatorLayout, getString(R.string.tableBookError), Snackbar.LENGTH_LONG).show();
				} else {
					Snackbar.make(coordinatorLayout, "There was a problem. Please Refresh!", Snackbar.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Writes each value under its key with no checks of its own; fetchRestaurantInfo only calls it
	 * when the seven location and order fields are non-empty, though name, emails, flag and radius
	 * may still be empty.
	 */
	public void saveRestaurantInfo(String lat, String longitude, String minOrder,  String delMinOrder, String delDiscount,
                                   String colMinOrder, String colDiscount, String restName, String restEmail, String tableBookingFlag,
								   String radiusValue, String businessEmail) {
		Log.i(logTag, "Adding to SP");
		prefs.put(latitudeKey, lat);
		prefs.put(longitudeKey, longitude);
		prefs.put(minOrderKey, minOrder);
		prefs.put(delMinOrderKey, delMinOrder);
		prefs.put(delDiscountKey, delDiscount);
		prefs.put(colMinOrderKey, colMinOrder);
		prefs.put(colDiscountKey, colDiscount);
		prefs.put(restNameKey, restName);
		prefs.put(restEmailKey, restEmail);
		prefs.put(bookFlagKey, tableBookingFlag);
		prefs.put(radiusKey, radiusValue);
		prefs.put(businessEmailKey, businessEmail);
		Log.i(logTag, "Adding to SP Completed!");
	}

	/**
	 * Appends without a duplicate check; the response handler clears the list before refilling it,
	 * so each response's rows are kept once.
	 */
	public void addTiming(RestTimingModel newTiming){
		this.timings.add(newTiming);
		Log.d(logTag, "Size of CompleteTimes is: " + this.timings.size());
	}

	/**
	 * A logging pass over the rows that only calls updateOpenStatus when data is non-empty, so an
	 * empty timing array leaves status and restaurantClosed as they were and writes nothing to
	 * SessionStore or preferences.
	 */
	public void checkTimes(ArrayList<RestTimingModel> data){
		Log.i(checkTimesTag, "Checking Times Array!");
		if(!data.isEmpty()){
			Log.i(checkTimesTag, "Length of completeTimings is: " + this.timings.size());
			for(int i = 0; i<data.size(); i++){
				Log.d(checkTimesTag, "ID is: " + data.get(i).day);
				Log.d(checkTimesTag, "Opening Time is: " + data.get(i).openingTime);
				Log.d(checkTimesTag, "Closing Time is: " + data.get(i).closingTime);
			}
			updateOpenStatus();
		}
	}

	// Decides from today's timings whether the restaurant is open, on a break or closed
	public void updateOpenStatus(){
		// Of the formatted strings below only two are used: the "EEEE" day name picks today's rows
		// and the "HH:mm:ss" time is compared; the rest are only logged. All formatters use the
		// default locale, so the day name must match RestTimingModel.day in that locale.
		String restDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + " " + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR);
		Log.i("ThisNewCheck", "Normal Calendar shows: " + calendar.getTime());
		Log.d("ThisNewCheck", "Today's Date is: " + restDate);
		String strDateFormat = "EEEE yyyy-MMM-dd HH:mm:ss";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat);
		String formatedDateWithTime = simpleDateFormat.format(calendar.getTime());
		Log.i("ThisNewCheck", "Formatted date is:" + formatedDateWithTime);
		String strDatePMNEW = "HH:mm:ss";
		SimpleDateFormat simpleDataPm = new SimpleDateFormat(strDatePMNEW);
		String formatedDatePMNew = simpleDataPm.format(calendar.getTime());
		Log.i("ThisNewCheck", "Formatted Time is:" + formatedDatePMNew);
		String strDateFormatOnlyDate = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormatOnlyDate = new SimpleDateFormat(strDateFormatOnlyDate);
		String formatedDateWithTimeOnlyDate = simpleDateFormatOnlyDate.format(calendar.getTime());
		Log.d("ThisNewCheck", "formatedDateOnly is: " + formatedDateWithTimeOnlyDate);
		String strDateFormatOnlyDateDAYTime = "EEEE";
		SimpleDateFormat simpleDateFormatOnlyDateDAYTime = new SimpleDateFormat(strDateFormatOnlyDateDAYTime);
		String formatedDateWithTimeONlyDateOnlyTIMEIN24 = simpleDateFormatOnlyDateDAYTime.format(calendar.getTime());
		Log.d("ThisNewCheck", "Only Day is: " + formatedDateWithTimeONlyDateOnlyTIMEIN24);
		// Exact, case-sensitive match on the day name; a row stored as "monday" would not match
		// "Monday".
		ArrayList<RestTimingModel> matchedDates = filterTimingsByDay(formatedDateWithTimeONlyDateOnlyTIMEIN24);
		if(!matchedDates.isEmpty()){
			Log.i("ThisNewCheck", "Size of fetched contents is: " + matchedDates.size());
			// Timings are parsed as 12-hour text such as "07:30 PM", giving a Date on the epoch
			// day; formatting with justTIME and parsing back yields "19:30:00" on that same day,
			// so only the time of day is compared with today, which goes through the same HH:mm:ss
			// parse.
			SimpleDateFormat completeDateTime = new SimpleDateFormat("hh:mm a");
			SimpleDateFormat justTIME = new SimpleDateFormat("HH:mm:ss");
			// With two or more rows, only the first two are used. A time strictly inside either
			// row gives "Open". Anything else, including a time exactly on an opening or closing
			// minute, gives "Closed".
			if(matchedDates.size()>1){
				Log.e("ThisNewCheck", "For " + 0);
				Log.d("ThisNewCheck", "->Getting DayID: " + matchedDates.get(0).day);
				Log.i("ThisNewCheck", "-->Getting Opening: " + matchedDates.get(0).openingTime);
				Log.i("ThisNewCheck", "-->Getting Closing: " + matchedDates.get(0).closingTime);
				Log.i("ThisNewCheck", "------------------------------------------------");
				Log.e("ThisNewCheck", "For " + 1);
				Log.d("ThisNewCheck", "->Getting DayID: " + matchedDates.get(1).day);
				Log.i("ThisNewCheck", "-->Getting Opening: " + matchedDates.get(1).openingTime);
				Log.i("ThisNewCheck", "-->Getting Closing: " + matchedDates.get(1).closingTime);

				String getOpening1 = matchedDates.get(0).openingTime;
				String getClosing1 = matchedDates.get(0).closingTime;
				String getOpening2 = matchedDates.get(1).openingTime;
				String getClosing2 = matchedDates.get(1).closingTime;
				Log.d("TimeGage", "Value of opening1: " + getOpening1);
				Log.d("TimeGage", "Value of closing1: " + getClosing1);
				Log.d("TimeGage", "Value of opening2: " + getOpening2);
				Log.d("TimeGage", "Value of closing2: " + getClosing2);
				Date dateOp1 = null;
				Date dateCl1 = null;
				Date dateOp2 = null;
				Date dateCl2 = null;
				// One try covers all four parses, so the first failure leaves that date and every
				// later one null and routes to the a.m./p.m. retry below.
				try {
					dateOp1 = completeDateTime.parse(getOpening1);
					dateCl1 = completeDateTime.parse(getClosing1);
					dateOp2 = completeDateTime.parse(getOpening2);
					dateCl2 = completeDateTime.parse(getClosing2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(dateOp1 != null && dateCl1 != null && dateOp2 != null && dateCl2 != null){
					Log.e(logTag, "Not Null Vars");
					String postDateOp1 = justTIME.format(dateOp1);
					String postDateCl1 = justTIME.format(dateCl1);
					String postDateOp2 = justTIME.format(dateOp2);
					String postDateCl2 = justTIME.format(dateCl2);
					try {
						Date postOp1 = justTIME.parse(postDateOp1);
						Date postCl1 = justTIME.parse(postDateCl1);
						Date postOp2 = justTIME.parse(postDateOp2);
						Date postCl2 = justTIME.parse(postDateCl2);
						Date today = justTIME.parse(formatedDatePMNew);
						if((postOp1.compareTo(today)<0 && postCl1.compareTo(today)>0) || (postOp2.compareTo(today)<0 && postCl2.compareTo(today)>0)){
							Log.d("ThisNewCheck", "Restaurant is Open!");
							restaurantClosed = false;
							status = "Open";
						}else if(postCl1.compareTo(today)<0 && postOp2.compareTo(today)>0){
							Log.d("ThisNewCheck", "Restaurant is Clsoed!");
							Log.i("ThisNewCheck", "It is closed");
							restaurantClosed = true;
							status = "Closed";
						}else{
							Log.d("ThisNewCheck", "Restaurant is Clsoed!");
							Log.i("ThisNewCheck", "It is closed");
							restaurantClosed = true;
							status = "Closed";
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Log.d("ThisNewCheck", "Formatted postDateOp1 are: " + postDateOp1);
					Log.d("ThisNewCheck", "Formatted postDateCl1 are: " + postDateCl1);
					Log.d("ThisNewCheck", "Formatted postDateOp2 are: " + postDateOp2);
					Log.d("ThisNewCheck", "Formatted postDateCl2 are: " + postDateCl2);
					Log.d("ThisNewCheck", "Formatted Today are: " + formatedDatePMNew);
				}else if(dateOp1 != null && dateCl1 != null && dateOp2 != null && dateCl2 != null){
					Log.e("ThisNewCheck", "Date format in this is Different from Supported Android");
				}else{
					// Reached when any parse failed: the AM/PM markers are rewritten as a.m./p.m.
					// and all four strings are parsed again with the same formatter; if that also
					// fails, no status is set here.
					Log.e("ThisNewCheck", "Date is not SET");
					Log.e(logTag, "Null Vars");
					String getOpen1 = matchedDates.get(0).openingTime;
					String getClose1 = matchedDates.get(0).closingTime;
					String getOpen2 = matchedDates.get(1).openingTime;
					String getClose2 = matchedDates.get(1).closingTime;
					String getOpeningAM1 = getOpen1.replace("AM", "a.m.").replace("PM", "p.m.");
					String getClosingPM1 = getClose1.replace("AM", "a.m.").replace("PM", "p.m.");
					String getOpeningAM2 = getOpen2.replace("AM", "a.m.").replace("PM", "p.m.");
					String getClosingPM2 = getClose2.replace("AM", "a.m.").replace("PM", "p.m.");
					Log.d("TimeGage", "Value of opening1: " + getOpeningAM1);
					Log.d("TimeGage", "Value of closing1: " + getClosingPM1);
					Log.d("TimeGage", "Value of opening2: " + getOpeningAM2);
					Log.d("TimeGage", "Value of closing2: " + getClosingPM2);
					try {
						dateOp1 = completeDateTime.parse(getOpeningAM1);
						dateCl1 = completeDateTime.parse(getClosingPM1);
						dateOp2 = completeDateTime.parse(getOpeningAM2);
						dateCl2 = completeDateTime.parse(getClosingPM2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(dateOp1 != null && dateCl1 != null && dateOp2 != null && dateCl2 != null){
						String postDateOp1 = justTIME.format(dateOp1);
						String postDateCl1 = justTIME.format(dateCl1);
						String postDateOp2 = justTIME.format(dateOp2);
						String postDateCl2 = justTIME.format(dateCl2);
						try {
							Date postOp1 = justTIME.parse(postDateOp1);
							Date postCl1 = justTIME.parse(postDateCl1);
							Date postOp2 = justTIME.parse(postDateOp2);
							Date postCl2 = justTIME.parse(postDateCl2);
							Date today = justTIME.parse(formatedDatePMNew);
							if((postOp1.compareTo(today)<0 && postCl1.compareTo(today)>0) || (postOp2.compareTo(today)<0 && postCl2.compareTo(today)>0)){
								Log.d("ThisNewCheck", "Restaurant is Open!");
								restaurantClosed = false;
								status = "Open";
							}else if(postCl1.compareTo(today)<0 && postOp2.compareTo(today)>0){
								Log.d("ThisNewCheck", "Restaurant is Clsoed!");
								Log.i("ThisNewCheck", "It is closed");
								restaurantClosed = true;
								status = "Closed";
							}else{
								Log.d("ThisNewCheck", "Restaurant is Clsoed!");
								Log.i("ThisNewCheck", "It is closed");
								restaurantClosed = true;
								status = "Closed";
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Log.d("ThisNewCheck", "Formatted postDateOp1 are: " + postDateOp1);
						Log.d("ThisNewCheck", "Formatted postDateCl1 are: " + postDateCl1);
						Log.d("ThisNewCheck", "Formatted postDateOp2 are: " + postDateOp2);
						Log.d("ThisNewCheck", "Formatted postDateCl2 are: " + postDateCl2);
						Log.d("ThisNewCheck", "Formatted Today are: " + formatedDatePMNew);
					}
				}
			} else {
				// Exactly one row for today. With opening 11:00 AM and closing 10:00 PM, at 14:30
				// the time lies between them and gives Open, at 09:00 both lie ahead and give
				// Break, and at 23:00 both lie behind and give Closed.
				Log.e(logTag, "Operating Single Variables");
				String getOpening = matchedDates.get(0).openingTime;
				String getClosing = matchedDates.get(0).closingTime;
				Log.d("TimeGage", "Value of opening1: " + getOpening);
				Log.d("TimeGage", "Value of closing1: " + getClosing);
				Date dateOp1 = null;
				Date dateCl1 = null;
				try {
					dateOp1 = completeDateTime.parse(getOpening);
					dateCl1 = completeDateTime.parse(getClosing);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(dateOp1 != null && dateCl1 != null){
					Log.e(logTag, "Single Not Variables");
					String postDateOp1 = justTIME.format(dateOp1);
					String postDateCl1 = justTIME.format(dateCl1);
					try
					{
						Date postOp1 = justTIME.parse(postDateOp1);
						Date postCl1 = justTIME.parse(postDateCl1);
						Date today = justTIME.parse(formatedDatePMNew);
						if(postCl1.compareTo(today)<0 && postOp1.compareTo(today)<0){
							Log.d("ThisNewCheck", "Restaurant is Clsoed!");
							Log.i("ThisNewCheck", "It is closed");
							restaurantClosed = true;
							status = "Closed";
						}else if(postCl1.compareTo(today)>0 && postOp1.compareTo(today)>0){
							Log.d("ThisNewCheck", "Restaurant is Clsoed!");
							Log.i("ThisNewCheck", "It is break");
							restaurantClosed = true;
							status = "Break";
						}else if(postCl1.compareTo(today)>0 && postOp1.compareTo(today)<0){
							Log.d("ThisNewCheck", "Restaurant is Open!");
							restaurantClosed = false;
							status = "Open";
						}else{
							// Reached when the current time equals either bound to the second, or
							// when closing comes before opening in the day and the current time
							// lies between them; status and restaurantClosed then keep their
							// earlier values.
							Log.e("ThisNewCheck", "Error!");
						}
					}
					catch(ParseException e){e.printStackTrace();
					}
				}else {
					// Same a.m./p.m. retry as in the two-row case; a second failure leaves the
					// status unchanged.
					Log.e("ThisNewCheck", "Date is not SET");
					Log.e(logTag, "Single NULL Variables");
					String getOpenAMDATE = matchedDates.get(0).openingTime;
					String getCloseAMDate = matchedDates.get(0).closingTime;
					String getOpeningnew = getOpenAMDATE.replace("AM", "a.m.").replace("PM", "p.m.");
					String getClosingnew = getCloseAMDate.replace("AM", "a.m.").replace("PM", "p.m.");
					try {
						dateOp1 = completeDateTime.parse(getOpeningnew);
						dateCl1 = completeDateTime.parse(getClosingnew);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(dateOp1 != null && dateCl1 != null){
						String postDateOp1 = justTIME.format(dateOp1);
						String postDateCl1 = justTIME.format(dateCl1);
						try
						{
							Date postOp1 = justTIME.parse(postDateOp1);
							Date postCl1 = justTIME.parse(postDateCl1);
							Date today = justTIME.parse(formatedDatePMNew);
							if(postCl1.compareTo(today)<0 && postOp1.compareTo(today)<0){
								Log.d("ThisNewCheck", "Restaurant is Clsoed!");
								Log.i("ThisNewCheck", "It is closed");
								restaurantClosed = true;
								status = "Closed";
							}else if(postCl1.compareTo(today)>0 && postOp1.compareTo(today)>0){
								Log.d("ThisNewCheck", "Restaurant is Clsoed!");
								Log.i("ThisNewCheck", "It is break");
								restaurantClosed = true;
								status = "Break";
							}else if(postCl1.compareTo(today)>0 && postOp1.compareTo(today)<0){
								Log.d("ThisNewCheck", "Restaurant is Open!");
								restaurantClosed = false;
								status = "Open";
							}else{
								Log.e("ThisNewCheck", "Error!");
							}
						}
						catch(ParseException e){e.printStackTrace();
						}
					}
				}
			}
		} else{
			// No row carries today's day name, so the day counts as Closed.
			Log.e("ThisNewCheck", "There is no matching date.");
			Log.d("ThisNewCheck", "Restaurant is Clsoed!");
			Log.i("ThisNewCheck", "It is closed");
			restaurantClosed = true;
			status = "Closed";
		}
		// Runs on every path, so a status left unchanged above is written again, and a status
		// never set is written as null.
		SessionStore.getInstance().setRestaurantStatus(status);
		// No status yet reads as an unwritten key does.
		prefs.putBoolean("restClosedOpen", Boolean.TRUE.equals(restaurantClosed));
		prefs.putString("restCloseString", status);
	}

	/**
	 * Returns a new list in the original row order, so matchedDates.get(0) and get(1) follow the
	 * order of the timing array; it is empty when nothing matches.
	 */
	public ArrayList<RestTimingModel> filterTimingsByDay(String matchingDay){
		ArrayList<RestTimingModel> matchedTimings = new ArrayList<RestTimingModel>();
		for(int j = 0; j<timings.size();j++){
			if(timings.get(j).day.equals(matchingDay)){
				matchedTimings.add(this.timings.get(j));
			}
		}
		return matchedTimings;
	}

	public void fetchRestaurantInfo() {
		// The restaurant id is appended directly after the base URL and informationPath, with no
		// separator added.
		String url = ServiceConfig.baseUrl + appConfig.informationPath+ServiceConfig.restaurantId;
		// The dialog cannot be cancelled by the user; each of the three exits below, whether
		// success, an exception while reading, or a Volley error, dismisses it.
		final ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setTitle("Loading");
		pDialog.setMessage("Please Wait..");
		pDialog.setCancelable(false);
		pDialog.show();
		// With a null body this constructor sends a GET.
		JsonObjectRequest objectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(logTag, "Response is: "+response.toString());
						try
						{
							pDialog.dismiss();
							// A missing key or wrong type here or below throws JSONException, and
							// an unparsable colour throws IllegalArgumentException from
							// Color.parseColor; both land in the catch, which offers Retry.
							String code = response.getString("code");
							String message = response.getString("message");
							Log.e("LatLongAPICall", "Code is1: "+code + " Message is: "+message);
							JSONObject dataObject = response.getJSONObject("data");
							Log.i("LatLongAPICall", "Complete Data is: "+dataObject);
							JSONArray restInfo = dataObject.getJSONArray("rst_info");
							//SP Set-up
							for(int i1 = 0; i1<restInfo.length();i1++){
								JSONObject complete_single = (JSONObject)restInfo.get(i1);
								Log.d("LatLongAPICall", "Complete Rest Info is: "+complete_single);
								String lat = complete_single.getString("lat");
								String longitude = complete_single.getString("log");
								String minOrderVal = complete_single.getString("m_order_value");
								String minOrder_frmDC = complete_single.getString("d_m_order");
								String discount_disc = complete_single.getString("d_discount");
								String minOrder_frmColl = complete_single.getString("c_m_order");
								String discount_coll = complete_single.getString("c_discount");
								String restName = complete_single.getString("rest_name");
								String restEmail = complete_single.getString("rest_email");
								String bannerUrl = complete_single.getString("rest_banner_url");
								String logoUrl = complete_single.getString("rest_logo_url");
								prefs.put("header_color", complete_single.getString("nav_color"));
								prefs.put("middle_icon_color", complete_single.getString("middle_icon_color"));
								prefs.put("logo_bg_color", complete_single.getString("logo_bg_color"));
								prefs.put("service_charge", complete_single.getString("service_charge"));
								prefs.put("cash_option", complete_single.getString("cash_option"));
								// Picasso loads asynchronously; an empty URL leaves the image
								// unchanged.
								if(!bannerUrl.equalsIgnoreCase("")) {
									Picasso.get().load(bannerUrl).into(bannerImage);
								}
								if(!logoUrl.equalsIgnoreCase("")) {
									Picasso.get().load(logoUrl).into(logoImage);
								}
								logoLayout.setBackgroundColor(Color.parseColor(complete_single.getString("logo_bg_color")));
								String radius = complete_single.getString("radius");
								String bizEmail = complete_single.getString("business_email");
								Log.i(logTag, "Radius value is: "+radius);
								String table_booking = complete_single.getString("table_booking");
								tableBookingFlag = table_booking;
								headerLayout.setBackgroundColor(Color.parseColor(complete_single.getString("nav_color")));
								// Alpha 242 of 255 keeps about 95 percent opacity.
								headerLayout.getBackground().setAlpha(242);
								// Flag "0" hides the booking row and gives the footer the middle
								// colour; any other value shows the booking row in the middle
								// colour and a nav-coloured footer at the same 242 alpha.
								if(tableBookingFlag.equals("0")){
									bookLayout.setVisibility(View.GONE);
									footerLayout.setBackgroundColor(Color.parseColor(complete_single.getString("middle_icon_color")));
								}else {
									bookLayout.setVisibility(View.VISIBLE);
									bookLayout.setBackgroundColor(Color.parseColor(complete_single.getString("middle_icon_color")));
									footerLayout.setBackgroundColor(Color.parseColor(complete_single.getString("nav_color")));
									footerLayout.getBackground().setAlpha(242);
								}
								Log.i(logTag, "Lat is: "+lat);
								Log.i(logTag, "longitude is: "+longitude);
								Log.i(logTag, "min_orderval is: "+minOrderVal);
								Log.i(logTag, "discount_minOrder is: "+minOrder_frmDC);
								Log.i(logTag, "discount_disc is: "+discount_disc);
								Log.i(logTag, "collect_minOrder is: "+minOrder_frmColl);
								Log.i(logTag, "collect_disc is: "+discount_coll);
								Log.i(logTag, "tablebooking_flag is: "+table_booking);
								// Only the seven location and order fields are checked; if any is
								// empty, nothing from this entry is saved, including the booking
								// flag.
								if(!lat.equals("") && !longitude.equals("") && !minOrderVal.equals("") && !minOrder_frmDC.equals("") &&
										!discount_disc.equals("") &&!minOrder_frmColl.equals("") && !discount_coll.equals("")) {
									saveRestaurantInfo(lat, longitude, minOrderVal, minOrder_frmDC, discount_disc, minOrder_frmColl, discount_coll, restName, restEmail, tableBookingFlag,
											radius, bizEmail);
								} else{
									Log.e(logTag, "Result fetched is incomplete!");
								}
							}
							// Timings are cleared only once rst_info has been read without error,
							// so a failure above keeps the previous list.
							JSONArray timingArray = dataObject.getJSONArray("timing");
							timings.clear();
							for(int i = 0; i<timingArray.length(); i++) {
								JSONObject completeTiming = (JSONObject)timingArray.get(i);
								Log.d("CloseTimeCheck", "Timing is: "+ completeTiming.toString());
								//Now add all timings to an Array
								RestTimingModel entry = new RestTimingModel();
								entry.fromJsonWithDayName(completeTiming);
								addTiming(entry);
							}
							// Passes the field itself, so checkTimes and updateOpenStatus work on
							// the rows just added.
							checkTimes(timings);
						} catch(Exception e) {
							pDialog.dismiss();
							e.printStackTrace();
							Snackbar snack = Snackbar.make(coordinatorLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
							snack.setAction("Retry", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Retry repeats the whole request, with a new loading dialog.
									loadData();
								}
							});
							snack.show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Log.e("LatLongAPICall", "Error occured: "+error.toString());
				VolleyLog.d("LOCATION_CHECK", "Error: " + error.getMessage());
				Snackbar snack = Snackbar.make(coordinatorLayout, "Sorry! Please check your internet connection and try again.", Snackbar.LENGTH_INDEFINITE);
				snack.setAction("Retry", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
						// This bar hides the shell's own, so its reload runs too.
						((MainHomeAct) getActivity()).loadUserInfo();
					}
				});
				snack.show();
			}
		});
		// A 60000 ms timeout, zero retries and a backoff multiplier of 1, so a single attempt
		// waits up to one minute before the error listener runs.
		objectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
		// Add the request to the RequestQueue to execute it
		VolleyApplication.getInstance().getRequestQueue().add(objectRequest);
	}

	//Show Fragment
	public void showFragment(Fragment fragment) {
		// Replaces whatever is in content_frame and records the swap on the back stack, so Back
		// returns to this screen; a null fragment is ignored.
		if (fragment != null) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Single entry point for the request, used at bind time and by both Retry actions.
	 */
	public void loadData(){
		Log.e(simpleClassName, "Getting information of user");
		fetchRestaurantInfo();
	}
}
