/*
 * Holds share data for one item: a QR code value plus share title, description, URL and image
 * strings, all plain nullable Strings with getters and setters.
 */
package com.lorleria.shop.lib.common.model.entity;

public final class ErweimaEntity {
    /**
     * No field is checked or converted, so any of them may be null until set.
     */
    private String qrCode;
    private String share_desc;
    /**
     * share_image and share_img are separate fields with separate accessors. Setting one leaves
     * the other unchanged.
     */
    private String share_image;
    private String share_img;
    private String share_title;
    private String share_url;

    public final String getShare_img() {
        return this.share_img;
    }

    public final void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public final String getQrCode() {
        return this.qrCode;
    }

    public final void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public final String getShare_url() {
        return this.share_url;
    }

    public final void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public final String getShare_image() {
        return this.share_image;
    }

    public final void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public final String getShare_title() {
        return this.share_title;
    }

    public final void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public final String getShare_desc() {
        return this.share_desc;
    }

    public final void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }
}
