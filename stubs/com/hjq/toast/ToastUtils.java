package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the toast utility (ToastUtils of com.hjq:toast): init(Application), then show(CharSequence) or
 * show(int). Shows a plain Android Toast on the main thread.
 */
public final class ToastUtils {
    private static Application application;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int textId) {
        show(application.getText(textId));
    }
}
