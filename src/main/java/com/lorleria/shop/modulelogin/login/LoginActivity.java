/*
 * Phone and SMS code login on top of BaseAsyncActivity, whose hooks are overridden here for
 * layout, toolbar, presenter and click views. initView wires the code button to a countdown.
 * onClick checks the phone and the code, then asks the presenter to log in, and the presenter
 * answers through loginSuccess. Both the direct path and a RESULT_OK return from
 * InviteCodeActivity end in gotoMain, which also finishes this screen. A cancelled invite step
 * leaves the user here.
 */
package com.lorleria.shop.modulelogin.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorleria.shop.lib.common.base.activity.BaseAsyncActivity;
import com.lorleria.shop.lib.common.constant.Constant;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.model.ClickViewEntity;
import com.lorleria.shop.lib.common.model.entity.UserEntity;
import com.lorleria.shop.lib.common.utils.RxUtil;
import com.lorleria.shop.modulelogin.R;
import com.lorleria.shop.modulelogin.invite.InviteCodeActivity;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

/**
 * Login with a phone number and an SMS verify code. A user without a bound invite code binds one first; the others,
 * and a successful bind, go on to the main screen, and this screen closes.
 */
@Route(path = RouterPath.LOGIN, name = "登录")
public final class LoginActivity extends BaseAsyncActivity<LoginPresenter> implements LoginContract.View, View.OnClickListener {

    /**
     * onActivityResult matches this code to tell the invite step's result apart from any other.
     */
    private static final int REQUEST_INVITE_CODE = 0x1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean withToolbar() {
        return false;
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // A click with a valid phone sends the code and disables the button for VERIFY_CODE_TIME seconds.
        addDisposable(RxUtil.INSTANCE.textCountDown((Button) findViewById(R.id.btn_get_code), Constant.VERIFY_CODE_TIME,
                this::checkPhone,
                () -> {
                    // getMPresenter can return null, and then this click sends no request.
                    LoginPresenter mPresenter = getMPresenter();
                    if (mPresenter != null) {
                        mPresenter.obtainVerifyCode(getPhone());
                    }
                    // A Java lambda standing for a Kotlin function type that returns Unit must
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                },
                () -> {
                    // Runs when the countdown ends: it restores the label and re-enables the
                    // button, so another code can be requested.
                    Button getCode = findViewById(R.id.btn_get_code);
                    getCode.setText(R.string.get_verify_code);
                    getCode.setEnabled(true);
                    return Unit.INSTANCE;
                }));
    }

    @NotNull
    @Override
    protected ClickViewEntity getClickViews() {
        return new ClickViewEntity(this, findViewById(R.id.btn_login));
    }

    private String getPhone() {
        return ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
    }

    private boolean checkPhone() {
        // getPhone trims first, so spaces around the number don't make REGEX_PHONE fail.
        if (getPhone().matches(Constant.REGEX_PHONE)) {
            return true;
        }
        toast("请输入正确的手机号");
        return false;
    }

    @Override
    public void onClick(View v) {
        // checkPhone runs before the code check, so a bad phone shows only the phone toast and the
        // code is never read.
        if (v.getId() == R.id.btn_login && checkPhone()) {
            String verifyCode = ((EditText) findViewById(R.id.et_verify_code)).getText().toString().trim();
            // A code that fails REGEX_VERIFY_CODE stops here with a toast, and no request is made.
            if (!verifyCode.matches(Constant.REGEX_VERIFY_CODE)) {
                toast("请输入6位验证码");
                return;
            }
            LoginPresenter mPresenter = getMPresenter();
            if (mPresenter != null) {
                mPresenter.login(getPhone(), verifyCode);
            }
        }
    }

    @Override
    public void loginSuccess(@NotNull UserEntity user) {
        // true goes straight to the main screen. false opens the invite step, and this screen
        // stays open until that step's result arrives.
        if (user.isBindInviteCode()) {
            gotoMain();
        } else {
            InviteCodeActivity.Companion.startForResult(this, REQUEST_INVITE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, e.g. RESULT_CANCELED after back, keeps the user on the login screen.
        if (requestCode == REQUEST_INVITE_CODE && resultCode == Activity.RESULT_OK) {
            gotoMain();
        }
    }

    private void gotoMain() {
        // finish comes after routing, so back from the main screen does not return to login.
        RouterPath.INSTANCE.gotoMain(this);
        finish();
    }
}
