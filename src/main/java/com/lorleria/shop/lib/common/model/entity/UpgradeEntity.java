/*
 * Carries app update settings as ten String fields: five for Android and five matching ones for
 * iOS. Each set holds a package location, a version, a need-update flag, a force-update flag and a
 * description. Values are stored exactly as given, with no parsing or validation.
 */
package com.lorleria.shop.lib.common.model.entity;

public final class UpgradeEntity {
    /**
     * None of these fields has a default, so each reads as null until its setter is called.
     */
    private String mobile_android_apk;
    /**
     * The force and need flags are Strings, not booleans, so callers must interpret their text and
     * handle null themselves.
     */
    private String mobile_android_force_update;
    private String mobile_android_need_update;
    private String mobile_android_update_des;
    /**
     * The version is also a String, so comparing versions is left to the caller. Text comparison
     * would order "10" before "9".
     */
    private String mobile_android_version;
    private String mobile_ios_apk;
    private String mobile_ios_force_update;
    private String mobile_ios_need_update;
    private String mobile_ios_update_des;
    private String mobile_ios_version;

    /**
     * The iOS accessors mirror the Android ones field for field. Changing one platform's set does
     * not touch the other.
     */
    public final String getMobile_ios_apk() {
        return this.mobile_ios_apk;
    }

    public final void setMobile_ios_apk(String mobile_ios_apk) {
        this.mobile_ios_apk = mobile_ios_apk;
    }

    public final String getMobile_ios_force_update() {
        return this.mobile_ios_force_update;
    }

    public final void setMobile_ios_force_update(String mobile_ios_force_update) {
        this.mobile_ios_force_update = mobile_ios_force_update;
    }

    public final String getMobile_ios_need_update() {
        return this.mobile_ios_need_update;
    }

    public final void setMobile_ios_need_update(String mobile_ios_need_update) {
        this.mobile_ios_need_update = mobile_ios_need_update;
    }

    public final String getMobile_ios_update_des() {
        return this.mobile_ios_update_des;
    }

    public final void setMobile_ios_update_des(String mobile_ios_update_des) {
        this.mobile_ios_update_des = mobile_ios_update_des;
    }

    public final String getMobile_ios_version() {
        return this.mobile_ios_version;
    }

    public final void setMobile_ios_version(String mobile_ios_version) {
        this.mobile_ios_version = mobile_ios_version;
    }

    public final String getMobile_android_apk() {
        return this.mobile_android_apk;
    }

    public final void setMobile_android_apk(String mobile_android_apk) {
        this.mobile_android_apk = mobile_android_apk;
    }

    public final String getMobile_android_force_update() {
        return this.mobile_android_force_update;
    }

    public final void setMobile_android_force_update(String mobile_android_force_update) {
        this.mobile_android_force_update = mobile_android_force_update;
    }

    public final String getMobile_android_need_update() {
        return this.mobile_android_need_update;
    }

    public final void setMobile_android_need_update(String mobile_android_need_update) {
        this.mobile_android_need_update = mobile_android_need_update;
    }

    public final String getMobile_android_update_des() {
        return this.mobile_android_update_des;
    }

    public final void setMobile_android_update_des(String mobile_android_update_des) {
        this.mobile_android_update_des = mobile_android_update_des;
    }

    public final String getMobile_android_version() {
        return this.mobile_android_version;
    }

    public final void setMobile_android_version(String mobile_android_version) {
        this.mobile_android_version = mobile_android_version;
    }
}
