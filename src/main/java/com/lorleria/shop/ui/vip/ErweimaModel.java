/*
 * Implements the contract's model by passing the listener straight to the shared ApiService
 * instance and returning its Disposable, so the presenter can track the request.
 */
package com.lorleria.shop.ui.vip;

import com.lorleria.shop.lib.common.base.model.BaseModel;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;

import io.reactivex.disposables.Disposable;

public final class ErweimaModel extends BaseModel implements ErweimaContract.Model {

    public ErweimaModel() {}

    @Override
    public Disposable getErweima(ApiService.ResponseListener<? super ErweimaEntity> listener) {
        return ApiService.Companion.getInstance().getErweima(listener);
    }
}
