/*
 * Base presenter that holds a view, a model and the view's host activity. Construction calls
 * onStart at once. onStart attaches this presenter and a LifecycleObserver model to the view's
 * lifecycle when the view is a LifecycleOwner, and registers on RxBus unless useEventBus returns
 * false. onDestroy reverses this: it clears collected disposables, unregisters, destroys the model
 * and drops the references.
 */
package com.lorleria.shop.lib.common.base.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.lorleria.shop.lib.common.base.activity.BaseActivity
import com.lorleria.shop.lib.common.base.contract.BaseContract
import com.luck.picture.lib.rxbus2.RxBus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : BaseContract.View, M : BaseContract.Model> : BaseContract.Presenter, LifecycleObserver {

    protected var view: V?
    protected var model: M?
    protected val activity: BaseActivity<*>?
    private var compositeDisposable: CompositeDisposable? = null

    protected constructor(view: V?, model: M?) {
        this.view = view;
        this.model = model;
        // Captured once; null when there is no view, which makes getString return an empty string.
        this.activity = this.view?.hostActivity
        this.init()
    }

    protected constructor(view: V?) : this(view, null)

    protected constructor() : this(null, null)

    private fun init() {
        // Runs inside the base constructor, so subclass overrides of onStart or useEventBus run
        // before the subclass's own fields are initialised.
        onStart()
    }

    override fun onStart() {
        if (view is LifecycleOwner) {
            val owner: LifecycleOwner = view as LifecycleOwner
            val lifecycle: Lifecycle = owner.lifecycle
            lifecycle.addObserver(this)
            if (model is LifecycleObserver) {
                lifecycle.addObserver(model as LifecycleObserver)
            }
        }
        if (useEventBus()) {
            RxBus.getDefault().register(this)
        }
    }

    protected fun addDisposable(disposable: Disposable?) {
        if (null == compositeDisposable) {
            // Created on first use, and created again if something is added after onDestroy set it
            // to null.
            compositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            compositeDisposable!!.add(disposable)
        }
    }

    override fun onDestroy() {
        compositeDisposable?.clear()
        if (useEventBus()) {
            RxBus.getDefault().unregister(this)
        }
        model?.onDestroy();
        model = null;
        view = null;
        compositeDisposable = null
    }

    open fun needAlwaysRefresh(): Boolean = false


    open fun useEventBus(): Boolean = true


    /**
     * Returns an empty string when there is no host activity.
     */
    protected fun getString(resId: Int, vararg formatArgs: Any): String = activity?.getString(resId, *formatArgs)
            ?: ""
}
