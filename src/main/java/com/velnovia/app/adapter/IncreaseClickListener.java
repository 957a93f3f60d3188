/*
 * Raises the dialog quantity by one after copying the parsed text into DishAdapter.quantity.
 */
package com.velnovia.app.adapter;

import android.view.View;
import android.widget.TextView;

class IncreaseClickListener implements View.OnClickListener {

    final ExtraButtonListener buttonListener;
    final TextView quantityView;

    IncreaseClickListener(final ExtraButtonListener iButtonListener, TextView iQuantityView) {
        buttonListener = iButtonListener;
        quantityView = iQuantityView;
    }

    @Override
    public void onClick(View view) {
        buttonListener.adapter.quantity = Integer.valueOf(quantityView.getText().toString());
        // Example: "1" becomes 2. A value below 1 shows "1", while the field keeps the parsed
        // value.
        if (buttonListener.adapter.quantity >= 1) {
            buttonListener.adapter.quantity++;
            quantityView.setText(String.valueOf(buttonListener.adapter.quantity));
        } else {
            quantityView.setText("1");
        }
    }
}
