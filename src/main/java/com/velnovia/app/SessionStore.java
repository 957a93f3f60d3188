/*
 * Holds the basket, a message and the restaurant's open status in one lazily created, process-wide
 * instance. Nothing here is persisted, so all of it is lost when the process ends.
 */
package com.velnovia.app;

import com.velnovia.app.model.MenuItemModel;

import java.util.ArrayList;

/**
 * In-memory state of the running app: the basket, a message, and the restaurant's open status.
 */
public class SessionStore {

    private static SessionStore instance;

    private ArrayList<MenuItemModel> cartItems = new ArrayList<>();
    private String message = "";
    private String restaurantStatus = "";

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy: items added or removed through it change the basket
     * itself.
     */
    public ArrayList<MenuItemModel> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<MenuItemModel> cartItems) {
        this.cartItems = cartItems;
    }

    public void clearCartItems() {
        cartItems.clear();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRestaurantStatus() {
        return restaurantStatus;
    }

    /**
     * A null status is stored as "", so readers can compare it without a null check.
     */
    public void setRestaurantStatus(String restaurantStatus) {
        this.restaurantStatus = restaurantStatus == null ? "" : restaurantStatus;
    }
}
