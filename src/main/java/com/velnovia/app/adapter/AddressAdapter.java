/*
 * Binds a list of Address models into a RecyclerView, with one inflated address_mainitem row per
 * entry. Each row shows a formatted address line and a check image for entries whose selected flag
 * is set. The caller passes either a DeliveryAddressFragment or a DeliveryOrderFragment, and a
 * tapped row's position goes to whichever one was given, preferring the DeliveryAddressFragment.
 * The adapter keeps the caller's list, so changes to it or to selected flags show only after the
 * adapter is notified.
 */
package com.velnovia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.model.Address;
import com.velnovia.app.order.DeliveryAddressFragment;
import com.velnovia.app.order.DeliveryOrderFragment;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied; getItemCount and onBindViewHolder read it on every call.
     */
    private ArrayList<Address> addresses;
    private Context context;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View v;
    private DeliveryAddressFragment listener;
    private DeliveryOrderFragment orderListener;
    /**
     * Leaves orderListener null, so row clicks go to this fragment.
     */
    public AddressAdapter(Context context, ArrayList<Address> resultModels, DeliveryAddressFragment listener) {
        this.context = context;
        this.addresses = resultModels;
        this.listener = listener;
    }

    /** The same list in DeliveryOrderFragment's own postcode popup. */
    public AddressAdapter(Context context, ArrayList<Address> resultModels, DeliveryOrderFragment listener) {
        this.context = context;
        this.addresses = resultModels;
        this.orderListener = listener;
    }



    @Override
    public int getItemCount() {
        return addresses.size();
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Shown as "<streetAddress> <place>,<postcode>", with no space after the comma.
        Address model = addresses.get(position);
        AddressViewHolder c_holder = (AddressViewHolder) holder;
        c_holder.addressLine2.setText(model.streetAddress + " " + model.place +"," +model.postcode);

        if (model.selected) {
            c_holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, so the text stays aligned whether or not a row is
            // checked; the reset is needed because holders are recycled between selected and
            // unselected rows.
            c_holder.checkImage.setVisibility(View.INVISIBLE);
        }

        c_holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so the callback receives the
                // position from that bind.
                if (listener != null) listener.selectAddress(position); else orderListener.selectAddress(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed so the
        // item XML's layout params apply.
        v = LayoutInflater.from(context).inflate(R.layout.address_mainitem, parent, false);
        return new AddressViewHolder(v);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView addressLine2;
        public LinearLayout mainLayout;
        public ImageView checkImage;


        public AddressViewHolder(View v) {
            super(v);

            // Views are looked up once per holder, so binding does not search the hierarchy again.
            mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
            TextView addressLine1 = (TextView) v.findViewById(R.id.address1);
            addressLine2 =  v.findViewById(R.id.address2);
            checkImage = (ImageView) v.findViewById(R.id.image_check);

        }
    }
}
