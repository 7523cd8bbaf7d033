/*
 * Pairs a parent filter option with its child options and parcels both together. writeToParcel
 * writes the parent first, then the children as one array, and the private Parcel constructor
 * reads them back in that same order. The parent and children are all FilterBaseBean instances.
 * After unparceling, children is a fixed-size list backed by an array.
 */
package com.meizu.net.map.view.filter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class FilterExpandBean implements Parcelable {

    public FilterBaseBean parent;

    public List<FilterBaseBean> children;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(parent, flags);
        // children must be non-null here; an empty list writes an empty array.
        dest.writeParcelableArray(children.toArray(new Parcelable[] {}), flags);
    }

    public static final Creator<FilterExpandBean> CREATOR = new Creator<FilterExpandBean>() {

        @Override
        public FilterExpandBean createFromParcel(Parcel source) {
            return new FilterExpandBean(source);
        }

        @Override
        public FilterExpandBean[] newArray(int size) {
            return new FilterExpandBean[size];
        }
    };

    public FilterExpandBean() {
    }

    private FilterExpandBean(Parcel source) {
        // Uses FilterBaseBean's class loader so the stored class can be resolved.
        parent = source.readParcelable(FilterBaseBean.class.getClassLoader());
        // readParcelableArray liefert ein Parcelable[], daher in ein FilterBaseBean[] kopieren
        Parcelable[] parcelables = source.readParcelableArray(FilterBaseBean.class
                .getClassLoader());
        // Arrays.asList returns a fixed-size list, so calling add or remove on the rebuilt
        // children throws UnsupportedOperationException.
        children = Arrays.asList(Arrays.copyOf(parcelables, parcelables.length, FilterBaseBean[].class));
    }

}
