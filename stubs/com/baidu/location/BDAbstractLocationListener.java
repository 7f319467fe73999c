package com.baidu.location;

/**
 * Stand-in for Baidu location's BDAbstractLocationListener (not served): told of each fix.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
