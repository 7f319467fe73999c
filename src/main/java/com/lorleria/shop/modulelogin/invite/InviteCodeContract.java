/*
 * Declares the two roles of the invite flow. The model runs the inviter lookup and the binding,
 * each returning a Disposable and reporting through a ResponseListener. The view is told what to
 * show for each outcome.
 */
package com.lorleria.shop.modulelogin.invite;

import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

public interface InviteCodeContract {

    interface Model extends BaseContract.Model {

        Disposable getInvitorInfo(@NotNull String inviteCode, ApiService.ResponseListener<? super UserEntity> listener);

        Disposable bindInviteCode(@NotNull String inviteCode, ApiService.ResponseListener<Object> listener);
    }

    interface View extends BaseContract.View {

        /**
         * avatarUrl may be null, while the name and code are always non-null.
         */
        void showInvitorInfo(@NotNull String invitorName, String avatarUrl, @NotNull String inviteCode);

        void bindInviteCodeSuccess();

        void bindInviteCodeFail();
    }
}
