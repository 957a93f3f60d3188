/*
 * Callback reporting either an order id and date, or a failure message.
 */
package com.velnovia.app.callbacks;

public interface ResultListener {
    void onComplete(String orderId, String orderDate);
    void onFailure(String message);
}
