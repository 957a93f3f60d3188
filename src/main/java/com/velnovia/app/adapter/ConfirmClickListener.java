/*
 * Runs the NEXT / ADD TO BASKET button of the extras dialog. A press first checks that something
 * is selected and that the current group's minimum is met. It then moves to the next group page,
 * or reloads the page if it is already the last one. On the last page, when cartItems holds one
 * entry per group, it closes the dialog and hands the dish, its chosen extras and the quantity to
 * the cart manager. All state it reads and writes belongs to the DishAdapter, reached through the
 * ExtraButtonListener that opened the dialog.
 */
package com.velnovia.app.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovia.app.model.ExtraItemModel;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {

    final ExtraButtonListener buttonListener;
    final TextView confirmButton;
    final DishAdapter.ExtraItemsAdapter extrasAdapter;
    final TextView quantityView;

    ConfirmClickListener(final ExtraButtonListener iButtonListener, TextView iConfirmButton, final DishAdapter.ExtraItemsAdapter iExtrasAdapter, TextView iQuantityView) {
        buttonListener = iButtonListener;
        confirmButton = iConfirmButton;
        extrasAdapter = iExtrasAdapter;
        quantityView = iQuantityView;
    }

    @Override
    public void onClick(View view) {
        if (!buttonListener.adapter.selectionPending) {
            Toast.makeText(buttonListener.adapter.activity, "Please select any Extra Item!", Toast.LENGTH_SHORT).show();
        } else if (buttonListener.adapter.selectedExtras.size() <= 0 || !buttonListener.adapter.isAtLeastMin(buttonListener.adapter.currentGroup, buttonListener.adapter.selectedExtras.get(buttonListener.adapter.selectedExtras.size() - 1))) {
            Toast.makeText(buttonListener.adapter.activity, "please select more extra item!", Toast.LENGTH_SHORT).show();
        } else {
            // currentPage is 1-based and extraItems.size() is the page count, so equality means
            // the last page is already shown. Example with two groups: a press on page 1 moves to
            // page 2, which is the last, so the label becomes ADD TO BASKET.
            if (buttonListener.adapter.currentPage != buttonListener.dish.extraItems.size()) {
                buttonListener.adapter.currentPage++;
                buttonListener.adapter.currentGroup++;
                // Cleared so the new page needs a fresh radio click before the next press passes
                // the first check.
                buttonListener.adapter.selectionPending = false;

                if (buttonListener.adapter.currentPage != buttonListener.dish.extraItems.size()) {
                    confirmButton.setText("NEXT");
                    buttonListener.adapter.titleView.setText(buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).displayName);

                    for (int itemCount = 0; itemCount < buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.size(); itemCount++) {
                        // Opens the newly shown group with all of its extras unchecked.
                        buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.get(itemCount).setSelected(false);
                    }

                } else {
                    confirmButton.setText("ADD TO BASKET");

                    for (int itemCount = 0; itemCount < buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.size(); itemCount++) {
                        buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.get(itemCount).setSelected(false);
                    }

                    buttonListener.adapter.titleView.setText(buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).displayName);
                }
            } else {
                // already on the last page: reset its selections and keep the basket label
                for (int itemCount = 0; itemCount < buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.size(); itemCount++) {
                    buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).subItems.get(itemCount).setSelected(false);
                }

                confirmButton.setText("ADD TO BASKET");
                buttonListener.adapter.titleView.setText(buttonListener.dish.extraItems.get(buttonListener.adapter.currentPage - 1).displayName);
            }

            // The stored label lets the finishing test below tell the last page from an inner one.
            buttonListener.adapter.buttonLabel = confirmButton.getText().toString();
            // showSubExtras also sets currentGroup to currentPage, keeping the two in step.
            buttonListener.adapter.showSubExtras(buttonListener.adapter.extrasDialog, buttonListener.dish.extraItems, buttonListener.adapter.currentPage - 1);

            // Finishes only on the last page, and only when cartItems has as many entries as there
            // are groups. Each radio click leaves at most one entry per group. Example: a
            // single-group dish with one choice has one entry for one group, so the first press
            // adds it to the basket.
            if (extrasAdapter != null && !buttonListener.adapter.buttonLabel.equalsIgnoreCase("next") && DishAdapter.cartItems.size() == buttonListener.dish.extraItems.size()) {
                // The same list object that selectedExtras refers to is handed to the dish and the
                // cart manager.
                ArrayList<ExtraItemModel> extraItemList = buttonListener.adapter.selectedExtras;
                DishAdapter.cartItems.clear();
                buttonListener.adapter.currentGroup = 1;
                buttonListener.adapter.extrasDialog.dismiss();
                // Resets the visible quantity for the next opening. The dish quantity comes from
                // adapter.quantity, which the plus and minus buttons keep equal to this text.
                quantityView.setText("1");
                buttonListener.dish.extraList = extraItemList;
                buttonListener.dish.setQuantity(buttonListener.adapter.quantity);
                Log.d(buttonListener.adapter.logTag,"Value of Quantity fetched is: "+ buttonListener.adapter.quantity);
                Log.d(buttonListener.adapter.logTag,"Value of Quantity fetched is: "+ Integer.valueOf(quantityView.getText().toString()));
                Log.i(buttonListener.adapter.logTag, "Value from getText: "+ quantityView.getText().toString());
                Log.d(buttonListener.adapter.logTag,"Value of count is: "+ buttonListener.adapter.quantity);

                // extraStatus 1 marks an item added with extras; the plain add in DishAdapter sets
                // 0.
                buttonListener.dish.setExtraStatus(1);
                buttonListener.dish.setAvailable(true);
                buttonListener.adapter.cartManager.addItemWithExtras(buttonListener.dish, extraItemList, buttonListener.adapter.quantity);
            }
        }
    }
}
