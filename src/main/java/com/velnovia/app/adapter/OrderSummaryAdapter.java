/*
 * Lists ordered items in a read-only summary that uses the same two row layouts as
 * OrderDetailAdapter, chosen by extraStatus. It does no price arithmetic: each row shows the
 * item's stored price string after a pound sign. The name is followed by " x" and the quantity,
 * and the quantity column is hidden. Rows with extras show the item's categoryName in the extras
 * field instead of joining extra names.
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
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

public class OrderSummaryAdapter extends ArrayAdapter<MenuItemModel>
{

    private final Activity activity;
    private final ArrayList<MenuItemModel> items;
    ArrayList<String> extrasList = new ArrayList<String>();
    String logTag = "CTD_"+ OrderSummaryAdapter.class.getSimpleName();

    public OrderSummaryAdapter(Activity activity, ArrayList<MenuItemModel> item)
    {
        super(activity, R.layout.odetailitem,item);

        this.activity = activity;
        this.items = item;
    }



    /**
     * Counts from the stored list, which is the same list given to the super constructor.
     */
    public int getCount() {
        return this.items.size();
    }



    /**
     * Inflates a new row on each call and ignores the recycled view argument.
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

            itemQuantity.setVisibility(View.GONE);
            // Plain rows use quantity here, whereas CartAdapter and OrderDetailAdapter use
            // minOrder for them.
            itemName.setText(itemGet.name+ " x"+ itemGet.quantity);
            // The price is shown exactly as stored, so "4.5" appears as £4.5.
            itemPrice.setText("£"+itemGet.price);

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


            itemQuantity.setVisibility(View.GONE);
            itemName1.setText(itemGet.name + " x"+ itemGet.quantity);
            itemPrice1.setText("£"+itemGet.price);
            itemExt.setText(itemGet.categoryName);

            rowView = rowView2;
        }

        return rowView;
    }
}
