package com.meizu.net.map.models;

/**
 * One home/company row of an address widget: its title and, once chosen, the address and its
 * coordinates.
 */
public class AddressItem {
    public String title;
    public boolean addressSet;
    public String address;
    public String city;
    public double latitude;
    public double longitude;

    public AddressItem(String title, boolean addressSet, String address, String city, double latitude, double longitude) {
        this.title = title;
        this.addressSet = addressSet;
        this.address = address;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean isAddressSet() {
        return addressSet;
    }
}
