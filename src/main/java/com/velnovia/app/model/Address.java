/*
 * A postcode lookup result that Android can pass between screens as a Parcel, with selected
 * marking the user's choice.
 */
package com.velnovia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One address found for a postcode, and whether the user picked it. */
public class Address implements Parcelable {

    public String id;
    public String streetAddress;
    public String place;
    public String postcode;
    public boolean selected;

    public Address() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; swapping two strings
     * would silently exchange their values.
     */
    protected Address(Parcel in) {
        id = in.readString();
        streetAddress = in.readString();
        place = in.readString();
        postcode = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(streetAddress);
        dest.writeString(place);
        dest.writeString(postcode);
        // selected travels as byte 1 or 0, and the Parcel constructor reads any nonzero byte back
        // as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
