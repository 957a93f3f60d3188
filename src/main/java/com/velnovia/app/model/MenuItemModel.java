/*
 * Represents one menu item, built either from constructor arguments or from a JSON object, with
 * its extras parsed into ExtraItemModel trees. parseJson reads the item's fields and turns each
 * entry in "extra" into a top-level extra with sub items. It appends each one to extraItems and
 * sets hasExtras and extraStatus to 1. Only id, name, price, description and position travel
 * through a Parcel, and every other field comes back at its default.
 */
package com.velnovia.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemModel implements Parcelable {


    public String id;
    public int categoryId;
    public String categoryName;
    public String name;
    public String price;
    public String description;
    public String note;

    public int hasExtras;

    public int extraStatus;
    public Boolean available;
    public int quantity;

    public int maxOrderLimit;
    public int minOrder;

    /**
     * Set only by the constructor that takes an extra list, which keeps a reference to the
     * caller's list. parseJson fills extraItems instead.
     */
    public ArrayList<ExtraItemModel> extraList = new ArrayList<>();
    public ArrayList<ExtraItemModel> extraItems = new ArrayList<>();

    /**
     * Created only by the no-argument constructor, and the other constructors leave it null.
     */
    public ArrayList<Object> items;

    public int position;

    public String tag = "MenuItem_Model";

    public MenuItemModel(){
        this.items = new ArrayList<>();
        this.extraStatus = 0;
        this.quantity = 0;
        this.available = false;
    }

    public MenuItemModel(String id, String name, String price, Boolean available, String categoryName, int extraStatus, int quatity){
        this.id = id;
        this.name = name;
        this.price = price;
        this.available = available;
        this.quantity = quatity;
        this.categoryName = categoryName;
        this.extraStatus = extraStatus;
    }

    public MenuItemModel(String id, String name, String price, Boolean available, ArrayList<ExtraItemModel> extraList, int extraStatus, int quatity){
        this.id = id;
        this.name = name;
        this.price = price;
        this.available = available;
        this.extraList = extraList;
        this.extraStatus = extraStatus;
        this.quantity = quatity;
    }

    /**
     * Copies id, name, price and description. Quantity, extras, position and limits keep their
     * defaults, and available is set to false rather than copied.
     */
    public MenuItemModel(MenuItemModel menuItemModel){
        this.id = menuItemModel.id;
        this.name = menuItemModel.name;
        this.price = menuItemModel.price;
        this.description = menuItemModel.description;
        this.available = false;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setExtraStatus(int status) {
        this.extraStatus = status;
    }

    public void setAvailable(Boolean availability) {
        this.available = availability;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    protected MenuItemModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.description = in.readString();
        this.position = in.readInt();
    }

    public static final Creator<MenuItemModel> CREATOR = new Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeInt(position);
    }

    public MenuItemModel parseJson(JSONObject json){
        Log.i(tag, "Setting JSON Params");

        Log.d(tag, "Data get is: " + json);

        try {
            this.id = json.getString("menuid");
            this.name = json.getString("menu_name");
            this.price = json.getString("menu_price");
            this.description = json.getString("menu_description");
            // getInt also accepts a numeric string, but it throws if the value cannot be read as
            // an int, and that stops the rest of the parse.
            this.maxOrderLimit = json.getInt("max_order_limit");
            this.categoryId = json.getInt("categoryid");


            // A missing "extra" key throws here, so hasExtras stays 0 and extraStatus keeps its
            // earlier value. An empty array takes the branch below instead.
            JSONArray jsonArray = json.getJSONArray("extra");
            Log.i(tag, "Size of Extra: " + jsonArray.length());


            if (jsonArray ==  null || jsonArray.length() <=0) {
                Log.e(tag, "There are no extras with this item");
                this.hasExtras = 0;
            } else {
                Log.i(tag, "Size of Extras is: " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject extraJson = (JSONObject) jsonArray.get(i);

                    ExtraItemModel extraItemModel = new ExtraItemModel();
                    extraItemModel.parseWithSubItems(extraJson);

                    Log.i(tag, "Extra Ites's ID: " + extraItemModel.id);

                    // Set inside the loop, so a single extra is enough to mark the item. With
                    // three extras, both flags are written three times with the same value 1.
                    this.hasExtras = 1;
                    this.extraStatus = 1;
                    // Appends rather than replaces, so calling parseJson twice on one object lists
                    // each extra twice.
                    this.extraItems.add(extraItemModel);
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        Log.i(tag, "End Setting Params!");

        return this;
    }
}
