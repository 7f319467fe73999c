/*
 * Base activity that shows two kinds of loading dialog on top of the toolbar activity: a
 * configurable LoadingDialog driven by the showDialogWith* methods, and a spinner ZLoadingDialog
 * driven by showDialog. Both dialogs are kept in static fields, so they are shared across every
 * instance of every subclass. showLoadingDialog builds or reuses the LoadingDialog, and
 * cancelDialog closes both dialogs. onDestroy cancels both and clears both fields.
 */
package com.lorleria.shop.lib.common.base.activity;

import android.app.Dialog;
import android.graphics.Color;

import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.dialog.LoadingDialog;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 本类是具有异步处理能力的Activity<br/>
 *     提供了简单的加载对话框的封装
 * @param <P> 为业务逻辑控制器Presenter,负责通知view更新并与model进行交互
 */
public abstract class BaseAsyncActivity<P extends BaseContract.Presenter> extends BaseToolbarActivity<P> {

    /**
     * Held in a static field shared by every activity of this type: it holds the dialog of the
     * activity that last built one, until onDestroy clears it.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Static like loadingDialog; built once by showDialog and kept until cancelDialog or onDestroy
     * sets it back to null.
     */
    private static ZLoadingDialog zLoadingDialog;
    /**
     * Subclasses return false to turn every showDialogWith* call into a no-op; showDialog does not
     * check this.
     */
    protected boolean withLoadingDialog(){
        return true;
    }

    /**
     * Gives static access to the shared loadingDialog field through the Companion instance.
     */
    public static final class Companion{
        private Companion() {

        }

        /**
         * The marker argument is ignored; it only selects this public route to the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final LoadingDialog getLoadingDialog(){
            return BaseAsyncActivity.loadingDialog;
        }
        public final void setLoadingDialog(LoadingDialog dialog){
            BaseAsyncActivity.loadingDialog = dialog;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * The image resource is boxed to Integer so that the shared method can take null for types
     * without an image.
     */
    public final void showDialogWithImg(int imgRes){
        showLoadingDialog(LoadingDialog.TYPE_IMG,imgRes,null);
    }

    // type: 1图片 2文字 3圆点 4图片+文字 5图片+圆点 6文字+圆点 7图片+文字+圆点
    private final void showLoadingDialog(int type,Integer imgRes,String txt){
        // When this returns false, nothing is built, reset or shown.
        if(withLoadingDialog()){
            // The first call from an activity builds the dialog on its window, closing one that
            // another activity built; later calls reuse it and just swap type, image and text.
            if(loadingDialog == null || loadingDialog.getOwnerActivity() != getHostActivity()){
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                loadingDialog = new LoadingDialog(getHostActivity(),type,imgRes,txt);
                loadingDialog.setOwnerActivity(getHostActivity());
            }else{
                loadingDialog.resetDialog(type, imgRes, txt);
            }
            // Runs on both paths, so a dialog that was cancelled earlier is shown again with the
            // new content.
            loadingDialog.show();
        }
    }
    public final void showDialogWithTxt(String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_TXT,null,txt);
    }
    public final void showDialogWithDot(){
        showLoadingDialog(LoadingDialog.TYPE_DOT,null,null);
    }
    public final void showDialogWithImgTxt(int imgRes,String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_IMG_TXT,imgRes,txt);
    }
    public final void showDialogWithImgDot(int imgRes){
        showLoadingDialog(LoadingDialog.TYPE_IMG_DOT,imgRes,null);
    }
    public final void showDialogWithTxtDot(String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_TXT_DOT,null,txt);
    }
    public final void showDialogWithImgTxtDot(int imgRes,String txt){
        Intrinsics.checkParameterIsNotNull(txt,"txt");
        showLoadingDialog(LoadingDialog.TYPE_IMG_TXT_DOT,imgRes,txt);
    }

    /**
     * The message is used only when the spinner dialog is built; a later message has no effect
     * until cancelDialog or onDestroy clears the field.
     */
    @Override
    public  void showDialog(String message){
        // The dialog is built with this activity as its context and then reused by any activity
        // while the static field is non-null.
        if(zLoadingDialog == null){
            ZLoadingDialog dialog = new ZLoadingDialog(this);
            dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE);
            dialog.setLoadingColor(0xFFFF0000);
            dialog.setHintText(message!=null?message:"加载中");
            dialog.setCanceledOnTouchOutside(false);
            // The back key can close this spinner, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setHintTextSize(16.0F);
            dialog.setHintTextColor(Color.GRAY);
            zLoadingDialog = dialog;
        }
        // No window is shown for an activity that is already closing; the built dialog is still
        // stored.
        if(!isFinishing()){
            zLoadingDialog.show();
        }
    }

    /**
     * The LoadingDialog is only cancelled, not cleared, so the next showDialogWith* call can reuse
     * it; the spinner is cleared so the next showDialog builds a new one.
     */
    @Override
    public  void cancelDialog(){
        Dialog dialog = loadingDialog;
        if(dialog != null){
            dialog.cancel();
        }
        if(zLoadingDialog != null){
            zLoadingDialog.cancel();
        }
        zLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDialog();
        // Clears the shared reference after cancelling, so the static field no longer holds a
        // dialog built for a destroyed window.
        loadingDialog = null;
        zLoadingDialog = null;
    }
}
