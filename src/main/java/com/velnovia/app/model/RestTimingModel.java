/*
 * Holds one day's opening and closing times read from JSON. fromJson keeps the day as the raw
 * "dayid" string. fromJsonWithDayName turns it into an English weekday name through toDayName.
 * Both methods return the same instance.
 */
package com.velnovia.app.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RestTimingModel {


    public String day;
    public String openingTime;
    public String closingTime;
    public String tag = "RestTimings_Model";

    /**
     * Maps 1 to Monday through 7 to Sunday, so the week starts on Monday. Any other value, such as
     * 0 or 8, returns null.
     */
    public String toDayName(int day_id){
        String day = null;

        if (day_id == 1) {
            day = "Monday";
        } else if (day_id == 2) {
            day = "Tuesday";
        } else if (day_id == 3) {
            day = "Wednesday";
        } else if (day_id == 4) {
            day = "Thursday";
        } else if (day_id == 5) {
            day = "Friday";
        } else if (day_id == 6) {
            day = "Saturday";
        } else if (day_id == 7) {
            day = "Sunday";
        }

        return day;
    }

    public RestTimingModel fromJson(JSONObject json){

        Log.i(tag, "Setting JSON Params");

        try {
            this.day  = json.getString("dayid");
            this.openingTime =  json.getString("wortim_openingtime");
            this.closingTime =  json.getString("wortim_closingtime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }

    public RestTimingModel fromJsonWithDayName(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        try {
            String jsonDayName = json.getString("dayid");
            // Integer.valueOf parses the string, so "3" becomes 3 and then "Wednesday". A number
            // outside 1 to 7 leaves day null.
            this.day  = toDayName(Integer.valueOf(jsonDayName));
            this.openingTime =  json.getString("wortim_openingtime");
            this.closingTime =  json.getString("wortim_closingtime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Para1ms!");

        return this;
    }
}
