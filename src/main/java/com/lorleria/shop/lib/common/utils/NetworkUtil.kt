/*
 * Answers connectivity questions about the device: whether a network is connected or available,
 * whether it is Wi-Fi or mobile, which generation it is, and the local IPv4 address. The answers
 * come from the system connectivity, telephony and Wi-Fi services, and only the active network is
 * inspected. Each property reads these services again through ContextUtil on every access, so
 * nothing is cached and ContextUtil.init must already have run. networkTypeStr turns the private
 * networkType into a display label, and getIpAddressStr picks its source by checking
 * isWifiConnected first, then isMobileConnected.
 */
package com.lorleria.shop.lib.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

object NetworkUtil {

    /**
     * This is a getter, not a stored field, so each access asks ContextUtil again and throws
     * NullPointerException before init.
     */
    private val context: Context
        get() = ContextUtil.getContext()

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val telephonyManager: TelephonyManager
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    enum class NetworkType {
        UnKnown, Wifi, Net2G, Net3G, Net4G
    }


    /**
     * 判断网络连接是否存在
     *
     * @return boolean 网络是否连接
     */
    val isConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected ?: false

    /**
     * 判断是否是wifi连接
     *
     * @return boolean 是否是wifi连接
     */
    val isWifiConnected: Boolean
        get() {
            val info = connectivityManager.activeNetworkInfo
            // The active network must be both connected and of Wi-Fi type. A Wi-Fi network that is
            // available but not yet connected gives false.
            return isConnected && info != null && info.type == ConnectivityManager.TYPE_WIFI
        }

    /**
     * 判断是否为移动网络连接
     *
     * @return boolean 移动网络是否连接
     */
    private val isMobileConnected: Boolean
        get() {
            val info = connectivityManager.activeNetworkInfo
            return isConnected && info != null && info.type == ConnectivityManager.TYPE_MOBILE
        }

    /**
     * 判断网络是否可用
     *
     * @return boolean 网络是否可用
     */
    val isAvailable: Boolean
        get() = connectivityManager.activeNetworkInfo?.isAvailable ?: false

    /**
     * 获取网络类型
     *
     * @return NetWorkType 网络类型
     */
    private val networkType: NetworkType
        get() {
            // activeNetworkInfo is null with no network, which counts as UnKnown.
            val activeNetInfo: NetworkInfo = connectivityManager.activeNetworkInfo ?: return NetworkType.UnKnown

            // Wi-Fi returns at once, and any non-mobile type gives UnKnown. Both mobile types fall
            // through the empty branch to the telephony radio type below.
            when (activeNetInfo.type) {
                ConnectivityManager.TYPE_WIFI -> return NetworkType.Wifi
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN -> {
                }
                else -> return NetworkType.UnKnown
            }

            // The radio type is mapped to a generation: for example, NETWORK_TYPE_HSPA gives Net3G
            // and NETWORK_TYPE_LTE gives Net4G. Any type not listed gives UnKnown.
            return when (telephonyManager.networkType) {
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_1xRTT -> NetworkType.Net2G
                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_A -> NetworkType.Net3G
                TelephonyManager.NETWORK_TYPE_LTE
                -> NetworkType.Net4G
                else -> NetworkType.UnKnown
            }
        }

    /**
     * 获取网络类型字符串
     *
     * @return String 网络类型
     */
    val networkTypeStr: String
        get() = when (networkType) {
            // UnKnown is the only value left for else, and it is shown as 未知.
            NetworkType.Wifi -> "Wifi"
            NetworkType.Net2G -> "2G"
            NetworkType.Net3G -> "3G"
            NetworkType.Net4G -> "4G"
            else -> "未知"
        }

    /**
     * 获取ip
     *
     * @return String ip字符串
     */
    @Throws(SocketException::class)
    fun getIpAddressStr(): String {
        val wifiManager = ContextUtil.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 判断wifi是否连接
        if (isWifiConnected) {
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            return intToIp(ipAddress)
        } else {
            // Without a Wi-Fi connection or mobile data, "未知" is returned.
            if (isMobileConnected) {
                // With mobile data, every interface is scanned in enumeration order, and the first
                // IPv4 address that isn't loopback is returned. IPv6 addresses are skipped.
                val en = NetworkInterface
                        .getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf = en.nextElement()
                    val enumIpAddr = intf
                            .inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                            return inetAddress.getHostAddress()
                        }
                    }
                }

            }
        }

        // Also reached with mobile data when no interface holds a suitable address.
        return "未知"
    }

    /**
     * 将整数转为ip格式字符串
     *
     * @param i 要转换的ipv4地址
     * @return ip格式字符串
     */
    private fun intToIp(i: Int): String {
        // The lowest byte is printed first. For example, 0x0101A8C0 gives 192.168.1.1.
        return (i and 0xFF).toString() + "." +
                (i shr 8 and 0xFF) + "." +
                (i shr 16 and 0xFF) + "." +
                (i shr 24 and 0xFF)
    }
}
