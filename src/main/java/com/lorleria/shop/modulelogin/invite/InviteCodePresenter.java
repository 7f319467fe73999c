/*
 * Drives the two network steps of the invite flow between the activity's view and InviteCodeModel.
 * Each step shows a progress dialog, calls the model, and cancels that dialog in every callback
 * before passing any result on. The inviter lookup comes first: its result opens the confirmation
 * dialog, whose sure button triggers bindInviteCode. The view and model are fetched and
 * null-checked at each step and each callback, so a callback that arrives after the view is gone
 * does nothing.
 */
package com.lorleria.shop.modulelogin.invite;

import com.lorleria.shop.lib.common.base.presenter.BasePresenter;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.UserEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InviteCodePresenter extends BasePresenter<InviteCodeContract.View, InviteCodeContract.Model> {

    public InviteCodePresenter(@NotNull InviteCodeContract.View view) {
        super(view, new InviteCodeModel());
    }

    public final void getInvitorInfo(@NotNull String inviteCode) {
        InviteCodeContract.View view = getView();
        if (view != null) {
            // The progress text is hard-coded here rather than taken from a string resource.
            view.showDialog("获取邀请者信息");
        }
        InviteCodeContract.Model model = getModel();

        if (model != null) {
            model.getInvitorInfo(inviteCode, new ApiService.ResponseListener<UserEntity>() {
                @Override
                public void onSuccess(@Nullable UserEntity data) {
                    // A successful response with null data only cancels the progress dialog.
                    if (data != null) {
                        UserEntity user = data;
                        InviteCodeContract.View view = getView();
                        if (view != null) {
                            view.cancelDialog();
                            // The code passed on is the caller's original argument, not a value
                            // read from the response.
                            view.showInvitorInfo(user.getUserName(), user.getUserAvatar(), inviteCode);
                        }
                    } else {
                        InviteCodeContract.View view = getView();
                        if (view != null) {
                            view.cancelDialog();
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull HttpResponse<?> failureResponse) {
                    // A failed lookup only cancels the progress dialog, so no confirmation appears
                    // and the user can press sure again to retry.
                    InviteCodeContract.View view = getView();
                    if (view != null) {
                        view.cancelDialog();
                    }
                }
            });
        }
    }

    public final void bindInviteCode(@NotNull String inviteCode) {
        InviteCodeContract.View view = getView();
        if (view != null) {
            view.showDialog("绑定邀请码");
        }
        InviteCodeContract.Model model = getModel();
        if (model != null) {
            model.bindInviteCode(inviteCode, new ApiService.ResponseListener<Object>() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    // The response data is ignored, and any success counts as bound.
                    InviteCodeContract.View view = getView();
                    if (view != null) {
                        view.cancelDialog();
                        // The progress dialog closes first; the view then closes the confirmation
                        // dialog and leaves the screen.
                        view.bindInviteCodeSuccess();
                    }
                }

                @Override
                public void onFailure(@NotNull HttpResponse<?> failureResponse) {
                    InviteCodeContract.View view = getView();
                    if (view != null) {
                        view.cancelDialog();
                        // The view closes the confirmation dialog, which returns the user to the
                        // code field with their text intact.
                        view.bindInviteCodeFail();
                    }
                }
            });
        }
    }
}
