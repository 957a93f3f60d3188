/*
 * Renders a read-only list of ordered MenuItemModel rows for the confirm and final-summary
 * screens, choosing odetailitem or odetailitem1 by extraStatus. The mode string passed at
 * construction controls how the quantity is shown. For "finalSummary", in any letter case, the
 * quantity column is hidden and " xN" is appended to the name; any other mode fills the quantity
 * column. Plain rows multiply minOrder by the unit price, and rows with extras multiply quantity
 * by the unit price plus every extra's price.
 */
package com.velnovia.app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.ConfirmOrderFragment;
import com.velnovia.app.order.FinalSummaryFragment;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends ArrayAdapter<MenuItemModel> 
{
	
	private final Activity activity;
	private final ArrayList<MenuItemModel> items;
	ArrayList<String> extrasList = new ArrayList<String>();
	String logTag = "CTD_"+OrderDetailAdapter.class.getSimpleName();
	String mode;
	
	/**
	 * The fragment argument only selects this overload and is not stored; both constructors set
	 * the same state.
	 */
	public OrderDetailAdapter(Activity activity, ArrayList<MenuItemModel> item, ConfirmOrderFragment frag, String mode1)
	{
		super(activity, R.layout.odetailitem,item);
		
		this.activity = activity;
		this.items = item;

		this.mode = mode1;
	}

	public OrderDetailAdapter(Activity activity, ArrayList<MenuItemModel> item, FinalSummaryFragment frag, String mode1)
	{
		super(activity, R.layout.odetailitem,item);

		this.activity = activity;
		this.items = item;

		this.mode = mode1;
	}



	/**
	 * Inflates a fresh row on each call instead of reusing the view argument.
	 */
	public View getView(int i, View view, ViewGroup parent)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		
		MenuItemModel itemGet = items.get(i);
		View rowView = null;

		
		if (itemGet.extraStatus == 0) {
			//CASE: NO Extras associated
			Log.d("CampoExAdp", "Do not has Extras");
			View rowView1 = inflater.inflate(R.layout.odetailitem, null, true);
			
			final TextView itemName = (TextView) rowView1.findViewById(R.id.itemFName);
			final TextView itemPrice = (TextView) rowView1.findViewById(R.id.itemFPrice);
			final TextView itemQuantity = (TextView) rowView1.findViewById(R.id.itemFQuantity);

			Log.i("setItemOccurence", String.valueOf(itemGet.minOrder));
			
			// mode must be non-null, since equalsIgnoreCase is called on it for every row.
			if(!this.mode.equalsIgnoreCase("finalSummary")) {
				itemQuantity .setText("" + itemGet.minOrder);
				itemName.setText(itemGet.name);
			} else {
				itemQuantity.setVisibility(View.GONE);
				itemName.setText(itemGet.name + " x"+itemGet.minOrder);
			}
			
			
			double itemTotalPrice = 0;

			// Example: minOrder 2 and price "3.25" give 6.50.
			itemTotalPrice = itemGet.minOrder * Double.parseDouble(itemGet.price);
			
			itemPrice.setText("£" + String.format("%.2f", itemTotalPrice));
			
			rowView = rowView1;
			
		} else if (itemGet.extraStatus == 1) {

			View rowView2 = inflater.inflate(R.layout.odetailitem1, null, true);
			//CASE: HAS EXTRAS
			Log.d("CampoExAdp", "has Extras");
			final TextView itemName1 = (TextView) rowView2.findViewById(R.id.itemFName1);
			final TextView itemPrice1 = (TextView) rowView2.findViewById(R.id.itemFPrice1);
			final TextView itemExt = (TextView) rowView2.findViewById(R.id.itemExt1);
			final TextView itemExtPrice = (TextView) rowView2.findViewById(R.id.itemExtPrice1);
			final TextView itemQuantity = (TextView) rowView2.findViewById(R.id.itemFQuantity);

			double extrasPrice = 0.0;
			for (int j = 0; j < itemGet.extraList.size(); j++) {
				extrasPrice+=Double.parseDouble(itemGet.extraList.get(j).price);
			}
			Log.e(logTag, "Price calcualted from extras is: "+extrasPrice);

			// Example: price "10.00" with extras "1.50" and "2.00" gives 13.50, and quantity 2
			// then gives 27.00.
			double totalPrice = extrasPrice + Double.parseDouble(itemGet.price);

			//Sum for this item, the price taken from menu + extras associated to
			double totalPrice2 = itemGet.quantity*totalPrice;

			if(!this.mode.equalsIgnoreCase("finalSummary")) {
				itemQuantity.setText("" + itemGet.quantity);
				itemName1.setText(itemGet.name);
			} else {
				itemQuantity.setVisibility(View.GONE);
				itemName1.setText(itemGet.name + " x"+ itemGet.quantity);
			}

			itemPrice1.setText("£"+String.format("%.2f", totalPrice2));
			
			String setExtras = " ";

			ArrayList<String> extrasList = new ArrayList<String>();
			// Element 0 is read unconditionally, so items with extraStatus 1 need at least one
			// extra.
			extrasList.add(itemGet.extraList.get(0).name);
			setExtras = itemGet.extraList.get(0).name;
			
			//Iterating the extra list for every item
			for (int j = 1; j < itemGet.extraList.size(); j++) {
				extrasList.add(", "+itemGet.extraList.get(j).name);
			}
	        
	        if (!extrasList.isEmpty()) {
	        	// Joins from index 1 because setExtras already holds the first name; later entries
	        	// carry their own ", " prefix.
	        	for(int j = 1; j<extrasList.size();j++) {
	        		setExtras += extrasList.get(j);
	           	}
	        }
			
			itemExt.setText(setExtras);
			
			rowView = rowView2;
		}

		return rowView;
	}
}
