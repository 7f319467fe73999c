/*
 * Drives the QR screen. getErweima shows a waiting dialog, asks ErweimaModel for the entity and
 * registers the request's Disposable with the base presenter. On success the dialog is closed and
 * the entity goes to the view's getDataBack. On failure the dialog is closed and a long toast is
 * shown.
 */
package com.lorleria.shop.ui.vip;

import android.widget.Toast;

import com.lorleria.shop.lib.common.base.activity.BaseActivity;
import com.lorleria.shop.lib.common.base.presenter.BasePresenter;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;

import kotlin.jvm.internal.Intrinsics;

public final class ErweimaPresenter extends BasePresenter<ErweimaContract.View, ErweimaContract.Model> {
    public ErweimaPresenter(ErweimaContract.View view) {
        super(view, new ErweimaModel());
    }

    public final void getErweima() {
        ErweimaContract.View view = getView();
        if (view != null) {
            view.showDialog("请稍后");
        }
        ErweimaContract.Model model = getModel();
        // With no model, no request starts and null is passed to addDisposable.
        addDisposable(model != null ? model.getErweima(
                new ApiService.ResponseListener<ErweimaEntity>() {
                    @Override
                    public void onSuccess(ErweimaEntity data) {
                        // The view is looked up again inside each callback because it may be gone
                        // when the response arrives, and each use is skipped when it is null.
                        ErweimaContract.View view = getView();
                        if (view != null) {
                            view.cancelDialog();
                        }

                        ErweimaContract.View view1 = getView();
                        if (view1 != null) {
                            view1.getDataBack(data);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse<?> failureResponse) {
                        ErweimaContract.View view = getView();
                        if (view != null) {
                            view.cancelDialog();
                        }

                        // If no activity is available, a NullPointerException is thrown before the
                        // toast can be shown.
                        BaseActivity activity = getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        Toast.makeText(activity, "数据错误", Toast.LENGTH_LONG).show();
                    }
                }) : null);
    }
}
