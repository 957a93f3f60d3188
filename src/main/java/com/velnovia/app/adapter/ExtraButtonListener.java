/*
 * Opens the extras dialog for one dish row. A press clears the DishAdapter's selection state left
 * from an earlier dialog and flattens the dish's groups and their extras into extrasList. It then
 * builds the dialog: page tabs when there is more than one group, quantity buttons, the first
 * group's extras in the list and a ConfirmClickListener on the basket button. Every listener it
 * creates holds this instance and reaches the adapter and dish through it, so all of them share
 * the one adapter's state.
 */
package com.velnovia.app.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.orderingdirect.HolcombePizzeria.R;

class ExtraButtonListener implements View.OnClickListener {

    final DishAdapter adapter;
    final Button addButton;
    /**
     * The dish whose extra groups the dialog offers; each row has its own.
     */
    final MenuItemModel dish;

    ExtraButtonListener(DishAdapter iAdapter, Button iButton, MenuItemModel idish) {
        adapter = iAdapter;
        addButton = iButton;
        dish = idish;
    }

    @Override
    public void onClick(View view) {
        // Shows the button pressed while the lists are rebuilt; it is restored just before the
        // dialog opens. With no groups it stays disabled.
        addButton.setEnabled(false);
        addButton.setBackgroundResource(R.drawable.addbuttonh);
        // Clears the previous dialog's choices and counts so this dish starts empty.
        adapter.selectedExtras.clear();
        adapter.selectedCounts.clear();
        adapter.selectedItemsByGroup.clear();
        adapter.groupTitles.clear();
        adapter.subExtras.clear();
        adapter.extrasList.clear();
        adapter.viewTypes.clear();
        adapter.currentItem = null;
        Log.i(adapter.logTag, "This item has Extras!------");
        Log.d(adapter.logTag, "Extra Item Size: " + dish.extraItems.size());

        if (dish.extraItems.size() > 0) {

            for (int i = 0; i < dish.extraItems.size(); i++) {

                Log.i(adapter.logTag, "ExItem ID: " + dish.extraItems.get(i).id);
                Log.d(adapter.logTag, "ExItem Name: " + dish.extraItems.get(i).name);
                Log.d(adapter.logTag, "Is Header: " + dish.extraItems.get(i).topLevel);

                // Each group is followed by its extras, and viewTypes marks groups 0 and extras 1
                // at the same index. Example: group A with two extras and group B with one give A,
                // a1, a2, B, b1 with types 0, 1, 1, 0, 1.
                adapter.extrasList.add(dish.extraItems.get(i));
                adapter.viewTypes.add(0);
                Log.i(adapter.logTag, "ExItem SubItems count: " + dish.extraItems.get(i).subItems.size());

                for (int y = 0; y < dish.extraItems.get(i).subItems.size(); y++) {

                    Log.e(adapter.logTag, "SubEx ID: " + dish.extraItems.get(i).subItems.get(y).id);
                    Log.d(adapter.logTag, "SubEx Name: " + dish.extraItems.get(i).subItems.get(y).name);
                    Log.d(adapter.logTag, "SubEx IsHeader:" + dish.extraItems.get(i).subItems.get(y).topLevel);

                    adapter.extrasList.add(dish.extraItems.get(i).subItems.get(y));
                    adapter.viewTypes.add(1);
                }
            }

            // Non-empty whenever the dish has a group, because each group is added even when it
            // has no extras.
            if (!adapter.extrasList.isEmpty()) {
                int addedCount = adapter.extrasList.size();
                Log.i(adapter.logTag, "Added Items Size: " + addedCount);
                for (int q = 0; q < adapter.extrasList.size(); q++) {
                    Log.i(adapter.logTag,"Items to show in List are: "+ adapter.extrasList.get(q).id);
                }

                addButton.setEnabled(true);
                addButton.setBackgroundResource(R.drawable.addbutton);


                adapter.extrasDialog = new Dialog(adapter.activity);
                adapter.extrasDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                adapter.extrasDialog.setContentView(R.layout.popup_extraitems);
                // Not cancelable, so back presses and outside taps leave it open; only the close
                // and basket buttons dismiss it.
                adapter.extrasDialog.setCancelable(false);
                TextView title = (TextView) adapter.extrasDialog.findViewById(R.id.notificItemTitle); //for dish name
                TextView price = (TextView) adapter.extrasDialog.findViewById(R.id.notificItemPrice); //for price of dish
                final Button closeNotific = (Button) adapter.extrasDialog.findViewById(R.id.closeNotificBtn); //to dismiss the extras dialog
                final TextView addToBasket = (TextView) adapter.extrasDialog.findViewById(R.id.btn_addCartExtra); //on press of this, extra items will get added to cart
                adapter.titleView = (TextView) adapter.extrasDialog.findViewById(R.id.text_choose_name);
                final TextView qty = (TextView) adapter.extrasDialog.findViewById(R.id.qty_quantityText);
                final Button addQ = (Button) adapter.extrasDialog.findViewById(R.id.btn_extraAdd);
                final Button minusQ = (Button) adapter.extrasDialog.findViewById(R.id.btn_extraDel);

                LinearLayout linearSrcoll = (LinearLayout) adapter.extrasDialog.findViewById(R.id.linear_scroll);
                // Tabs are built only for two or more groups. singleGroup tells ExtraItemsAdapter
                // that no tab exists to recolour.
                if (dish.extraItems.size() != 1) {
                    adapter.singleGroup = false;
                    adapter.buildPageButtons(adapter.currentItem, addToBasket, adapter.extrasDialog, linearSrcoll, dish.extraItems, dish.extraItems.size());
                } else {
                    adapter.singleGroup = true;
                }

                // Quantity restarts at 1 for each opening; the plus and minus listeners update it
                // from qty.
                adapter.quantity = 1;
                qty.setText(String.valueOf(1));
                title.setText(dish.name);
                qty.setText(String.valueOf(adapter.quantity));


                closeNotific.setOnClickListener(new DismissClickListener(this));
                addQ.setOnClickListener(new IncreaseClickListener(this, qty));
                minusQ.setOnClickListener(new DecreaseClickListener(this, qty));

                adapter.subExtras.clear();

                // Page 1 shows the first group's extras, all unchecked.
                if (dish.extraItems.size() > 0) {
                    for (int j = 0; j < dish.extraItems.get(0).subItems.size(); j++) {
                        ExtraItemModel tempItem = dish.extraItems.get(0).subItems.get(j);
                        adapter.subExtras.add(tempItem);
                    }
                }

                for (int z = 0; z < adapter.subExtras.size(); z++) {
                    adapter.subExtras.get(z).setSelected(false);
                }

                // Headings keyed by 1-based page number, used by the tab handlers.
                for (int k = 0; k < dish.extraItems.size(); k++) {
                    adapter.groupTitles.put(k + 1, dish.extraItems.get(k).displayName);
                }

                // The first page's title is its group's name, as on every other page.
                if (adapter.subExtras.size() > 0) {
                    adapter.titleView.setText(dish.extraItems.get(0).displayName);
                }

                // Starts on page 1. currentGroup is not set here; dismissing or completing an add
                // leaves it at 1.
                adapter.currentPage = 1;

                RecyclerView recyclerView = adapter.extrasDialog.findViewById(R.id.allExtrasRV);
                // Built over adapter.subExtras itself, so later refills of that list show through
                // this adapter.
                DishAdapter.ExtraItemsAdapter adapter2 = adapter.new ExtraItemsAdapter(adapter.activity, adapter.subExtras, adapter.viewTypes, dish.maxOrderLimit);
                recyclerView.setLayoutManager(new LinearLayoutManager(adapter.activity));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter2);

                // The confirm listener keeps adapter2 and qty so it can finish the add on the last
                // page.
                addToBasket.setOnClickListener(new ConfirmClickListener(this, addToBasket, adapter2, qty));
                adapter.extrasDialog.show();
            }
        } else {
            Log.e(adapter.logTag, "No Extras and SubExtras Attached!");
        }
    }
}
