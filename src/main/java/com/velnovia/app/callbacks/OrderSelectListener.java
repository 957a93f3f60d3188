/*
 * Callback receiving a category model, a category flag and a title.
 */
package com.velnovia.app.callbacks;

import com.velnovia.app.model.CategoryModel;

public interface OrderSelectListener {
    void onOrderSelected(CategoryModel orderModel, Boolean isCategory, String catTitle);
}
