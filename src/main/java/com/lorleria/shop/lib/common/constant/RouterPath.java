/*
 * Holds route paths and navigates to them through ARouter. The methods are instance members, so
 * callers go through INSTANCE. Each method builds the route from its path and navigates with the
 * given context or activity.
 */
package com.lorleria.shop.lib.common.constant;

import android.app.Activity;
import android.content.Context;

import com.lorleria.shop.lib.common.R;

import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.jvm.internal.Intrinsics;

public final class RouterPath {

    /**
     * A path must match the one registered on the target page, or navigation cannot find it.
     */
    public static final String MAIN = "/main/home";
    public static final String LOGIN = "/login/login";
    public static final String ERWEIMA = "/ui/vip/erweima";

    public final void gotoMain(Context context) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        ARouter.getInstance().build(MAIN).navigation(context);
    }

    public final void gotoLogin(Context context) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        // The new page slides in from the right while the current page uses no_anim.
        ARouter.getInstance().build(LOGIN).withTransition(R.anim.slide_in_right, R.anim.no_anim).navigation(context);
    }

    public final void gotoErweima(Context context) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        ARouter.getInstance().build(ERWEIMA).withTransition(R.anim.slide_in_right, R.anim.no_anim).navigation(context);
    }

    public final void gotoLoginForResult(Activity activity,int requestCode) {
        Intrinsics.checkParameterIsNotNull(activity,"activity");
        // Navigating with an activity and a request code starts the login page for a result, so
        // the outcome returns to that activity with requestCode.
        ARouter.getInstance().build(LOGIN).navigation(activity,requestCode);
    }

    public static final RouterPath INSTANCE;
    private RouterPath() {

    }

    static {
        INSTANCE = new RouterPath();
    }


}
