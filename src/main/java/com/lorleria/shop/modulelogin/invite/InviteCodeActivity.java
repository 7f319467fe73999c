/*
 * Screen where the user enters an invite code, confirms who issued it, and binds it to their
 * account. The sure button is enabled only while the field holds non-blank text. Pressing it asks
 * the presenter for the inviter, and the reply opens EnsureInvitorDialog. Confirming in that
 * dialog asks the presenter to bind the code, and the presenter reports back through
 * bindInviteCodeSuccess or bindInviteCodeFail. On success the screen opens the main screen and
 * finishes with RESULT_OK; callers launch it through Companion.startForResult.
 */
package com.lorleria.shop.modulelogin.invite;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import com.lorleria.shop.lib.common.base.activity.BaseAsyncActivity;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.model.ClickViewEntity;
import com.lorleria.shop.lib.common.widgets.TextWatcherAdapter;
import com.lorleria.shop.modulelogin.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class InviteCodeActivity extends BaseAsyncActivity<InviteCodePresenter> implements InviteCodeContract.View, View.OnClickListener{

    /**
     * The latest confirmation dialog; null until the first inviter lookup succeeds, and replaced
     * by each later call to showInvitorInfo.
     */
    private EnsureInvitorDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected boolean withToolbar() {
        return false;
    }

    @Override
    protected InviteCodePresenter getPresenter() {
        // The presenter gets this activity as its view, so its callbacks land in the methods
        // below.
        return new InviteCodePresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ((MaterialEditText) findViewById(R.id.et_invite_code)).addTextChangedListener(new TextWatcherAdapter() {
            // Re-evaluated on every edit, so an empty or all-whitespace code leaves the sure
            // button disabled.
            @Override
            public void afterTextChanged(@NotNull Editable s) {
                super.afterTextChanged(s);
                ((Button) findViewById(R.id.btn_sure)).setEnabled(!StringsKt.isBlank(s));
            }
        });
    }

    @NotNull
    @Override
    protected ClickViewEntity getClickViews() {
        // Pairs this activity, as the listener, with the sure and back buttons whose clicks
        // onClick handles.
        return new ClickViewEntity(this, (AppCompatButton) findViewById(R.id.btn_sure), (AppCompatButton) findViewById(R.id.btn_back));
    }

    @Override
    public void showInvitorInfo(@NotNull String invitorName, String avatarUrl, @NotNull String inviteCode) {
        // The callback carries the same code the inviter was looked up with, so binding uses
        // exactly the code the user confirmed.
        mDialog = new EnsureInvitorDialog(getHostActivity(), new ShowInvitorInfoAction(this, inviteCode));
        mDialog.show();
        // Runs after show, filling the shown dialog with the inviter's name, avatar and code.
        mDialog.update(invitorName, avatarUrl, inviteCode);
    }

    @Override
    public void bindInviteCodeSuccess() {
        // mDialog is null if no inviter was shown yet, so the check guards the cancel.
        if (mDialog != null) {
            mDialog.cancel();
        }
        // Opens the main screen, sets RESULT_OK for the startForResult caller, then leaves this
        // screen.
        RouterPath.INSTANCE.gotoMain(getHostActivity());
        setResult(Activity.RESULT_OK);
        onBackPressedSupport();
    }

    @Override
    public void bindInviteCodeFail() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (Intrinsics.areEqual(v, (AppCompatButton) findViewById(R.id.btn_sure))) {
            InviteCodePresenter mPresenter = getMPresenter();
            if (mPresenter != null) {
                // Sends the field's text as typed, without trimming, to the inviter lookup.
                mPresenter.getInvitorInfo(String.valueOf(((MaterialEditText) findViewById(R.id.et_invite_code)).getText()));
            }
        } else if (Intrinsics.areEqual(v, (AppCompatButton) findViewById(R.id.btn_back))){
            onBackPressedSupport();
        }
    }

    /**
     * Callback handed to EnsureInvitorDialog. It keeps the activity and the looked-up code so the
     * sure button can ask the presenter to bind that code.
     */
    private static final class ShowInvitorInfoAction extends Lambda<Unit> implements Function0<Unit> {

        final InviteCodeActivity outer;

        final String inviteCode;

        ShowInvitorInfoAction(InviteCodeActivity outer, String inviteCode) {
            // 0 is the Lambda arity, matching Function0's zero parameters.
            super(0);
            this.outer = outer;
            this.inviteCode = inviteCode;
        }

        @Override
        public Unit invoke() {
            InviteCodePresenter mPresenter = outer.getMPresenter();
            if (mPresenter != null) {
                mPresenter.bindInviteCode(inviteCode);
            }
            // Function0 must return a value, so Unit.INSTANCE stands for no result.
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * After a successful bind, the caller receives RESULT_OK for this requestCode.
         */
        public final void startForResult(@NotNull Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, InviteCodeActivity.class), requestCode);
        }
    }

    /**
     * Single shared Companion instance; the constructor marker argument is only passed as null.
     */
    public static final Companion Companion = new Companion( null);

}
