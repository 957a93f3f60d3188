package com.velnovia.app.callbacks;

/**
 * Every detail arrives as a String, including price, quantity and isDeal.
 */
public interface CartItemListener {
    void onItemDetails(String description, String itemName, String price,
                       String isDeal, String dealName, String quantity,String additional);
}
