package com.baidu.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for Baidu location's BDLocation (not served): a fix with its address, under the shortened getters its
 * caller uses: a() address line, u() province, f() city, i() district, w() street, x() street number, o() latitude,
 * r() longitude. The address parts are null when no address is known.
 */
public class BDLocation {
    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public String a() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String u() {
        return address == null ? null : address.getAdminArea();
    }

    public String f() {
        return address == null ? null : address.getLocality();
    }

    public String i() {
        return address == null ? null : address.getSubLocality();
    }

    public String w() {
        return address == null ? null : address.getThoroughfare();
    }

    public String x() {
        return address == null ? null : address.getSubThoroughfare();
    }

    public double o() {
        return location.getLatitude();
    }

    public double r() {
        return location.getLongitude();
    }
}
