/*
 * Data source for the invite flow that forwards both requests to the shared ApiService instance.
 * It returns the Disposable from ApiService so the caller can dispose the pending request.
 */
package com.lorleria.shop.modulelogin.invite;

import com.lorleria.shop.lib.common.base.model.BaseModel;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

public final class InviteCodeModel extends BaseModel implements InviteCodeContract.Model {
    @Override
    public Disposable getInvitorInfo(@NotNull String inviteCode, ApiService.ResponseListener<? super UserEntity> listener) {
        // On success the listener receives the inviter as a UserEntity.
        return ApiService.Companion.getInstance().getUserInfoByInviteCoge(inviteCode, listener);
    }

    @Override
    public Disposable bindInviteCode(@NotNull String inviteCode, ApiService.ResponseListener<Object> listener) {
        return ApiService.Companion.getInstance().bindInviteCode(inviteCode, listener);
    }


}
