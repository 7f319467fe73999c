/*
 * Sets up app-wide services when the process starts, then watches every activity's lifecycle. It
 * records each activity in AppManager and sends network reports to activities that implement
 * ICheckNetwork and ask for them. On Android N and newer, those reports come from a
 * NetworkCallback; on older versions they come from a CONNECTIVITY_ACTION broadcast receiver.
 * Every report is a message with the activity as obj, posted to a main-looper handler 250 ms
 * later, which calls networkAvailable or networkUnavailable. The registrations are kept in maps
 * keyed by activity, so that activity's destruction undoes them.
 */
package com.lorleria.shop.lib.common.base

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorleria.shop.lib.common.AppManager
import com.lorleria.shop.lib.common.CrashHandler
import com.lorleria.shop.lib.common.base.interfaces.ICheckNetwork
import com.lorleria.shop.lib.common.framework.Downloader
import com.lorleria.shop.lib.common.http.HttpConstant
import com.lorleria.shop.lib.common.preference.Preference
import com.lorleria.shop.lib.common.utils.ContextUtil
import com.lorleria.shop.lib.common.utils.NetworkUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.toast.ToastUtils

open class BaseApplication : Application() {

  /**
   * Only filled on versions before N, holding one receiver per watched activity so it can be
   * unregistered when that activity is destroyed.
   */
  private val networkBroadcastReceivers = HashMap<Activity, BroadcastReceiver>()

  /**
   * The listener and callback each watched activity registered on Android N and newer, unregistered
   * when that activity is destroyed.
   */
  private val networkCallbacks = HashMap<Activity, Pair<ConnectivityManager.OnNetworkActiveListener, ConnectivityManager.NetworkCallback>>()

  /**
   * Bound to the main looper, so the ICheckNetwork methods run on the UI thread whatever thread
   * the network events arrive on.
   */
  private val handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message?) {
      // The obj of each message must be the ICheckNetwork activity it was posted for; any other
      // what value is ignored.
      when (msg?.what) {
        MSG_AVAILABLE -> {
          (msg.obj as ICheckNetwork).networkAvailable()
        }
        MSG_UNAVAILABLE -> {
          (msg.obj as ICheckNetwork).networkUnavailable()
        }
        else -> {
        }
      }
    }
  }

  companion object {

    private const val MSG_AVAILABLE = 0
    private const val MSG_UNAVAILABLE = 1
  }

  override fun onCreate() {
    super.onCreate()

    // Set before the ARouter setup below, which reads it to decide whether to turn on logging and
    // debug mode.
    HttpConstant.IS_DEBUG = isDebugApp(this)

    ContextUtil.init(this)

    Preference.Companion.init(this)

    ToastUtils.init(this)

    CrashHandler.INSTANCE.init()

    if (HttpConstant.IS_DEBUG) {
      ARouter.openLog()
      ARouter.openDebug()
    }
    // The log and debug switches are applied before init, so they are in effect when ARouter
    // starts.
    ARouter.init(this)

    Downloader.INSTANCE.initConfig(this)

    registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.apply {
          AppManager.INSTANCE.addActivity(this)
        }

        // Activities that opt in get one report straight away from checkNetwork, then a report on
        // each later change.
        if (activity is ICheckNetwork && activity.needCheckNetwork()) {
          checkNetwork(activity)
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
              val listener = object : ConnectivityManager.OnNetworkActiveListener {
                override fun onNetworkActive() {
                }
              }
              // The listener does nothing; it is kept with the callback so both can be removed
              // together on destroy.
              addDefaultNetworkActiveListener(listener)

              requestNetwork(
                  NetworkRequest
                      .Builder()
                      .build(),
                  object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                      val msg = Message.obtain()
                      msg.what = MSG_AVAILABLE
                      msg.obj = activity
                      handler.sendMessageDelayed(msg, 250)
                    }

                    override fun onLost(network: Network) {
                      val msg = Message.obtain()
                      msg.what = MSG_UNAVAILABLE
                      msg.obj = activity
                      handler.sendMessageDelayed(msg, 250)
                    }
                  }.also { networkCallbacks[activity] = Pair(listener, it) })
            }
          } else {
            val broadcastReceiver = object : BroadcastReceiver() {
              override fun onReceive(context: Context?, intent: Intent?) {
                // The broadcast's extras are ignored; the current state is read again through
                // NetworkUtil.
                checkNetwork(activity)
              }
            }
            // Kept per activity, so each one unregisters its own receiver.
            networkBroadcastReceivers[activity] = broadcastReceiver
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registered on the application, not the activity, so it stays active until
            // onActivityDestroyed unregisters it.
            this@BaseApplication.registerReceiver(broadcastReceiver, intentFilter)
          }
        }
      }

      // Reads NetworkUtil.isAvailable at call time and reports the result 250 ms later; while
      // offline, for example, the target receives networkUnavailable.
      fun checkNetwork(target: ICheckNetwork) {
        val msg = Message.obtain()
        msg.what = MSG_AVAILABLE
        msg.obj = target
        msg.what = if (NetworkUtil.isAvailable) {
          MSG_AVAILABLE
        } else {
          MSG_UNAVAILABLE
        }
        handler.sendMessageDelayed(msg, 250)
      }

      override fun onActivityStarted(activity: Activity?) {}

      override fun onActivityResumed(activity: Activity?) {}

      override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

      override fun onActivityPaused(activity: Activity?) {}

      override fun onActivityStopped(activity: Activity?) {}

      override fun onActivityDestroyed(activity: Activity?) {
        activity?.apply {
          AppManager.INSTANCE.remove(this)

          // A destroyed activity unregisters only what it registered itself, and drops the network
          // reports still queued for it.
          networkBroadcastReceivers.remove(this)?.apply {
            this@BaseApplication.unregisterReceiver(this)
          }
          networkCallbacks.remove(this)?.let { (listener, callback) ->
            (this@BaseApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
              removeDefaultNetworkActiveListener(listener)
              unregisterNetworkCallback(callback)
            }
          }
          handler.removeCallbacksAndMessages(this)
        }
      }
    })
  }

  /**
   * 判断是否是DEBUG版本
   *
   * @param context the context
   * @return boolean boolean
   */
  fun isDebugApp(context: Context): Boolean {
    try {
      val info = context.applicationInfo
      // True only when the manifest's debuggable flag is set in the installed application info;
      // any exception while reading it gives false.
      return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
      return false
    }
  }

}
