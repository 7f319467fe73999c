/*
 * Asks for Android runtime permissions through RxPermissions and runs a callback once every
 * requested permission is held. Every request path first calls checkPermission: if all are already
 * granted, or the device is below API 23, the callback runs at once and no Disposable is returned.
 * Otherwise requestPermission subscribes to requestEach and sorts each result into a granted, deny
 * or never-ask array. When the stream completes, those arrays decide what happens next: run the
 * callback, ask again, or show a dialog that can only end in exit().
 */
package com.lorleria.shop.lib.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.lorleria.shop.lib.common.AppManager;
import com.lorleria.shop.lib.common.R;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.disposables.Disposable;

object PermissionUtil {

    /**
     * 拨打电话，读取手机状态，GPS权限
     */
    fun requestAllPermission(activity: Activity, consumer: (() -> Unit)?): Disposable? {
        val permissions = arrayOf(
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE
        )
        // No pre-check is needed here because requestPermission checks first; if all five are
        // held, the consumer runs on this thread and null is returned.
        return requestPermission(activity, consumer, *permissions)
    }

    /**
     * 相机权限(拍照、选择相册)
     */
    fun requestCameraPermission(activity: Activity, consumer: (() -> Unit)?): Disposable? {
        val permissions = arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If both are already held, the consumer runs at once and null is returned, as in
        // requestPermission.
        return if (checkPermission(activity, *permissions)) {
            consumer?.invoke()
            null
        } else {
            requestPermission(activity, consumer, *permissions)
        }
    }

    /**
     * 是否获取了指定权限
     */
    fun checkPermission(context: Context, vararg permissions: String): Boolean {
        // Below Android 6.0 (API 23) permissions are granted at install time, so there is nothing
        // to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // all() is true for an empty vararg, so a call with no permissions counts as granted.
        return permissions.all { PermissionChecker.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * 申请权限
     */
    internal fun requestPermission(
        activity: Activity,
        consumer: (() -> Unit)?,
        vararg permissions: String
    ): Disposable? {
        if (checkPermission(activity, *permissions)) {
            consumer?.invoke()
            return null
        }
        // These arrays are fresh for each call. The subscribe lambda fills them for each emitted
        // Permission, and doOnComplete reads them after the last emission.
        var grantPermissions: Array<String>? = null
        var denyPermissions: Array<String>? = null
        var neverAskPermissions: Array<String>? = null
        return activity.getRxPermissions()
            .requestEach(*permissions)
            .doOnComplete {
                // Names are added only if they are absent, so this compares distinct granted names
                // with the requested count. For example, asking for CAMERA and
                // WRITE_EXTERNAL_STORAGE with both granted gives 2 == 2.
                if ((grantPermissions?.size == permissions.size) == true) {
                    consumer?.let { it() }
                    return@doOnComplete
                } else if ((denyPermissions?.isEmpty() == false)) {
                    // Recursion requests the whole set again: held ones are answered at once, so
                    // the consumer runs only when every permission is granted, and never-ask ones
                    // still reach the dialog.
                    requestPermission(activity, consumer, *permissions)
                    return@doOnComplete
                } else if ((neverAskPermissions?.isEmpty() == false)) {
                    // This is reached only when not everything is granted and nothing can be asked
                    // again, so at least one permission was refused with "don't ask again".
                    showMissingPermissionDialog(activity, *neverAskPermissions!!)
                }
            }
            .subscribe { permission ->
                if (permission.granted) {
                    val name = permission.name // 已经同意
                    // The name is appended only if it is not already present; otherwise the same
                    // array is kept.
                    grantPermissions = if (grantPermissions == null) {
                        arrayOf(name)
                    } else {
                        grantPermissions!!.takeIf { it.indexOf(permission.name) == -1 }
                            ?.let { it + permission.name } ?: grantPermissions!!
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    val name = permission.name //拒绝申请权限
                    // A rationale flag of true means the user denied the permission, but the
                    // system will still show the prompt again.
                    denyPermissions = denyPermissions?.let {
                        it.takeIf { it.indexOf(permission.name) == -1 }
                            ?.let { it + permission.name } ?: it
                    } ?: arrayOf(name)
                } else {
                    val name = permission.name // 拒绝申请权限,并不再询问
                    // Denied without a rationale flag means the prompt will not show again; only
                    // the settings screen can grant it.
                    neverAskPermissions = neverAskPermissions?.let {
                        it.takeIf { it.indexOf(permission.name) == -1 }
                            ?.let { it + permission.name } ?: it
                    } ?: arrayOf(name)
                }
            }
    }

    /**
     * RxPermissions is built on a FragmentActivity, so any other Activity throws here before a
     * request starts.
     */
    private fun Activity.getRxPermissions(): RxPermissions {
        if (this is FragmentActivity) {
            return RxPermissions(this).also {
                it.setLogging(true)
            }
        } else {
            throw IllegalArgumentException("this activity must be FragmentActivity")
        }
    }

    /**
     * 显示缺失权限提示
     */
    internal fun showMissingPermissionDialog(context: Context, vararg permissions: String) {
        val sb = StringBuilder()
        // Each permission is mapped to a label, and labels already in the builder are skipped.
        // Storage read/write and coarse/fine location therefore each give one line.
        permissions
            .asSequence()
            .map { it.getPermissionChs() }
            .filterNot { sb.contains(it) }
            .forEach { sb.append(it) }
        // The dialog cannot be cancelled, and both buttons end in exit(). The button colour is set
        // after show() because the dialog only returns its buttons once it is shown.
        AlertDialog
            .Builder(context)
            .setTitle(R.string.help)
            .setMessage(context.getString(R.string.string_help_text, sb))
            .setNegativeButton(R.string.exit) { _, _ ->
                exit()
            }.setPositiveButton(R.string.permission) { _, _ ->
                IntentUtil.openPermission(context)
                exit()
            }.setCancelable(false)
            .show()
            .getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_r1))
    }

    /**
     * 权限设置关闭App退出
     */
    internal fun exit() {
        AppManager.INSTANCE.exitApp()
    }

    /**
     * Every label ends in a newline so the labels stack in the dialog message. Permissions not
     * listed here map to a bare newline.
     */
    internal fun String.getPermissionChs(): String = when (this) {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE -> "读写手机存储权限\n"
        Manifest.permission.CAMERA -> "相机权限\n"
        Manifest.permission.CALL_PHONE -> "电话权限\n"
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION -> "定位权限\n"
        Manifest.permission.READ_PHONE_STATE -> "获取手机信息\n"
        else -> "\n"
    }
}
