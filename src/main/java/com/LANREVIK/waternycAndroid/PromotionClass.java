/*
 * Carries one promotion's five string fields between Android components as a Parcelable.
 * writeToParcel writes the icon URL, description, code, dateAdd and dateRetrieve in that order,
 * and the Parcel constructor reads them back in the same order. Adding or reordering a field means
 * changing both, or values land in the wrong fields.
 */
package com.LANREVIK.waternycAndroid;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionClass implements Parcelable {
    public String iconImageURL; //Reference to the promotion icon image.
    public String description; //A short description of the promotion.
    public String promotionCode; //The promotion code.
    public String dateAdd;
    public String dateRetrieve;

    /**
     * Leaves every field null until the setters fill it; Parcel writes a null string and reads it
     * back as null.
     */
    public PromotionClass() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public PromotionClass(Parcel source) {
        iconImageURL = source.readString();
        description = source.readString();
        promotionCode = source.readString();
        dateAdd = source.readString();
        dateRetrieve = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getIconImageURL());
        dest.writeString(getDescription());
        dest.writeString(getPromotionCode());
        dest.writeString(getDateAdd());
        dest.writeString(getDateRetrieve());
    }

    /**
     * Lets Android rebuild instances from a Parcel through the reading constructor and allocate
     * typed arrays of them.
     */
    public static final Creator<PromotionClass> CREATOR = new Creator<PromotionClass>() {
        public PromotionClass createFromParcel(Parcel in) {
            return new PromotionClass(in);
        }

        public PromotionClass[] newArray(int size) {
            return new PromotionClass[size];
        }
    };

    public String getIconImageURL() {
        return iconImageURL;
    }

    public void setIconImageURL(String url) {
        this.iconImageURL = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String des) {
        this.description = des;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String code) {
        this.promotionCode = code;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String date) {
        this.dateAdd = date;
    }

    public String getDateRetrieve() {
        return dateRetrieve;
    }

    public void setDateRetrieve(String date) {
        this.dateRetrieve = date;
    }

}
