/*
 * Holds one configuration record: an id, a key and value, a type and data type, an enable flag and
 * a comment. All are Strings with plain getters and setters.
 */
package com.lorleria.shop.lib.common.model.entity;

public final class XieYiEntity {
    private String config_comment;
    private String config_datatype;
    /**
     * The enable flag is kept as text, so the caller decides which values count as enabled. A null
     * here is returned unchanged.
     */
    private String config_enable;
    private String config_key;
    private String config_type;
    /**
     * The value is stored as raw text. config_datatype sits beside it for callers that need to
     * convert it, but nothing here does.
     */
    private String config_value;
    /**
     * The id is a String, not a number, so it is passed through exactly as received.
     */
    private String id;

    public final String getConfig_key() {
        return this.config_key;
    }

    public final void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public final String getConfig_value() {
        return this.config_value;
    }

    public final void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

    public final String getConfig_type() {
        return this.config_type;
    }

    public final void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public final String getConfig_enable() {
        return this.config_enable;
    }

    public final void setConfig_enable(String config_enable) {
        this.config_enable = config_enable;
    }

    public final String getConfig_comment() {
        return this.config_comment;
    }

    public final void setConfig_comment(String config_comment) {
        this.config_comment = config_comment;
    }

    public final String getConfig_datatype() {
        return this.config_datatype;
    }

    public final void setConfig_datatype(String config_datatype) {
        this.config_datatype = config_datatype;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }
}
