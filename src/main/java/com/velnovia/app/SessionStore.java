package com.velnovia.app;

import com.velnovia.app.model.MenuItemModel;

import java.util.ArrayList;

/**
 * In-memory state of the running app: the basket, a message, and the restaurant's open status
 * (kept as the "session id").
 */
public class SessionStore {

    private static SessionStore instance;

    private ArrayList<MenuItemModel> cartItems = new ArrayList<>();
    private String message = "";
    private String sessionId = "";

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }
}
