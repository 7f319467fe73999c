package com.lorleria.shop.modulelogin.login;

import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

public interface LoginContract {

    /**
     * Each call starts a request and returns its Disposable; login results arrive through the listener.
     */
    interface Model extends BaseContract.Model {

        /**
         * The Disposable lets the caller stop the request.
         */
        Disposable obtainVerifyCode(@NotNull String phone);

        /**
         * The lower bound lets a listener written for a supertype of UserEntity be passed.
         */
        Disposable login(@NotNull String phone, @NotNull String verifyCode, ApiService.ResponseListener<? super UserEntity> listener);
    }

    interface View extends BaseContract.View {

        void loginSuccess(@NotNull UserEntity user);
    }
}
