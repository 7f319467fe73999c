package com.baidu.location;

/**
 * Stand-in for Baidu location's LocationClientOption (not served), under the shortened setters its caller uses:
 * a(int) scan span in ms, b(int) Wi-Fi cache time-out, d(boolean) whether the address is wanted, f(boolean) whether
 * GPS is used (the network is always asked). The mode, the coordinate type and e/c/a/b(boolean) (location notify,
 * ignore kill process, ignore cache exception, simulated GPS) change nothing here: fixes keep Android's coordinates.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void b(int wifiCacheTimeOut) {
    }

    public void d(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void f(boolean openGps) {
        this.openGps = openGps;
    }

    public void e(boolean locationNotify) {
    }

    public void c(boolean ignoreKillProcess) {
    }

    public void a(boolean ignoreCacheException) {
    }

    public void b(boolean enableSimulateGps) {
    }
}
