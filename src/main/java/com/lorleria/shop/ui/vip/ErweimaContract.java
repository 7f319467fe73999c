/*
 * Defines the QR screen's model and view roles. The model starts a request and returns its
 * Disposable so it can be cancelled, and the view receives the resulting entity through
 * getDataBack.
 */
package com.lorleria.shop.ui.vip;

import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;

import io.reactivex.disposables.Disposable;

public interface ErweimaContract {

    public interface Model extends BaseContract.Model {
        Disposable getErweima(ApiService.ResponseListener<? super ErweimaEntity> listener);
    }

    public interface View extends BaseContract.View {
        void getDataBack(ErweimaEntity data);
    }
}
