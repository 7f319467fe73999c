package com.baidu.location;

/**
 * Stand-in for Baidu location's BDAbstractLocationListener (not served), under the shortened name its caller uses:
 * told of each fix.
 */
public abstract class b_2 {
    public abstract void onReceiveLocation(BDLocation location);
}
