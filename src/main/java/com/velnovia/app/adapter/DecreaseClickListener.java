/*
 * Lowers the quantity shown in the extras dialog by one, never below 1, after copying the parsed
 * text into DishAdapter.quantity.
 */
package com.velnovia.app.adapter;

import android.view.View;
import android.widget.TextView;

class DecreaseClickListener implements View.OnClickListener {

    final ExtraButtonListener buttonListener;
    final TextView quantityView;

    DecreaseClickListener(final ExtraButtonListener iButtonListener, TextView iQuantityView) {
        buttonListener = iButtonListener;
        quantityView = iQuantityView;
    }

    @Override
    public void onClick(View view) {
        buttonListener.adapter.quantity = Integer.valueOf(quantityView.getText().toString());
        // Example: text "3" becomes 2; text "1" stays 1.
        if (buttonListener.adapter.quantity >= 2) {
            buttonListener.adapter.quantity--;
            quantityView.setText(String.valueOf(buttonListener.adapter.quantity));
        } else {
            quantityView.setText("1");
        }
    }
}
