/*
 * Reads a delivery postal code, its delivery charge and its minimum order from a JSON object,
 * keeps all three as strings and returns the same instance.
 */
package com.velnovia.app.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PostalCodeModel {

    public String code;
    public String deliveryCharges;
    public String minimumOrder;

    public String tag = "PostalCode_Model";

    public PostalCodeModel fromJson(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        // Keys are read in order, and the first missing one stops the parse and leaves the later
        // fields null.
        try {
            String postalCodeId = json.getString("postalcodeid");
            this.code = json.getString("poscod_code");
            String area = json.getString("poscod_area");
            this.deliveryCharges = json.getString("poscod_deliverycharges");
            this.minimumOrder = json.getString("poscod_minimumorder");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }
}
