/*
 * Keeps a process-wide stack of live activities, plus a map from each one to its simple class
 * name, and finishes activities from the top, by class, or all at once. Activities register
 * through addActivity. Every finish path goes through finishActivity(Activity), which calls finish
 * and then remove so the stack and map stay in step. Back handling sends a top activity that
 * implements IDoubleClickBack into the double-press exit. There the first press shows a toast, and
 * a second press within Constant.EXIT_DIFF_TIME tears down the process. Both collections are
 * created lazily on first use and have no locking.
 */
package com.lorleria.shop.lib.common;

import android.app.Activity;
import android.os.Process;
import android.os.SystemClock;

import com.lorleria.shop.lib.common.base.interfaces.IDoubleClickBack;
import com.lorleria.shop.lib.common.constant.Constant;
import com.lorleria.shop.lib.common.http.ApiManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * activity堆栈管理
 */
public final class AppManager {

    public static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    /**
     * Elapsed realtime of the last press that showed the exit toast; it is static, so all callers
     * share it.
     */
    private static long lastClickTime;

    /**
     * 使用堆栈保存activity
     */
    private static final Lazy<Stack<Activity>> activityStackDelegate = LazyKt.lazy(() -> {
        return new Stack<Activity>();
    });

    private static final Lazy<HashMap<Activity, String>> activityTagMapDelegate = LazyKt.lazy(() -> {
        return new HashMap<Activity, String>();
    });

    private final Stack<Activity> getActivityStack() {
        return activityStackDelegate.getValue();
    }

    private final HashMap<Activity, String> getActivityTagMap() {
        return activityTagMapDelegate.getValue();
    }

    public final void addActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.getActivityStack().add(activity);
        // Tagging only happens for activities already in the stack, so the add must come before
        // the tag.
        this.setActivityTag(activity);
    }

    private final void setActivityTag(Activity activity) {
        if (this.getActivityStack().contains(activity)) {
            this.getActivityTagMap().put(activity, activity.getClass().getSimpleName());
        }

    }

    public final Activity currentActivity() {
        // The top of the stack is the last element pushed; returns null instead of throwing when
        // nothing is registered.
        return this.getActivityStack().empty() ? null : this.getActivityStack().lastElement();
    }

    public final void finishActivity() {
        Activity activity = this.currentActivity();
        // A top activity implementing IDoubleClickBack is not finished here; the press counts
        // toward the double-press exit instead.
        if (activity instanceof IDoubleClickBack) {
            doubleClickToExit();
        } else {
            this.finishActivity(activity);
        }
    }

    public final void finishLastActivity(int lastSize) {
        finishLastActivity(lastSize, true);
    }

    /**
     * @param filterHome: 是否过滤退到home页面的activity
     */
    public final void finishLastActivity(int lastSize, boolean filterHome) {
        // Finishes the current top lastSize times. Once an IDoubleClickBack activity is on top
        // with filterHome set, every remaining pass skips it, so nothing below it is finished. For
        // example, stack [Home, A, B] with Home implementing IDoubleClickBack and lastSize 3
        // finishes B, then A, and leaves Home.
        for (int i = 0; i < lastSize; i++) {
            Activity activity = this.currentActivity();
            if (filterHome && activity instanceof IDoubleClickBack) continue;
            finishActivity(activity);
        }
    }

    public final void finishActivity(Activity activity) {
        // Null is ignored, which covers currentActivity() on an empty stack.
        if (activity != null) {
            activity.finish();
            this.remove(activity);
        }

    }

    public final void remove(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (this.getActivityStack().contains(activity)) {
            this.getActivityStack().remove(activity);
        }
        if (this.getActivityTagMap().containsKey(activity)) {
            this.getActivityTagMap().remove(activity);
        }
    }

    public final void finishActivity(Class<?> cls) {
        Intrinsics.checkParameterIsNotNull(cls, "cls");
        Iterable<Activity> activities = this.getActivityStack();
        // Matches are gathered first and finished afterwards, because finishing removes from the
        // stack and would break the live iterator.
        Collection<Activity> matched = new ArrayList<>();
        Iterator<Activity> iterator = activities.iterator();

        Activity element;
        while (iterator.hasNext()) {
            element = iterator.next();
            // Compares exact classes, so subclasses of cls are not matched.
            if (Intrinsics.areEqual(element.getClass(), cls)) {
                matched.add(element);
            }
        }

        iterator = matched.iterator();

        while (iterator.hasNext()) {
            element = iterator.next();
            finishActivity(element);
        }

    }

    public final void finishAllActivity() {
        // Passes filterHome false so even an IDoubleClickBack activity is finished; the clears
        // then drop any leftover entries.
        finishLastActivity(this.getActivityStack().size(), false);
        this.getActivityStack().clear();
        this.getActivityTagMap().clear();
    }

    /**
     * @param tag: activity dst tag
     * @return activity
     */
    public final Activity getActivityByTag(String tag) {
        Iterator<Map.Entry<Activity, String>> iterator = this.getActivityTagMap().entrySet().iterator();
        Map.Entry<Activity, String> entry;
        String value;
        // Returns the first entry whose tag equals the given simple class name, or null if none
        // matches. With two activities of the same class, the map's iteration order decides which
        // one is returned.
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            entry = iterator.next();
            value = entry.getValue();
        } while (!Intrinsics.areEqual(value, tag));
        return entry.getKey();
    }

    public final void doubleClickToExit() {
        doubleClickToExit(R.string.app_exit_tip);
    }

    public final void doubleClickToExit(String toast) {
        Intrinsics.checkParameterIsNotNull(toast, "toast");

        doubleClickToExit(() -> {
            ExtensionKt.toast(toast);
            return Unit.INSTANCE;
        });

    }

    public final void doubleClickToExit(int toastRes) {
        doubleClickToExit(() -> {
            ExtensionKt.toast(toastRes);
            return Unit.INSTANCE;
        });
    }

    /**
     * 双击退出应用（当 currentActivity() is IDoubleClickBack 生效）
     */
    private final void doubleClickToExit(Function0<Unit> toastFunc) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // A press further than EXIT_DIFF_TIME from the last toast only shows the toast and
        // restarts the window; a press inside the window exits. lastClickTime changes only when
        // the toast shows.
        if (currentClickTime - lastClickTime > Constant.EXIT_DIFF_TIME) {
            toastFunc.invoke();
            lastClickTime = currentClickTime;
        } else {
            this.exitApp();
        }
    }

    /**
     * 退出应用
     */
    public final void exitApp() {
        // Releases the API layer before killing the process; the throw after System.exit only runs
        // if exit returns.
        ApiManager.INSTANCE.destroy();
        System.gc();
        Process.killProcess(Process.myPid());
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

}
