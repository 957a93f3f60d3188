/*
 * Parses a selectable extra and its nested sub-extras from JSON into a two-level tree.
 * parseWithSubItems reads a top-level entry and builds one child for each element of its
 * "sub_extra" array through parseFlat. parseFlat reads the same keys but marks the result as not
 * top-level. Group name and selection are set later through setters and start as null and false.
 */
package com.velnovia.app.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraItemModel {

    public String id;
    public String name;
    public String price;

    public String maxOption;
    public String minOption;

    public String groupName;
    public String displayName;

    public Boolean topLevel;

    /**
     * Starts false, so a freshly parsed extra counts as unselected until setSelected is called.
     */
    public Boolean selected = false;

    /**
     * Filled only by parseWithSubItems, and each call appends, so parsing twice into one object
     * lists every child twice.
     */
    public ArrayList<ExtraItemModel> subItems = new ArrayList<>();

    public String tag = "ExtraItems_Model";

    public ExtraItemModel(){
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public ExtraItemModel parseWithSubItems(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        try {
            this.id = json.getString("id");
            this.name = json.getString("name");
            this.price = json.getString("price");
            this.minOption = json.getString("min_option");
            this.maxOption = json.getString("max_option");
            // Comes from the same "name" key as name, so both fields hold identical text after a
            // successful parse.
            this.displayName = json.getString("name");
            this.topLevel = true;

            // getJSONArray throws when "sub_extra" is absent or not an array. The catch then
            // leaves this extra with topLevel true and no sub items.
            JSONArray subArray = json.getJSONArray("sub_extra");

            if (subArray ==  null || subArray.length() <=0) {
                Log.i(tag, "There is no Sub Extra Items");
            } else {
                Log.i(tag, "Size of Sub Extra: " + subArray.length());

                for (int i = 0; i < subArray.length(); i++) {
                    JSONObject subJson = (JSONObject) subArray.get(i);

                    // Sub items inherit the option limits and display name of their parent
                    ExtraItemModel subItem = new ExtraItemModel();
                    subItem.minOption = this.minOption;
                    subItem.maxOption = this.maxOption;
                    subItem.displayName = this.displayName;
                    // parseFlat reads min_option, max_option and name from the child object
                    // itself. The parent values set above remain only for fields the child parse
                    // does not reach before a missing key.
                    subItem.parseFlat(subJson);
                    this.subItems.add(subItem);
                }
            }

        } catch (JSONException e){
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public void setSortIndex(int index) {

    }

    public void setSelected(Boolean status) {
        this.selected = status;
    }


    public ExtraItemModel parseFlat(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        try {
            this.id = json.getString("id");
            this.name = json.getString("name");
            this.price = json.getString("price");
            this.minOption = json.getString("min_option");
            this.maxOption = json.getString("max_option");
            this.displayName = json.getString("name");
            this.topLevel = false;
        } catch (JSONException e){
            e.printStackTrace();
            Log.e(tag, "Exception occured!");
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }
}
