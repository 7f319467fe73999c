/*
 * Adds an optional toolbar to the base fragment. When withToolbar returns true, onCreateView
 * builds a ToolbarHelper around the layout and returns the helper's container. initCustomerView
 * then wires the helper's left icon to clickLeftIcon through a small listener. Without a toolbar
 * the helper stays null, and setTitle and clickLeftIcon quietly do nothing.
 */
package com.lorleria.shop.lib.common.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorleria.shop.lib.common.base.ToolbarHelper;
import com.lorleria.shop.lib.common.base.contract.BaseContract;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 *     扩展BaseFragment，提供Toolbar的支持
 */

public abstract class BaseToolbarFragment<P extends BaseContract.Presenter> extends BaseFragment<P> {

    private ToolbarHelper toolbarHelper;
    protected final ToolbarHelper getToolbarHelper() {
        return this.toolbarHelper;
    }
    protected final void setToolbarHelper(ToolbarHelper toolbarHelper) {
        this.toolbarHelper = toolbarHelper;
    }


    /**
     * Returning false inflates getLayoutId directly, without a toolbar wrapper.
     */
    protected boolean withToolbar(){
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater,"inflater");
        if(withToolbar()){
            // The helper inflates the layout itself, so the fragment's root view is the helper's
            // container and not the bare layout.
            this.toolbarHelper = new ToolbarHelper(getHostActivity(), getLayoutId(), container);
            return  this.toolbarHelper != null?this.toolbarHelper.getContainer():null;
        }else{
            //不需要Toolbar 则直接inflate布局
            return inflater.inflate(getLayoutId(), container, false);
        }

    }

    protected void initCustomerView(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view,"view");
        // The super call runs before the listener is attached, so the base setup is done first.
        super.initCustomerView(view, savedInstanceState);
        if(toolbarHelper != null){
            this.toolbarHelper.setLeftIconClickListener(new LeftIconClickListener(this));
        }
    }

    protected final void setTitle(CharSequence title) {
        if(this.toolbarHelper != null){
            this.toolbarHelper.setTitle(title);
        }
    }
    protected final void setTitle(int titleId) {
        if(this.toolbarHelper != null){
            this.toolbarHelper.setTitle(titleId);
        }
    }

    protected void clickLeftIcon() {
        // The fragment finishes only when the helper reports that the left icon acts as back;
        // otherwise the tap does nothing here.
        if(this.toolbarHelper != null && this.toolbarHelper.isLeftBack()){
            finish();
        }
    }

    /**
     * Adapts a one-argument function type to the left-icon callback by forwarding each tap to the
     * fragment's clickLeftIcon.
     */
    static final class LeftIconClickListener extends Lambda implements Function1 {
        final BaseToolbarFragment fragment;

        LeftIconClickListener(BaseToolbarFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object o) {
            // The generic entry casts its argument to View and returns Unit.INSTANCE, as a
            // one-argument function must return a value.
            invoke((View) o);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it,"it");
            this.fragment.clickLeftIcon();
        }
    }
}
