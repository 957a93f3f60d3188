/*
 * Renders the cart as a ListView of MenuItemModel rows and picks the row layout from each item's
 * extraStatus. A value of 0 gives a plain row with plus, minus and delete controls, and 1 gives a
 * row listing the item's extras with only a delete control. Prices are computed here from the
 * items' string price fields and shown to two decimals after a pound sign. Row actions hand the
 * item to a fragment rather than editing the list here. Plus calls addItem on the CartFragment
 * listener, and minus and delete call back into fragment when it is a CartFragment. Each action
 * also calls notifyDataSetChanged.
 */
package com.velnovia.app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends ArrayAdapter<MenuItemModel> {
	
	private final Activity activity;
	private final Fragment fragment;

	/**
	 * The same list is passed to the ArrayAdapter super constructor, so getItem(position) and
	 * items.get(position) return the same element.
	 */
	private ArrayList<MenuItemModel> items;
	private String logTag = "CHECK_TAG_CartAdapter";
	/**
	 * Receives addItem calls from the plus button; minus and delete go through fragment instead.
	 */
	private CartFragment listener;


	public CartAdapter(Activity activity, Fragment fragment, CartFragment actionListener, ArrayList<MenuItemModel> items) {
		super(activity, R.layout.cart_list_item, items);
		this.activity = activity;
		this.items = items;
		this.fragment = fragment;
		this.listener = actionListener;
	}

	/**
	 * Inflates a new row on every call and ignores the recycled view argument, so rows are rebuilt
	 * as they scroll in rather than reused.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final LayoutInflater inflater = activity.getLayoutInflater();

		View rowView = null;

        MenuItemModel item = items.get(position);
        int minOrder = item.minOrder;
        if (item != null){

            //extraStatus 0: item without extras, 1: item with extras

            if (item.extraStatus == 0) {

            	rowView = inflater.inflate(R.layout.cart_list_item, null, true);
            	final TextView itemName = (TextView) rowView.findViewById(R.id.thisCartName);
            	final TextView thisCartPrice = (TextView) rowView.findViewById(R.id.thisCartPrice);
            	final Button fixedCartDelBtn = (Button) rowView.findViewById(R.id.thisCartDelBtn);
                final TextView itemQuantity = (TextView) rowView.findViewById(R.id.thisCartQuantity);
                final ImageView iv_plus = (ImageView) rowView.findViewById(R.id.iv_plus);
                final ImageView iv_minus = (ImageView) rowView.findViewById(R.id.iv_minus);
                itemQuantity.setText(String.valueOf(item.minOrder));
                itemName.setText(item.name);

                // For plain rows minOrder acts as the quantity: minOrder 3 and price "4.50" give
                // 13.50. A price string that is not a number makes parseDouble throw
                // NumberFormatException.
                double itemPrice = item.minOrder *Double.parseDouble(item.price);

                Log.i("ItemPrice1" , String.valueOf(itemPrice));
                Log.i("ItemPrice2" , String.valueOf(Math.round(itemPrice)));

                //Handling prices
                thisCartPrice.setText("£" + String.format("%.2f", itemPrice));

                //Handling the clicking actions
                fixedCartDelBtn.setTag(Integer.valueOf(position));

                // Minus and delete make the same handleItemClick call with the same item, so this
                // adapter draws no distinction between lowering a quantity and removing an item.
                iv_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(logTag, "Position is: " + position);

                        String ItemName = getItem(position).name;
                        Log.i(logTag, "Item is: " + ItemName);

                        long ItemId = getItemId(position);
                        Log.i(logTag, "Item ID get: " + ItemId);

                        notifyDataSetChanged();

                        if (fragment instanceof CartFragment) {
                            ((CartFragment) fragment).handleItemClick(item);
                        } else {
                            Log.e(logTag, "This is not a right Fragment");
                        }
                    }
                });

                iv_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // extraStatus is already 0 in this branch; the assignment makes sure the
                        // item passed to addItem carries the plain-row value.
                        item.extraStatus = 0;
                        listener.addItem(item);
                        notifyDataSetChanged();
                    }
                });

            	//Handling the click action on delete button.
            	fixedCartDelBtn.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {

                        Log.d(logTag, "Position is: " + position);

                        String ItemName = getItem(position).name;
                        Log.i(logTag, "Item is: " + ItemName);

                        long ItemId = getItemId(position);
                        Log.i(logTag, "Item ID get: " + ItemId);

                        int whichButton = (Integer) v.getTag();

                        notifyDataSetChanged();

                        //Call the fragment back with the itemClicked
                        if (fragment instanceof CartFragment) {
                            ((CartFragment) fragment).handleItemClick(item);
                        } else {
                            Log.e(logTag, "This is not a right Fragment");
                        }
                    }
                });


                Log.d("CarCelCheck", "It do not has any extras");

            } else if (item.extraStatus == 1) {

                //If Item is not available do not count it as a real one

                if (!item.available) {
                    // An unavailable item with extras gets an empty View, so it fills the row slot
                    // without showing anything.
                    return new View(activity);
                } else {
                    rowView = inflater.inflate(R.layout.cart_list_item1, null, true);
                    //We create the Objects to show the items in the fixed order list
                    final TextView itemName = (TextView) rowView.findViewById(R.id.thisCartName1);
                    final TextView itemQuantity = (TextView) rowView.findViewById(R.id.thisCartQuantity);
                    final TextView itemPrice = (TextView) rowView.findViewById(R.id.thisCartPrice1);
                    final TextView itemExtra = (TextView) rowView.findViewById(R.id.cartExtraName);
                    final TextView itemExtraPrice = (TextView) rowView.findViewById(R.id.cartExtraPrice);
                    final Button fixedCartDelBtn = (Button) rowView.findViewById(R.id.thisCartDelBtn);


                    //ITEM---(itemPrice + extrasPrice)*Quantity
                    Log.i(logTag, "Count is: " + item.quantity);
                    Log.i(logTag, "menu_price is: " + item.price);

                    // Parses and adds each extra's price string in turn; an empty extraList leaves
                    // the sum at 0.0.
                    double extrasPrice = 0.0;
                    for (int i = 0; i < item.extraList.size(); i++) {
                        extrasPrice += Double.parseDouble(item.extraList.get(i).price);
                    }
                    Log.e(logTag, "Price calcualted from extras is: " + extrasPrice);

                    double justMenuAndExtra = Double.parseDouble(item.price) + extrasPrice;
                    //just menu price + extra price
                    Log.d(logTag, "Price just count+menu_price: " + justMenuAndExtra);

                    // The total is (unit price + all extras) times quantity, unlike the plain row,
                    // which multiplies by minOrder. Example: price "8.00" with extras "1.00" and
                    // "0.50" and quantity 2 gives (8.00 + 1.50) × 2 = 19.00.
                    double totalPrice = justMenuAndExtra * item.quantity;
                    Log.d(logTag, "Price after count+menu_price: " + totalPrice);


                    //Handling the texts and views
                    itemName.setText(item.name);

                    String thisItemPrice = String.format("%.2f", totalPrice);

                    List<String> listExtras = new ArrayList<String>();
                    // Element 0 is read unconditionally, so this branch needs at least one entry
                    // in extraList.
                    listExtras.add(item.extraList.get(0).name);

                    //We create the string that will show the extras and put the first extra
                    String setExtras = item.extraList.get(0).name;
                    String setExtrasPrice = item.extraList.get(0).id;

                    // Entries after the first carry a ", " prefix, so appending them to the first
                    // name yields "Cheese, Ham, Olives".
                    for (int i = 1; i < item.extraList.size(); i++) {
                        listExtras.add(", " + item.extraList.get(i).name);
                    }

                    if (!listExtras.isEmpty()) {
                        // Starts at 1 because element 0 is already in setExtras.
                        for (int i = 1; i < listExtras.size(); i++) {
                            setExtras += listExtras.get(i);
                        }
                    }

                    //Showing the extras and prices
                    itemQuantity.setText("" + item.quantity);
                    itemPrice.setText("£ " + thisItemPrice);
                    itemExtra.setText(setExtras);
                    fixedCartDelBtn.setTag(Integer.valueOf(position));

                    fixedCartDelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.d(logTag, "Position is: " + position);

                            String ItemName = getItem(position).name;
                            Log.i(logTag, "Item is: " + ItemName);

                            long ItemId = getItemId(position);
                            Log.i(logTag, "Item ID get: " + ItemId);

                            int whichButton = (Integer) v.getTag();

                            notifyDataSetChanged();

                            //Call the fragment back with the itemClicked
                            if (fragment instanceof CartFragment) {
                                ((CartFragment) fragment).removeItemAt(getItem(position), item.note);
                            } else {
                                Log.e(logTag, "This is not a right Fragment");
                            }
                        }
                    });


                    Log.d("CarCelCheck", "It has extras");

                }

            } else {

                Log.e(logTag, "It has no SubExtras attached!");

            }


        } else {

            Log.d(logTag,"i is false. Something is wrong");

        }

		return rowView;

	}

}
