/*
 * Lists menu categories in a RecyclerView, with one category_item_list row per CategoryModel. Each
 * name is shown with its first character unchanged and the rest in lower case. Tapping a row
 * passes that category to the OrderSelectListener along with the flag and extraTag given at
 * construction, so every row of one adapter reports the same flag and tag.
 */
package com.velnovia.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.callbacks.OrderSelectListener;
import com.velnovia.app.model.CategoryModel;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Held by reference; getItemCount reads its current size on each call.
     */
    ArrayList<CategoryModel> categories;
    public String label;
    OrderSelectListener clickListener;
    /**
     * flag and extraTag are only forwarded to onOrderSelected; the adapter never reads them
     * itself.
     */
    Boolean flag;
    String extraTag;


    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories, OrderSelectListener clickListener, Boolean flag, String extraTag) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
        this.label = label;
        this.clickListener  = clickListener;
        this.flag = flag;
        this.extraTag = extraTag;
    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        try {
            final CategoryModel category = categories.get(position);
            // Title-cases the name, so "PIZZAS" becomes "Pizzas". The name must have at least one
            // character. A null name is caught below and logged, and the row is left blank with no
            // click action.
            String text = category.name.substring(1, category.name.length()).toLowerCase();
            Character capital = category.name.charAt(0);
            holder.nameView.setText(capital + text);


            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // category is captured per bind, so when a holder is recycled its listener is
                    // replaced with one for the newly bound category.
                    clickListener.onOrderSelected(category, flag, extraTag);
                }
            });

        } catch (NullPointerException e) {
            Log.e("NotificationAdapter", "onBindViewHolder:  " + e.getMessage());
            // Clearing the text and listener matters because the holder may be recycled; otherwise
            // a failed bind would show the previous row's name and click target.
            holder.nameView.setText("");
            holder.rowLayout.setOnClickListener(null);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.category_item_list, viewGroup, false);
        return new CategoryViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return categories.size();

    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {


        TextView nameView;
        RelativeLayout rowLayout;


        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_main_cate);
            ImageView goView = (ImageView) itemView.findViewById(R.id.iv_next);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main_cate);

        }
    }


}
