package com.lorleria.shop.lib.common.constant;

import android.app.Activity;
import android.content.Context;

import com.lorleria.shop.lib.common.R;

import e.a.a.a.c.a;

import f.y.d.k;

public final class RouterPath {

    /**
     * Route strings must match the paths registered on the target screens; changing one breaks
     * navigation there.
     */
    public static final String MAIN = "/main/home";
    public static final String LOGIN = "/login/login";
    public static final String ERWEIMA = "/ui/vip/erweima";

    public final void gotoMain(Context context) {
        k.b(context,"context");
        a.b().a(MAIN).navigation(context);
    }

    public final void gotoLogin(Context context) {
        k.b(context,"context");
        // Slides the login screen in from the right while the current screen stays still.
        a.b().a(LOGIN).withTransition(R.anim.slide_in_right, R.anim.no_anim).navigation(context);
    }

    public final void gotoErweima(Context context) {
        k.b(context,"context");
        a.b().a(ERWEIMA).withTransition(R.anim.slide_in_right, R.anim.no_anim).navigation(context);
    }

    public final void gotoLoginForResult(Activity activity,int requestCode) {
        k.b(activity,"activity");
        // The result comes back to the activity's onActivityResult under requestCode.
        a.b().a(LOGIN).navigation(activity,requestCode);
    }

    public static final RouterPath INSTANCE;
    private RouterPath() {

    }

    static {
        INSTANCE = new RouterPath();
    }


}
