/*
 * Exposes app-wide settings and session values as typed getters and setters on a singleton. Each
 * is backed by a Preference delegate tied to the common store or the user store. The
 * delegatedProperties array holds the property references; each accessor passes the entry at a
 * fixed index. Preference only null-checks that reference, so the stored key comes from the
 * delegate. Tokens and the H5 values live in the user store, so clearUser drops them while
 * first-visit, night mode, splash URL and system time remain in the common store.
 */
package com.lorleria.shop.lib.common.preference;

import com.lorleria.shop.lib.common.ExtensionKt;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class Profile {
    /**
     * Index order matters: 0 systemTime, 1 firstVisit, 2 splashImageUrl, 3 nightMode, 4 token, 5
     * refreshToken, 6 H5Key, 7 H5Id. Each accessor pair below uses its matching index.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), "systemTime", "getSystemTime()J")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_FIRST_VISIT, "getFirstVisit()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_SPLASH_IMAGE_URL, "getSplashImageUrl()Ljava/lang/String;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_NIGHT_MODE, "getNightMode()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_TOKEN, "getToken()Ljava/lang/String;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), "refreshToken", "getRefreshToken()Ljava/lang/String;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_H5KEY, "getH5Key()Ljava/lang/String;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Profile.class), Preference.KEY_H5ID, "getH5Id()Ljava/lang/String;"))};
    public static final Profile INSTANCE = new Profile();
    /**
     * Default true, so before anything is saved, and after clearCommon, getFirstVisit returns
     * true.
     */
    private static final Preference firstVisitDelegate = new Preference(Preference.NAME_COMMON, Preference.KEY_FIRST_VISIT, true);
    private static final Preference H5IdDelegate = new Preference("user", Preference.KEY_H5ID, "");
    private static final Preference H5KeyDelegate = new Preference("user", Preference.KEY_H5KEY, "");
    private static final Preference nightModeDelegate = new Preference(Preference.NAME_COMMON, Preference.KEY_NIGHT_MODE, false);
    private static final Preference refreshTokenDelegate = new Preference("user", Preference.KEY_REFRESH_TOKEN, "");
    private static final Preference splashImageUrlDelegate = new Preference(Preference.NAME_COMMON, Preference.KEY_SPLASH_IMAGE_URL, "");
    /**
     * The stored key is "systemTimeMillis", although the property reference is named "systemTime".
     * The 0L default makes reads parse the value as a Long.
     */
    private static final Preference systemTimeDelegate = new Preference(Preference.NAME_COMMON, Preference.KEY_SYSTEM_TIME, 0L);
    /**
     * The literal "token" equals Preference.KEY_TOKEN, so this delegate uses the same key as the
     * constant.
     */
    private static final Preference tokenDelegate = new Preference("user", "token", "");

    private Profile() {
    }

    public final void clearCommon() {
        Preference.Companion.clear(Preference.NAME_COMMON);
    }

    public final void clearUser() {
        Preference.Companion.clear("user");
    }

    /**
     * Clears the common store, then the user store. Each call applies its own edit.
     */
    public final void clearAll() {
        clearCommon();
        clearUser();
    }

    public final boolean isLogin() {
        // Login state is derived only from the stored token, which reads as "" when absent. No
        // separate flag is kept.
        return ExtensionKt.notNullOrBlank(getToken());
    }

    public final long getSystemTime() {
        // The delegate is declared without a type argument, so the result is cast. It is a Long
        // here because the default is 0L.
        return ((Number) systemTimeDelegate.getValue(this, delegatedProperties[0])).longValue();
    }

    public final void setSystemTime(long systemTime) {
        systemTimeDelegate.setValue(this, delegatedProperties[0], Long.valueOf(systemTime));
    }

    public final boolean getFirstVisit() {
        return ((Boolean) firstVisitDelegate.getValue(this, delegatedProperties[1])).booleanValue();
    }

    public final void setFirstVisit(boolean firstVisit) {
        firstVisitDelegate.setValue(this, delegatedProperties[1], Boolean.valueOf(firstVisit));
    }

    public final String getSplashImageUrl() {
        return (String) splashImageUrlDelegate.getValue(this, delegatedProperties[2]);
    }

    public final void setSplashImageUrl(String splashImageUrl) {
        // String setters reject null before storing, since putPreference would throw on a null
        // value anyway.
        Intrinsics.checkParameterIsNotNull(splashImageUrl, "<set-?>");
        splashImageUrlDelegate.setValue(this, delegatedProperties[2], splashImageUrl);
    }

    public final boolean getNightMode() {
        return ((Boolean) nightModeDelegate.getValue(this, delegatedProperties[3])).booleanValue();
    }

    public final void setNightMode(boolean nightMode) {
        nightModeDelegate.setValue(this, delegatedProperties[3], Boolean.valueOf(nightMode));
    }

    public final String getToken() {
        return (String) tokenDelegate.getValue(this, delegatedProperties[4]);
    }

    public final void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        // The token goes to the user store, so clearUser or clearAll removes it and isLogin then
        // sees the empty default.
        tokenDelegate.setValue(this, delegatedProperties[4], token);
    }

    public final String getRefreshToken() {
        return (String) refreshTokenDelegate.getValue(this, delegatedProperties[5]);
    }

    public final void setRefreshToken(String refreshToken) {
        Intrinsics.checkParameterIsNotNull(refreshToken, "<set-?>");
        refreshTokenDelegate.setValue(this, delegatedProperties[5], refreshToken);
    }

    public final String getH5Key() {
        return (String) H5KeyDelegate.getValue(this, delegatedProperties[6]);
    }

    public final void setH5Key(String h5Key) {
        Intrinsics.checkParameterIsNotNull(h5Key, "<set-?>");
        H5KeyDelegate.setValue(this, delegatedProperties[6], h5Key);
    }

    public final String getH5Id() {
        return (String) H5IdDelegate.getValue(this, delegatedProperties[7]);
    }

    public final void setH5Id(String h5Id) {
        Intrinsics.checkParameterIsNotNull(h5Id, "<set-?>");
        H5IdDelegate.setValue(this, delegatedProperties[7], h5Id);
    }
}
