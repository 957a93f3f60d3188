/*
 * Shows the dishes of one menu category, fetched from the server with Volley, and keeps the
 * customer's cart. The cart lives in cartItems and is copied into SessionStore. onCreateView must
 * run first: it creates the lists, preferences and service config, reads the category from the
 * arguments and starts fetchMenu. handleMenuResponse then fills menuItems and rebuilds the
 * DishAdapter. onViewCreated restores the cart from SessionStore, shows the discount banners read
 * from SessionManager and wires the controls that open CartFragment or DeliveryOrderFragment.
 * Adding a dish with addToCart or addItemWithExtras changes cartItems in place, saves it and
 * recomputes the total through updateTotals.
 */
package com.velnovia.app.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.SessionStore;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.account.ContactInfoFragment;
import com.velnovia.app.adapter.DishAdapter;
import com.velnovia.app.model.CategoryModel;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.google.android.material.snackbar.Snackbar;
import com.orderingdirect.HolcombePizzeria.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnlineFragment extends Fragment {

	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards the fragment whose view was created last.
	 */
	private static OrderOnlineFragment instance;
	/*Preferences*/
	SessionManager preferences;
	/*Preferences-Keys*/
	public String logTag = "CT-1OrderOnline";
	/**
	 * Written only by updateTotals when the cart is non-empty, so an empty cart leaves the
	 * previous total; openCheckout passes it on as the order value.
	 */
	public double totalPrice;
	/**
	 * These keys name string preferences that the code parses as decimals, so any stored value
	 * must be numeric.
	 */
	public String minOrderKey = "MinOrder";
	public String deliveryMinOrderKey = "DelMinOrder";
	public String deliveryDiscountKey = "DelDiscount";
	public String collectionMinOrderKey = "ColMinOrder";
	public String collectionDiscountKey = "ColDiscount";

	/*Array Lists*/
	ArrayList<CategoryModel> categories;
	/**
	 * Items of the category on screen; DishAdapter is built over this list, and it is cleared when
	 * the spinner picks another category.
	 */
	ArrayList<MenuItemModel> menuItems;
	/**
	 * Grows each time fillMenuItems runs and is emptied only by clearAll.
	 */
	ArrayList<MenuItemModel> allMenuItems;
	/*Views*/
	ListView itemList;
	DishAdapter menuAdapter;
	Toolbar toolbar,secondaryToolbar;
	ImageView backButton,appNameView;
	CoordinatorLayout snackbarContainer;
	TextView orderTotalView,detailsLink,categoryTitle,categoryDescription,itemCountView,deliveryDiscountText,
             deliveryMinOrderText,collectionDiscountText,collectionMinOrderText;
    Spinner categorySpinner;
	RelativeLayout checkoutContainer,orderButtonContainer,notificationArea,deliveryDiscountLayout,collectionDiscountLayout;
	Fragment nextFragment = null;
	public static String restOpenKey = "RestOpenorNot";
	/**
	 * Filled from the "RestString" argument; Bundle.getString with a default turns a missing or
	 * null value into "", and the checkout handlers compare it with "Closed".
	 */
	String restaurantStatus = "";
	TextView headerText;
	/**
	 * Replaced in onViewCreated by the SessionStore list when that list is non-empty.
	 */
	ArrayList<MenuItemModel> cartItems = new ArrayList<>();
	LinearLayout allergyLayout;
    Dialog allergyDialog;
	ServiceConfig endpoints;


	/**
	 * Builds "…Please Contact Us now" and makes only "Contact Us" clickable. A click opens
	 * ContactInfoFragment and dismisses allergyDialog, so the dialog must be assigned first, as
	 * showAllergyDialog does.
	 */
	private void setAllergyMessage(TextView tvDesc) {
		String tv_message="If you have a food allergy or intolerence (or someone you're ordering for has),Please ";
		String tv_contact="Contact Us";
		SpannableStringBuilder builder = new SpannableStringBuilder(tv_message);
		builder.append(tv_contact);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
                ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
                showFragment(contactInfoFragment);
                allergyDialog.dismiss();
			}

			// Only delegates, so the span keeps the default link colour and underline.
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
			}
		};
		// The link covers the "Contact Us" text just appended
		builder.setSpan(clickableSpan, builder.length() - tv_contact.length(), builder.length(), 0);
		builder.append(" now");
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
		tvDesc.setText(builder);
	}

	public static OrderOnlineFragment getInstance(){
		return instance;
	}

	/**
	 * Each element of "menu" is parsed into a MenuItemModel, added to menuItems and followed by
	 * fillMenuItems, so the list redraws as items arrive. An empty array only logs; a missing key
	 * throws and shows the snackbar.
	 */
	private void handleMenuResponse(ProgressDialog progress, JSONObject response) {
		Log.d(logTag, response.toString());
			Log.i("Url", "hello" +response);
			try {
				// The dialog is dismissed before parsing, so a malformed response still releases the
				// screen.
				progress.dismiss();
				// getString throws when "Message" is absent, which skips the whole menu and lands
				// in the catch.
				Log.d(logTag, "Message is: "+response.getString("Message"));
				JSONArray menuArray = response.getJSONArray("menu");
				if(menuArray != null && menuArray.length() > 0) {
					Log.i(logTag, "Size of this Array is: " + menuArray.length());
					for(int i=0; i<menuArray.length();i++){
						JSONObject menuItemObject = (JSONObject)menuArray.get(i);
						Log.i(logTag,"Single Item is: "+menuItemObject);
						MenuItemModel menuItem = new MenuItemModel();
						menuItem.parseJson(menuItemObject);
						addMenuItem(menuItem);
						fillMenuItems();
					} }
				else {
					Log.e(logTag,"Array is either Null or Empty");
				}
			} catch (JSONException e) {
				Log.e(logTag,"Error occured: in menu fetch "+e.toString());
				progress.dismiss();
				e.printStackTrace();
				Snackbar.make(snackbarContainer, "Sorry! There are no items in this Category", Snackbar.LENGTH_INDEFINITE).show();
			}
		}

		/**
		 * Clears categories and shows an indefinite snackbar whose Retry recomputes the totals and
		 * requests the same category id again.
		 */
		private void handleMenuError(ProgressDialog progress ,VolleyError error, String thisCateporyId) {
			progress.dismiss();
			Log.e(logTag,"Error occured: "+error.toString());
			VolleyLog.d(logTag,"Error: "+error.getMessage());
			categories.clear();
			Snackbar.make(snackbarContainer, "Sorry! Please check your Internet Connection and try again", Snackbar.LENGTH_INDEFINITE)
					.setAction("Retry", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh();
							fetchMenu(thisCateporyId);
						}
					}).show();
		}

	/**
	 * Only the closed flag and status string are stored here; onCreateView also needs "catgoryName"
	 * in the arguments, which callers must add before the view is created.
	 */
	public static OrderOnlineFragment newInstance(Boolean restaurantClosed, String restString) {
		OrderOnlineFragment fragment = new OrderOnlineFragment();
		Bundle args = new Bundle();
		args.putBoolean(restOpenKey, restaurantClosed);
		args.putString("RestString", restString);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Linear scan by exact name match; with duplicate names the last match wins, and null is
	 * returned when none matches. name must not be null.
	 */
	public String getCategoryId(String name) {
		String id = null;
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			if (name.equals(categories.get(i).name)) {
				id = categories.get(i).id;
				Log.d(logTag, "ID of that Cat is: " + id);
			}
		}
		return id;
	}

	/**
	 * Walks the cart and sums each entry's price. Entries with extraStatus 1 use quantity, entries
	 * with 0 use minOrder, and any other status adds nothing to the total or the count.
	 */
	public void updateTotals() {
		double totalItems = 0;
        DecimalFormat df0 = new DecimalFormat("#0.00");
		// The minimum order value is parsed (as a decimal, like everywhere else) but not used here
		Double.valueOf(preferences.getString(minOrderKey, "0"));
 		if (!cartItems.isEmpty()) {
			Log.e(logTag, "Size of getandSetItems" + cartItems.size());
			double sumTotalPrice = 0;
			double priceCalculated = 0,priceFromMenu,priceFromExtra;
			for (int i = 0; i < cartItems.size(); i++) {
				if (cartItems.get(i).extraStatus == 1) {
					Log.e(logTag,"Multiple getandSetItems"+cartItems.size());
					Log.d("PaymentTAG","Yes it has extras");
					// Duplicates are written back to the cart entry, so an extra whose id repeats
					// is priced once.
					cartItems.get(i).extraList = removeDuplicateExtras(cartItems.get(i).extraList);
					priceFromExtra = 0 ;
					for(int j=0; j<cartItems.get(i).extraList.size(); j++){
						priceFromExtra = priceFromExtra + Double.parseDouble(cartItems.get(i).extraList.get(j).price);
						}
					Log.e(logTag,"Price calcualted from extras is: "+priceFromExtra);
					priceFromMenu = Double.parseDouble(cartItems.get(i).price);
					priceCalculated = priceFromMenu + priceFromExtra;
					// Extras are priced per unit and the whole unit is multiplied by
					// quantity, e.g. price 8.50 with extras 1.00 and 0.50 at quantity 2
					// gives (8.50 + 1.50) * 2 = 20.00 and adds 2 to the item count.
					priceCalculated = priceCalculated * cartItems.get(i).quantity;
					sumTotalPrice = sumTotalPrice + priceCalculated;
					totalItems = totalItems + cartItems.get(i).quantity;
					Log.i("PaymentTAG",  "Price Calculated is: " + sumTotalPrice);
				} else if(cartItems.get(i).extraStatus ==0) {
					Log.e(logTag,"Single getandSetItems"+cartItems.size());
					// An item without extras whose minOrder is still 0 is counted once, and the
					// 1 is written back to the cart entry, e.g. price 3.00 adds 3.00 to the total
					// and 1 to the count.
					if(cartItems.get(i).minOrder == 0){
						cartItems.get(i).minOrder = 1;
					}
					double mainValue = Double.parseDouble(cartItems.get(i).price);
					double mainTotal = mainValue * cartItems.get(i).minOrder;
					sumTotalPrice = sumTotalPrice + mainTotal;
					totalItems = totalItems + cartItems.get(i).minOrder;
				}
				}

			// "#0.00" always shows two decimals, e.g. 20 becomes "£20.00" and 0.5 becomes "£0.50".
			orderTotalView.setText("£"+df0.format(sumTotalPrice));
			itemCountView.setVisibility(View.VISIBLE);
			itemCountView.setText(String.valueOf((int) totalItems));
			totalPrice = sumTotalPrice;
		} else {
			Log.d(logTag,"List is Empty.. Try again!");
		}

	}

	/**
	 * refreshTotals and refresh both end in updateTotals.
	 */
	public void refreshTotals() {
        updateTotals();
	}

    public void refresh(){
        refreshTotals();
    }

	public void addMenuItem(MenuItemModel menuItem) { menuItems.add(menuItem); }

	/**
	 * A new dish is stored as the passed object itself, not a copy. Both paths save the cart to
	 * SessionStore, reveal the checkout bar and recompute the totals.
	 */
	public void addToCart(MenuItemModel mainItem) {
		Log.i("getsetItem",mainItem.name);
		// Cart entries are matched by id ignoring case; every matching entry gets its minOrder
		// raised by one.
		if(isInCart(mainItem)){
			for(int i=0;i<cartItems.size();i++){
				if(cartItems.get(i).id.equalsIgnoreCase(mainItem.id)){
					Log.i("getsetItem","setmainitem-"+cartItems.get(i).id);
					cartItems.get(i).minOrder = cartItems.get(i).minOrder+1;
					Log.i("getsetItem","setvalue-"+cartItems.get(i).minOrder);
				}
			}
		}else {
			Log.i("getsetItem","setmainitem-"+mainItem.id);
			Log.i("getsetItem","men_accurence-"+mainItem.minOrder);
			cartItems.add(mainItem);
		}
		saveCart();
		orderTotalView.setVisibility(View.VISIBLE);
		checkoutContainer.setVisibility(View.VISIBLE);
        refreshTotals();

	}
    /**
     * A new Dialog is built on each call. requestFeature must come before setContentView. Because
     * the dialog is not cancelable, the back key does not close it; only the close image and the
     * Contact Us link do.
     */
    public void showAllergyDialog(){
        allergyDialog = new Dialog(getActivity());
        allergyDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        allergyDialog.setContentView(R.layout.allergy_dailog);
        TextView tvDesc=allergyDialog.findViewById(R.id.tv_desc);
        ImageView imgBtnClose =allergyDialog.findViewById(R.id.imgBtn_close);
        setAllergyMessage(tvDesc);
        allergyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        allergyDialog.setCanceledOnTouchOutside(true);
        allergyDialog.setCancelable(false);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allergyDialog.dismiss();
            }
        });
        allergyDialog.show();
    }
	/**
	 * Does nothing for an empty cart. Otherwise it hands the cart, the total and the restaurant
	 * status to DeliveryOrderFragment, clears categories and puts the new fragment in
	 * content_frame on the back stack.
	 */
	public void openCheckout() {
		if (!cartItems.isEmpty()) {
			Log.i("CheckingSender","Size of getandSetItems"+cartItems.size());
			for(int i=0;i<cartItems.size();i++){
				Log.i("CheckingSender","Extra ID Size: "+cartItems.get(i).extraList.size());
			}
			nextFragment = DeliveryOrderFragment.newInstance(cartItems,totalPrice,restaurantStatus);
			if (nextFragment != null) {
				categories.clear();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, nextFragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		} else {
			Log.d(logTag,"List is Empty.. Try again!");
		}

	}

	/**
	 * Ids are compared ignoring case, so every cart entry needs a non-null id.
	 */
	public boolean isInCart(MenuItemModel mainItem){
		for (int i = 0; i < cartItems.size(); i++) {
			if (cartItems.get(i).id.equalsIgnoreCase(mainItem.id)){
				Log.i("getsetItem","gotmainitem-"+cartItems.get(i).id);
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies the current menuItems entries into allMenuItems, then rebuilds the adapter over
	 * menuItems.
	 */
	public void fillMenuItems() {
			if (menuItems != null) {
				Log.i(logTag, "Length of mainMenuItems is: " + categories.size());
				for (int i = 0; i < menuItems.size(); i++) {
					Log.d(logTag, "ID is: " + menuItems.get(i).id);
					Log.d(logTag, "Name is: " + menuItems.get(i).name);
					Log.d(logTag, "Price is: " + menuItems.get(i).price);
					Log.d(logTag, "Descp is: " + menuItems.get(i).description);

					allMenuItems.add(menuItems.get(i));

				}
				setupMenuAdapter();
			} else {
				Log.d(logTag, "MenuItems are null!");
			}
	}
	/**
	 * True when a cart entry of this dish has the same extras as extraItem, in any order.
	 */
	public boolean hasMatchingExtras(MenuItemModel mainItem,ArrayList<ExtraItemModel>extraItem){
		for(int i=0;i<cartItems.size();i++){
			if(cartItems.get(i).id.equalsIgnoreCase(mainItem.id)){
				Log.i("getsetItem","MaingotId");
				Log.i("getsetItem","ExtraAttached"+cartItems.get(i).extraList.size());
				// Also true when the cart entry holds the very same list object as extraItem.
				if(sameExtras(cartItems.get(i).extraList, extraItem) || cartItems.get(i).extraList==extraItem){
					Log.i("getsetItem","SubgotId");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares the two lists as multisets of extra ids, case-sensitively. Each id in extraItem
	 * removes one matching occurrence, e.g. cart [a,b,a] matches [a,a,b] but not [a,b], because
	 * one a is left over.
	 */
	private boolean sameExtras(ArrayList<ExtraItemModel> cartExtras, ArrayList<ExtraItemModel> extraItem) {
		ArrayList<String> ids = new ArrayList<>();
		for (ExtraItemModel extra : cartExtras) ids.add(extra.id);
		for (ExtraItemModel extra : extraItem) if (!ids.remove(extra.id)) return false;
		return ids.isEmpty();
	}
	/**
	 * Registered for the "cart-Fragment" action in onViewCreated and unregistered in onDestroy; it
	 * only logs the "message" extra.
	 */
	private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String items = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + items);
		}
	};

	/**
	 * categories, menuItems and cartItems are dereferenced without checks, so this must run after
	 * onCreateView has created them.
	 */
	public void clearAll(){
		Log.i(logTag,"Cleaning everything!");
		if(allMenuItems!=null){
			allMenuItems.clear();
		}
		categories.clear();
		menuItems.clear();
		cartItems.clear();
	}

	/**
	 * Same scan as getCategoryId: the last exact name match wins, and null is returned when none
	 * matches.
	 */
	public String getCategoryDescription(String name) {
		String desp = null;
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			if (name.equals(categories.get(i).name)) {
				desp = categories.get(i).description;
				Log.d(logTag, "ID of that Cat is: " + desp);
			}
		}
		return desp;
	}

	/**
	 * A null id becomes the text "null" in the URL through string concatenation. The progress
	 * dialog cannot be dismissed by the user, so it closes only in the response or error handler.
	 */
	public void fetchMenu(String thisCateporyId){
		String url = ServiceConfig.baseUrl+endpoints.menuPath + thisCateporyId;
        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle("Fetching Menu");
        progress.setMessage("Please Wait..");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
		JsonObjectRequest jsonRequest = new JsonObjectRequest(url, (JSONObject response) -> handleMenuResponse(progress, response), error -> handleMenuError(progress, error, thisCateporyId));
		// 60000 ms timeout with 0 retries: one attempt only, and further tries come from the
		// snackbar's Retry.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleyApplication.getInstance().getRequestQueue().add(jsonRequest);


	}

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frag_order_online, container, false);
		// Assigned before anything else so that getInstance works while the rest of the view is
		// set up.
		instance = this;

        categorySpinner = (Spinner)view.findViewById(R.id.thisCategory);
		Button openCategory = (Button) view.findViewById(R.id.openCategory);
		detailsLink = (TextView)view.findViewById(R.id.gotoDetails3211) ;
        checkoutContainer = (RelativeLayout) view.findViewById(R.id.checkOutContainer);
		orderButtonContainer= view.findViewById(R.id.orderBtnContainer);
		itemList =(ListView) view.findViewById(R.id.theseitems);
		orderTotalView = (TextView) view.findViewById(R.id.orderTotalPricebtn);
		itemCountView = (TextView) view.findViewById(R.id.tv_itemCount);
        categoryTitle =(TextView) view.findViewById(R.id.categoryView);
		snackbarContainer = (CoordinatorLayout) view.findViewById(R.id.snackbar1);
		endpoints = new ServiceConfig();
		preferences = SessionManager.getInstance(getActivity());
		// Recreated on every view creation, so a category list from an earlier view is discarded;
		// cartItems is not reset here.
		categories = new ArrayList<>();
		menuItems = new ArrayList<>();
		allMenuItems = new ArrayList<>();
        categoryDescription = (TextView)view.findViewById(R.id.catDescp);

		// The host activity must provide toolbar (holding tv_header, app_name and iv_back) and
		// toolbar1, or the calls below fail.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		headerText = (TextView)toolbar.findViewById(R.id.tv_header);
		appNameView=toolbar.findViewById(R.id.app_name);
		appNameView.setVisibility(View.GONE);
		headerText.setText("ORDER ONLINE");
        notificationArea = (RelativeLayout) view.findViewById(R.id.notificationTextArea);
		deliveryDiscountText = (TextView)view.findViewById(R.id.dicForDelText);
        deliveryMinOrderText = (TextView)view.findViewById(R.id.discMinOrderText);
        collectionDiscountText = (TextView)view.findViewById(R.id.dicForColText);
        collectionMinOrderText = (TextView)view.findViewById(R.id.colMinOrderText);
        deliveryDiscountLayout = (RelativeLayout) view.findViewById(R.id.discRL);
        collectionDiscountLayout = (RelativeLayout) view.findViewById(R.id.colRL);
        allergyLayout=view.findViewById(R.id.rl_allergy);
		secondaryToolbar =getActivity().findViewById(R.id.toolbar1);

		toolbar.setVisibility(View.VISIBLE);
		secondaryToolbar.setVisibility(View.GONE);
		backButton = (ImageView)toolbar.findViewById(R.id.iv_back);
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		itemCountView.setText("0");
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) orderTotalView.getLayoutParams();
		Bundle bundle = this.getArguments();
		String thisCateporyId = null,thisCateporyName = null,thisCateporyDescp = null;
		if (bundle != null) {
			thisCateporyId = getArguments().getString("catgoryId");
			thisCateporyName = getArguments().getString("catgoryName");
			thisCateporyDescp = getArguments().getString("catgoryDesc");
			restaurantStatus = getArguments().getString("RestString", "");
		}
		// Keeps the first character and lowercases the rest, e.g. "PIZZAS" shows as "Pizzas". The
		// name must be non-null and at least one character long.
		String s = thisCateporyName.substring(1,thisCateporyName.length()).toLowerCase();
		Character c = thisCateporyName.charAt(0);
		categoryTitle.setText(c+s);
		categoryDescription.setText(thisCateporyDescp);
		fetchMenu(thisCateporyId);

        // The view needs focus to receive key events. Back on key down saves the cart, pops the
        // back stack and consumes the event.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    saveCart();
					getFragmentManager().popBackStack();
                    return true;
                }
                else {
                    return false;
                }
            }
        });
		allergyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showAllergyDialog();
			}
		});

		return view;
    }

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onViewCreated.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cartReceiver);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.i(logTag,"Button is visible or not: "+checkoutContainer.getVisibility());

		Log.d("SingleTon", "-Before test: "+SessionStore.getInstance().getMessage());
		SessionStore.getInstance().setMessage("Inside World");
		Log.d("SingleTon", "--After test: "+SessionStore.getInstance().getMessage());

		// The SessionStore cart is taken only when it is non-empty; otherwise the fragment's own
		// list stays.
		if(SessionStore.getInstance().getCartItems().size() > 0){
			cartItems = SessionStore.getInstance().getCartItems();
		}
		if (!cartItems.isEmpty() || cartItems.size() > 0 ) {
			Log.i(logTag,"There are: "+cartItems.size()+" in the list!");
			checkoutContainer.setVisibility(View.VISIBLE);
			refreshTotals();
		}else {
			Log.i(logTag,"There is nothing in getandSetItems!");
			if (checkoutContainer != null) {
				checkoutContainer.setVisibility(View.GONE);
			}
		}

        // Before the restaurant's info was ever stored (a first run whose info request failed),
        // there is no discount.
        String  delMinOrder = preferences.getString(deliveryMinOrderKey, "0"),delDiscount =preferences.getString(deliveryDiscountKey, "0"),
                colMinOrder = preferences.getString(collectionMinOrderKey, "0"),colDiscount =preferences.getString(collectionDiscountKey, "0");

        // The banner area stays only when delivery or collection has both a positive discount and
        // a positive minimum order; otherwise the whole area is hidden. A stored preference must
        // hold a number, since Double.parseDouble throws on a non-numeric value.
        if((Double.parseDouble(delDiscount)>0 && Double.parseDouble(delMinOrder)>0)
                || (Double.parseDouble(colDiscount)>0 && Double.parseDouble(colMinOrder)>0)){

            // Inside the banner, each side is shown when either of its values is positive, using
            // the raw stored text. For example, delivery "10" and "15" with collection "0" and "0"
            // shows "10%" and "£15" and hides the collection row.
            if(Double.parseDouble(delDiscount)>0 || Double.parseDouble(delMinOrder)>0){
                deliveryDiscountLayout.setVisibility(View.VISIBLE);
                deliveryDiscountText.setText(delDiscount + "%");
                deliveryMinOrderText.setText("£" + delMinOrder);
            }else if(Double.parseDouble(delDiscount)<=0 || Double.parseDouble(delMinOrder)<=0 ){
                deliveryDiscountLayout.setVisibility(View.GONE);
            }

            if(Double.parseDouble(colDiscount)>0 || Double.parseDouble(colMinOrder)>0){
                collectionDiscountLayout.setVisibility(View.VISIBLE);
                collectionDiscountText.setText(colDiscount+ "%");
                collectionMinOrderText.setText("£"+ colMinOrder);
            }else if(Double.parseDouble(colDiscount)<=0 || Double.parseDouble(colMinOrder)<=0){
                collectionDiscountLayout.setVisibility(View.GONE);
            }
        }else {
                        // Neither side has both values positive, so the whole notification area is
                        // hidden.
                        notificationArea.setVisibility(View.GONE);
        }

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartReceiver, new IntentFilter("cart-Fragment"));
        refresh();

		// A selection retitles the page with the same casing rule, sets the description, empties
		// menuItems and fetches the category whose name matches; with no match, fetchMenu gets
		// null.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
				Log.d(logTag,"Item Clicked: "+adapterView.getItemAtPosition(pos) );
				String thisName = String.valueOf(adapterView.getItemAtPosition(pos));

				Log.i(logTag,"thisName: "+thisName);


				Log.d(logTag, "Fetched ID in thisCat is: " + getCategoryId(thisName));
				String s = thisName.substring(1,thisName.length()).toLowerCase();
				Character c = thisName.charAt(0);
				categoryTitle.setText(c+s);
				categoryDescription.setText(getCategoryDescription(thisName));
				menuItems.clear();
				fetchMenu(getCategoryId(thisName));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// The restOpenKey flag true means closed. Only the "Closed" status then shows the closed
		// dialog; "Break" and other values only log.
		if (getArguments() != null) {

			Boolean result = getArguments().getBoolean(restOpenKey);
			Log.e(logTag, "getResult in Frag1: " + result);
			Log.e(logTag, "getRestString in Frag1: " + restaurantStatus);
			if(result){
				Log.i(logTag,"Restaurant is Closed!");
				if(restaurantStatus !=null){
					if(restaurantStatus.equals("Break")){
						Log.e(logTag,"Restaurant has Break!");
					}else if(restaurantStatus.equals("Closed")){
						Log.e(logTag,"Restaurant is Closed!");
						AppUtils.showClosedDialog(getActivity());
					}
				}else {
					Log.e(logTag, "RestString is NULL");
				}
			}else {
				Log.e(logTag,"Restaurant is Open!");
			}
		}else {
			Log.e(logTag,"Arguments are null!");
		}
		// A status of "Closed", in any case, blocks the cart. Otherwise a non-empty cart opens
		// CartFragment through showFragment, which tags it "cart".
		orderButtonContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restaurantStatus.equalsIgnoreCase("Closed")) {
					Log.e(logTag, "Restaurant is closed! Cannot Checkout!");
					AppUtils.showClosedDialog(getActivity());
				} else {
					if (!cartItems.isEmpty()) {
						Log.i(logTag, "Size of getandSetItems" + cartItems.size());
						for (int i = 0; i < cartItems.size(); i++) {
							Log.d(logTag, "Items added to List: " + cartItems.get(i).name+" Price is: " + cartItems.get(i).price
									+"Quantity"+cartItems.get(i).minOrder);
						}
						nextFragment = CartFragment.newInstance(cartItems,true);
						if (nextFragment != null) {

							showFragment(nextFragment);
						}
					} else {
						Log.d(logTag, "List is Empty.. Try again!");
					}
				}
			}
		});

		// Skips the cart screen and goes straight to DeliveryOrderFragment through openCheckout,
		// with the same closed check.
		detailsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (restaurantStatus.equalsIgnoreCase("Closed")) {
					Log.e(logTag, "Restaurant is closed! Cannot Checkout!");
					AppUtils.showClosedDialog(getActivity());
				} else {

					openCheckout();
				}

			}
		});

	}

	/**
	 * Works on a copy of tempItem. If a cart entry has the same id and the same extras, its
	 * quantity grows; otherwise the copy becomes a new entry with extraStatus 1, its own copy of
	 * the extras and tempItem's quantity.
	 */
	public void addItemWithExtras(MenuItemModel tempItem,ArrayList<ExtraItemModel>itemExtra,int quantity) {
		// Copy of the item that goes into the cart
		MenuItemModel theItem = new MenuItemModel(tempItem);


		Log.i("getsetItem",tempItem.id);
		if (tempItem != null) {

				if(hasMatchingExtras(theItem,itemExtra)){
					Log.i("getsetItem","contain-"+theItem.id);
					for(int i=0;i<cartItems.size();i++){
						Log.i("getsetItem",cartItems.get(i).id+"--"+theItem.id);
						if(cartItems.get(i).id.equalsIgnoreCase(theItem.id)){
							Log.i("getsetItem","InsideGot---"+cartItems.get(i).id+"--"+theItem.id);
							if(sameExtras(cartItems.get(i).extraList, itemExtra)) {
								Log.i("getsetItem","count-"+theItem.getQuantity());
								// Adds quantity when it is above 1, otherwise adds 1, e.g. an
								// entry at 2 becomes 5 with quantity 3 and 3 with quantity 0 or 1.
								cartItems.get(i).quantity = quantity>1?quantity+cartItems.get(i).quantity:cartItems.get(i).quantity+1;
							}
							Log.i("getsetItem","ValueSet---"+cartItems.get(i).quantity);
							refreshTotals();
						}
					}
				}else {
					Log.d("InsideAcfExt","Sub Extra's Size: "+ tempItem.extraList.size() );
					theItem.setExtraStatus(1);
					theItem.setAvailable(true);
					// A copy: the caller's list is cleared below
					theItem.extraList = new ArrayList<>(itemExtra);
					theItem.setQuantity(tempItem.getQuantity());
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("hhmmss");
					// hh is the 12-hour field, e.g. 2:05:09 pm gives "020509".
					theItem.note = sdf.format(cal.getTime());
					cartItems.add(theItem);
					saveCart();
                    orderTotalView.setVisibility(View.VISIBLE);
                    checkoutContainer.setVisibility(View.VISIBLE);
                    refreshTotals();
				}
			// The caller's list is emptied on both paths; a new entry keeps its own copy.
			itemExtra.clear();
		} else {
			Log.e("InsideActExt","MenuItem and ExtraItem seems to be Null");
		}
	}

	/**
	 * An empty cart is not written, so SessionStore keeps whatever list it held before.
	 */
	public void saveCart(){
		// Stores the cart in the shared session store
		Log.d("SingleTon", "I'm making you Global");
		String message = "";
		Log.i("SingleTon", "->Size of SingletonList is: "+ SessionStore.getInstance().getCartItems().size());
			if (cartItems.size() == 0) {
				message = "Size is Zero.";
			} else {
				SessionStore.getInstance().setCartItems(cartItems);
				message = "Size." + cartItems.size();
			}
		Log.d("SingleTon", message);
		Log.i("SingleTon", "->Size of SingletonList After is: "+ SessionStore.getInstance().getCartItems().size());
	}

    public void setupMenuAdapter(){
        // A new adapter is created on each call. It gets this fragment and the live menuItems
        // list, not a copy.
        menuAdapter = new DishAdapter(getActivity(),this,menuItems);
        itemList.setAdapter(menuAdapter);
    }

	/**
	 * The comparator returns 1 for every pair whose ids differ, so the result keeps insertion
	 * order. An extra is dropped when insertion compares it with an earlier one whose id matches
	 * ignoring case, e.g. ids a, b, A give a, b.
	 */
	public ArrayList<ExtraItemModel> removeDuplicateExtras(ArrayList<ExtraItemModel> extraItems) {
		Set<ExtraItemModel> set = new TreeSet<ExtraItemModel>(new Comparator<ExtraItemModel>() {
			@Override
			public int compare(ExtraItemModel o1, ExtraItemModel o2) {

				if(o1.id.equalsIgnoreCase(o2.id)){
					return 0;
				}
				return 1;
			}
		});
		set.addAll(extraItems);

		return new ArrayList<>(set);
	}
    /**
     * A null fragment is ignored. Otherwise the fragment replaces content_frame and goes on the
     * back stack, so back returns to this screen.
     */
    public void showFragment(Fragment fragment){
        if(fragment!=null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The basket goes under the tag "cart", which OrderOnline's back looks up.
            fragmentTransaction.replace(R.id.content_frame, fragment, fragment instanceof CartFragment ? "cart" : null);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }




}
