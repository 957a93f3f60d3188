/*
 * Fills a category's id, name and description from a JSON object and returns the same instance, so
 * parsing can be chained after construction.
 */
package com.velnovia.app.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel {

    public String tag = "Category_Model";

    public String id;
    public String name;
    public String description;

    public CategoryModel fromJson(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        // getString throws on a missing key, so fields read before it keep their values and the
        // later ones stay null.
        try {
            id = json.getString("cat_id");
            name = json.getString("cat_name");
            description = json.getString("description");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }
}
