/*
 * Connects LoginActivity to LoginModel. Each method reads the view and the model afresh, skips a
 * step when either is null, and hands each returned Disposable to addDisposable.
 */
package com.lorleria.shop.modulelogin.login;

import com.lorleria.shop.lib.common.base.presenter.BasePresenter;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginPresenter extends BasePresenter<LoginContract.View, LoginContract.Model> {

    public LoginPresenter(@NotNull LoginContract.View view) {
        super(view, new LoginModel());
    }

    public final void obtainVerifyCode(@NotNull String phone) {
        LoginContract.Model model = getModel();
        if (model != null) {
            // No dialog and no callback here: the button countdown is the only feedback.
            addDisposable(model.obtainVerifyCode(phone));
        }
    }

    /**
     * Shows a progress dialog while logging in; the view hears only of a success.
     */
    public final void login(@NotNull String phone, @NotNull String verifyCode) {
        LoginContract.View view = getView();
        if (view != null) {
            view.showDialog("登录中");
        }
        LoginContract.Model model = getModel();
        if (model != null) {
            addDisposable(model.login(phone, verifyCode, new ApiService.ResponseListener<UserEntity>() {
                @Override
                public void onSuccess(@NotNull UserEntity data) {
                    // The view is read again when the answer arrives. If it is null by then, the
                    // result is dropped.
                    LoginContract.View view = getView();
                    if (view != null) {
                        view.cancelDialog();
                        view.loginSuccess(data);
                    }
                }

                @Override
                public void onFailure(@Nullable HttpResponse<?> failureResponse) {
                    LoginContract.View view = getView();
                    if (view != null) {
                        // Whatever failureResponse holds, null included, the only effect is
                        // closing the dialog.
                        view.cancelDialog();
                    }
                }
            }));
        }
    }
}
