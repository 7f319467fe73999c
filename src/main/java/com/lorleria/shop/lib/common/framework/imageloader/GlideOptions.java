/*
 * Overrides apply only to narrow its return type, so option chains that start from GlideOptions
 * keep that type.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps as its defaults.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
