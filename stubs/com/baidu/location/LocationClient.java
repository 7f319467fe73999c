package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's LocationClient (a device and Baidu's server, not served): start() asks Android's
 * LocationManager for fixes every scan span, from the network and, with GPS on, from GPS; each fix goes to the
 * listeners on the main thread, with its address from Android's Geocoder when the option asks for one; stop() ends them.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Address address = null;
            if (option.needAddress) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    address = found == null || found.isEmpty() ? null : found.get(0);
                } catch (IOException e) {
                    // no address: the fix goes out without one
                }
            }
            BDLocation bdLocation = new BDLocation(location, address);
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(bdLocation);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Needs a location permission. */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        for (String provider : providers) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, fixes, Looper.getMainLooper());
            }
        }
    }

    /** No more fixes. */
    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixes);
    }
}
