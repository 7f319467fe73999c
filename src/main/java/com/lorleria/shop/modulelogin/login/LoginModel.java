package com.lorleria.shop.modulelogin.login;

import com.lorleria.shop.lib.common.base.model.BaseModel;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

/**
 * Each call goes through the shared ApiService and returns a Disposable that the presenter keeps.
 */
public final class LoginModel extends BaseModel implements LoginContract.Model {
    @Override
    public Disposable obtainVerifyCode(@NotNull String phone) {
        // The server sends the code by SMS; its answer is not used.
        return ApiService.Companion.getInstance().obtainVerifyCode(phone, null);
    }

    @Override
    public Disposable login(@NotNull String phone, @NotNull String verifyCode, ApiService.ResponseListener<? super UserEntity> listener) {
        // ApiService stores the user on success and clears the stored one on failure.
        return ApiService.Companion.getInstance().login(phone, verifyCode, listener);
    }
}
