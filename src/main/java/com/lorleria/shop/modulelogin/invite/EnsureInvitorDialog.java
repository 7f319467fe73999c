/*
 * Confirmation dialog that shows an inviter's name, invite code and avatar, and reports the user's
 * confirmation through a callback. The cancel button dismisses the dialog. The sure button only
 * runs the callback and leaves dismissal to the caller. InviteCodeActivity calls show before
 * update, and update fills in the views the layout holds.
 */
package com.lorleria.shop.modulelogin.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorleria.shop.lib.common.ExtensionKt;
import com.lorleria.shop.lib.common.dialog.BaseDialog;
import com.lorleria.shop.lib.common.framework.imageloader.ImageLoader;
import com.lorleria.shop.modulelogin.R;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EnsureInvitorDialog extends BaseDialog {

    /**
     * May be null, in which case the sure button does nothing at all.
     */
    private final Function0<Unit> onSureListener;

    /**
     * @param context        a {@link Context} used to construct the dialog window
     * @param onSureListener called when the sure button is clicked, may be null
     */
    public EnsureInvitorDialog(@NotNull Context context, Function0<Unit> onSureListener) {
        super(context, 0);
        this.onSureListener = onSureListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ensure_invitor;
    }

    @Override
    public void initView() {
        super.initView();
        ((AppCompatButton) findViewById(R.id.btn_cancel)).setOnClickListener(it -> cancel());
        ((AppCompatButton) findViewById(R.id.btn_sure)).setOnClickListener(it -> {
            if (onSureListener != null) {
                onSureListener.invoke();
            }
        });
    }

    public final EnsureInvitorDialog update(@NotNull String invitorName, String avatarUrl, @NotNull String inviteCode) {
        TextView tvInfo = (AppCompatTextView) findViewById(R.id.tv_info);
        // Formats the invitor_info string resource with the name and invite code as its arguments,
        // through ExtensionKt.getHtmlString.
        tvInfo.setText(ExtensionKt.getHtmlString(getContext(), R.string.invitor_info, invitorName, inviteCode));
        // The avatar is loaded only when notNullOrBlank accepts the URL; otherwise the image view
        // is left as the layout set it.
        if (ExtensionKt.notNullOrBlank(avatarUrl)) {
            ImageLoader.INSTANCE.loadImage(avatarUrl, (AppCompatImageView) findViewById(R.id.iv_avatar));
        }
        // Returns this so the call can be chained after show or construction.
        return this;
    }
}
