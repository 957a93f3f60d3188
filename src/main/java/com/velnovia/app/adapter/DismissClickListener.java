/*
 * Runs the dialog's close button. It closes the extras dialog and discards every selection made in
 * it, including the static cartItems, and returns currentGroup and the pending flag to their
 * opening values. currentPage and quantity stay as they are until ExtraButtonListener sets both
 * when the dialog next opens.
 */
package com.velnovia.app.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ExtraButtonListener buttonListener;

    DismissClickListener(final ExtraButtonListener iButtonListener) {
        buttonListener = iButtonListener;
    }

    @Override
    public void onClick(View view) {
        buttonListener.adapter.extrasDialog.dismiss();
        buttonListener.adapter.selectedExtras.clear();
        buttonListener.adapter.subExtras.clear();
        buttonListener.adapter.selectedCounts.clear();
        buttonListener.adapter.selectedItemsByGroup.clear();
        buttonListener.adapter.groupTitles.clear();
        DishAdapter.cartItems.clear();
        buttonListener.adapter.currentGroup = 1;
        buttonListener.adapter.selectionPending = false;
        // The flattened lists are cleared only when extrasList holds entries.
        if (!buttonListener.adapter.extrasList.isEmpty()) {
            buttonListener.adapter.extrasList.clear();
            buttonListener.adapter.subExtras.clear();
            buttonListener.adapter.pageItems.clear();
            buttonListener.adapter.viewTypes.clear();
        }
    }
}
