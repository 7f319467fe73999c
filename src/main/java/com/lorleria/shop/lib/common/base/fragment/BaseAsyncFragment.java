/*
 * Base fragment that shows the same two loading dialogs as the async activity, but keeps them in
 * instance fields, so each fragment has its own. The showDialogWith* methods route through
 * showLoadingDialog, which builds the LoadingDialog on the host activity once and then reuses it.
 * showDialog builds a spinner that cannot be cancelled by the user, and cancelDialog closes both
 * dialogs. Only the spinner is cleared on cancel.
 */
package com.lorleria.shop.lib.common.base.fragment;

import android.app.Dialog;
import android.graphics.Color;

import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.dialog.LoadingDialog;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import kotlin.jvm.internal.Intrinsics;

/**
 *   泛型P为M进行交互的逻辑控制者
 */

public abstract class BaseAsyncFragment<P extends BaseContract.Presenter> extends BaseToolbarFragment<P> {
    /**
     * Null until showDialog first runs, and null again after cancelDialog.
     */
    private ZLoadingDialog zLoadingDialog;
    /**
     * Built on the first showDialogWith* call and kept for the fragment's life; later calls only
     * reset it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Override with false to make all showDialogWith* calls do nothing.
     */
    protected boolean withLoadingDialog() {
        return true;
    }

    public final void showDialogWithImg(int imgRes){
        showLoadingDialog(LoadingDialog.TYPE_IMG, imgRes, null);
    }

    // type: 1图片 2文字 3圆点 4图片+文字 5图片+圆点 6文字+圆点 7图片+文字+圆点
    private final void showLoadingDialog(int type, Integer imgRes, String txt){
        if(withLoadingDialog()){
            // There is no owner check here, unlike the activity version, because the dialog
            // belongs to this fragment alone.
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(getHostActivity(),type,imgRes,txt);
            }else{
               loadingDialog.resetDialog(type, imgRes, txt);
            }
            loadingDialog.show();
        }
    }

    public final void showDialogWithTxt(String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_TXT, null, txt);
    }
    public final void showDialogWithDot(){
        showLoadingDialog(LoadingDialog.TYPE_DOT, null, null);
    }
    public final void showDialogWithImgTxt(int imgRes, String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_IMG_TXT, imgRes,txt);
    }
    public final void showDialogWithImgDot(int imgRes){
        showLoadingDialog(LoadingDialog.TYPE_IMG_DOT, imgRes, null);
    }
    public final void showDialogWithTxtDot(String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_TXT_DOT, null, txt);
    }
    public final void showDialogWithImgTxtDot(int imgRes,String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_IMG_TXT_DOT, imgRes, txt);
    }

    /**
     *
     * @param message 显示对话框的消息
     * Loading对话框的相应封装
     */
    @Override
    public void showDialog(String message) {
        // The message only takes effect when the dialog is built; it is kept until cancelDialog,
        // so later messages are shown after a cancel.
        if(zLoadingDialog == null){
            ZLoadingDialog dialog = new ZLoadingDialog(getHostActivity());
            dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE);
            dialog.setLoadingColor(0xFFFF0000);
            dialog.setHintText(message!=null?message:"加载中");
            dialog.setCanceledOnTouchOutside(false);
            // Unlike the activity spinner, the back key cannot close this one, so only
            // cancelDialog removes it.
            dialog.setCancelable(false);
            dialog.setHintTextSize(16.0F);
            dialog.setHintTextColor(Color.GRAY);
            zLoadingDialog = dialog;
        }
        zLoadingDialog.show();
    }

    /**
     * 取消对话框
     */
    @Override
    public void cancelDialog() {
        // Cancelled but kept, so a later showDialogWith* call reuses it through resetDialog.
        Dialog dialog = loadingDialog;
        if(dialog != null){
            dialog.cancel();
        }
        if(zLoadingDialog != null){
            zLoadingDialog.dismiss();
        }
        // Cleared so that the next showDialog builds a fresh spinner with its new message.
        zLoadingDialog = null;
    }
}
