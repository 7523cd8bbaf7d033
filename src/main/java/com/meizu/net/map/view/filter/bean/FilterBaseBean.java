/*
 * A filter option with an id, display text and a selected flag that can be written to a Parcel and
 * rebuilt from one through CREATOR.
 */
package com.meizu.net.map.view.filter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterBaseBean implements Parcelable, FilterItem {

    public String id;

    public String text;

    public boolean selected;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "FilterBaseBean[id:" + id + " text:" + text + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, text, selected as an int; the Parcel constructor must
     * read them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<FilterBaseBean> CREATOR = new Creator<FilterBaseBean>() {

        @Override
        public FilterBaseBean createFromParcel(Parcel source) {
            return new FilterBaseBean(source);
        }

        @Override
        public FilterBaseBean[] newArray(int size) {
            return new FilterBaseBean[size];
        }
    };

    public FilterBaseBean() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public FilterBaseBean(Parcel source) {
        id = source.readString();
        text = source.readString();
        // Any stored value other than 1 reads back as false.
        selected = source.readInt() == 1;
    }
}
