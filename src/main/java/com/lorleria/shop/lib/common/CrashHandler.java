/*
 * Installs itself as the default uncaught-exception handler. On a crash it shows a toast, writes
 * the app version, Build fields and stack trace to a timestamped file in the crash directory, then
 * waits and exits the app through AppManager. The previous default handler is captured when the
 * class initialises, before init() replaces it, and is used only when handleException declines the
 * throwable. init must run early so crashes on any thread reach this handler.
 */
package com.lorleria.shop.lib.common;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.lorleria.shop.lib.common.utils.DateFormatUtil;
import com.lorleria.shop.lib.common.utils.DirUtil;
import com.lorleria.shop.lib.common.utils.FileUtil;
import com.lorleria.shop.lib.common.utils.L;

import kotlin.jvm.internal.Intrinsics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 主要功能:
 * 自定义crash信息收集
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {

    }

    private static final String TAG = "CrashHandler";
    //系统默认的UncaughtException处理类
    private static final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    //错误log
    private static final String ERROR_LOG = "程序出错了...";


    public final void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Intrinsics.checkParameterIsNotNull(thread, "thread");
        Intrinsics.checkParameterIsNotNull(ex, "ex");

        // Since ex has already been checked non-null, handleException returns true here, so the
        // path taken is the sleep-and-exit branch.
        if (!handleException(ex)) {
            if (null != mDefaultHandler) {
                //如果自定义的没有处理则让系统默认的异常处理器来处理
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                // The three-second pause gives the toast thread time to show its message before
                // the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                L.INSTANCE.e(TAG, e.getMessage(), e);
            }
            AppManager.INSTANCE.exitApp();
        }
    }


    /**
     * 自定义错误处理, 收集错误信息
     *
     * @param ex: 错误对象
     * @return true:如果处理了该异常信息, 否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // A toast needs a Looper on its thread, so this new thread prepares its own and
                // loops; that way the toast can show even while the crashing thread is stuck.
                Looper.prepare();
                ExtensionKt.toast(R.string.exception_exit);
                Looper.loop();
            }
        }.start();

        // 收集设备参数信息
        Map<String, String> infos = collectDeviceInfo();
        saveCrashInfo2File(ex, infos);
        return true;
    }


    /**
     * 收集设备参数信息
     */
    private Map<String, String> collectDeviceInfo() {
        Map<String, String> infos = new HashMap<>();
        // 版本信息
        infos.put("VERSION_NAME", BuildConfig.VERSION_NAME);
        infos.put("VERSION_CODE", String.valueOf(BuildConfig.VERSION_CODE));
        // Build 信息
        Field[] fields = Build.class.getDeclaredFields();
        // Reads every declared field of Build by reflection with a null receiver. A field that
        // cannot be read, or whose value is null, lands in a catch and is only logged, so the map
        // simply lacks it.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                infos.put(name, value);
                L.INSTANCE.d(TAG, name + "：" + value);
            } catch (Exception e) {
                Log.e(TAG, ERROR_LOG, e);
            } catch (Throwable ignored) {
            }
        }
        return infos;
    }


    /**
     * 保存错误信息到文件中
     *
     * @return:  返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex, Map<String, String> infos) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = infos.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Each device entry becomes a "key=value" line ahead of the stack traces.
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause;
        // Prints the trace of ex, then follows getCause() and prints each cause in turn until the
        // chain ends.
        for (ex.printStackTrace(printWriter), cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }

        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        L.INSTANCE.e(TAG, ex.getMessage(), ex);

        try {
            String time = DateFormatUtil.INSTANCE.formatToNameYMDHMS();
            String crashDir = DirUtil.Companion.getInstance().getCrashDirPath();
            // The name is the crash directory plus "crash-", the formatted timestamp and
            // "-log.txt". The path is returned only when writeFile reports success; a failed write
            // or an exception yields null.
            String fileName = crashDir + "crash-" + time + "-log.txt";

            if (FileUtil.INSTANCE.writeFile(fileName, sb.toString(), false)) {
                return fileName;
            }
        } catch (Exception e) {
            Log.e(TAG, ERROR_LOG, e);
        }

        return null;
    }
}
